/*
 * Holds one collection-module channel's device source, factor source and enable flag, set through
 * the constructor and changed through the setters.
 */
package com.dornera.loragateway_128.bean;

/**
 * 采集模组通道
 */
public class CollectModuleChannelBean {
    /**
     * 设备源
     */
    private int deviceSource;
    /**
     * 因素源
     */
    private int factorSource;
    /**
     * 是否启用
     */
    private byte enable;
    public short deviceSourceDict;
    public short factorSourceDict;
    public short enableDict;

    /**
     * The three public Dict fields are not touched here and stay 0 until assigned directly.
     */
    public CollectModuleChannelBean(int deviceSource, int factorSource, byte enable) {
        this.deviceSource = deviceSource;
        this.factorSource = factorSource;
        this.enable = enable;
    }

    public int getDeviceSource() {
        return deviceSource;
    }

    public void setDeviceSource(int deviceSource) {
        this.deviceSource = deviceSource;
    }

    public int getFactorSource() {
        return factorSource;
    }

    public void setFactorSource(int factorSource) {
        this.factorSource = factorSource;
    }

    public byte getEnable() {
        return enable;
    }

    /**
     * ModuleCollectChannelAdapter treats 1 as enabled and writes back only 0 or 1, but this setter
     * stores any byte as given.
     */
    public void setEnable(byte enable) {
        this.enable = enable;
    }
}

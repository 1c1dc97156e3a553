/*
 * Holds one collect-module channel's device source, factor source and enable flag, which
 * ModuleCollectChannelAdapter edits in place.
 */
package com.dornera.loragateway_128and64.bean;

public class CollectModuleChannelBean {
    public short deviceSourceDict, factorSourceDict, enableDict;

    public CollectModuleChannelBean(int deviceSource, int factorSource, byte enable) {
        this.deviceSource = deviceSource;
        this.factorSource = factorSource;
        this.enable = enable;
    }

    private int deviceSource;// 设备源
    private int factorSource;// 因子源
    /**
     * Only 1 shows as on in the adapter's switch, and the adapter toggles the value between 0 and
     * 1.
     */
    private byte enable; // 1：打开，0：关闭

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

    public void setEnable(byte enable) {
        this.enable = enable;
    }
}

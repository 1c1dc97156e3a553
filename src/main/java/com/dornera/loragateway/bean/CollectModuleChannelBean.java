/*
 * Mutable holder for one collect channel's device source, factor source and enable byte. The
 * constructor sets them and the setters change them in place without checks.
 * ModuleCollectChannelAdapter reads them on every bind and writes user edits back.
 */
package com.dornera.loragateway.bean;

public class CollectModuleChannelBean {
    public short deviceSourceDict;
    public short factorSourceDict;
    public short enableDict;

    private int deviceSource;
    private int factorSource;
    /**
     * The channel adapters treat 1 as enabled and flip it between 1 and 0.
     */
    private byte enable;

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

    public void setEnable(byte enable) {
        this.enable = enable;
    }
}

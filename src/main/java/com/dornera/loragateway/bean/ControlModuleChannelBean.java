/*
 * Mutable holder for one control channel's id and enable byte. The setters store values without
 * checks, and ModuleControlChannelAdapter edits the object in place.
 */
package com.dornera.loragateway.bean;

public class ControlModuleChannelBean {
    public short channelIdDict;
    public short enableDict;

    private int channelId;
    /**
     * Shown as enabled only when the value is 1; the adapter toggles it between 1 and 0.
     */
    private byte enable;

    public ControlModuleChannelBean(int channelId, byte enable) {
        this.channelId = channelId;
        this.enable = enable;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public byte getEnable() {
        return enable;
    }

    public void setEnable(byte enable) {
        this.enable = enable;
    }

}

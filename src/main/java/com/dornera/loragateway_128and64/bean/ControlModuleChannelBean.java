/*
 * Holds one control-module channel's id and enable flag, which ModuleControlChannelAdapter changes
 * in place.
 */
package com.dornera.loragateway_128and64.bean;

public class ControlModuleChannelBean {
    public short channelIdDict, enableDict;

    public ControlModuleChannelBean(int channelId, byte enable) {
        this.channelId = channelId;
        this.enable = enable;
    }

    private int channelId;// 通道id
    /**
     * The switch is checked only for 1.
     */
    private byte enable; // 1：打开，0：关闭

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

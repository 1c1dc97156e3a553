/*
 * Holds the settings of one output channel: the relay numbers tied to forward and reverse turning,
 * whether it is a percentage device, its one-way travel time, its name and its enabled flag. The
 * constructor fills the private values, which are then read and changed through plain getters and
 * setters. The public short fields beside them are separate, and no method here touches them.
 */
package com.dornera.iotremotecontrol.bean;

public class ChannelBean {

    /**
     * Public short counterparts to the private values below. No constructor or method here assigns
     * them, so they keep Java's default of 0 until set from outside.
     */
    public short corotationRelevanceRelayNumDict;  //正转关联继电器
    public short reversalRelevanceRelayNumDict;  //反转关联继电器
    public short isPercentageDeviceDict; //是否为百分比设备
    public short oneWayTimeDict;         //设备单程时长
    public short channelNameDict;        //通道名称
    public short enableDict;             //启用状态

    private int corotationRelevanceRelayNum;  //正转关联继电器
    private int reversalRelevanceRelayNum;  //反转关联继电器
    private byte isPercentageDevice; //是否为百分比设备
    private int oneWayTime;         //设备单程时长
    private String channelName;        //通道名称
    private byte enable;             //启用状态

    /**
     * Takes oneWayTime as the last argument, after enable, which differs from the field order, so
     * positional callers must pass it at the end.
     */
    public ChannelBean(int corotationRelevanceRelayNum, int reversalRelevanceRelayNum, byte isPercentageDevice, String channelName, byte enable,int oneWayTime) {
        this.corotationRelevanceRelayNum = corotationRelevanceRelayNum;

        this.reversalRelevanceRelayNum = reversalRelevanceRelayNum;

        this.isPercentageDevice = isPercentageDevice;
        this.oneWayTime = oneWayTime;
        this.channelName = channelName;

        this.enable = enable;
    }

    public int getCorotationRelevanceRelayNum() {
        return corotationRelevanceRelayNum;
    }

    public void setCorotationRelevanceRelayNum(int corotationRelevanceRelayNum) {
        this.corotationRelevanceRelayNum = corotationRelevanceRelayNum;
    }

    public int getReversalRelevanceRelayNum() {
        return reversalRelevanceRelayNum;
    }

    public void setReversalRelevanceRelayNum(int reversalRelevanceRelayNum) {
        this.reversalRelevanceRelayNum = reversalRelevanceRelayNum;
    }

    public byte getIsPercentageDevice() {
        return isPercentageDevice;
    }

    public void setIsPercentageDevice(byte isPercentageDevice) {
        this.isPercentageDevice = isPercentageDevice;
    }

    public int getOneWayTime() {
        return oneWayTime;
    }

    public void setOneWayTime(int oneWayTime) {
        this.oneWayTime = oneWayTime;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public byte getEnable() {
        return enable;
    }

    public void setEnable(byte enable) {
        this.enable = enable;
    }
}

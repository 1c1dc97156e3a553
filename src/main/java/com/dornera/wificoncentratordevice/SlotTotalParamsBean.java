/*
 * Groups a list of per-slot beans with a one-byte channel count; the list is stored and returned
 * as given, and nothing ties the count to the list's size.
 */
package com.dornera.wificoncentratordevice;

import java.util.List;

public class SlotTotalParamsBean {
    private List<SlotParamsBean> slotParamsBeans;
    private byte channelCount;

    public List<SlotParamsBean> getSlotParamsBeans() {
        return slotParamsBeans;
    }

    public void setSlotParamsBeans(List<SlotParamsBean> slotParamsBeans) {
        this.slotParamsBeans = slotParamsBeans;
    }

    public byte getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(byte channelCount) {
        this.channelCount = channelCount;
    }
}

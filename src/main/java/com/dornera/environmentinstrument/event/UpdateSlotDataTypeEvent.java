/*
 * Carries a list of slot id and data type pairs.
 */
package com.dornera.environmentinstrument.event;

import com.dornera.environmentinstrument.bean.SlotDataTypeBean;

import java.util.ArrayList;
import java.util.List;

public class UpdateSlotDataTypeEvent {
    /**
     * The constructor always overwrites this empty ArrayList, so the field holds the caller's list
     * as given, or null if null was passed.
     */
    private List<SlotDataTypeBean> slotDataTypeBeans = new ArrayList<>();

    public UpdateSlotDataTypeEvent(List<SlotDataTypeBean> slotDataTypeBeans) {
        this.slotDataTypeBeans = slotDataTypeBeans;
    }

    public List<SlotDataTypeBean> getSlotDataTypeBeans() {
        return slotDataTypeBeans;
    }

    public void setSlotDataTypeBeans(List<SlotDataTypeBean> slotDataTypeBeans) {
        this.slotDataTypeBeans = slotDataTypeBeans;
    }
}

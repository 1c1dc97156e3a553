/*
 * Pairs a slot id with a data type code, both stored as short values and set together in the
 * constructor. The class is Serializable, so lists of these pairs can be passed on whole.
 */
package com.dornera.environmentinstrument.bean;

import java.io.Serializable;

/**
 * 插槽索引编号
 */
public class SlotDataTypeBean implements Serializable {
    private short slotId;//插槽id
    private short dataType;//数据类型

    public SlotDataTypeBean(short slotId, short dataType) {
        this.slotId = slotId;
        this.dataType = dataType;
    }

    public short getSlotId() {
        return slotId;
    }

    public void setSlotId(short slotId) {
        this.slotId = slotId;
    }

    public short getDataType() {
        return dataType;
    }

    public void setDataType(short dataType) {
        this.dataType = dataType;
    }
}

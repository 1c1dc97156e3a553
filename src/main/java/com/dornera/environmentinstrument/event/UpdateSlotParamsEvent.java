/*
 * Carries slot parameters in one of two forms, chosen by which constructor is called: a map from
 * short keys to byte arrays, or a single byte array.
 */
package com.dornera.environmentinstrument.event;

import java.util.Map;

public class UpdateSlotParamsEvent {
    private Map<Short, byte[]> dataMap;
    private byte[] datas;

    public UpdateSlotParamsEvent(Map<Short, byte[]> dataMap) {
        this.dataMap = dataMap;
    }

    /**
     * Whichever constructor is used, the other field stays null, so a receiver must check which
     * getter returns a value.
     */
    public UpdateSlotParamsEvent(byte[] datas) {
        this.datas = datas;
    }

    public Map<Short, byte[]> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<Short, byte[]> dataMap) {
        this.dataMap = dataMap;
    }

    public byte[] getDatas() {
        return datas;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }
}

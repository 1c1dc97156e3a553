/*
 * Pairs a device type code with the list of DictionaryBean entries for that device; the list stays
 * null until setDictConfig is called.
 */
package com.dornera.utils.bean;

import java.util.List;

public class DictionaryInfoBean {
    private int deviceType;

    private List<DictionaryBean> dictConfig;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public List<DictionaryBean> getDictConfig() {
        return dictConfig;
    }

    public void setDictConfig(List<DictionaryBean> dictConfig) {
        this.dictConfig = dictConfig;
    }
}

/*
 * Carries a map from short keys to raw byte arrays.
 */
package com.dornera.environmentinstrument.event;

import java.util.HashMap;
import java.util.Map;

public class UpdateNodeParamsEvent {
    /**
     * The constructor always overwrites this empty HashMap, so the field holds the caller's map as
     * given, including null.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    public UpdateNodeParamsEvent(Map<Short, byte[]> dataMap) {
        this.dataMap = dataMap;
    }

    public Map<Short, byte[]> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<Short, byte[]> dataMap) {
        this.dataMap = dataMap;
    }
}

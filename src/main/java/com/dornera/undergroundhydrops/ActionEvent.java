/*
 * Holds an action type and a map of byte payloads keyed by short, passed as one event object.
 */
package com.dornera.undergroundhydrops;

import java.util.Map;

public class ActionEvent {
    private int actionType;

    /**
     * The map is stored and returned as given, so holders share one instance.
     */
    private Map<Short, byte[]> dataMap;

    public ActionEvent(int actionType, Map<Short, byte[]> dataMap) {
        this.actionType = actionType;
        this.dataMap = dataMap;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public Map<Short, byte[]> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<Short, byte[]> map) {
        this.dataMap = map;
    }
}

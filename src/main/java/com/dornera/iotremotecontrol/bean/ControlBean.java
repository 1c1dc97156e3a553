/*
 * Holds a relay's name and its enable value as given to the constructor or setters; the public
 * relayNameDict and relayEnableDict shorts are not assigned here and default to 0.
 */
package com.dornera.iotremotecontrol.bean;

public class ControlBean {

    public short relayNameDict;
    public short relayEnableDict;

    private String relayName;
    private int relayEnable;

    public ControlBean(String relayName, int relayEnable) {
        this.relayName = relayName;
        this.relayEnable = relayEnable;
    }

    public String getRelayName() {
        return relayName;
    }

    public void setRelayName(String relayName) {
        this.relayName = relayName;
    }

    public int getRelayEnable() {
        return relayEnable;
    }

    public void setRelayEnable(int relayEnable) {
        this.relayEnable = relayEnable;
    }
}

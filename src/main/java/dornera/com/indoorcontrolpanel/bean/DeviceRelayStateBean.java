/*
 * Pairs a relay name with an integer state; unlike the 485 channel state holder, both fields can
 * be changed after construction through setters.
 */
package dornera.com.indoorcontrolpanel.bean;

public class DeviceRelayStateBean {

    private String relayName;
    private int state;

    public DeviceRelayStateBean(String relayName, int state) {
        this.relayName = relayName;
        this.state = state;
    }

    public String getRelayName() {
        return relayName;
    }

    public void setRelayName(String relayName) {
        this.relayName = relayName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

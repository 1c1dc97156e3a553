/*
 * Holds one channel's state as a name, an integer state and a value kept as text, all fixed by the
 * constructor since there are no setters.
 */
package dornera.com.indoorcontrolpanel.bean;

public class Device485StateBean {

    private String channelName;
    private int state;
    private String value;

    public Device485StateBean(String channelName, int state, String value) {
        this.channelName = channelName;
        this.state = state;
        this.value = value;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getState() {
        return state;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Immutable pair of a node name and its value text, set only by the constructor and shown by
 * VibrationWireRealTimeAdapter.
 */
package dornera.com.vibrationwirecollection.bean;

public class RealTimeDataBean {
    private String nodeName;
    private String realTimeValue;

    public RealTimeDataBean(String name, String value) {
        this.nodeName = name;
        this.realTimeValue = value;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getRealTimeValue() {
        return realTimeValue;
    }
}

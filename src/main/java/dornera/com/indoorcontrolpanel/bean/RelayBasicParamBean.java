/*
 * Collects relay settings in four banks named 1_8, 9_16, 17_24 and 25_32, each with a byte enable
 * value and a String named modbus, plus a list of per-relay RelayParamBean entries. All access is
 * through plain getters and setters with no validation. The list reference is stored and returned
 * as is, so changes made to it through either side are shared.
 */
package dornera.com.indoorcontrolpanel.bean;

import java.util.List;

public class RelayBasicParamBean {

    /**
     * The four banks share one shape, and nothing ties a bank's byte to its String or to the list
     * below. Each field starts at 0 or null until set.
     */
    private byte relayEnable1_8;
    private String modbus1_8;
    private byte relayEnable9_16;
    private String modbus9_16;
    private byte relayEnable17_24;
    private String modbus17_24;
    private byte relayEnable25_32;
    private String modbus25_32;
    /**
     * Starts null; setRelayParamBeans keeps the caller's list itself, not a copy.
     */
    private List<RelayParamBean> relayParamBeans;

    public byte getRelayEnable1_8() {
        return relayEnable1_8;
    }

    public void setRelayEnable1_8(byte relayEnable1_8) {
        this.relayEnable1_8 = relayEnable1_8;
    }

    public String getModbus1_8() {
        return modbus1_8;
    }

    public void setModbus1_8(String modbus1_8) {
        this.modbus1_8 = modbus1_8;
    }

    public byte getRelayEnable9_16() {
        return relayEnable9_16;
    }

    public void setRelayEnable9_16(byte relayEnable9_16) {
        this.relayEnable9_16 = relayEnable9_16;
    }

    public String getModbus9_16() {
        return modbus9_16;
    }

    public void setModbus9_16(String modbus9_16) {
        this.modbus9_16 = modbus9_16;
    }

    public byte getRelayEnable17_24() {
        return relayEnable17_24;
    }

    public void setRelayEnable17_24(byte relayEnable17_24) {
        this.relayEnable17_24 = relayEnable17_24;
    }

    public String getModbus17_24() {
        return modbus17_24;
    }

    public void setModbus17_24(String modbus17_24) {
        this.modbus17_24 = modbus17_24;
    }

    public byte getRelayEnable25_32() {
        return relayEnable25_32;
    }

    public void setRelayEnable25_32(byte relayEnable25_32) {
        this.relayEnable25_32 = relayEnable25_32;
    }

    public String getModbus25_32() {
        return modbus25_32;
    }

    public void setModbus25_32(String modbus25_32) {
        this.modbus25_32 = modbus25_32;
    }

    public List<RelayParamBean> getRelayParamBeans() {
        return relayParamBeans;
    }

    public void setRelayParamBeans(List<RelayParamBean> relayParamBeans) {
        this.relayParamBeans = relayParamBeans;
    }
}

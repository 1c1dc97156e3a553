/*
 * Plain holder for one message: an auth code, the sender's client type, an action name, a byte
 * payload and a device type, with a getter and setter for each and no logic.
 */
package com.dornera.utils.bean;

/**
 * 远程协助的 MQTT 消息
 * clientType: customer / technicist / server；action: byteData / callDeviceType / finish / logout
 */
public class PhoneRemoteAssistanceBean {

    private String authCode;
    private String clientType;
    private String action;
    /**
     * The byte array is kept by reference in both directions, so changes to it after setDictValue
     * show through getDictValue.
     */
    private byte[] dictValue;
    private int deviceType;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public byte[] getDictValue() {
        return dictValue;
    }

    public void setDictValue(byte[] dictValue) {
        this.dictValue = dictValue;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}

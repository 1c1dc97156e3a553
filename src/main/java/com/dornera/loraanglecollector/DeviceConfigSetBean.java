/*
 * Holds one angle collector's settings and latest readings as mutable fields: Bluetooth name, host
 * address, id, the two radio frequencies, upload time, orientation, password, temperature, three
 * angles, battery level, version and device time. Each setter stores its argument unchanged and
 * each getter returns it, with no validation or conversion. Unset Strings read as null and numbers
 * as 0.
 */
package com.dornera.loraanglecollector;

public class DeviceConfigSetBean {

    private String deviceBleName;//蓝牙名称
    private String hostAddress;//主机地址
    private int deviceID;//设备ID
    /**
     * Both frequencies are longs stored as given; this class fixes no unit and does not compare
     * them.
     */
    private long emissionFrequency;//发射频率
    private long receivedFrequency;//接收频率
    private int defaultUploadTime;//上报间隔
    /**
     * A signed byte code stored unchecked, so callers cast, e.g. (byte) 1.
     */
    private byte orientation;//安装方式
    private String password;
    private float tempValue;//温度
    private float xAngle;
    private float yAngle;
    private float zAngle;
    /**
     * A short, so a level passed as a byte or int must be cast, e.g. (short) 80.
     */
    private short batteryLevel;//电池电量
    private String version;
    /**
     * Held as a long as given; this class does not say whether it counts seconds or milliseconds.
     */
    private long deviceTime;//设备时间

    public String getDeviceBleName() {
        return deviceBleName;
    }

    public void setDeviceBleName(String deviceBleName) {
        this.deviceBleName = deviceBleName;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public long getEmissionFrequency() {
        return emissionFrequency;
    }

    public void setEmissionFrequency(long emissionFrequency) {
        this.emissionFrequency = emissionFrequency;
    }

    public long getReceivedFrequency() {
        return receivedFrequency;
    }

    public void setReceivedFrequency(long receivedFrequency) {
        this.receivedFrequency = receivedFrequency;
    }

    public int getDefaultUploadTime() {
        return defaultUploadTime;
    }

    public void setDefaultUploadTime(int defaultUploadTime) {
        this.defaultUploadTime = defaultUploadTime;
    }

    public byte getOrientation() {
        return orientation;
    }

    public void setOrientation(byte orientation) {
        this.orientation = orientation;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public float getTempValue() {
        return tempValue;
    }

    public void setTempValue(float tempValue) {
        this.tempValue = tempValue;
    }

    /**
     * Named getxAngle rather than getXAngle. Under JavaBeans naming this maps to the property
     * xAngle, while getXAngle would map to XAngle, so renaming it changes the name seen by
     * bean-based tools; the same holds for y and z.
     */
    public float getxAngle() {
        return xAngle;
    }

    public void setxAngle(float xAngle) {
        this.xAngle = xAngle;
    }

    public float getyAngle() {
        return yAngle;
    }

    public void setyAngle(float yAngle) {
        this.yAngle = yAngle;
    }

    public float getzAngle() {
        return zAngle;
    }

    public void setzAngle(float zAngle) {
        this.zAngle = zAngle;
    }

    public short getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(short batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }
}

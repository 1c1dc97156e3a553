/*
 * Holds one device's configuration and status values as plain mutable fields, each read and
 * written through a matching getter and setter with no validation, conversion or defaulting.
 * Numeric fields start at zero and object fields at null until a setter runs, so an unset port or
 * coefficient cannot be told apart from a real zero. Nothing is shared between instances and no
 * call order is required. Nothing is synchronized, so writers on different threads need outside
 * coordination.
 */
package com.dornera.nbwenzhen;

public class DeviceConfigSetBean {
    private String address;//服务器地址
    private String url;//服务器URL
    /**
     * Stored as any int; the bean does not check the range, so a value outside 0 to 65535 is kept
     * as given.
     */
    private int port;//服务器端口
    private int normalRecordInterval;//正常记录间隔时间
    /**
     * Null until set; the getter returns the same immutable String reference.
     */
    private String iccid;
    private String version;
    /**
     * Raw byte flag: any value from -128 to 127 is kept, and no mapping to a boolean is applied
     * here.
     */
    private byte onlineState;
    /**
     * Kept as given; the bean fixes no unit or epoch for this value.
     */
    private long datetime;
    /**
     * Float keeps about seven significant digits: near 120 degrees the spacing between
     * representable values is 2^-17, about 7.6e-6, so finer coordinates are rounded on storage.
     */
    private float lng;
    private float lat;
    /**
     * Raw status byte, kept unchanged like onlineState.
     */
    private byte accelerationSensorState;
    private String password;//访问设备密码
    /**
     * Each of the four A/B pairs (temperature, then X, Y and Z) is stored independently, so
     * setting A never changes B.
     */
    private float tempCoefficientA;
    private float tempCoefficientB;
    private float xvCoefficientA;
    private float xvCoefficientB;
    private float yvCoefficientA;
    private float yvCoefficientB;
    private float zvCoefficientA;
    private float zvCoefficientB;
    private float tempStandardization;//温度标准值


    /**
     * Every accessor reads or writes one field directly; getters and setters are not declared in
     * field order.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getNormalRecordInterval() {
        return normalRecordInterval;
    }

    public void setNormalRecordInterval(int normalRecordInterval) {
        this.normalRecordInterval = normalRecordInterval;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public byte getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(byte onlineState) {
        this.onlineState = onlineState;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public byte getAccelerationSensorState() {
        return accelerationSensorState;
    }

    public void setAccelerationSensorState(byte accelerationSensorState) {
        this.accelerationSensorState = accelerationSensorState;
    }

    public float getTempCoefficientA() {
        return tempCoefficientA;
    }

    public void setTempCoefficientA(float tempCoefficientA) {
        this.tempCoefficientA = tempCoefficientA;
    }

    public float getTempStandardization() {
        return tempStandardization;
    }

    public void setTempStandardization(float tempStandardization) {
        this.tempStandardization = tempStandardization;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public float getTempCoefficientB() {
        return tempCoefficientB;
    }

    public void setTempCoefficientB(float tempCoefficientB) {
        this.tempCoefficientB = tempCoefficientB;
    }

    public float getXvCoefficientA() {
        return xvCoefficientA;
    }

    public void setXvCoefficientA(float xvCoefficientA) {
        this.xvCoefficientA = xvCoefficientA;
    }

    public float getXvCoefficientB() {
        return xvCoefficientB;
    }

    public void setXvCoefficientB(float xvCoefficientB) {
        this.xvCoefficientB = xvCoefficientB;
    }

    public float getYvCoefficientA() {
        return yvCoefficientA;
    }

    public void setYvCoefficientA(float yvCoefficientA) {
        this.yvCoefficientA = yvCoefficientA;
    }

    public float getYvCoefficientB() {
        return yvCoefficientB;
    }

    public void setYvCoefficientB(float yvCoefficientB) {
        this.yvCoefficientB = yvCoefficientB;
    }

    public float getZvCoefficientA() {
        return zvCoefficientA;
    }

    public void setZvCoefficientA(float zvCoefficientA) {
        this.zvCoefficientA = zvCoefficientA;
    }

    public float getZvCoefficientB() {
        return zvCoefficientB;
    }

    public void setZvCoefficientB(float zvCoefficientB) {
        this.zvCoefficientB = zvCoefficientB;
    }
}

/*
 * Carries one device's settings as plain mutable fields: network intervals, server endpoint,
 * identity strings, work-schedule durations, two temperature limit pairs and four byte switches.
 * Every setter stores its argument unchanged and every getter returns the last stored value, so no
 * setter depends on another and calls may come in any order. A field that was never set reads as
 * the Java default: null for strings, 0 for int and byte, and 0.0f for float.
 */
package com.dornera.wormhost.bean;

/**
 * No field is volatile and no method synchronizes, so an instance written on one thread and read
 * on another needs outside coordination before the reader is sure to see the writes.
 */
public class DeviceConfigSetBean {
    private String address;//地址
    /**
     * The three interval fields are plain ints with no unit attached and no bounds, so zero or
     * negative values are stored as given.
     */
    private int gprsLoginInterval;//gprs登录间隔
    private int gprsHeartInterval;//gprs心跳间隔
    private int gprsDataInterval;//gprs上传数据间隔
    private String url;//服务器地址
    /**
     * Any int is kept here; nothing limits it to the 0 to 65535 range of a network port number.
     */
    private int port;//端口
    private String iccid;//SIM卡ICCID号
    private String version;//版本号
    private String password;//设备密码
    private String characterDeviceId;//字符型设备ID
    /**
     * Held as text and never parsed in this class, so nothing here checks its format.
     */
    private String startTime;//开始工作时间
    private int keepWorkTime;//工作持续时长
    private int temptWormTime;//诱虫时长
    private int lightTrapKeepDuration;//杀虫灯持续工作时长
    private int postrainDelayDuration;//雨后延迟时长
    /**
     * Each upper limit and its error scope are separate floats with no link between them; nothing
     * ensures the scope is non-negative or smaller than its limit.
     */
    private float insecticidalWarehouseTempUpper;//杀虫时，仓库温度上限
    private float insecticidalWarehouseTempErrorScope;//杀虫时，仓库温度误差范围
    private float dryingWarehouseTempUpper;//干化时，仓库温度上限
    private float dryingWarehouseTempErrorScope;//干化时，仓库温度误差范围
    /**
     * These switches are whole bytes rather than booleans, so any of the 256 byte values can be
     * stored; which value means enabled is not decided in this class.
     */
    private byte lightConditionEnable;//使能/禁止光照条件
    private byte rainConditionEnable;//使能/禁止雨天条件
    private byte timeConditionEnable;//使能/禁止时间条件
    /**
     * Stored as a raw byte; this class gives its values no meaning, and it reads 0 until set.
     */
    private byte workMode;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getGprsLoginInterval() {
        return gprsLoginInterval;
    }

    public void setGprsLoginInterval(int gprsLoginInterval) {
        this.gprsLoginInterval = gprsLoginInterval;
    }

    public int getGprsHeartInterval() {
        return gprsHeartInterval;
    }

    public void setGprsHeartInterval(int gprsHeartInterval) {
        this.gprsHeartInterval = gprsHeartInterval;
    }

    public int getGprsDataInterval() {
        return gprsDataInterval;
    }

    public void setGprsDataInterval(int gprsDataInterval) {
        this.gprsDataInterval = gprsDataInterval;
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

    public String getPassword() {
        return password;
    }

    /**
     * The password is kept and later returned exactly as passed, including null.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getCharacterDeviceId() {
        return characterDeviceId;
    }

    public void setCharacterDeviceId(String characterDeviceId) {
        this.characterDeviceId = characterDeviceId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getKeepWorkTime() {
        return keepWorkTime;
    }

    public void setKeepWorkTime(int keepWorkTime) {
        this.keepWorkTime = keepWorkTime;
    }

    public int getTemptWormTime() {
        return temptWormTime;
    }

    public void setTemptWormTime(int temptWormTime) {
        this.temptWormTime = temptWormTime;
    }

    public int getLightTrapKeepDuration() {
        return lightTrapKeepDuration;
    }

    public void setLightTrapKeepDuration(int lightTrapKeepDuration) {
        this.lightTrapKeepDuration = lightTrapKeepDuration;
    }

    public int getPostrainDelayDuration() {
        return postrainDelayDuration;
    }

    public void setPostrainDelayDuration(int postrainDelayDuration) {
        this.postrainDelayDuration = postrainDelayDuration;
    }

    public float getInsecticidalWarehouseTempUpper() {
        return insecticidalWarehouseTempUpper;
    }

    /**
     * The parameter is a float, so a double argument needs an explicit cast and loses precision:
     * 45.1 is stored as the nearest float, 45.099998474121094, which the getter then returns.
     */
    public void setInsecticidalWarehouseTempUpper(float insecticidalWarehouseTempUpper) {
        this.insecticidalWarehouseTempUpper = insecticidalWarehouseTempUpper;
    }

    public float getInsecticidalWarehouseTempErrorScope() {
        return insecticidalWarehouseTempErrorScope;
    }

    public void setInsecticidalWarehouseTempErrorScope(float insecticidalWarehouseTempErrorScope) {
        this.insecticidalWarehouseTempErrorScope = insecticidalWarehouseTempErrorScope;
    }

    public float getDryingWarehouseTempUpper() {
        return dryingWarehouseTempUpper;
    }

    public void setDryingWarehouseTempUpper(float dryingWarehouseTempUpper) {
        this.dryingWarehouseTempUpper = dryingWarehouseTempUpper;
    }

    public float getDryingWarehouseTempErrorScope() {
        return dryingWarehouseTempErrorScope;
    }

    public void setDryingWarehouseTempErrorScope(float dryingWarehouseTempErrorScope) {
        this.dryingWarehouseTempErrorScope = dryingWarehouseTempErrorScope;
    }

    public byte getLightConditionEnable() {
        return lightConditionEnable;
    }

    public void setLightConditionEnable(byte lightConditionEnable) {
        this.lightConditionEnable = lightConditionEnable;
    }

    public byte getRainConditionEnable() {
        return rainConditionEnable;
    }

    public void setRainConditionEnable(byte rainConditionEnable) {
        this.rainConditionEnable = rainConditionEnable;
    }

    public byte getTimeConditionEnable() {
        return timeConditionEnable;
    }

    public void setTimeConditionEnable(byte timeConditionEnable) {
        this.timeConditionEnable = timeConditionEnable;
    }

    public byte getWorkMode() {
        return workMode;
    }

    public void setWorkMode(byte workMode) {
        this.workMode = workMode;
    }
}

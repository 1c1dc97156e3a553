/*
 * Holds one noise device's configuration as a mutable bean with no logic beyond plain getters and
 * setters. It covers the device identity and upload connection, the alarm and display settings, a
 * relay status, and five numbered working time periods. Each period has its own noise upper limit,
 * enable flag and keep time. No setter validates or converts its input, so every getter returns
 * exactly what was last set, or the Java default (null, 0 or 0.0f) if the field was never set.
 */
package com.dornera.noisedetection;

/**
 * 噪音设备配置信息
 */
public class DeviceConfigSetBean {

    /**
     * The identity and connection fields are stored as given, as strings, except the port and data
     * frame, which are ints; the port is not range-checked.
     */
    private String deviceAddress;
    private String version;
    private String iccid;
    private String password;
    private String uploadUrl;
    /**
     * Any int is accepted here, including zero or negative values; nothing limits it to the valid
     * port range.
     */
    private int uploadPort;
    private int dataFrame;

    /**
     * Held as a long with no unit or epoch conversion, so callers must agree on what the number
     * means when they set and read it.
     */
    private long deviceDate;//设备时间
    /**
     * The alarm settings are separate primitives; the float limits and offsets default to 0.0f
     * when unset, which cannot be told apart from an explicit zero.
     */
    private int alarmDelay;
    private float alarmMaxLimit;
    private float noiseBackPoor;
    private float noiseDeviationValue;
    private String ledTitle;
    private int voiceAlarmKeepTime;
    /**
     * A byte rather than a boolean, so any of the 256 byte values can be stored, not just on and
     * off.
     */
    private byte relayStatus;

    /**
     * The five upper limits line up by suffix with the enable flags and keep times below, so
     * period 3 uses workingLimitUpper3, working3Enable and workKeepTime3 together.
     */
    private float workingLimitUpper1;//工作时间段1噪音值上限
    private float workingLimitUpper2;
    private float workingLimitUpper3;
    private float workingLimitUpper4;
    private float workingLimitUpper5;

    /**
     * The enable flags are bytes, not booleans; the bean does not define which values mean on, so
     * readers must use the same convention as writers.
     */
    private byte working1Enable;//工作时间段1是否开启
    private byte working2Enable;
    private byte working3Enable;
    private byte working4Enable;
    private byte working5Enable;

    /**
     * Keep times are kept as raw strings and are never parsed, so their format is entirely up to
     * whoever sets them.
     */
    private String workKeepTime1;//工作时间段1保持时间
    private String workKeepTime2;
    private String workKeepTime3;
    private String workKeepTime4;
    private String workKeepTime5;

    /**
     * The period accessors repeat the same pattern for suffixes 1 to 5; when adding a sixth
     * period, add the field and both accessors for all three groups to keep them aligned.
     */
    public String getWorkKeepTime1() {
        return workKeepTime1;
    }

    public void setWorkKeepTime1(String workKeepTime1) {
        this.workKeepTime1 = workKeepTime1;
    }

    public String getWorkKeepTime2() {
        return workKeepTime2;
    }

    public void setWorkKeepTime2(String workKeepTime2) {
        this.workKeepTime2 = workKeepTime2;
    }

    public String getWorkKeepTime3() {
        return workKeepTime3;
    }

    public void setWorkKeepTime3(String workKeepTime3) {
        this.workKeepTime3 = workKeepTime3;
    }

    public String getWorkKeepTime4() {
        return workKeepTime4;
    }

    public void setWorkKeepTime4(String workKeepTime4) {
        this.workKeepTime4 = workKeepTime4;
    }

    public String getWorkKeepTime5() {
        return workKeepTime5;
    }

    public void setWorkKeepTime5(String workKeepTime5) {
        this.workKeepTime5 = workKeepTime5;
    }

    public byte getWorking1Enable() {
        return working1Enable;
    }

    public void setWorking1Enable(byte working1Enable) {
        this.working1Enable = working1Enable;
    }

    public byte getWorking2Enable() {
        return working2Enable;
    }

    public void setWorking2Enable(byte working2Enable) {
        this.working2Enable = working2Enable;
    }

    public byte getWorking3Enable() {
        return working3Enable;
    }

    public void setWorking3Enable(byte working3Enable) {
        this.working3Enable = working3Enable;
    }

    public byte getWorking4Enable() {
        return working4Enable;
    }

    public void setWorking4Enable(byte working4Enable) {
        this.working4Enable = working4Enable;
    }

    public byte getWorking5Enable() {
        return working5Enable;
    }

    public void setWorking5Enable(byte working5Enable) {
        this.working5Enable = working5Enable;
    }

    public float getWorkingLimitUpper1() {
        return workingLimitUpper1;
    }

    public void setWorkingLimitUpper1(float workingLimitUpper1) {
        this.workingLimitUpper1 = workingLimitUpper1;
    }

    public float getWorkingLimitUpper2() {
        return workingLimitUpper2;
    }

    public void setWorkingLimitUpper2(float workingLimitUpper2) {
        this.workingLimitUpper2 = workingLimitUpper2;
    }

    public float getWorkingLimitUpper3() {
        return workingLimitUpper3;
    }

    public void setWorkingLimitUpper3(float workingLimitUpper3) {
        this.workingLimitUpper3 = workingLimitUpper3;
    }

    public float getWorkingLimitUpper4() {
        return workingLimitUpper4;
    }

    public void setWorkingLimitUpper4(float workingLimitUpper4) {
        this.workingLimitUpper4 = workingLimitUpper4;
    }

    public float getWorkingLimitUpper5() {
        return workingLimitUpper5;
    }

    public void setWorkingLimitUpper5(float workingLimitUpper5) {
        this.workingLimitUpper5 = workingLimitUpper5;
    }

    /**
     * This is the start of the accessors for the identity, connection and alarm fields; they store
     * and return references and values unchanged.
     */
    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    /**
     * Returns the stored password string as set, with no masking or encoding.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public int getUploadPort() {
        return uploadPort;
    }

    public void setUploadPort(int uploadPort) {
        this.uploadPort = uploadPort;
    }

    public int getDataFrame() {
        return dataFrame;
    }

    public void setDataFrame(int dataFrame) {
        this.dataFrame = dataFrame;
    }

    /**
     * Returns the raw long set earlier, or 0 if it was never set.
     */
    public long getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(long deviceDate) {
        this.deviceDate = deviceDate;
    }

    public int getAlarmDelay() {
        return alarmDelay;
    }

    public void setAlarmDelay(int alarmDelay) {
        this.alarmDelay = alarmDelay;
    }

    public float getAlarmMaxLimit() {
        return alarmMaxLimit;
    }

    public void setAlarmMaxLimit(float alarmMaxLimit) {
        this.alarmMaxLimit = alarmMaxLimit;
    }

    public float getNoiseBackPoor() {
        return noiseBackPoor;
    }

    public void setNoiseBackPoor(float noiseBackPoor) {
        this.noiseBackPoor = noiseBackPoor;
    }

    public float getNoiseDeviationValue() {
        return noiseDeviationValue;
    }

    public void setNoiseDeviationValue(float noiseDeviationValue) {
        this.noiseDeviationValue = noiseDeviationValue;
    }

    public String getLedTitle() {
        return ledTitle;
    }

    public void setLedTitle(String ledTitle) {
        this.ledTitle = ledTitle;
    }

    public int getVoiceAlarmKeepTime() {
        return voiceAlarmKeepTime;
    }

    public void setVoiceAlarmKeepTime(int voiceAlarmKeepTime) {
        this.voiceAlarmKeepTime = voiceAlarmKeepTime;
    }

    /**
     * Returns the stored byte unchanged, even if it is a value other than the ones the caller
     * treats as on or off.
     */
    public byte getRelayStatus() {
        return relayStatus;
    }

    public void setRelayStatus(byte relayStatus) {
        this.relayStatus = relayStatus;
    }
}

/*
 * Holds one pressure device's configuration as a mutable value object. Each private field has a
 * getter and setter that store or return the value unchanged, with no validation, copying or
 * cross-field checks. Nothing in the class ties fields together, so a caller that fills it from a
 * device reply or from a form must keep related values consistent itself. Fields never set keep
 * Java defaults: zero for the numbers and null for the three strings.
 */
package com.dornera.fbparamset.usb.otherusb.bean;

public class PressureDeviceConfigBean {

    /**
     * Held as a signed Java byte, like stepUploadEnable, storageMode and ledSwitch, so a raw value
     * above 127 reads back negative unless the caller masks it with 0xFF.
     */
    private byte powerSupplyMode;
    /**
     * A plain long with no unit or epoch conversion applied here; what the number means is fixed
     * by whoever fills the bean.
     */
    private long deviceDateTime;

    /**
     * Two separate begin/end pairs are kept, and the setters do not require begin to be below end
     * in either pair, nor that one pair lies inside the other.
     */
    private float rangeBegin;
    private float rangeEnd;
    private float rangeSetBegin;
    private float rangeSetEnd;
    /**
     * Any float is accepted for both alarm limits, including NaN or a minimum above the maximum;
     * ordering is left to the caller.
     */
    private float alarmMax;
    private float alarmMin;

    /**
     * These three strings stay null until set, so code that reads them before the bean is filled
     * must handle null.
     */
    private String version;
    private String imei;
    private String password;
    /**
     * Stored as a float while its enable flag below is a separate byte; the bean does not link the
     * two.
     */
    private float dataStepUpload;
    private byte stepUploadEnable;
    private float calibration;
    /**
     * The interval fields are plain ints with no unit and no lower bound enforced, so zero or
     * negative values pass through unchanged.
     */
    private int normalUploadInterval;
    private int outlimitUploadInterval;
    private int dataCollectInterval;
    private int normalSaveInterval;
    private int outlimitSaveInterval;
    private byte storageMode;
    private byte ledSwitch;
    private int backlightTime;
    /**
     * Unit choices are kept as numeric codes; turning a code into text is left to the caller.
     */
    private int unitOption;
    private int factoryDefaultUnit;

    public byte getPowerSupplyMode() {
        return powerSupplyMode;
    }

    public void setPowerSupplyMode(byte powerSupplyMode) {
        this.powerSupplyMode = powerSupplyMode;
    }

    public long getDeviceDateTime() {
        return deviceDateTime;
    }

    public void setDeviceDateTime(long deviceDateTime) {
        this.deviceDateTime = deviceDateTime;
    }

    public float getRangeBegin() {
        return rangeBegin;
    }

    public void setRangeBegin(float rangeBegin) {
        this.rangeBegin = rangeBegin;
    }

    public float getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(float rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public float getRangeSetBegin() {
        return rangeSetBegin;
    }

    public void setRangeSetBegin(float rangeSetBegin) {
        this.rangeSetBegin = rangeSetBegin;
    }

    public float getRangeSetEnd() {
        return rangeSetEnd;
    }

    public void setRangeSetEnd(float rangeSetEnd) {
        this.rangeSetEnd = rangeSetEnd;
    }

    public float getAlarmMax() {
        return alarmMax;
    }

    public void setAlarmMax(float alarmMax) {
        this.alarmMax = alarmMax;
    }

    public float getAlarmMin() {
        return alarmMin;
    }

    public void setAlarmMin(float alarmMin) {
        this.alarmMin = alarmMin;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public float getDataStepUpload() {
        return dataStepUpload;
    }

    public void setDataStepUpload(float dataStepUpload) {
        this.dataStepUpload = dataStepUpload;
    }

    public byte getStepUploadEnable() {
        return stepUploadEnable;
    }

    public void setStepUploadEnable(byte stepUploadEnable) {
        this.stepUploadEnable = stepUploadEnable;
    }

    public float getCalibration() {
        return calibration;
    }

    public void setCalibration(float calibration) {
        this.calibration = calibration;
    }

    public int getNormalUploadInterval() {
        return normalUploadInterval;
    }

    public void setNormalUploadInterval(int normalUploadInterval) {
        this.normalUploadInterval = normalUploadInterval;
    }

    public int getOutlimitUploadInterval() {
        return outlimitUploadInterval;
    }

    public void setOutlimitUploadInterval(int outlimitUploadInterval) {
        this.outlimitUploadInterval = outlimitUploadInterval;
    }

    public int getDataCollectInterval() {
        return dataCollectInterval;
    }

    public void setDataCollectInterval(int dataCollectInterval) {
        this.dataCollectInterval = dataCollectInterval;
    }

    public int getNormalSaveInterval() {
        return normalSaveInterval;
    }

    public void setNormalSaveInterval(int normalSaveInterval) {
        this.normalSaveInterval = normalSaveInterval;
    }

    public int getOutlimitSaveInterval() {
        return outlimitSaveInterval;
    }

    public void setOutlimitSaveInterval(int outlimitSaveInterval) {
        this.outlimitSaveInterval = outlimitSaveInterval;
    }

    public byte getStorageMode() {
        return storageMode;
    }

    public void setStorageMode(byte storageMode) {
        this.storageMode = storageMode;
    }

    public byte getLedSwitch() {
        return ledSwitch;
    }

    public void setLedSwitch(byte ledSwitch) {
        this.ledSwitch = ledSwitch;
    }

    public int getBacklightTime() {
        return backlightTime;
    }

    public void setBacklightTime(int backlightTime) {
        this.backlightTime = backlightTime;
    }

    public int getUnitOption() {
        return unitOption;
    }

    public void setUnitOption(int unitOption) {
        this.unitOption = unitOption;
    }

    public int getFactoryDefaultUnit() {
        return factoryDefaultUnit;
    }

    public void setFactoryDefaultUnit(int factoryDefaultUnit) {
        this.factoryDefaultUnit = factoryDefaultUnit;
    }
}

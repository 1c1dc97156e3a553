/*
 * Holds one pressure device's settings as plain private fields, each with a getter and setter that
 * store and return the value unchanged, with no checks between fields. Fields never set keep Java
 * defaults: null for version and password, 0 for the numbers. The field set is the same as
 * LiquidDeviceConfigBean's, without imei and liquidDensity and with an extra backlightTime.
 */
package com.dornera.wirelessliquidlevel.bean;

public class PressureDeviceConfigBean {
    //供电模式
    private byte powerSupplyMode;

    //设备时间
    private long deviceDateTime;
    //量程起始值
    private float rangeBegin;
    //量程结束值
    private float rangeEnd;
    //量程设置起始值
    private float rangeSetBegin;
    //量程设置结束值
    private float rangeSetEnd;
    //报警最大值
    private float alarmMax;
    //报警最小值
    private float alarmMin;
    //设备版本号
    private String version;
    //设备密码
    private String password;
    //步长上传值
    private float dataStepUpload;
    //步长上传使能
    private byte stepUploadEnable;
    //校准值
    private float calibration;
    //上传间隔（正常）
    private int normalUploadInterval;
    //上传间隔（越界）
    private int outlimitUploadInterval;
    //数据采集间隔
    private int dataCollectInterval;
    //正常存储间隔
    private int normalSaveInterval;
    //越界存储间隔
    private int outlimitSaveInterval;
    //存储模式
    private byte storageMode;
    //设备LED开关
    private byte ledSwitch;
    //屏幕背光时间
    private int backlightTime;
    //单位
    private int unitOption;
    //工厂默认单位
    private int factoryDefaultUnit;

    /**
     * A signed Java byte: a code above 127 reads back negative unless masked with 0xFF.
     */
    public byte getPowerSupplyMode() {
        return powerSupplyMode;
    }

    public void setPowerSupplyMode(byte powerSupplyMode) {
        this.powerSupplyMode = powerSupplyMode;
    }

    /**
     * A long with no unit stated here; whatever value is set is returned unchanged.
     */
    public long getDeviceDateTime() {
        return deviceDateTime;
    }

    public void setDeviceDateTime(long deviceDateTime) {
        this.deviceDateTime = deviceDateTime;
    }

    /**
     * rangeBegin/rangeEnd and rangeSetBegin/rangeSetEnd are four independent floats; no ordering
     * between begin and end is enforced.
     */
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

    /**
     * No check keeps alarmMin at or below alarmMax, or inside either range.
     */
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

    /**
     * Stored and returned as a plain String with no change.
     */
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

    /**
     * A signed byte; this class attaches no meaning to its values.
     */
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

    /**
     * The interval fields are plain ints; zero or negative values are stored as given.
     */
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

    /**
     * storageMode and ledSwitch are signed bytes, so mask with 0xFF for an unsigned value.
     */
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

    /**
     * Present only in this class, not in LiquidDeviceConfigBean.
     */
    public int getBacklightTime() {
        return backlightTime;
    }

    public void setBacklightTime(int backlightTime) {
        this.backlightTime = backlightTime;
    }

    /**
     * Independent of factoryDefaultUnit; changing one leaves the other as it was.
     */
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

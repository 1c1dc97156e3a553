/*
 * Holds a liquid-level device's configuration as plain fields with getters and setters and no
 * logic of its own. It groups identity strings, the device clock, step-upload settings,
 * calibration and density, two measuring ranges, alarm limits, upload, collection and save timing,
 * and display and power options. Every setter stores its argument unchanged and every getter
 * returns it, so units and encodings are fixed only by whatever fills the bean. Fields remain null
 * or zero until set.
 */
package com.dornera.fbparamset.usb.otherusb.bean;

//配置信息
public class LiquidDeviceConfigBean {

    /**
     * The three strings are stored at any length and content, with no format check.
     */
    private String version;//版本信息;
    private String imei;//ICCID
    private String password;//密码

    /**
     * A raw long; how date and time are encoded in it is not defined here.
     */
    private long deviceDateTime;//时间
    /**
     * The byte flag and the float threshold are set separately, so the threshold is kept even
     * while the flag is off.
     */
    private byte stepUploadEnable;//台阶上传启用
    private float dataStepUpload;//台阶上传阀值

    /**
     * calibration and liquidDensity are plain floats, with no unit conversion applied here.
     */
    private float calibration;//标定
    private float liquidDensity;// 液体密度
    /**
     * rangeBegin/rangeEnd and rangeSetBegin/rangeSetEnd are two separate pairs; setting one pair
     * never changes the other, and neither pair checks that begin is below end.
     */
    private float rangeBegin;//量程起止度数
    private float rangeEnd;//量程结束度数

    private float rangeSetBegin;//量程起止度数
    private float rangeSetEnd;//量程结束度数

    /**
     * alarmMax and alarmMin are likewise unordered; nothing checks them against each other or
     * against either range.
     */
    private float alarmMax;//报警上限
    private float alarmMin;//报警下限

    /**
     * Upload, collection and save intervals are independent ints and keep zero or negative values
     * as given.
     */
    private int normalUploadInterval;//普通状态上传间隔
    private int outlimitUploadInterval;//超限状态上传间隔
    private int dataCollectInterval;//采集间隔

    private int normalSaveInterval;//普通状态保存间隔
    private int outlimitSaveInterval;//超限状态保存间隔
    /**
     * storageMode, ledSwitch and powerSupplyMode are signed Java bytes holding -128 to 127.
     */
    private byte storageMode;//存储模式

    private byte ledSwitch;//LED开关
    private int backlightTime;//背光时间
    /**
     * Any int is accepted, so values other than 1, 2 and 3 are kept as they are.
     */
    private int unitOption;//单位选项(1：四位数(单位0.0001m)；2：五位数(单位0.001m)；3：四位数(单位0.000001m)

    /**
     * Kept apart from unitOption, so changing the current unit leaves the factory default unit
     * unchanged.
     */
    private int factoryDefaultUnit;//出厂默认值的单位(1：四位数(单位0.0001m)；2：五位数(单位0.001m)；3：四位数(单位0.000001m)

    private byte powerSupplyMode;//供电模式

    public byte getPowerSupplyMode() {
        return powerSupplyMode;
    }
    public void setPowerSupplyMode(byte powerSupplyMode) {
        this.powerSupplyMode = powerSupplyMode;
    }

    public float getLiquidDensity() {
        return liquidDensity;
    }
    public void setLiquidDensity(float liquidDensity) {
        this.liquidDensity = liquidDensity;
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

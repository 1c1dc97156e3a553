/*
 * Holds one channel's parameters as typed values, each with a getter and a setter, next to a set
 * of public short dict_ fields, one for each of those values. The short fields have the same type
 * as the parameter-id keys the edit activity uses, but nothing in this class sets them or links
 * them to the values.
 */
package dornera.com.vibrationwirecollection.bean;

/**
 * 通道参数
 */
public class VibrationWireCollectionChannelBean {
    /**
     * Public and never set here, so each dict_ field stays 0 until other code assigns it.
     */
    public short dict_channelCount;//通道数量
    public short dict_channelEnable;   //通道使能状态
    public short dict_initialTemperature;//初始化温度
    public short dict_lower;//下限（频率）
    public short dict_originalFrequency;//原始频率
    public short dict_pressure_k; //频率系数
    public short dict_pull_k; //拉伸系数
    public short dict_relevanceRelayEnable;//关联继电器状态
    public short dict_tempCalibration_b; //温度校准系数b
    public short dict_tempCalibration_k;//温度校准系数k
    public short dict_tempCorrection;//温度修正
    public short dict_upper; //上限（频率）
    /**
     * A Java byte, so a count above 127 would read back negative, for example 200 as -56.
     */
    private byte channelCount;//通道数量
    /**
     * A byte flag, like relevanceRelayEnable; the class itself does not restrict it to any set of
     * values.
     */
    private byte channelEnable;//通道使能状态
    /**
     * The frequency bounds and the temperature and calibration fields are floats, about seven
     * significant digits.
     */
    private float upper;//上限（频率）
    private float lower;//下限（频率）
    private float tempCalibration_k;//温度校准系数k
    private float tempCalibration_b;//温度校准系数b
    private byte relevanceRelayEnable;//关联继电器状态
    private float originalFrequency;//原始频率
    private float initialTemperature;//初始化温度
    /**
     * These three coefficients use double, giving more precision than the float fields above.
     */
    private double pressure_k;//频率系数
    private double pull_k;//拉伸系数
    private double tempCorrection;//温度修正

    public byte getChannelEnable() {
        return channelEnable;
    }

    public void setChannelEnable(byte channelEnable) {
        this.channelEnable = channelEnable;
    }

    public float getUpper() {
        return upper;
    }

    public void setUpper(float upper) {
        this.upper = upper;
    }

    public float getLower() {
        return lower;
    }

    public void setLower(float lower) {
        this.lower = lower;
    }

    public float getTempCalibration_k() {
        return tempCalibration_k;
    }

    public void setTempCalibration_k(float tempCalibration_k) {
        this.tempCalibration_k = tempCalibration_k;
    }

    public float getTempCalibration_b() {
        return tempCalibration_b;
    }

    public void setTempCalibration_b(float tempCalibration_b) {
        this.tempCalibration_b = tempCalibration_b;
    }

    public byte getRelevanceRelayEnable() {
        return relevanceRelayEnable;
    }

    public void setRelevanceRelayEnable(byte relevanceRelayEnable) {
        this.relevanceRelayEnable = relevanceRelayEnable;
    }

    public float getOriginalFrequency() {
        return originalFrequency;
    }

    public void setOriginalFrequency(float originalFrequency) {
        this.originalFrequency = originalFrequency;
    }

    public float getInitialTemperature() {
        return initialTemperature;
    }

    public void setInitialTemperature(float initialTemperature) {
        this.initialTemperature = initialTemperature;
    }

    public double getPressure_k() {
        return pressure_k;
    }

    public void setPressure_k(double pressure_k) {
        this.pressure_k = pressure_k;
    }

    public double getPull_k() {
        return pull_k;
    }

    public void setPull_k(double pull_k) {
        this.pull_k = pull_k;
    }

    public double getTempCorrection() {
        return tempCorrection;
    }

    public void setTempCorrection(double tempCorrection) {
        this.tempCorrection = tempCorrection;
    }

    public byte getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(byte channelCount) {
        this.channelCount = channelCount;
    }
}

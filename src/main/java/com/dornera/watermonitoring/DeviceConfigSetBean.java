/*
 * Holds one meter's system configuration as plain mutable fields, with a getter and setter pair
 * for each, so a full settings record can be filled, read and passed along as one object. No
 * method validates or converts anything: each setter stores its argument as given and each getter
 * returns the stored value. Fields that are never set keep the Java defaults of null, 0 or 0.0.
 */
package com.dornera.watermonitoring;

/**
 * 后台 FJNRSetting 类中方法返回给 手机端数据
 * 初始化仪表对象，设置仪表系统配置参数属性
 */
public class DeviceConfigSetBean {
    private String address;//设备地址
    private String iccid;//ICCID
    private int uploadInterval;//数据上传间隔，单位分钟
    private int voiceAlarmInterval;//语音上报间隔，单位分钟
    private String url;//服务器上传地址
    private int port;//服务器上传地址端口
    /**
     * Kept as a String, so leading zeros in the four digits survive; nothing in this class checks
     * its length or that it is numeric.
     */
    private String password;//密码四位，必须为数字
    private String version;//版本号
    /**
     * Stored as a long, unlike the int intervals above; this class attaches no unit or time zone
     * to it.
     */
    private long deviceTime;//设备当前时间
    private int alarmDelay;//延时上传间隔时间 单位(分钟
    private float depthOfWaterMax;//水位深度阈值单位（m）
    private float waterBackPoor;//回差（m）
    private float waterLevelDeviation;//水位深度安装偏差（m）
    /**
     * The 0-15 range is not enforced here; setBroadcastVolume stores whatever int it is given.
     */
    private int broadcastVolume;//广播音量（0-15）
    private String broadcastContent;//广播转化内容
    /**
     * Likewise setBroadcastSpeed accepts any int, so values outside 1-9 pass through unchanged.
     */
    private int broadcastSpeed;//广播速度（1-9）
    private String hostLedHeadContent;//主机屏幕上滚字幕
    private String channel1Analog1Unit;//第一路模拟量单位设置（后台根据数据类型传单位）

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    /**
     * Minutes by the field's note; zero or negative values are stored as is.
     */
    public void setUploadInterval(int uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

    public int getVoiceAlarmInterval() {
        return voiceAlarmInterval;
    }

    public void setVoiceAlarmInterval(int voiceAlarmInterval) {
        this.voiceAlarmInterval = voiceAlarmInterval;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public int getAlarmDelay() {
        return alarmDelay;
    }

    public void setAlarmDelay(int alarmDelay) {
        this.alarmDelay = alarmDelay;
    }

    public float getDepthOfWaterMax() {
        return depthOfWaterMax;
    }

    /**
     * Threshold, return difference and installation deviation below are independent floats; the
     * class does not relate them to one another.
     */
    public void setDepthOfWaterMax(float depthOfWaterMax) {
        this.depthOfWaterMax = depthOfWaterMax;
    }

    public float getWaterBackPoor() {
        return waterBackPoor;
    }

    public void setWaterBackPoor(float waterBackPoor) {
        this.waterBackPoor = waterBackPoor;
    }

    public float getWaterLevelDeviation() {
        return waterLevelDeviation;
    }

    public void setWaterLevelDeviation(float waterLevelDeviation) {
        this.waterLevelDeviation = waterLevelDeviation;
    }

    public int getBroadcastVolume() {
        return broadcastVolume;
    }

    public void setBroadcastVolume(int broadcastVolume) {
        this.broadcastVolume = broadcastVolume;
    }

    public String getBroadcastContent() {
        return broadcastContent;
    }

    public void setBroadcastContent(String broadcastContent) {
        this.broadcastContent = broadcastContent;
    }

    public int getBroadcastSpeed() {
        return broadcastSpeed;
    }

    public void setBroadcastSpeed(int broadcastSpeed) {
        this.broadcastSpeed = broadcastSpeed;
    }

    public String getHostLedHeadContent() {
        return hostLedHeadContent;
    }

    public void setHostLedHeadContent(String hostLedHeadContent) {
        this.hostLedHeadContent = hostLedHeadContent;
    }

    public String getChannel1Analog1Unit() {
        return channel1Analog1Unit;
    }

    public void setChannel1Analog1Unit(String channel1Analog1Unit) {
        this.channel1Analog1Unit = channel1Analog1Unit;
    }

}

/*
 * Mutable holder for one device's configuration: strings for addresses, the four partition texts,
 * password and version, ints for intervals, ports, delay, volume and speed, and two floats for the
 * channel-1 thresholds. Every field has a plain getter and setter with no checks, so any range
 * limits must be enforced by whoever fills or reads the bean. Until set, strings are null, ints 0
 * and floats 0.0f, and a reader cannot tell these defaults from a real zero.
 */
package com.dornera.rtuhostdevice.bean;

/**
 * No constructor is declared, so an instance starts with every field at its default and is filled
 * through setters one by one.
 */
public class DeviceConfigSetBean {

    private String address;//地址
    private String url;//上传地址
    private String iccid;
    private String moduleUpgradeUrl;//模块升级地址
    private String text1;//分区1固定文字
    private String text2;//分区2固定文字
    private String text3;//分区3固定文字
    private String text4;//分区4固定文字
    /**
     * Stored as an int with no bound; the setter also accepts values outside the 0 to 65535
     * network port range.
     */
    private int port;//上传端口
    /**
     * Same as port: any int is accepted, including 0 and negatives.
     */
    private int moduleUpgradePort;//模块升级端口
    /**
     * The unit of the interval fields is not recorded in this bean; each setter stores whatever
     * number it is given.
     */
    private int gprsLoginInterval;//GPRS登录间隔
    private int gprsHeartInterval;//GPRS心跳间隔
    private int gprsDataInterval;//GPRS上传间隔
    private int ledRefreshInterval;//LED刷新间隔
    private int channel1AlarmDaley;//通道1报警延时
    /**
     * Kept as a float, so a value such as 0.1 is stored as the nearest float and not exactly.
     */
    private float channel1Analog1Upper;//通道1模拟量1上限
    /**
     * Float like the upper limit above, with the same rounding.
     */
    private float channel1Analog1Deviation;//通道1模拟量1回差
    private int broadcastInterval;//播报间隔
    /**
     * Any int is accepted here and for speed below; no range is enforced.
     */
    private int volume;//音量
    private int speed;//语速
    private String password;
    /**
     * Held as text and returned unchanged by its getter.
     */
    private String version;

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

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getModuleUpgradeUrl() {
        return moduleUpgradeUrl;
    }

    public void setModuleUpgradeUrl(String moduleUpgradeUrl) {
        this.moduleUpgradeUrl = moduleUpgradeUrl;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getModuleUpgradePort() {
        return moduleUpgradePort;
    }

    public void setModuleUpgradePort(int moduleUpgradePort) {
        this.moduleUpgradePort = moduleUpgradePort;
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

    public int getLedRefreshInterval() {
        return ledRefreshInterval;
    }

    public void setLedRefreshInterval(int ledRefreshInterval) {
        this.ledRefreshInterval = ledRefreshInterval;
    }

    public int getChannel1AlarmDaley() {
        return channel1AlarmDaley;
    }

    public void setChannel1AlarmDaley(int channel1AlarmDaley) {
        this.channel1AlarmDaley = channel1AlarmDaley;
    }

    public float getChannel1Analog1Upper() {
        return channel1Analog1Upper;
    }

    public void setChannel1Analog1Upper(float channel1Analog1Upper) {
        this.channel1Analog1Upper = channel1Analog1Upper;
    }

    public float getChannel1Analog1Deviation() {
        return channel1Analog1Deviation;
    }

    public void setChannel1Analog1Deviation(float channel1Analog1Deviation) {
        this.channel1Analog1Deviation = channel1Analog1Deviation;
    }

    public int getBroadcastInterval() {
        return broadcastInterval;
    }

    public void setBroadcastInterval(int broadcastInterval) {
        this.broadcastInterval = broadcastInterval;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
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
}

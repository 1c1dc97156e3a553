/*
 * Plain holder for one device's configuration: its address, GPRS and server endpoints, polling,
 * serial and timing values, voice announcement settings, five alarm phone numbers and five working
 * slots. Each slot pairs an enable byte with a keep-time string. Every getter and setter returns
 * or stores its value without checks.
 */
package com.dornera.voicealarmcontroller.bean;

public class DeviceConfigSetBean {


    //地址
    private String address;
    //GPRS数据上传频率
    private int gprsDataInterval;
    //GPRS通讯服务器IP或域名
    private String url;
    //GPRS通讯服务器端口
    private int port;
    //轮询间隔
    private int pollingInterval;
    //通讯服务器IP或域名
    private String communicationServerUrl;
    //通讯服务器端口
    private int communicationServerPort;
    //485超时检测时间
    private int timeout485;
    //ICCID
    private String iccid;
    //版本号
    private String version;
    //波特率
    private long baud_rate;
    //校验
    private byte parity_check;
    //首次上传延时
    private int firstUploadDelay;

    //事件报警播报语音
    private String voiceContent;
    //语音输入密码
    private String password;
    //是否启动语音播报
    private byte voiceEnable;
    //报警电话1
    private String alarmPhoneNum1;
    //报警电话2
    private String alarmPhoneNum2;
    //报警电话3
    private String alarmPhoneNum3;
    //报警电话4
    private String alarmPhoneNum4;
    //报警电话5
    private String alarmPhoneNum5;
    //广播循环次数播报循环次数是否启用
    private byte broadcastCirculationNumEnable;
    //播报循环次数
    private short broadcastCirculationNum;
    //播报间隔
    private int broadcastInterval;
    //播放音量
    private short volume;
    //语速
    private short speed;
    //内部询问组网间隔
    private int networkInquiryInterval;


    /**
     * Five numbered slots, each an enable byte paired with a keep-time held as text. The class
     * neither parses nor validates the time, so its format is whatever the caller stores.
     */
    private byte working1Enable;
    private String workKeepTime1;
    private byte working2Enable;
    private String workKeepTime2;
    private byte working3Enable;
    private String workKeepTime3;
    private byte working4Enable;
    private String workKeepTime4;
    private byte working5Enable;
    private String workKeepTime5;



    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getGprsDataInterval() {
        return gprsDataInterval;
    }

    /**
     * The class fixes no unit for this interval, nor for the other int intervals and delays.
     */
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

    /**
     * Any int is stored, including values outside the port range 0 to 65535;
     * setCommunicationServerPort behaves the same way.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public String getCommunicationServerUrl() {
        return communicationServerUrl;
    }

    public void setCommunicationServerUrl(String communicationServerUrl) {
        this.communicationServerUrl = communicationServerUrl;
    }

    public int getCommunicationServerPort() {
        return communicationServerPort;
    }

    public void setCommunicationServerPort(int communicationServerPort) {
        this.communicationServerPort = communicationServerPort;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public int getTimeout485() {
        return timeout485;
    }

    public void setTimeout485(int timeout485) {
        this.timeout485 = timeout485;
    }

    public String getIccid() {
        return iccid;
    }

    /**
     * Kept as a String, so leading zeros and long digit runs are held exactly as given.
     */
    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getBaud_rate() {
        return baud_rate;
    }

    /**
     * The baud rate is held as a long and stored unchanged, with no check against any list of
     * rates.
     */
    public void setBaud_rate(long baud_rate) {
        this.baud_rate = baud_rate;
    }

    public byte getParity_check() {
        return parity_check;
    }

    /**
     * Parity is a single byte, and the class gives its values no meaning.
     */
    public void setParity_check(byte parity_check) {
        this.parity_check = parity_check;
    }

    public int getFirstUploadDelay() {
        return firstUploadDelay;
    }

    public void setFirstUploadDelay(int firstUploadDelay) {
        this.firstUploadDelay = firstUploadDelay;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public byte getVoiceEnable() {
        return voiceEnable;
    }

    public void setVoiceEnable(byte voiceEnable) {
        this.voiceEnable = voiceEnable;
    }

    /**
     * The five phone numbers are separate fields, not a list, so each has its own getter and
     * setter, and a slot never set returns null.
     */
    public String getAlarmPhoneNum1() {
        return alarmPhoneNum1;
    }

    public void setAlarmPhoneNum1(String alarmPhoneNum1) {
        this.alarmPhoneNum1 = alarmPhoneNum1;
    }

    public String getAlarmPhoneNum2() {
        return alarmPhoneNum2;
    }

    public void setAlarmPhoneNum2(String alarmPhoneNum2) {
        this.alarmPhoneNum2 = alarmPhoneNum2;
    }

    public String getAlarmPhoneNum3() {
        return alarmPhoneNum3;
    }

    public void setAlarmPhoneNum3(String alarmPhoneNum3) {
        this.alarmPhoneNum3 = alarmPhoneNum3;
    }

    public String getAlarmPhoneNum4() {
        return alarmPhoneNum4;
    }

    public void setAlarmPhoneNum4(String alarmPhoneNum4) {
        this.alarmPhoneNum4 = alarmPhoneNum4;
    }

    public String getAlarmPhoneNum5() {
        return alarmPhoneNum5;
    }

    public void setAlarmPhoneNum5(String alarmPhoneNum5) {
        this.alarmPhoneNum5 = alarmPhoneNum5;
    }

    public byte getBroadcastCirculationNumEnable() {
        return broadcastCirculationNumEnable;
    }

    public void setBroadcastCirculationNumEnable(byte broadcastCirculationNumEnable) {
        this.broadcastCirculationNumEnable = broadcastCirculationNumEnable;
    }

    public short getBroadcastCirculationNum() {
        return broadcastCirculationNum;
    }

    /**
     * A short limits the count to -32768..32767, so a caller casting a larger int wraps, e.g.
     * (short)40000 is -25536.
     */
    public void setBroadcastCirculationNum(short broadcastCirculationNum) {
        this.broadcastCirculationNum = broadcastCirculationNum;
    }

    public int getBroadcastInterval() {
        return broadcastInterval;
    }

    public void setBroadcastInterval(int broadcastInterval) {
        this.broadcastInterval = broadcastInterval;
    }

    public short getVolume() {
        return volume;
    }

    /**
     * Volume and speed are shorts stored without clamping to any range.
     */
    public void setVolume(short volume) {
        this.volume = volume;
    }

    public short getSpeed() {
        return speed;
    }

    public void setSpeed(short speed) {
        this.speed = speed;
    }

    public int getNetworkInquiryInterval() {
        return networkInquiryInterval;
    }

    public void setNetworkInquiryInterval(int networkInquiryInterval) {
        this.networkInquiryInterval = networkInquiryInterval;
    }

    public byte getWorking1Enable() {
        return working1Enable;
    }

    /**
     * The working-slot enable bytes are not checked; any value is kept.
     */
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

    public String getWorkKeepTime1() {
        return workKeepTime1;
    }

    /**
     * Each keep-time is stored as given, null included.
     */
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
}

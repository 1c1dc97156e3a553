/*
 * Holds one device configuration as a plain mutable record. It covers identity and login text,
 * upload address and port, frame and alarm intervals, alarm thresholds, two frequencies, 32
 * numbered channel slots, and volume and speed values. Every property is a private field with a
 * getter and setter that read or write it directly, with no validation, conversion or side
 * effects. Calls can therefore come in any order, and a getter always returns the last value its
 * setter stored. No constructor is declared, so Java supplies the no-argument one and a new
 * instance starts with every number at zero and every String null.
 */
package com.dornera.undergroundhydrops;

/**
 * iccid;                  //SIM卡的ICCID
 * password;               //登录密码
 * uploadUrl;              //传送地址
 * uploadPort;             //传送端口号
 * loginFrame;             //登录帧间隔
 * heartbeatFrame;         //心跳帧间隔
 * dataFrame;              //传输帧间隔
 * voiceAlarmInterval;     //语音报警间隔
 * deviceDate;             //设备时间
 * emissionFrequency;      //设置设备发射频率
 * receivedFrequency;      //设置设备接收频率
 * offlineJudgmentInterval;//离线判断时间间隔
 */

public class DeviceConfigSetBean {
    /**
     * Like every String field in this class, it stays null until its setter runs, so code that
     * reads it before the configuration is filled must handle null.
     */
    private String deviceAddress;//MN号
    /**
     * Kept as text rather than a number. Comparing two versions with String.compareTo goes
     * character by character, so "10" sorts before "9".
     */
    private String version;//版本号
    /**
     * As a String it keeps any leading zeros and digits beyond the range of a long. A numeric type
     * would drop or overflow them.
     */
    private String iccid;//SIM卡的ICCID
    /**
     * Stored exactly as passed in. The getter hands back the same String reference, or null if it
     * was never set.
     */
    private String password;//登录密码
    /**
     * No parsing or format check is done. Any text is accepted, including an empty string, and
     * callers that need a valid address must check it themselves.
     */
    private String uploadUrl;//传送地址
    /**
     * An int with no range check. A value such as 70000 is stored unchanged even though TCP and
     * UDP ports stop at 65535, and a negative value is stored as well.
     */
    private int uploadPort;//传送端口号
    /**
     * This and the next two interval fields are plain ints with no unit in the code. Each defaults
     * to 0 until set, and the setters accept zero and negative numbers without complaint.
     */
    private int loginFrame;//登录帧间隔
    private int heartbeatFrame;//心跳帧间隔
    private int dataFrame;//传输帧间隔
    /**
     * An int with no unit given in the code. It starts at 0 and its setter stores negative values
     * too.
     */
    private int alarmDelay;
    /**
     * A float keeps about seven significant digits, so a limit such as 12.3456789f is held only
     * approximately. It defaults to 0.0f until set.
     */
    private float alarmMaxLimit;
    /**
     * A float like alarmMaxLimit. It starts at 0.0f, and its setter passes through NaN and
     * infinities as given.
     */
    private float waterBackPoor;
    /**
     * An int interval with no range check. Zero is a legal stored value, and so is a negative one.
     */
    private int voiceAlarmInterval;//语音报警间隔
    /**
     * A long with no time zone or unit conversion applied here. Whatever number the caller passes
     * is returned unchanged, and 0 means never set.
     */
    private long deviceDate;//设备时间
    /**
     * Held as a long, so values above 2147483647 fit. An int would wrap them to negative numbers,
     * for example 2147483648 would become -2147483648.
     */
    private long emissionFrequency;//设置设备发射频率
    private long receivedFrequency;//设置设备接收频率
    /**
     * An int interval that defaults to 0. Like the other intervals, nothing here forces it to be
     * positive.
     */
    private int offlineJudgmentInterval;//离线判断时间间隔
    /**
     * Each channel is a triple of fields: an int source, a byte enable value and a String content.
     * Slots 1 through 32 repeat this layout with the same types. There is no array or indexed
     * accessor, so code that works by channel number must call the matching numbered getter or
     * setter.
     */
    private int channel1DeviceSource;
    /**
     * A signed byte whose range is -128 to 127. Casting 200 to byte stores -56, so code that
     * treats the value as unsigned must mask it with 0xFF when reading.
     */
    private byte channel1Enable;
    /**
     * A String that is null until set. It is kept apart from the enable byte, so a slot can hold
     * content whether or not its enable value is zero.
     */
    private String channel1Content;
    /**
     * Channel 2 uses the same three field types as channel 1 and is read and written only through
     * its own numbered accessors.
     */
    private int channel2DeviceSource;
    private byte channel2Enable;
    private String channel2Content;
    private int channel3DeviceSource;
    private byte channel3Enable;
    private String channel3Content;
    private int channel4DeviceSource;
    private byte channel4Enable;
    private String channel4Content;
    private int channel5DeviceSource;
    private byte channel5Enable;
    private String channel5Content;
    private int channel6DeviceSource;
    private byte channel6Enable;
    private String channel6Content;
    private int channel7DeviceSource;
    private byte channel7Enable;
    private String channel7Content;
    private int channel8DeviceSource;
    private byte channel8Enable;
    private String channel8Content;
    private int channel9DeviceSource;
    private byte channel9Enable;
    private String channel9Content;
    private int channel10DeviceSource;
    private byte channel10Enable;
    private String channel10Content;
    //11到32
    private int channel11DeviceSource;
    /**
     * Channels 11 through 32 continue the same triple layout, each with its own getter and setter
     * pairs.
     */
    private byte channel11Enable;
    private String channel11Content;
    private int channel12DeviceSource;
    private byte channel12Enable;
    private String channel12Content;
    private int channel13DeviceSource;
    private byte channel13Enable;
    private String channel13Content;
    private int channel14DeviceSource;
    private byte channel14Enable;
    private String channel14Content;
    private int channel15DeviceSource;
    private byte channel15Enable;
    private String channel15Content;
    private int channel16DeviceSource;
    private byte channel16Enable;
    private String channel16Content;
    private int channel17DeviceSource;
    private byte channel17Enable;
    private String channel17Content;
    private int channel18DeviceSource;
    private byte channel18Enable;
    private String channel18Content;
    private int channel19DeviceSource;
    private byte channel19Enable;
    private String channel19Content;
    private int channel20DeviceSource;
    private byte channel20Enable;
    private String channel20Content;
    private int channel21DeviceSource;
    private byte channel21Enable;
    private String channel21Content;
    private int channel22DeviceSource;
    private byte channel22Enable;
    private String channel22Content;
    private int channel23DeviceSource;
    private byte channel23Enable;
    private String channel23Content;
    private int channel24DeviceSource;
    private byte channel24Enable;
    private String channel24Content;
    private int channel25DeviceSource;
    private byte channel25Enable;
    private String channel25Content;
    private int channel26DeviceSource;
    private byte channel26Enable;
    private String channel26Content;
    private int channel27DeviceSource;
    private byte channel27Enable;
    private String channel27Content;
    private int channel28DeviceSource;
    private byte channel28Enable;
    private String channel28Content;
    private int channel29DeviceSource;
    private byte channel29Enable;
    private String channel29Content;
    private int channel30DeviceSource;
    private byte channel30Enable;
    private String channel30Content;
    private int channel31DeviceSource;
    private byte channel31Enable;
    private String channel31Content;
    /**
     * Channel 32 is the last slot. Supporting another channel takes three new fields plus six
     * accessors, since no count constant or collection limits the slots.
     */
    private int channel32DeviceSource;
    private byte channel32Enable;
    private String channel32Content;

    /**
     * A short ranges from -32768 to 32767. Casting 40000 to short stores -25536, because the value
     * wraps by 65536.
     */
    private short volume;
    /**
     * Same short range as volume. Out-of-range ints must be cast by the caller and then wrap in
     * the same way.
     */
    private short speed;

    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * Assigns the reference directly. Passing null clears the value, and no other field changes.
     */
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

    /**
     * Stores any int without checks. Setting 0 makes it indistinguishable from a port that was
     * never set.
     */
    public void setUploadPort(int uploadPort) {
        this.uploadPort = uploadPort;
    }

    public int getLoginFrame() {
        return loginFrame;
    }

    public void setLoginFrame(int loginFrame) {
        this.loginFrame = loginFrame;
    }

    public int getHeartbeatFrame() {
        return heartbeatFrame;
    }

    public void setHeartbeatFrame(int heartbeatFrame) {
        this.heartbeatFrame = heartbeatFrame;
    }

    public int getDataFrame() {
        return dataFrame;
    }

    public void setDataFrame(int dataFrame) {
        this.dataFrame = dataFrame;
    }

    public int getAlarmDelay() {
        return alarmDelay;
    }

    /**
     * Accepts any int. A negative delay is kept as given and is not clamped to zero.
     */
    public void setAlarmDelay(int alarmDelay) {
        this.alarmDelay = alarmDelay;
    }

    public float getAlarmMaxLimit() {
        return alarmMaxLimit;
    }

    /**
     * Stores the float bit-for-bit. Passing Float.NaN keeps NaN, and any later comparison with it
     * returns false.
     */
    public void setAlarmMaxLimit(float alarmMaxLimit) {
        this.alarmMaxLimit = alarmMaxLimit;
    }

    public float getWaterBackPoor() {
        return waterBackPoor;
    }

    public void setWaterBackPoor(float waterBackPoor) {
        this.waterBackPoor = waterBackPoor;
    }

    public int getVoiceAlarmInterval() {
        return voiceAlarmInterval;
    }

    public void setVoiceAlarmInterval(int voiceAlarmInterval) {
        this.voiceAlarmInterval = voiceAlarmInterval;
    }

    public long getDeviceDate() {
        return deviceDate;
    }

    /**
     * Takes a long. An int argument widens automatically without loss, so a value such as 1000
     * arrives as 1000L.
     */
    public void setDeviceDate(long deviceDate) {
        this.deviceDate = deviceDate;
    }

    public long getEmissionFrequency() {
        return emissionFrequency;
    }

    /**
     * An int argument widens to long automatically. A negative value is still stored as given.
     */
    public void setEmissionFrequency(long emissionFrequency) {
        this.emissionFrequency = emissionFrequency;
    }

    public long getReceivedFrequency() {
        return receivedFrequency;
    }

    public void setReceivedFrequency(long receivedFrequency) {
        this.receivedFrequency = receivedFrequency;
    }

    public int getOfflineJudgmentInterval() {
        return offlineJudgmentInterval;
    }

    /**
     * Stores the interval exactly as passed in. Zero and negative values are accepted.
     */
    public void setOfflineJudgmentInterval(int offlineJudgmentInterval) {
        this.offlineJudgmentInterval = offlineJudgmentInterval;
    }

    public int getChannel1DeviceSource() {
        return channel1DeviceSource;
    }

    /**
     * Stores the source number as given. No check links it to the channel's enable or content
     * fields.
     */
    public void setChannel1DeviceSource(int channel1DeviceSource) {
        this.channel1DeviceSource = channel1DeviceSource;
    }

    public byte getChannel1Enable() {
        return channel1Enable;
    }

    /**
     * Because the parameter is a byte, a call with an int literal such as 1 does not compile. Java
     * does not narrow constants in method arguments, so callers write (byte) 1.
     */
    public void setChannel1Enable(byte channel1Enable) {
        this.channel1Enable = channel1Enable;
    }

    public String getChannel1Content() {
        return channel1Content;
    }

    /**
     * Assigns the reference as passed. Null and empty strings are both stored, and the two remain
     * distinguishable through the getter.
     */
    public void setChannel1Content(String channel1Content) {
        this.channel1Content = channel1Content;
    }

    public int getChannel2DeviceSource() {
        return channel2DeviceSource;
    }

    public void setChannel2DeviceSource(int channel2DeviceSource) {
        this.channel2DeviceSource = channel2DeviceSource;
    }

    public byte getChannel2Enable() {
        return channel2Enable;
    }

    public void setChannel2Enable(byte channel2Enable) {
        this.channel2Enable = channel2Enable;
    }

    public String getChannel2Content() {
        return channel2Content;
    }

    public void setChannel2Content(String channel2Content) {
        this.channel2Content = channel2Content;
    }

    public int getChannel3DeviceSource() {
        return channel3DeviceSource;
    }

    public void setChannel3DeviceSource(int channel3DeviceSource) {
        this.channel3DeviceSource = channel3DeviceSource;
    }

    public byte getChannel3Enable() {
        return channel3Enable;
    }

    public void setChannel3Enable(byte channel3Enable) {
        this.channel3Enable = channel3Enable;
    }

    public String getChannel3Content() {
        return channel3Content;
    }

    public void setChannel3Content(String channel3Content) {
        this.channel3Content = channel3Content;
    }

    public int getChannel4DeviceSource() {
        return channel4DeviceSource;
    }

    public void setChannel4DeviceSource(int channel4DeviceSource) {
        this.channel4DeviceSource = channel4DeviceSource;
    }

    public byte getChannel4Enable() {
        return channel4Enable;
    }

    public void setChannel4Enable(byte channel4Enable) {
        this.channel4Enable = channel4Enable;
    }

    public String getChannel4Content() {
        return channel4Content;
    }

    public void setChannel4Content(String channel4Content) {
        this.channel4Content = channel4Content;
    }

    public int getChannel5DeviceSource() {
        return channel5DeviceSource;
    }

    public void setChannel5DeviceSource(int channel5DeviceSource) {
        this.channel5DeviceSource = channel5DeviceSource;
    }

    public byte getChannel5Enable() {
        return channel5Enable;
    }

    public void setChannel5Enable(byte channel5Enable) {
        this.channel5Enable = channel5Enable;
    }

    public String getChannel5Content() {
        return channel5Content;
    }

    public void setChannel5Content(String channel5Content) {
        this.channel5Content = channel5Content;
    }

    public int getChannel6DeviceSource() {
        return channel6DeviceSource;
    }

    public void setChannel6DeviceSource(int channel6DeviceSource) {
        this.channel6DeviceSource = channel6DeviceSource;
    }

    public byte getChannel6Enable() {
        return channel6Enable;
    }

    public void setChannel6Enable(byte channel6Enable) {
        this.channel6Enable = channel6Enable;
    }

    public String getChannel6Content() {
        return channel6Content;
    }

    public void setChannel6Content(String channel6Content) {
        this.channel6Content = channel6Content;
    }

    public int getChannel7DeviceSource() {
        return channel7DeviceSource;
    }

    public void setChannel7DeviceSource(int channel7DeviceSource) {
        this.channel7DeviceSource = channel7DeviceSource;
    }

    public byte getChannel7Enable() {
        return channel7Enable;
    }

    public void setChannel7Enable(byte channel7Enable) {
        this.channel7Enable = channel7Enable;
    }

    public String getChannel7Content() {
        return channel7Content;
    }

    public void setChannel7Content(String channel7Content) {
        this.channel7Content = channel7Content;
    }

    public int getChannel8DeviceSource() {
        return channel8DeviceSource;
    }

    public void setChannel8DeviceSource(int channel8DeviceSource) {
        this.channel8DeviceSource = channel8DeviceSource;
    }

    public byte getChannel8Enable() {
        return channel8Enable;
    }

    public void setChannel8Enable(byte channel8Enable) {
        this.channel8Enable = channel8Enable;
    }

    public String getChannel8Content() {
        return channel8Content;
    }

    public void setChannel8Content(String channel8Content) {
        this.channel8Content = channel8Content;
    }

    public int getChannel9DeviceSource() {
        return channel9DeviceSource;
    }

    public void setChannel9DeviceSource(int channel9DeviceSource) {
        this.channel9DeviceSource = channel9DeviceSource;
    }

    public byte getChannel9Enable() {
        return channel9Enable;
    }

    public void setChannel9Enable(byte channel9Enable) {
        this.channel9Enable = channel9Enable;
    }

    public String getChannel9Content() {
        return channel9Content;
    }

    public void setChannel9Content(String channel9Content) {
        this.channel9Content = channel9Content;
    }

    public int getChannel10DeviceSource() {
        return channel10DeviceSource;
    }

    public void setChannel10DeviceSource(int channel10DeviceSource) {
        this.channel10DeviceSource = channel10DeviceSource;
    }

    public byte getChannel10Enable() {
        return channel10Enable;
    }

    public void setChannel10Enable(byte channel10Enable) {
        this.channel10Enable = channel10Enable;
    }

    public String getChannel10Content() {
        return channel10Content;
    }

    public void setChannel10Content(String channel10Content) {
        this.channel10Content = channel10Content;
    }

    /**
     * Returns 0 until set, the same default as every numbered channel source.
     */
    public int getChannel11DeviceSource() {
        return channel11DeviceSource;
    }

    public void setChannel11DeviceSource(int channel11DeviceSource) {
        this.channel11DeviceSource = channel11DeviceSource;
    }

    public byte getChannel11Enable() {
        return channel11Enable;
    }

    /**
     * Same byte parameter rule as the other enable setters: int values need an explicit cast, and
     * values above 127 wrap to negative numbers.
     */
    public void setChannel11Enable(byte channel11Enable) {
        this.channel11Enable = channel11Enable;
    }

    public String getChannel11Content() {
        return channel11Content;
    }

    public void setChannel11Content(String channel11Content) {
        this.channel11Content = channel11Content;
    }

    public int getChannel12DeviceSource() {
        return channel12DeviceSource;
    }

    public void setChannel12DeviceSource(int channel12DeviceSource) {
        this.channel12DeviceSource = channel12DeviceSource;
    }

    public byte getChannel12Enable() {
        return channel12Enable;
    }

    public void setChannel12Enable(byte channel12Enable) {
        this.channel12Enable = channel12Enable;
    }

    public String getChannel12Content() {
        return channel12Content;
    }

    public void setChannel12Content(String channel12Content) {
        this.channel12Content = channel12Content;
    }

    public int getChannel13DeviceSource() {
        return channel13DeviceSource;
    }

    public void setChannel13DeviceSource(int channel13DeviceSource) {
        this.channel13DeviceSource = channel13DeviceSource;
    }

    public byte getChannel13Enable() {
        return channel13Enable;
    }

    public void setChannel13Enable(byte channel13Enable) {
        this.channel13Enable = channel13Enable;
    }

    public String getChannel13Content() {
        return channel13Content;
    }

    public void setChannel13Content(String channel13Content) {
        this.channel13Content = channel13Content;
    }

    public int getChannel14DeviceSource() {
        return channel14DeviceSource;
    }

    public void setChannel14DeviceSource(int channel14DeviceSource) {
        this.channel14DeviceSource = channel14DeviceSource;
    }

    public byte getChannel14Enable() {
        return channel14Enable;
    }

    public void setChannel14Enable(byte channel14Enable) {
        this.channel14Enable = channel14Enable;
    }

    public String getChannel14Content() {
        return channel14Content;
    }

    public void setChannel14Content(String channel14Content) {
        this.channel14Content = channel14Content;
    }

    public int getChannel15DeviceSource() {
        return channel15DeviceSource;
    }

    public void setChannel15DeviceSource(int channel15DeviceSource) {
        this.channel15DeviceSource = channel15DeviceSource;
    }

    public byte getChannel15Enable() {
        return channel15Enable;
    }

    public void setChannel15Enable(byte channel15Enable) {
        this.channel15Enable = channel15Enable;
    }

    public String getChannel15Content() {
        return channel15Content;
    }

    public void setChannel15Content(String channel15Content) {
        this.channel15Content = channel15Content;
    }

    public int getChannel16DeviceSource() {
        return channel16DeviceSource;
    }

    public void setChannel16DeviceSource(int channel16DeviceSource) {
        this.channel16DeviceSource = channel16DeviceSource;
    }

    public byte getChannel16Enable() {
        return channel16Enable;
    }

    public void setChannel16Enable(byte channel16Enable) {
        this.channel16Enable = channel16Enable;
    }

    public String getChannel16Content() {
        return channel16Content;
    }

    public void setChannel16Content(String channel16Content) {
        this.channel16Content = channel16Content;
    }

    public int getChannel17DeviceSource() {
        return channel17DeviceSource;
    }

    public void setChannel17DeviceSource(int channel17DeviceSource) {
        this.channel17DeviceSource = channel17DeviceSource;
    }

    public byte getChannel17Enable() {
        return channel17Enable;
    }

    public void setChannel17Enable(byte channel17Enable) {
        this.channel17Enable = channel17Enable;
    }

    public String getChannel17Content() {
        return channel17Content;
    }

    public void setChannel17Content(String channel17Content) {
        this.channel17Content = channel17Content;
    }

    public int getChannel18DeviceSource() {
        return channel18DeviceSource;
    }

    public void setChannel18DeviceSource(int channel18DeviceSource) {
        this.channel18DeviceSource = channel18DeviceSource;
    }

    public byte getChannel18Enable() {
        return channel18Enable;
    }

    public void setChannel18Enable(byte channel18Enable) {
        this.channel18Enable = channel18Enable;
    }

    public String getChannel18Content() {
        return channel18Content;
    }

    public void setChannel18Content(String channel18Content) {
        this.channel18Content = channel18Content;
    }

    public int getChannel19DeviceSource() {
        return channel19DeviceSource;
    }

    public void setChannel19DeviceSource(int channel19DeviceSource) {
        this.channel19DeviceSource = channel19DeviceSource;
    }

    public byte getChannel19Enable() {
        return channel19Enable;
    }

    public void setChannel19Enable(byte channel19Enable) {
        this.channel19Enable = channel19Enable;
    }

    public String getChannel19Content() {
        return channel19Content;
    }

    public void setChannel19Content(String channel19Content) {
        this.channel19Content = channel19Content;
    }

    public int getChannel20DeviceSource() {
        return channel20DeviceSource;
    }

    public void setChannel20DeviceSource(int channel20DeviceSource) {
        this.channel20DeviceSource = channel20DeviceSource;
    }

    public byte getChannel20Enable() {
        return channel20Enable;
    }

    public void setChannel20Enable(byte channel20Enable) {
        this.channel20Enable = channel20Enable;
    }

    public String getChannel20Content() {
        return channel20Content;
    }

    public void setChannel20Content(String channel20Content) {
        this.channel20Content = channel20Content;
    }

    public int getChannel21DeviceSource() {
        return channel21DeviceSource;
    }

    public void setChannel21DeviceSource(int channel21DeviceSource) {
        this.channel21DeviceSource = channel21DeviceSource;
    }

    public byte getChannel21Enable() {
        return channel21Enable;
    }

    public void setChannel21Enable(byte channel21Enable) {
        this.channel21Enable = channel21Enable;
    }

    public String getChannel21Content() {
        return channel21Content;
    }

    public void setChannel21Content(String channel21Content) {
        this.channel21Content = channel21Content;
    }

    public int getChannel22DeviceSource() {
        return channel22DeviceSource;
    }

    public void setChannel22DeviceSource(int channel22DeviceSource) {
        this.channel22DeviceSource = channel22DeviceSource;
    }

    public byte getChannel22Enable() {
        return channel22Enable;
    }

    public void setChannel22Enable(byte channel22Enable) {
        this.channel22Enable = channel22Enable;
    }

    public String getChannel22Content() {
        return channel22Content;
    }

    public void setChannel22Content(String channel22Content) {
        this.channel22Content = channel22Content;
    }

    public int getChannel23DeviceSource() {
        return channel23DeviceSource;
    }

    public void setChannel23DeviceSource(int channel23DeviceSource) {
        this.channel23DeviceSource = channel23DeviceSource;
    }

    public byte getChannel23Enable() {
        return channel23Enable;
    }

    public void setChannel23Enable(byte channel23Enable) {
        this.channel23Enable = channel23Enable;
    }

    public String getChannel23Content() {
        return channel23Content;
    }

    public void setChannel23Content(String channel23Content) {
        this.channel23Content = channel23Content;
    }

    public int getChannel24DeviceSource() {
        return channel24DeviceSource;
    }

    public void setChannel24DeviceSource(int channel24DeviceSource) {
        this.channel24DeviceSource = channel24DeviceSource;
    }

    public byte getChannel24Enable() {
        return channel24Enable;
    }

    public void setChannel24Enable(byte channel24Enable) {
        this.channel24Enable = channel24Enable;
    }

    public String getChannel24Content() {
        return channel24Content;
    }

    public void setChannel24Content(String channel24Content) {
        this.channel24Content = channel24Content;
    }

    public int getChannel25DeviceSource() {
        return channel25DeviceSource;
    }

    public void setChannel25DeviceSource(int channel25DeviceSource) {
        this.channel25DeviceSource = channel25DeviceSource;
    }

    public byte getChannel25Enable() {
        return channel25Enable;
    }

    public void setChannel25Enable(byte channel25Enable) {
        this.channel25Enable = channel25Enable;
    }

    public String getChannel25Content() {
        return channel25Content;
    }

    public void setChannel25Content(String channel25Content) {
        this.channel25Content = channel25Content;
    }

    public int getChannel26DeviceSource() {
        return channel26DeviceSource;
    }

    public void setChannel26DeviceSource(int channel26DeviceSource) {
        this.channel26DeviceSource = channel26DeviceSource;
    }

    public byte getChannel26Enable() {
        return channel26Enable;
    }

    public void setChannel26Enable(byte channel26Enable) {
        this.channel26Enable = channel26Enable;
    }

    public String getChannel26Content() {
        return channel26Content;
    }

    public void setChannel26Content(String channel26Content) {
        this.channel26Content = channel26Content;
    }

    public int getChannel27DeviceSource() {
        return channel27DeviceSource;
    }

    public void setChannel27DeviceSource(int channel27DeviceSource) {
        this.channel27DeviceSource = channel27DeviceSource;
    }

    public byte getChannel27Enable() {
        return channel27Enable;
    }

    public void setChannel27Enable(byte channel27Enable) {
        this.channel27Enable = channel27Enable;
    }

    public String getChannel27Content() {
        return channel27Content;
    }

    public void setChannel27Content(String channel27Content) {
        this.channel27Content = channel27Content;
    }

    public int getChannel28DeviceSource() {
        return channel28DeviceSource;
    }

    public void setChannel28DeviceSource(int channel28DeviceSource) {
        this.channel28DeviceSource = channel28DeviceSource;
    }

    public byte getChannel28Enable() {
        return channel28Enable;
    }

    public void setChannel28Enable(byte channel28Enable) {
        this.channel28Enable = channel28Enable;
    }

    public String getChannel28Content() {
        return channel28Content;
    }

    public void setChannel28Content(String channel28Content) {
        this.channel28Content = channel28Content;
    }

    public int getChannel29DeviceSource() {
        return channel29DeviceSource;
    }

    public void setChannel29DeviceSource(int channel29DeviceSource) {
        this.channel29DeviceSource = channel29DeviceSource;
    }

    public byte getChannel29Enable() {
        return channel29Enable;
    }

    public void setChannel29Enable(byte channel29Enable) {
        this.channel29Enable = channel29Enable;
    }

    public String getChannel29Content() {
        return channel29Content;
    }

    public void setChannel29Content(String channel29Content) {
        this.channel29Content = channel29Content;
    }

    public int getChannel30DeviceSource() {
        return channel30DeviceSource;
    }

    public void setChannel30DeviceSource(int channel30DeviceSource) {
        this.channel30DeviceSource = channel30DeviceSource;
    }

    public byte getChannel30Enable() {
        return channel30Enable;
    }

    public void setChannel30Enable(byte channel30Enable) {
        this.channel30Enable = channel30Enable;
    }

    public String getChannel30Content() {
        return channel30Content;
    }

    public void setChannel30Content(String channel30Content) {
        this.channel30Content = channel30Content;
    }

    public int getChannel31DeviceSource() {
        return channel31DeviceSource;
    }

    public void setChannel31DeviceSource(int channel31DeviceSource) {
        this.channel31DeviceSource = channel31DeviceSource;
    }

    public byte getChannel31Enable() {
        return channel31Enable;
    }

    public void setChannel31Enable(byte channel31Enable) {
        this.channel31Enable = channel31Enable;
    }

    public String getChannel31Content() {
        return channel31Content;
    }

    public void setChannel31Content(String channel31Content) {
        this.channel31Content = channel31Content;
    }

    /**
     * Reads the last slot's source, which defaults to 0 when no setter has run.
     */
    public int getChannel32DeviceSource() {
        return channel32DeviceSource;
    }

    public void setChannel32DeviceSource(int channel32DeviceSource) {
        this.channel32DeviceSource = channel32DeviceSource;
    }

    public byte getChannel32Enable() {
        return channel32Enable;
    }

    /**
     * Takes a byte like the other enable setters. For example, (byte) 255 stores -1.
     */
    public void setChannel32Enable(byte channel32Enable) {
        this.channel32Enable = channel32Enable;
    }

    /**
     * Returns null until setChannel32Content is called, like every other content getter.
     */
    public String getChannel32Content() {
        return channel32Content;
    }

    public void setChannel32Content(String channel32Content) {
        this.channel32Content = channel32Content;
    }

    public short getVolume() {
        return volume;
    }

    /**
     * An int argument needs an explicit cast to short. That cast wraps silently, for example
     * (short) 70000 stores 4464.
     */
    public void setVolume(short volume) {
        this.volume = volume;
    }

    public short getSpeed() {
        return speed;
    }

    /**
     * Stores the short directly. The class does not override equals or hashCode, so two instances
     * with identical values still compare unequal under Object.equals.
     */
    public void setSpeed(short speed) {
        this.speed = speed;
    }
}

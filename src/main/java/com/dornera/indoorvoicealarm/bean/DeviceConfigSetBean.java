/*
 * Carries a device's configuration as private fields with one getter and one setter each. The
 * fields cover two server endpoints, several interval and delay values, baud and parity values,
 * voice and broadcast options, five alarm phone numbers and five numbered work slots. Every setter
 * stores its argument unchanged and every getter returns the stored value, so range checks and
 * conversions are left to callers. Fields that are never set keep Java defaults: null for each
 * String and 0 for each number.
 */
package com.dornera.indoorvoicealarm.bean;

public class DeviceConfigSetBean {
	private String address;
	/**
	 * Interval and delay fields are plain ints with no unit attached in this class; zero or a
	 * negative value is stored as given.
	 */
	private int gprsDataInterval;
	private String url;
	/**
	 * port and communicationServerPort are ints with no range check, so a value such as 70000 or
	 * -1 is kept exactly as passed.
	 */
	private int port;
	private String communicationServerUrl;
	private int communicationServerPort;
	private int pollingInterval;
	private int timeout485;
	private String iccid;
	private String version;
	/**
	 * baud_rate is a long, wider than the int used for the other numeric settings, and
	 * getBaud_rate hands it back unchanged.
	 */
	private long baud_rate;
	/**
	 * Byte fields hold only -128 to 127, so a caller that casts an int code into setParity_check
	 * or one of the enable setters wraps larger values; for example (byte) 200 becomes -56.
	 */
	private byte parity_check;
	private int firstUploadDelay;
	private String voiceContent;
	/**
	 * The password is held as a plain String and returned unchanged by getPassword.
	 */
	private String password;
	private byte voiceEnable;
	/**
	 * The five alarm phone numbers are separate fields rather than an array, so code that walks
	 * them must call each numbered getter and setter in turn; none is checked for format or null.
	 */
	private String alarmPhoneNum1;
	private String alarmPhoneNum2;
	private String alarmPhoneNum3;
	private String alarmPhoneNum4;
	private String alarmPhoneNum5;
	/**
	 * broadcastCirculationNumEnable is stored apart from broadcastCirculationNum, and nothing in
	 * this class makes the count depend on the flag.
	 */
	private byte broadcastCirculationNumEnable;
	/**
	 * broadcastCirculationNum, volume and speed are shorts with a range of -32768 to 32767; an int
	 * above that, cast to short, wraps, so 40000 becomes -25536.
	 */
	private short broadcastCirculationNum;
	private int broadcastInterval;
	private short volume;
	private short speed;
	private int networkInquiryInterval;
	/**
	 * Each workingNEnable byte sits beside a workKeepTimeN String with the same N from 1 to 5, but
	 * the class does not link them, so setting one leaves its partner as it was.
	 */
	private byte working1Enable;
	private byte working2Enable;
	private byte working3Enable;
	private byte working4Enable;
	private byte working5Enable;
	/**
	 * The workKeepTime values are Strings with no parsing here, so any format the caller supplies
	 * is stored as is.
	 */
	private String workKeepTime1;
	private String workKeepTime2;
	private String workKeepTime3;
	private String workKeepTime4;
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
	public void setBaud_rate(long baud_rate) {
		this.baud_rate = baud_rate;
	}
	public byte getParity_check() {
		return parity_check;
	}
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
	public void setBroadcastCirculationNumEnable(
			byte broadcastCirculationNumEnable) {
		this.broadcastCirculationNumEnable = broadcastCirculationNumEnable;
	}
	public short getBroadcastCirculationNum() {
		return broadcastCirculationNum;
	}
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
	/**
	 * Last of the numbered setters; like the others it replaces the previous value with no check.
	 */
	public void setWorkKeepTime5(String workKeepTime5) {
		this.workKeepTime5 = workKeepTime5;
	}
}

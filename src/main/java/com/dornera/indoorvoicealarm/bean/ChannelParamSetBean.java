/*
 * Holds one channel's settings as thirteen value fields, each paired with a public short field
 * ending in _num. Values go in and out through the getters and setters, while
 * setPropertyDictionaryNumber fills all thirteen _num fields in a single call. No method checks or
 * converts anything, so unset fields keep Java defaults: 0 for byte, short and int, 0.0 for float,
 * and null for String.
 */
package com.dornera.indoorvoicealarm.bean;

public class ChannelParamSetBean {
	/**
	 * Value fields are private and reached only through their accessors, while each _num partner
	 * is public and can be read or written directly as well as through
	 * setPropertyDictionaryNumber.
	 */
	private byte enable;
	public short enable_num;
	private String id;
	public short id_num;
	private int num;
	public short num_num;
	private byte analogOrder;
	public short analogOrder_num;
	private float analog1upper;
	public short analog1upper_num;
	private float analog1lower;
	public short analog1lower_num;
	private float analog1Supper;
	public short analog1Supper_num;
	private float analog2upper;
	public short analog2upper_num;
	private float analog2lower;
	public short analog2lower_num;
	private float analog2Supper;
	public short analog2Supper_num;
	private String upperAlarmContent;
	public short upperAlarmContent_num;
	private String supperAlarmContent;
	public short supperAlarmContent_num;
	private String offlineAlarmContent;
	public short offlineAlarmContent_num;
	
	/**
	 * Copies each argument into the _num field of matching name. The parameter order puts
	 * analogOrderNumber before numberNumber, the reverse of the field order, so a call with (1, 2,
	 * 3, 4, ...) sets analogOrder_num to 3 and num_num to 4. Nothing is validated, and a repeat
	 * call overwrites all thirteen values.
	 */
	public void setPropertyDictionaryNumber(short enableNum,short idNumber,
			short analogOrderNumber,short numberNumber,short analog1upperNumber,short analog1lowerNumber,short analog1SupperNumber,
			short analog2upperNumber,short analog2lowerNumber,short analog2SupperNumber,short upperAlarmNumber,
			short supperAlarmNumber,short offlineAlarmNumber) {
		this.enable_num = enableNum;
		this.id_num = idNumber;
		this.num_num = numberNumber;
		this.analogOrder_num = analogOrderNumber;
		this.analog1upper_num = analog1upperNumber;
		this.analog1lower_num = analog1lowerNumber;
		this.analog1Supper_num = analog1SupperNumber;
		this.analog2upper_num = analog2upperNumber;
		this.analog2lower_num = analog2lowerNumber;
		this.analog2Supper_num = analog2SupperNumber;
		this.upperAlarmContent_num = upperAlarmNumber;
		this.supperAlarmContent_num = supperAlarmNumber;
		this.offlineAlarmContent_num = offlineAlarmNumber;
		
	}
	
	public byte getEnable() {
		return enable;
	}
	public void setEnable(byte enable) {
		this.enable = enable;
	}
	/**
	 * The id here is a String, unlike the int id in RealTimeDataBean, so getId returns null until
	 * setId runs.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public byte getAnalogOrder() {
		return analogOrder;
	}
	public void setAnalogOrder(byte analogOrder) {
		this.analogOrder = analogOrder;
	}
	public float getAnalog1upper() {
		return analog1upper;
	}
	/**
	 * The float setters store the value as given, including NaN or a lower value above the upper
	 * one; nothing checks any ordering among analog1upper, analog1lower and analog1Supper, or
	 * among the analog2 trio.
	 */
	public void setAnalog1upper(float analog1upper) {
		this.analog1upper = analog1upper;
	}
	public float getAnalog1lower() {
		return analog1lower;
	}
	public void setAnalog1lower(float analog1lower) {
		this.analog1lower = analog1lower;
	}
	public float getAnalog1Supper() {
		return analog1Supper;
	}
	public void setAnalog1Supper(float analog1Supper) {
		this.analog1Supper = analog1Supper;
	}
	public float getAnalog2upper() {
		return analog2upper;
	}
	public void setAnalog2upper(float analog2upper) {
		this.analog2upper = analog2upper;
	}
	public float getAnalog2lower() {
		return analog2lower;
	}
	public void setAnalog2lower(float analog2lower) {
		this.analog2lower = analog2lower;
	}
	public float getAnalog2Supper() {
		return analog2Supper;
	}
	public void setAnalog2Supper(float analog2Supper) {
		this.analog2Supper = analog2Supper;
	}
	public String getUpperAlarmContent() {
		return upperAlarmContent;
	}
	public void setUpperAlarmContent(String upperAlarmContent) {
		this.upperAlarmContent = upperAlarmContent;
	}
	public String getSupperAlarmContent() {
		return supperAlarmContent;
	}
	public void setSupperAlarmContent(String supperAlarmContent) {
		this.supperAlarmContent = supperAlarmContent;
	}
	public String getOfflineAlarmContent() {
		return offlineAlarmContent;
	}
	public void setOfflineAlarmContent(String offlineAlarmContent) {
		this.offlineAlarmContent = offlineAlarmContent;
	}
	
}

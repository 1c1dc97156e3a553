/*
 * Holds one node's real-time reading, two extra values and three status codes, all filled in one
 * constructor call and changeable afterwards through setters. online1Str and online2Str turn the
 * two numbered status codes into fixed Chinese labels, while online has no such method.
 */
package com.dornera.indoorvoicealarm.bean;

public class RealTimeDataBean {
	// 名称
	private String nodeName;
	private int id;
	private String realTimeValue;
	private String value1;
	private String value2;
	private int online;
	private int online1;
	private int online2;

	/**
	 * Arguments come as id then nodeName, the reverse of the field order; swapping them fails to
	 * compile because one is an int and the other a String.
	 */
	public RealTimeDataBean(int id, String nodeName, String realTimeValue, String value1,
			String value2, int online, int online1, int online2) {
		this.nodeName = nodeName;
		this.id = id;
		this.realTimeValue = realTimeValue;
		this.value1 = value1;
		this.value2 = value2;
		this.online = online;
		this.online1 = online1;
		this.online2 = online2;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRealTimeValue() {
		return realTimeValue;
	}

	public void setRealTimeValue(String realTimeValue) {
		this.realTimeValue= realTimeValue;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getOnline1() {
		return online1;
	}

	public void setOnline1(int online1) {
		this.online1 = online1;
	}

	public int getOnline2() {
		return online2;
	}

	public void setOnline2(int online2) {
		this.online2 = online2;
	}
	
	/**
	 * Maps codes 0 through 7 to labels through equality checks. Code 4 and any value outside 0 to
	 * 7, such as -1 or 8, both yield the offline label 离线.
	 */
	public String online1Str() {
		if(online1 == 0) return "正常";
		else if(online1 == 1) return "超上限";
		else if(online1 == 2) return "越下限";
		else if(online1 == 3) return "开关量或遥调报警";
		else if(online1 == 4) return "离线";
		else if(online1 == 5) return "无该终端地址";
		else if(online1 == 6) return "用户名或密码错误";
		else if(online1 == 7) return "未启用";
		return "离线";
	}
	
	/**
	 * Applies the same mapping as online1Str to online2, so the two methods must be edited
	 * together to keep their labels matching.
	 */
	public String online2Str() {
		if(online2 == 0) return "正常";
		else if(online2 == 1) return "超上限";
		else if(online2 == 2) return "越下限";
		else if(online2 == 3) return "开关量或遥调报警";
		else if(online2 == 4) return "离线";
		else if(online2 == 5) return "无该终端地址";
		else if(online2 == 6) return "用户名或密码错误";
		else if(online2 == 7) return "未启用";
		return "离线";
	}

}

/*
 * Holds one node's real-time reading as a mutable record: a display name, a numeric id, a current
 * value string and two more value strings, with three integer status codes. Only online1 and
 * online2 have label methods. Both turn codes 0 to 7 into Chinese display labels using the same
 * table, so online has no label of its own.
 */
package com.dornera.voicealarmcontroller.bean;

public class RealTimeDataBean {
    private String nodeName;
    private int id;
    private String realTimeValue;
    private String value1;
    private String value2;
    private int online;
    private int online1;
    private int online2;

    /**
     * The parameter order puts id before nodeName, which differs from the field order. Callers
     * must pass the id first.
     */
    public RealTimeDataBean(int id, String nodeName, String realTimeValue, String value1, String value2, int online, int online1, int online2) {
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
        this.realTimeValue = realTimeValue;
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
     * Compares online1 against each code in turn. For example, 1 gives the over-upper-limit label
     * and 4 gives the offline label. Any code outside 0 to 7 keeps the preset default.
     */
    public String online1Str() {
        // unknown codes are shown as offline
        String str = "离线";
        if (online1 == 0) {
            str = "正常";
        } else if (online1 == 1) {
            str = "超上限";
        } else if (online1 == 2) {
            str = "越下限";
        } else if (online1 == 3) {
            str = "开关量或遥调报警";
        } else if (online1 == 4) {
            str = "离线";
        } else if (online1 == 5) {
            str = "无该终端地址";
        } else if (online1 == 6) {
            str = "用户名或密码错误";
        } else if (online1 == 7) {
            str = "未启用";
        }
        return str;
    }

    /**
     * Repeats the table in online1Str for online2. If a label or code changes, both methods must
     * be edited to keep them in step.
     */
    public String online2Str() {
        // unknown codes are shown as offline
        String str = "离线";
        if (online2 == 0) {
            str = "正常";
        } else if (online2 == 1) {
            str = "超上限";
        } else if (online2 == 2) {
            str = "越下限";
        } else if (online2 == 3) {
            str = "开关量或遥调报警";
        } else if (online2 == 4) {
            str = "离线";
        } else if (online2 == 5) {
            str = "无该终端地址";
        } else if (online2 == 6) {
            str = "用户名或密码错误";
        } else if (online2 == 7) {
            str = "未启用";
        }
        return str;
    }
}

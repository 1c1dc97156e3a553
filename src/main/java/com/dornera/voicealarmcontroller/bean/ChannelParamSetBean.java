/*
 * Holds one channel's settings: an enable flag, an ID string, a node number, three alarm flags and
 * three message texts, all edited through VoiceAlarmChannelParamAdapter. Next to them sit nine
 * public short numbers, one per setting, which setPropertyDictionaryNumber fills together. Only
 * the field names link each number to its value.
 */
package com.dornera.voicealarmcontroller.bean;

public class ChannelParamSetBean {

    /**
     * Public, so they can be read or written directly as well as through
     * setPropertyDictionaryNumber. Each pairs by name with the private field it prefixes, e.g.
     * id_num with id.
     */
    public short enable_num;
    public short id_num;
    public short num_num;
    public short upperAlarmEnable_num;
    public short lowerAlarmEnable_num;
    public short offlineAlarmEnable_num;
    public short upperAlarmContent_num;
    public short lowerAlarmContent_num;
    public short offlineAlarmContent_num;
    //是否启用0禁用,1启用
    private byte enable;
    /**
     * Starts null; the adapter's dialog stores only non-empty text here.
     */
    private String id;
    /**
     * The adapter sets this from parsed decimal input, which may be negative; it starts at 0.
     */
    private int num;
    //超上限报警
    private byte upperAlarmEnable;
    //超下限报警
    private byte lowerAlarmEnable;
    //离线报警
    private byte offlineAlarmEnable;

    /**
     * Message texts edited in the adapter; each starts null until set.
     */
    private String upperAlarmContent;
    private String lowerAlarmContent;
    private String offlineAlarmContent;

    /**
     * Overwrites all nine numbers in one call. The arguments are all short, so a swapped pair
     * still compiles; the order must match the field order.
     */
    public void setPropertyDictionaryNumber(short enable_num, short id_num,
                                            short num_num, short upperAlarmEnable_num,
                                            short lowerAlarmEnable_num, short offlineAlarmEnable_num,
                                            short upperAlarmContent_num, short lowerAlarmContent_num,
                                            short offlineAlarmContent_num){
        this.enable_num=enable_num;
        this.id_num=id_num;
        this.num_num=num_num;
        this.upperAlarmEnable_num=upperAlarmEnable_num;
        this.lowerAlarmEnable_num=lowerAlarmEnable_num;
        this.offlineAlarmEnable_num=offlineAlarmEnable_num;
        this.upperAlarmContent_num=upperAlarmContent_num;
        this.lowerAlarmContent_num=lowerAlarmContent_num;
        this.offlineAlarmContent_num=offlineAlarmContent_num;
    }

    public byte getEnable() {
        return enable;
    }

    /**
     * Takes any byte. The adapter writes only 0 or 1 and reads anything but 1 as off.
     */
    public void setEnable(byte enable) {
        this.enable = enable;
    }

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

    public byte getUpperAlarmEnable() {
        return upperAlarmEnable;
    }

    public void setUpperAlarmEnable(byte upperAlarmEnable) {
        this.upperAlarmEnable = upperAlarmEnable;
    }

    public byte getLowerAlarmEnable() {
        return lowerAlarmEnable;
    }

    public void setLowerAlarmEnable(byte lowerAlarmEnable) {
        this.lowerAlarmEnable = lowerAlarmEnable;
    }

    public byte getOfflineAlarmEnable() {
        return offlineAlarmEnable;
    }

    public void setOfflineAlarmEnable(byte offlineAlarmEnable) {
        this.offlineAlarmEnable = offlineAlarmEnable;
    }

    public String getUpperAlarmContent() {
        return upperAlarmContent;
    }

    public void setUpperAlarmContent(String upperAlarmContent) {
        this.upperAlarmContent = upperAlarmContent;
    }

    public String getLowerAlarmContent() {
        return lowerAlarmContent;
    }

    public void setLowerAlarmContent(String lowerAlarmContent) {
        this.lowerAlarmContent = lowerAlarmContent;
    }

    public String getOfflineAlarmContent() {
        return offlineAlarmContent;
    }

    public void setOfflineAlarmContent(String offlineAlarmContent) {
        this.offlineAlarmContent = offlineAlarmContent;
    }
}

/*
 * One table item's text colour byte and content key int, each with a short _dict. Construction
 * requires both _dict values and leaves the colour and key at 0 until assigned.
 */
package dornera.com.indoorcontrolpanel.bean;

import java.io.Serializable;

public class TableParamInfoBean implements Serializable {

    public byte textColor;
    public short textColor_dict;

    public int showContentKey;
    public short showContentKey_dict;

    public TableParamInfoBean(short textColor_dict, short showContentKey_dict) {
        this.textColor_dict = textColor_dict;
        this.showContentKey_dict = showContentKey_dict;
    }
}

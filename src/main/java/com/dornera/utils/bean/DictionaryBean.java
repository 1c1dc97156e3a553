/*
 * Holds one dictionary entry (id, name, type name, optional numeric range, value descriptions,
 * current value and a selection flag) and checks user input against it. verifyContent picks a
 * parser by dictType, applies the min–max range when one is set, and turns any
 * NumberFormatException into false. BCD and IP use their own fixed checks instead of the range.
 */
package com.dornera.utils.bean;

import java.io.Serializable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DictionaryBean  implements Serializable {

    private short dictId;

    private String dictName;

    private String dictType;

    /**
     * maxStrLength, minValue and maxValue have no setters here, and both constructors leave them
     * 0, which verifyContent treats as no range.
     */
    private int maxStrLength;

    private int minValue;

    private int maxValue;

    private Map<String, String> valueDescription;

    /**
     * Starts as an empty string rather than null.
     */
    private String value = "";
    public DictionaryBean() {
    }

    private boolean isSelected=false;

    public DictionaryBean(short dictId, String dictName, String dictType, Map<String, String> valueDescription) {
        this.dictId = dictId;
        this.dictName = dictName;
        this.dictType = dictType;
        this.valueDescription = valueDescription;
    }

    public short getDictId() {
        return dictId;
    }

    public void setDictId(short dictId) {
        this.dictId = dictId;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public String getDictType() {
        return dictType;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public int getMaxStrLength() {
        return maxStrLength;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public Map<String, String> getValueDescription() {
        return valueDescription;
    }

    public void setValueDescription(Map<String, String> valueDescription) {
        this.valueDescription = valueDescription;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    /**
     * Returns true only when input parses for dictType and falls in any set range. An unknown
     * dictType returns false, and a null dictType throws NullPointerException because only
     * NumberFormatException is caught.
     */
    public boolean verifyContent(String input){
        boolean findIt=false;
        try {
            // a range of 0..0 means no range limit
            if (dictType.equals("INT8S")){
                byte bytesVlue=Byte.parseByte(input);
                if ((minValue!=0||maxValue!=0)&&(bytesVlue<minValue||bytesVlue>maxValue)){
                    return false;
                }
            }else if (dictType.equals("INT8U")||dictType.equals("INT16S")){
                short shortVlue=Short.parseShort(input);
                // Example: with minValue 0, maxValue 100 and input "150", a range is set and 150 >
                // 100, so the result is false.
                if ((minValue!=0||maxValue!=0)&&(shortVlue<minValue||shortVlue>maxValue)){
                    return false;
                }
            }else if(dictType.equals("INT16U")||dictType.equals("INT32S")){
                int intVlue=Integer.parseInt(input);
                if ((minValue!=0||maxValue!=0)&&(intVlue<minValue||intVlue>maxValue)){
                    return false;
                }
            }else if(dictType.equals("INT32U")){
                long longVlue=Long.parseLong(input);
                if ((minValue!=0||maxValue!=0)&&(longVlue<minValue||longVlue>maxValue)){
                    return false;
                }
            }else if(dictType.equals("FLOAT")){
                float floatVlue=Float.parseFloat(input);
                // The negated form also rejects NaN when a range is set, because every comparison
                // with NaN is false.
                if ((minValue!=0||maxValue!=0)&&!(floatVlue>=minValue&&floatVlue<=maxValue)){
                    return false;
                }
            }else if(dictType.equals("DOUBLE")){
                double DoubleVlue=Double.parseDouble(input);
                if ((minValue!=0||maxValue!=0)&&!(DoubleVlue>=minValue&&DoubleVlue<=maxValue)){
                    return false;
                }
            }else if(dictType.equals("BCD")){
                int bcdValue=Integer.parseInt(input);
                // Accepts only eight-digit values from 10000000 to 99999999; "01234567" parses to
                // 1234567 and is rejected.
                if (bcdValue<10000000||bcdValue>99999999){
                    return false;
                }
            }else if(dictType.equals("IP")){
                String ipRegex = "^(?:[0-9]{1,3}\\.){3}[0-9]{1,3}$";
                Pattern ipPattern = Pattern.compile(ipRegex);
                Matcher ipMatcher = ipPattern.matcher(input);
                return ipMatcher.find();
            }else {
                return false;
            }
            findIt=true;
        }catch (java.lang.NumberFormatException ignored){
            findIt=false;
        }
        return findIt;
    }
}

/*
 * One relay's name, id, pending selection flag, state byte and a map from state-value text to its
 * description.
 */
package com.dornera.otherprojrct.bean;

import java.util.Map;

public class RelayControlBean {
    private String relayName;//继电器名称
    private short relayId;//对应执行继电器
    private boolean isSelected = false;//发送选择之前选中状态
    private byte state;//当前状态值
    /**
     * Keys must parse as bytes, because getState and the adapter's dialog both pass them to
     * Byte.parseByte.
     */
    private Map<String, String> valueDescription;//描述信息，key为状态值，value为描述


    public String getRelayName() {
        return relayName;
    }

    public void setRelayName(String relayName) {
        this.relayName = relayName;
    }

    public short getRelayId() {
        return relayId;
    }

    public void setRelayId(short relayId) {
        this.relayId = relayId;
    }

    /**
     * When the map has exactly one entry, the getter overwrites the stored state with that key;
     * for example, the map {"1": "On"} makes getState return 1 whatever setState was given.
     */
    public byte getState() {
        //只有一个可选值时，状态固定为该值
        if (valueDescription != null && valueDescription.size() == 1) {
            for (String key : valueDescription.keySet()) {
                state = Byte.parseByte(key);
            }
        }
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public Map<String, String> getValueDescription() {
        return valueDescription;
    }

    public void setValueDescription(Map<String, String> valueDescription) {
        this.valueDescription = valueDescription;
    }

    public boolean isSelect() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

/*
 * Holds one relay's strategy settings: its number, name, action mode, start interval and start
 * duration. All five are set together through the constructor and can then be read or changed one
 * by one through plain getters and setters. The class is Serializable, so a filled instance can be
 * handed over whole.
 */
package com.dornera.environmentinstrument.bean;

import java.io.Serializable;

/**
 * 继电器策略配置 数据实体类
 */
public class RelayConfigBean implements Serializable {
    private int relayID;//继电器编号
    private String relayName;//继电器名称
    private int actionMode;//动作模式
    private int startInterval;//启动间隔
    private int startDuration;//启动时长

    /**
     * Stores the arguments exactly as given, with no checks, so the name may be null and the
     * interval and duration may be zero or negative.
     */
    public RelayConfigBean(int relayID, String relayName, int actionMode, int startInterval, int startDuration) {
        this.relayID = relayID;
        this.relayName = relayName;
        this.actionMode = actionMode;
        this.startInterval = startInterval;
        this.startDuration = startDuration;
    }

    public int getRelayID() {
        return relayID;
    }

    public void setRelayID(int relayID) {
        this.relayID = relayID;
    }

    public String getRelayName() {
        return relayName;
    }

    public void setRelayName(String relayName) {
        this.relayName = relayName;
    }

    public int getActionMode() {
        return actionMode;
    }

    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }

    public int getStartInterval() {
        return startInterval;
    }

    public void setStartInterval(int startInterval) {
        this.startInterval = startInterval;
    }

    public int getStartDuration() {
        return startDuration;
    }

    public void setStartDuration(int startDuration) {
        this.startDuration = startDuration;
    }
}

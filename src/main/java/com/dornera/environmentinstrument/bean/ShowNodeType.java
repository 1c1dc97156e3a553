/*
 * Carries one node's display choice: its position, its node id, and two flags for whether
 * temperature and humidity are shown.
 */
package com.dornera.environmentinstrument.bean;

/**
 * 接口传递的包含温度或湿度的数据
 */
public class ShowNodeType {
    private int nodePos;//节点位置
    /**
     * Both display flags default to false, so a newly built object shows neither reading until a
     * setter turns one on.
     */
    private boolean isShowTem;//是否显示温度
    private boolean isShowHum;//是否显示湿度
    private int nodeid;

    public int getNodePos() {
        return nodePos;
    }

    public void setNodePos(int nodePos) {
        this.nodePos = nodePos;
    }

    public boolean isShowTem() {
        return isShowTem;
    }

    public void setShowTem(boolean showTem) {
        isShowTem = showTem;
    }

    public boolean isShowHum() {
        return isShowHum;
    }

    public void setShowHum(boolean showHum) {
        isShowHum = showHum;
    }

    public int getNodeid() {
        return nodeid;
    }

    public void setNodeid(int nodeid) {
        this.nodeid = nodeid;
    }
}

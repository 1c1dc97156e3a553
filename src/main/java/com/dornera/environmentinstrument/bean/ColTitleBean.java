/*
 * Describes one column title with its node name, title text, node id and node analog count; all
 * are fixed at construction because the class offers only getters.
 */
package com.dornera.environmentinstrument.bean;

public class ColTitleBean {
    private String nodeName;
    private String titleName;
    private int nodeId;
    private int nodeAnalogNum;

    /**
     * No check is made here, so ids and counts are stored exactly as passed.
     */
    public ColTitleBean(String nodeName, String titleName, int nodeId, int nodeAnalogNum) {
        this.nodeName = nodeName;
        this.titleName = titleName;
        this.nodeId = nodeId;
        this.nodeAnalogNum = nodeAnalogNum;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getNodeAnalogNum() {
        return nodeAnalogNum;
    }
}

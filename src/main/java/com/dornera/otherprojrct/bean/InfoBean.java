/*
 * Device description stored through LitePal, since the class extends LitePalSupport. It holds the
 * device type, name, real-time data command and upgrade mode, plus lists of dictionary entries,
 * real-time nodes, relays and extension data. Only id and the four lists have setters, so the
 * scalar fields are read-only through this class.
 */
package com.dornera.otherprojrct.bean;

import com.dornera.utils.bean.DictionaryBean;

import java.util.List;

import org.litepal.crud.LitePalSupport;

public class InfoBean extends LitePalSupport {
    private long id;
    private int deviceType;//设备类型
    private String deviceName;//设备名称
    private String rtdCmd;//实时数据命令
    private int upgradeMode;//升级方式
    private List<DictionaryBean> dictConfig;//描述字典
    private List<RealTimeDataBean> nodeConfig;//实时数据
    private List<RelayControlBean> relayConfig;//继电器集合
    private List<ExtInfoBean> extInfo;//扩展数据

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRtdCmd() {
        return rtdCmd;
    }

    /**
     * Returns the upgradeMode field.
     */
    public int getUpgradeType() {
        return upgradeMode;
    }

    /**
     * getDictInfo and setDictInfo read and write the dictConfig field.
     */
    public List<DictionaryBean> getDictInfo() {
        return dictConfig;
    }

    public void setDictInfo(List<DictionaryBean> dictInfo) {
        this.dictConfig = dictInfo;
    }

    public List<RealTimeDataBean> getNodeConfig() {
        return nodeConfig;
    }

    public void setNodeConfig(List<RealTimeDataBean> nodeConfig) {
        this.nodeConfig = nodeConfig;
    }

    public List<RelayControlBean> getRelayConfig() {
        return relayConfig;
    }

    public void setRelayConfig(List<RelayControlBean> relayConfig) {
        this.relayConfig = relayConfig;
    }

    public List<ExtInfoBean> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(List<ExtInfoBean> extInfo) {
        this.extInfo = extInfo;
    }
}

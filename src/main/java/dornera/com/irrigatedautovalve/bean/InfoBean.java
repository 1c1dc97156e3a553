/*
 * Device-type record stored through LitePal: device name, a command string, an upgrade mode, the
 * dictionary entry list and extra info entries. Several accessors use different names from their
 * fields: getUpgradeType returns upgradeMode, and getDictInfo and setDictInfo read and write
 * dictConfig.
 */
package dornera.com.irrigatedautovalve.bean;

import com.dornera.utils.bean.DictionaryBean;

import java.util.List;

import org.litepal.crud.LitePalSupport;

public class InfoBean extends LitePalSupport {
    private long id;

    private int deviceType;
    private String deviceName;
    private String rtdCmd;
    private int upgradeMode;

    /**
     * Read and written through getDictInfo and setDictInfo.
     */
    private List<DictionaryBean> dictConfig;
    private List<ExtInfoBean> extInfo;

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

    public int getUpgradeType() {
        return upgradeMode;
    }

    public List<DictionaryBean> getDictInfo() {
        return dictConfig;
    }

    public void setDictInfo(List<DictionaryBean> dictConfig) {
        this.dictConfig = dictConfig;
    }

    public List<ExtInfoBean> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(List<ExtInfoBean> extInfo) {
        this.extInfo = extInfo;
    }
}

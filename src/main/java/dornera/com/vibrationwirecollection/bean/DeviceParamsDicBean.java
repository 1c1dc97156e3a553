package dornera.com.vibrationwirecollection.bean;

import java.util.Map;

/**
 * Exported parameter file content: the dictionary values by id plus the device they were read
 * from. Written as JSON (GZIP-compressed) into a .prm file and read back on import.
 */
public class DeviceParamsDicBean {
    private Map<Short, String> dicMap;
    private int deviceType;
    private String deviceName;

    public Map<Short, String> getDicMap() {
        return dicMap;
    }

    public void setDicMap(Map<Short, String> dicMap) {
        this.dicMap = dicMap;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}

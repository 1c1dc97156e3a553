/*
 * Serializable holder for one device parameter set: an access code, a device type, a configuration
 * name and a map from short parameter ids to string values.
 */
package com.dornera.utils.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DeviceParamsModuleBean  implements Serializable {

    private String accessCode ;

    private int deviceType;

    private String configName ;

    public Map<Short, String> getParamInfo() {
        return paramInfo;
    }

    public void setParamInfo(Map<Short, String> paramInfo) {
        this.paramInfo = paramInfo;
    }

    /**
     * Starts as an empty HashMap, so getParamInfo is non-null unless setParamInfo is given null.
     * Keys are boxed Short, so a lookup with an int key finds nothing.
     */
    private Map<Short, String> paramInfo =new HashMap<>();

    public String getAccessCode() {
        return accessCode;
    }

    public String getConfigName() {
        return configName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}

/*
 * Exposes a type string and a string-to-string config map through getters only; getConfig returns
 * the stored map itself.
 */
package com.dornera.elevatorcharactersupercharger.bean;

import java.util.Map;

/**
 * Description : 设备扩展信息，type 如 cmd_reboot、cmd_upgrade，config 如 bt_cmd、btnText
 */
public class ExtInfoBean {
    private String type;
    private Map<String, String> config;

    public String getType() {
        return type;
    }

    public Map<String, String> getConfig() {
        return config;
    }
}

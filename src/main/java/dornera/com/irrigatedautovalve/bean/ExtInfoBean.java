package dornera.com.irrigatedautovalve.bean;

import java.util.Map;

/**
 * One entry of the "extInfo" list in the device configuration: its type (for example
 * "cmd_reboot", "cmd_upgrade", "dict", "url_list", "format_dict") and its key/value config.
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

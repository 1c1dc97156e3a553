/*
 * Public-field holder of a device name, a unit and a hasUnit flag; nothing ties hasUnit to whether
 * unit is null or empty.
 */
package dornera.com.indoorcontrolpanel.bean;

public class DeviceUnitBean {
    public String deviceName;
    public String unit;
    public boolean hasUnit;

    public DeviceUnitBean(String deviceName, String unit, boolean hasUnit) {
        this.deviceName = deviceName;
        this.unit = unit;
        this.hasUnit = hasUnit;
    }
}

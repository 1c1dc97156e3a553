/*
 * Holds device status values for display: address, version string, device date as a long, store
 * status and count, ICCID, IMEI and network status. It holds no logic; each field has a getter and
 * a setter that pass the value through unchanged.
 */
package dornera.com.vibrationwirecollection.bean;

public class DeviceShowConfigBean {
    private String deviceAddress;
    private String version;
    private long deviceDate;
    /**
     * Status codes are kept in shorts, while counters and the date use longs for their wider
     * range.
     */
    private short storeStatus;
    private long storeCount;
    /**
     * Both identifiers are kept as Strings, so leading zeros and their full length survive
     * untouched.
     */
    private String iccid;
    private String imei;
    private short networkStatus;

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(long deviceDate) {
        this.deviceDate = deviceDate;
    }

    public short getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(short storeStatus) {
        this.storeStatus = storeStatus;
    }

    public long getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(long storeCount) {
        this.storeCount = storeCount;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public short getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(short networkStatus) {
        this.networkStatus = networkStatus;
    }
}

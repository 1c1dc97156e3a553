/*
 * Plain holder for device configuration values: address, password, RS-485 address and baud rate,
 * record interval, store mode, server domain and port, and upload interval. It holds no logic;
 * each field has a matching getter and setter that read or write it unchanged, and every field
 * defaults to null or zero until set.
 */
package dornera.com.vibrationwirecollection.bean;

public class DeviceConfigParamBean {
    /**
     * Kept as a String, unlike the numeric fields below.
     */
    private String deviceAddress;
    private String passWord;
    /**
     * A Java short, so it holds -32768 to 32767; a value of 40000 would be stored as -25536.
     */
    private short address_485;
    /**
     * Held in a long rather than an int, so values above 2147483647 fit without going negative.
     */
    private long baudRateSlave485;
    private int recordDataInterval;//记录间隔
    /**
     * A Java byte, so 200 stored here reads back as -56.
     */
    private byte storeMode;//存储模式
    private String url;//域名
    private int port;//端口
    private int uploadInterval;//上传数据间隔

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public short getAddress_485() {
        return address_485;
    }

    public void setAddress_485(short address_485) {
        this.address_485 = address_485;
    }

    public long getBaudRateSlave485() {
        return baudRateSlave485;
    }

    public void setBaudRateSlave485(long baudRateSlave485) {
        this.baudRateSlave485 = baudRateSlave485;
    }

    public int getRecordDataInterval() {
        return recordDataInterval;
    }

    public void setRecordDataInterval(int recordDataInterval) {
        this.recordDataInterval = recordDataInterval;
    }

    public byte getStoreMode() {
        return storeMode;
    }

    public void setStoreMode(byte storeMode) {
        this.storeMode = storeMode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    public void setUploadInterval(int uploadInterval) {
        this.uploadInterval = uploadInterval;
    }
}

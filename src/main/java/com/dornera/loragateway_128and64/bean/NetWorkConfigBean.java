/*
 * Mutable holder for the gateway's network settings; each setter stores its argument as given and
 * each getter returns it, with no validation or conversion. The IP fields stay as Strings, so
 * their format is not checked here. Fields never set read as null or 0.
 */
package com.dornera.loragateway_128and64.bean;

/**
 * 网关网络参数：上报地址、端口、上报间隔、源端口、IP来源（1自动 0手动）、静态IP、子网掩码、网关地址
 */
public class NetWorkConfigBean {
    private String url;
    /**
     * Held as an int with no range check; values outside 0–65535 are kept as given.
     */
    private int port;
    private int dataUploadInterval;
    private int sourcePort;
    /**
     * A byte, so codes are passed as e.g. (byte) 1; other values are stored unchecked.
     */
    private byte ipFrom;
    private String staticIP;
    private String subnetMask;
    private String gatewayAddress;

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

    public int getDataUploadInterval() {
        return dataUploadInterval;
    }

    public void setDataUploadInterval(int dataUploadInterval) {
        this.dataUploadInterval = dataUploadInterval;
    }

    public int getSourcePort() {
        return sourcePort;
    }

    public void setSourcePort(int sourcePort) {
        this.sourcePort = sourcePort;
    }

    public byte getIpFrom() {
        return ipFrom;
    }

    public void setIpFrom(byte ipFrom) {
        this.ipFrom = ipFrom;
    }

    public String getStaticIP() {
        return staticIP;
    }

    public void setStaticIP(String staticIP) {
        this.staticIP = staticIP;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getGatewayAddress() {
        return gatewayAddress;
    }

    public void setGatewayAddress(String gatewayAddress) {
        this.gatewayAddress = gatewayAddress;
    }
}

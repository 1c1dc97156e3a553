/*
 * One screen's enable byte and a byte array, each paired with a short _dict.
 */
package dornera.com.indoorcontrolpanel.bean;

public class SingleScreenParamBean {

    public byte screenEnable;
    public short screenEnable_dict;

    public byte[] screeGID;
    public short screeGID_dict;
}

/*
 * One relay's name plus on and off texts, each paired with a short _dict.
 */
package dornera.com.indoorcontrolpanel.bean;

public class RelayParamBean {

    public String name;
    public short name_dict;

    public String onShowContent;
    public short onShowContent_dict;

    public String offShowContent;
    public short offShowContent_dict;
}

/*
 * Three public Strings, a name plus on and off texts, all null until assigned.
 */
package dornera.com.indoorcontrolpanel.bean;

public class TeleCommandParamBean {

    public String tele_name;
    public String tele_on_content;
    public String tele_off_content;
}

/*
 * Holds thirty-two custom text entries as public String fields numbered txt1 to txt32, with no
 * methods. Each starts null, so readers must handle a missing entry, and code that walks them has
 * to name every field in turn.
 */
package dornera.com.indoorcontrolpanel.bean;

public class LedCustomContentBean {

    public String txt1;
    public String txt2;
    public String txt3;
    public String txt4;
    public String txt5;
    public String txt6;
    public String txt7;
    public String txt8;
    public String txt9;
    public String txt10;
    public String txt11;
    public String txt12;
    public String txt13;
    public String txt14;
    public String txt15;
    public String txt16;
    public String txt17;
    public String txt18;
    public String txt19;
    public String txt20;
    public String txt21;
    public String txt22;
    public String txt23;
    public String txt24;
    public String txt25;
    public String txt26;
    public String txt27;
    public String txt28;
    public String txt29;
    public String txt30;
    public String txt31;
    public String txt32;
}

/*
 * Groups the whole LED display configuration into one mutable holder: four int screen settings,
 * four numbered-screen parameter objects each paired with a public byte enable flag, and eight
 * SingleScreenParamBean slots. Values and object references go in and out through plain getters
 * and setters with no checks or copying. A bean read through a getter is therefore the same
 * instance the holder keeps, and edits to it change the holder's state.
 */
package dornera.com.indoorcontrolpanel.bean;

public class LedBasicTotalParamBean {

    /**
     * Each private int setting is paired with a public short of the same name plus _dict. The
     * accessors below cover only the int, so the short is read and written directly as a field and
     * starts at 0.
     */
    private int ledScreenW;
    public short ledScreenW_dict;

    private int ledScreenH;
    public short ledScreenH_dict;

    /**
     * Both interval settings are plain ints with no unit or range enforced here, so any int,
     * including zero or a negative value, is stored as given.
     */
    private int ledScreenSpamInterval;
    public short ledScreenSpamInterval_dict;

    private int ledScreenAlterInterval;
    public short ledScreenAlterInterval_dict;

    /**
     * The enable byte sits beside its numbered-screen bean but is independent of it: it is public,
     * has no accessor, and setting the bean does not change the flag. Callers must keep the two in
     * step themselves.
     */
    public byte paramEnable1;
    private SingleScreenNumScreenParamBean numScreenParamBean1;

    public byte paramEnable2;
    private SingleScreenNumScreenParamBean numScreenParamBean2;

    public byte paramEnable3;
    private SingleScreenNumScreenParamBean numScreenParamBean3;

    public byte paramEnable4;
    private SingleScreenNumScreenParamBean numScreenParamBean4;

    /**
     * Eight single-screen slots, numbered 1 to 8, each null until its setter is called. There is
     * no list or index, so code that walks them must call each numbered getter in turn.
     */
    private SingleScreenParamBean screenParamBean1;
    private SingleScreenParamBean screenParamBean2;
    private SingleScreenParamBean screenParamBean3;
    private SingleScreenParamBean screenParamBean4;
    private SingleScreenParamBean screenParamBean5;
    private SingleScreenParamBean screenParamBean6;
    private SingleScreenParamBean screenParamBean7;
    private SingleScreenParamBean screenParamBean8;

    public int getLedScreenW() {
        return ledScreenW;
    }

    public void setLedScreenW(int ledScreenW) {
        this.ledScreenW = ledScreenW;
    }

    public int getLedScreenH() {
        return ledScreenH;
    }

    public void setLedScreenH(int ledScreenH) {
        this.ledScreenH = ledScreenH;
    }

    public int getLedScreenSpamInterval() {
        return ledScreenSpamInterval;
    }

    public void setLedScreenSpamInterval(int ledScreenSpamInterval) {
        this.ledScreenSpamInterval = ledScreenSpamInterval;
    }

    public int getLedScreenAlterInterval() {
        return ledScreenAlterInterval;
    }

    public void setLedScreenAlterInterval(int ledScreenAlterInterval) {
        this.ledScreenAlterInterval = ledScreenAlterInterval;
    }

    public SingleScreenNumScreenParamBean getNumScreenParamBean1() {
        return numScreenParamBean1;
    }

    /**
     * Stores the reference as passed; null is accepted and clears the slot.
     */
    public void setNumScreenParamBean1(SingleScreenNumScreenParamBean numScreenParamBean1) {
        this.numScreenParamBean1 = numScreenParamBean1;
    }

    public SingleScreenNumScreenParamBean getNumScreenParamBean2() {
        return numScreenParamBean2;
    }

    public void setNumScreenParamBean2(SingleScreenNumScreenParamBean numScreenParamBean2) {
        this.numScreenParamBean2 = numScreenParamBean2;
    }

    public SingleScreenNumScreenParamBean getNumScreenParamBean3() {
        return numScreenParamBean3;
    }

    public void setNumScreenParamBean3(SingleScreenNumScreenParamBean numScreenParamBean3) {
        this.numScreenParamBean3 = numScreenParamBean3;
    }

    public SingleScreenNumScreenParamBean getNumScreenParamBean4() {
        return numScreenParamBean4;
    }

    public void setNumScreenParamBean4(SingleScreenNumScreenParamBean numScreenParamBean4) {
        this.numScreenParamBean4 = numScreenParamBean4;
    }

    public SingleScreenParamBean getScreenParamBean1() {
        return screenParamBean1;
    }

    public void setScreenParamBean1(SingleScreenParamBean screenParamBean1) {
        this.screenParamBean1 = screenParamBean1;
    }

    public SingleScreenParamBean getScreenParamBean2() {
        return screenParamBean2;
    }

    public void setScreenParamBean2(SingleScreenParamBean screenParamBean2) {
        this.screenParamBean2 = screenParamBean2;
    }

    public SingleScreenParamBean getScreenParamBean3() {
        return screenParamBean3;
    }

    public void setScreenParamBean3(SingleScreenParamBean screenParamBean3) {
        this.screenParamBean3 = screenParamBean3;
    }

    public SingleScreenParamBean getScreenParamBean4() {
        return screenParamBean4;
    }

    public void setScreenParamBean4(SingleScreenParamBean screenParamBean4) {
        this.screenParamBean4 = screenParamBean4;
    }

    public SingleScreenParamBean getScreenParamBean5() {
        return screenParamBean5;
    }

    public void setScreenParamBean5(SingleScreenParamBean screenParamBean5) {
        this.screenParamBean5 = screenParamBean5;
    }

    public SingleScreenParamBean getScreenParamBean6() {
        return screenParamBean6;
    }

    public void setScreenParamBean6(SingleScreenParamBean screenParamBean6) {
        this.screenParamBean6 = screenParamBean6;
    }

    public SingleScreenParamBean getScreenParamBean7() {
        return screenParamBean7;
    }

    public void setScreenParamBean7(SingleScreenParamBean screenParamBean7) {
        this.screenParamBean7 = screenParamBean7;
    }

    public SingleScreenParamBean getScreenParamBean8() {
        return screenParamBean8;
    }

    public void setScreenParamBean8(SingleScreenParamBean screenParamBean8) {
        this.screenParamBean8 = screenParamBean8;
    }
}

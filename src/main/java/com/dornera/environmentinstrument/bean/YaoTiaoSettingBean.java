/*
 * Holds seventeen numbered setting slots as public fields, with no methods. For each number n from
 * 1 to 17 there is a string scn with a short scnDict, and a float sn with a short snDict. Strings
 * start empty and numbers start at zero, so an untouched slot never starts out null. The class is
 * Serializable, so a filled instance can be handed over whole.
 */
package com.dornera.environmentinstrument.bean;

import java.io.Serializable;

public class YaoTiaoSettingBean implements Serializable {
    public String sc1 = "";
    public String sc2 = "";
    public String sc3 = "";
    public String sc4 = "";
    public String sc5 = "";
    public String sc6 = "";
    public String sc7 = "";
    public String sc8 = "";
    public String sc9 = "";
    public String sc10 = "";
    public String sc11 = "";
    public String sc12 = "";
    public String sc13 = "";
    public String sc14 = "";
    public String sc15 = "";
    public String sc16 = "";
    public String sc17 = "";
    /**
     * Each float value is declared directly before its own short companion with the Dict suffix,
     * in pairs up to s17 and s17Dict.
     */
    public float s1 = 0;
    public short s1Dict = 0;
    public float s2 = 0;
    public short s2Dict = 0;
    public float s3 = 0;
    public short s3Dict = 0;
    public float s4 = 0;
    public short s4Dict = 0;
    public float s5 = 0;
    public short s5Dict = 0;
    public float s6 = 0;
    public short s6Dict = 0;
    public float s7 = 0;
    public short s7Dict = 0;
    public float s8 = 0;
    public short s8Dict = 0;
    public float s9 = 0;
    public short s9Dict = 0;
    public float s10 = 0;
    public short s10Dict = 0;
    public float s11 = 0;
    public short s11Dict = 0;
    public float s12 = 0;
    public short s12Dict = 0;
    public float s13 = 0;
    public short s13Dict = 0;
    public float s14 = 0;
    public short s14Dict = 0;
    public float s15 = 0;
    public short s15Dict = 0;
    public float s16 = 0;
    public short s16Dict = 0;
    public float s17 = 0;
    public short s17Dict = 0;

    /**
     * The Dict fields for the string slots sit in a separate block after the float pairs, numbered
     * 1 to 17 to match sc1 through sc17.
     */
    public short sc1Dict = 0;
    public short sc2Dict = 0;
    public short sc3Dict = 0;
    public short sc4Dict = 0;
    public short sc5Dict = 0;
    public short sc6Dict = 0;
    public short sc7Dict = 0;
    public short sc8Dict = 0;
    public short sc9Dict = 0;
    public short sc10Dict = 0;
    public short sc11Dict = 0;
    public short sc12Dict = 0;
    public short sc13Dict = 0;
    public short sc14Dict = 0;
    public short sc15Dict = 0;
    public short sc16Dict = 0;
    public short sc17Dict = 0;
}

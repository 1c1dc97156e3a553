/*
 * Holds one floor's number, alias, height and plane height, plus two public short parameter IDs
 * for the alias and plane-height values. The getters and setters store values unchanged. Nothing
 * here computes planeHeight from the heights, so callers must keep it consistent with the floors
 * below.
 */
package com.dornera.elevatorcharactersupercharger.bean;

/**
 * 楼层配置：序号、别名、层高，以及该层的平面高度（自首层起累计）
 */
public class FloorConfigBean {
    /**
     * 楼层别名的参数ID
     */
    public short alias_dict;
    /**
     * 楼层平面高度的参数ID
     */
    public short high_dict;
    /**
     * 序号
     */
    private int num;
    /**
     * 别名
     */
    private String alias;
    /**
     * 层高
     */
    private float high;
    /**
     * 平面高度
     */
    private float planeHeight;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public float getPlaneHeight() {
        return planeHeight;
    }

    public void setPlaneHeight(float planeHeight) {
        this.planeHeight = planeHeight;
    }
}

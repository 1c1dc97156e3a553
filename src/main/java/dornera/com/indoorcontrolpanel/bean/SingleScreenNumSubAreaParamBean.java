/*
 * Describes one sub-area of a numbered screen: flags and modes held as bytes, a height as an int,
 * a text id as a short, and a fixed text. Each private value has a public short _dict companion,
 * and the bean also holds four pairs of table lists. Values pass through getters and setters that
 * store them unchecked, while the _dict shorts are plain public fields outside the accessors. The
 * class is Serializable, and so are both table bean types it lists, so a whole sub-area, tables
 * included, can be written with Java serialization when the list instances are themselves
 * serializable.
 */
package dornera.com.indoorcontrolpanel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or retyping a field changes it, and previously serialized data no longer reads back.
 */
public class SingleScreenNumSubAreaParamBean implements Serializable {

    /**
     * 分区启用
     */
    private byte enable;
    /**
     * Every value field has a short companion named with _dict. These start at 0, are never
     * touched by the accessors, and must be set directly by whoever fills the bean.
     */
    public short enable_dict;

    /**
     * 高度
     */
    private int areaHigh;
    /**
     * Height is the only int value in the sub-area. The other flag and mode values are bytes, so
     * they hold -128 to 127, and passing a larger int to their setters needs an explicit cast that
     * keeps only the low eight bits; for example, 200 becomes -56.
     */
    public short areaHigh_dict;

    /**
     * 分区显示模式
     */
    private byte areaShowMode;
    public short areaShowMode_dict;

    /**
     * 单行多项
     */
    private byte lineCount;
    /**
     * No check here ties these counts to the number or sizes of the table lists below, so any byte
     * value is kept as given.
     */
    public short lineCount_dict;
    /**
     * 列列数目
     */
    private byte columnCount;
    public short columnCount_dict;
    /**
     * 内容开关
     */
    private byte tableShow;
    public short tableShow_dict;
    /**
     * 每项宽度设置使能
     */
    private byte tableWidthEnable;
    public short tableWidthEnable_dict;


    /**
     * 内容模式
     */
    private byte contentMode;
    public short contentMode_dict;

    /**
     * 固定文本
     */
    private String fixedTxt;
    /**
     * Starts null; setFixedTxt stores any String, including null or empty, without a length check.
     */
    public short fixedTxt_dict;

    /**
     * 固定文本颜色模式
     */
    private byte fixedTxtColor;
    public short fixedTxtColor_dict;

    /**
     * 复杂时钟使能
     */
    private byte complexClockEnable;
    public short complexClockEnable_dict;

    /**
     * 多排显示使能
     */
    private byte multiRowEnable;
    public short multiRowEnable_dict;

    /**
     * 上下移动方向
     */
    private byte verticalDirectionMode;
    public short verticalDirectionMode_dict;

    /**
     * 左右移动方向
     */
    private byte horizontalDirectionMode;
    public short horizontalDirectionMode_dict;

    /**
     * 文本显示id
     */
    private short txtId;
    /**
     * The text id is a short, with a range of -32768 to 32767, and like the other values it is
     * stored without a range check.
     */
    public short txtId_dict;

    /**
     * 移动启用
     */
    private byte contentMoveEnable;
    public short contentMoveEnable_dict;

    /**
     * Four lists numbered 1 to 4, each entry carrying textColor and showContentKey fields. Nothing
     * here requires them to match their column-width lists in length.
     */
    private List<TableParamInfoBean> tableParamInfoBeans1;
    private List<TableParamInfoBean> tableParamInfoBeans2;
    private List<TableParamInfoBean> tableParamInfoBeans3;
    private List<TableParamInfoBean> tableParamInfoBeans4;

    /**
     * TableColumnWidthBean and TableParamInfoBean each have only a constructor that takes _dict
     * values. Building list entries therefore always fixes those companions up front and leaves
     * the value fields at 0.
     */
    private List<TableColumnWidthBean> tableColumnWidthBeans1;
    private List<TableColumnWidthBean> tableColumnWidthBeans2;
    private List<TableColumnWidthBean> tableColumnWidthBeans3;
    private List<TableColumnWidthBean> tableColumnWidthBeans4;

    public byte getEnable() {
        return enable;
    }

    public void setEnable(byte enable) {
        this.enable = enable;
    }

    public int getAreaHigh() {
        return areaHigh;
    }

    public void setAreaHigh(int areaHigh) {
        this.areaHigh = areaHigh;
    }

    public byte getAreaShowMode() {
        return areaShowMode;
    }

    public void setAreaShowMode(byte areaShowMode) {
        this.areaShowMode = areaShowMode;
    }

    public byte getLineCount() {
        return lineCount;
    }

    public void setLineCount(byte lineCount) {
        this.lineCount = lineCount;
    }

    public byte getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(byte columnCount) {
        this.columnCount = columnCount;
    }

    public byte getTableShow() {
        return tableShow;
    }

    public void setTableShow(byte tableShow) {
        this.tableShow = tableShow;
    }

    public byte getTableWidthEnable() {
        return tableWidthEnable;
    }

    public void setTableWidthEnable(byte tableWidthEnable) {
        this.tableWidthEnable = tableWidthEnable;
    }

    public byte getContentMode() {
        return contentMode;
    }

    public void setContentMode(byte contentMode) {
        this.contentMode = contentMode;
    }

    public String getFixedTxt() {
        return fixedTxt;
    }

    public void setFixedTxt(String fixedTxt) {
        this.fixedTxt = fixedTxt;
    }

    public byte getFixedTxtColor() {
        return fixedTxtColor;
    }

    public void setFixedTxtColor(byte fixedTxtColor) {
        this.fixedTxtColor = fixedTxtColor;
    }

    public byte getComplexClockEnable() {
        return complexClockEnable;
    }

    public void setComplexClockEnable(byte complexClockEnable) {
        this.complexClockEnable = complexClockEnable;
    }

    public byte getMultiRowEnable() {
        return multiRowEnable;
    }

    public void setMultiRowEnable(byte multiRowEnable) {
        this.multiRowEnable = multiRowEnable;
    }

    public byte getVerticalDirectionMode() {
        return verticalDirectionMode;
    }

    public void setVerticalDirectionMode(byte verticalDirectionMode) {
        this.verticalDirectionMode = verticalDirectionMode;
    }

    public byte getHorizontalDirectionMode() {
        return horizontalDirectionMode;
    }

    public void setHorizontalDirectionMode(byte horizontalDirectionMode) {
        this.horizontalDirectionMode = horizontalDirectionMode;
    }

    public short getTxtId() {
        return txtId;
    }

    public void setTxtId(short txtId) {
        this.txtId = txtId;
    }

    public byte getContentMoveEnable() {
        return contentMoveEnable;
    }

    public void setContentMoveEnable(byte contentMoveEnable) {
        this.contentMoveEnable = contentMoveEnable;
    }

    /**
     * Getters return the stored list itself, so adding to the result changes this bean. Each list
     * is null until its setter runs.
     */
    public List<TableColumnWidthBean> getTableColumnWidthBeans1() {
        return tableColumnWidthBeans1;
    }

    public void setTableColumnWidthBeans1(List<TableColumnWidthBean> tableColumnWidthBeans1) {
        this.tableColumnWidthBeans1 = tableColumnWidthBeans1;
    }

    public List<TableColumnWidthBean> getTableColumnWidthBeans2() {
        return tableColumnWidthBeans2;
    }

    public void setTableColumnWidthBeans2(List<TableColumnWidthBean> tableColumnWidthBeans2) {
        this.tableColumnWidthBeans2 = tableColumnWidthBeans2;
    }

    public List<TableColumnWidthBean> getTableColumnWidthBeans3() {
        return tableColumnWidthBeans3;
    }

    public void setTableColumnWidthBeans3(List<TableColumnWidthBean> tableColumnWidthBeans3) {
        this.tableColumnWidthBeans3 = tableColumnWidthBeans3;
    }

    public List<TableColumnWidthBean> getTableColumnWidthBeans4() {
        return tableColumnWidthBeans4;
    }

    public void setTableColumnWidthBeans4(List<TableColumnWidthBean> tableColumnWidthBeans4) {
        this.tableColumnWidthBeans4 = tableColumnWidthBeans4;
    }

    public List<TableParamInfoBean> getTableParamInfoBeans1() {
        return tableParamInfoBeans1;
    }

    public void setTableParamInfoBeans1(List<TableParamInfoBean> tableParamInfoBeans1) {
        this.tableParamInfoBeans1 = tableParamInfoBeans1;
    }

    public List<TableParamInfoBean> getTableParamInfoBeans2() {
        return tableParamInfoBeans2;
    }

    public void setTableParamInfoBeans2(List<TableParamInfoBean> tableParamInfoBeans2) {
        this.tableParamInfoBeans2 = tableParamInfoBeans2;
    }

    public List<TableParamInfoBean> getTableParamInfoBeans3() {
        return tableParamInfoBeans3;
    }

    public void setTableParamInfoBeans3(List<TableParamInfoBean> tableParamInfoBeans3) {
        this.tableParamInfoBeans3 = tableParamInfoBeans3;
    }

    public List<TableParamInfoBean> getTableParamInfoBeans4() {
        return tableParamInfoBeans4;
    }

    public void setTableParamInfoBeans4(List<TableParamInfoBean> tableParamInfoBeans4) {
        this.tableParamInfoBeans4 = tableParamInfoBeans4;
    }

    public void isHasNullDict() {

    }
}

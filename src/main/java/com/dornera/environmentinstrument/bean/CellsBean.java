/*
 * Holds one table row as a list of cells plus a selection flag. setValues keeps the list reference
 * it is given, so later changes to that list show up in this row.
 */
package com.dornera.environmentinstrument.bean;

import java.util.List;

/**
 * 历史数据表格的一行：第一个单元格为时间，其后为各列的值
 */
public class CellsBean {
    private List<CellChildBean> values;
    private boolean isSelected;

    public List<CellChildBean> getValues() {
        return values;
    }

    public void setValues(List<CellChildBean> values) {
        this.values = values;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

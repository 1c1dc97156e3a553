/*
 * A single column value with its short _dict; the constructor sets only the _dict, leaving the
 * value at 0.
 */
package dornera.com.indoorcontrolpanel.bean;

import java.io.Serializable;

public class TableColumnWidthBean implements Serializable {

    public int tableColumn;
    public short tableColumn_dict;

    public TableColumnWidthBean(short tableColumn_dict) {
        this.tableColumn_dict = tableColumn_dict;
    }
}

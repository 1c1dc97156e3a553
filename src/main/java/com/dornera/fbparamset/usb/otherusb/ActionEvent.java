/*
 * Carries an int type fixed at construction, plus a list of OneparanBean that stays null until
 * setList stores the given reference.
 */
package com.dornera.fbparamset.usb.otherusb;

import com.dornera.utils.bean.OneparanBean;

import java.util.List;

public class ActionEvent {
    private List<OneparanBean> list;
    private int type;

    public ActionEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<OneparanBean> getList() {
        return list;
    }

    public void setList(List<OneparanBean> list) {
        this.list = list;
    }
}

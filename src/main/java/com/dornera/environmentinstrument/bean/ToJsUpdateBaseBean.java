/*
 * Wraps a list of ToJsUpdateBean items in one object, and the list stays null until the setter is
 * called.
 */
package com.dornera.environmentinstrument.bean;

import java.util.List;

public class ToJsUpdateBaseBean {
    private List<ToJsUpdateBean> toJsUpdateBeans;

    public List<ToJsUpdateBean> getToJsUpdateBeans() {
        return toJsUpdateBeans;
    }

    public void setToJsUpdateBeans(List<ToJsUpdateBean> toJsUpdateBeans) {
        this.toJsUpdateBeans = toJsUpdateBeans;
    }
}

/*
 * Holds one chart series and has setters only. Each entry in data is expected to be a two-element
 * array of a time in milliseconds followed by a value.
 */
package com.dornera.environmentinstrument.bean;

import java.util.List;

/**
 * 折线图的一条曲线：名称、类型和 [时间毫秒, 数值] 点列，转为 JSON 交给 chartline.html
 */
public class ToJsUpdateBean {
    private String name;
    private String type;
    private List<Number[]> data;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(List<Number[]> data) {
        this.data = data;
    }
}

/*
 * Bundles one history update: a total length, an action code, a list of HistoryDataBean records, a
 * map from short keys to raw byte arrays, and a list of slot and data-type pairs. All five values
 * are set together in the constructor, and each has a plain getter and setter. The collections are
 * stored by reference, not copied, so later changes to them are visible through the event.
 */
package com.dornera.environmentinstrument.event;

import com.dornera.environmentinstrument.bean.HistoryDataBean;
import com.dornera.environmentinstrument.bean.SlotDataTypeBean;

import java.util.List;
import java.util.Map;

public class UpdateHistoryEvent {
    private long size;//总的包长度
    private int action;//动作
    private List<HistoryDataBean> dataBeans;
    /**
     * Keys are short values and the values are raw bytes, and nothing here decodes them or checks
     * that the keys match the slot list.
     */
    private Map<Short, byte[]> map;
    private List<SlotDataTypeBean> datas;

    public UpdateHistoryEvent(long size, int action, List<HistoryDataBean> dataBeans, Map<Short, byte[]> map, List<SlotDataTypeBean> datas){
        this.size = size;
        this.action = action;
        this.dataBeans = dataBeans;
        this.map = map;
        this.datas = datas;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public List<HistoryDataBean> getDataBeans() {
        return dataBeans;
    }

    public void setDataBeans(List<HistoryDataBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    public Map<Short, byte[]> getMap() {
        return map;
    }

    public void setMap(Map<Short, byte[]> map) {
        this.map = map;
    }

    public List<SlotDataTypeBean> getDatas() {
        return datas;
    }

    public void setDatas(List<SlotDataTypeBean> datas) {
        this.datas = datas;
    }
}

/*
 * Holds one app-wide map from short dictionary ids to their text values, reached through a lazily
 * created instance. setDictionaryList replaces the whole map, and a later entry with a duplicate
 * id overwrites an earlier one.
 */
package com.dornera.utils;

import com.dornera.utils.bean.DictionaryBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//字典
public class DictionaryManager {

    private Map<Short,String> dicMap=new HashMap<>();

    private static DictionaryManager dictionaryManager;

    public static DictionaryManager instance(){
        if (dictionaryManager == null){
            dictionaryManager = new DictionaryManager();
        }

        return dictionaryManager;
    }

    public void setDictionaryList(List<DictionaryBean> list){
        dicMap.clear();

        for (int i = 0;i < list.size();i++){
            dicMap.put(list.get(i).getDictId(), list.get(i).getValue());
        }

    }

    /**
     * The live map is returned, so a later setDictionaryList call changes what existing holders
     * see.
     */
    public Map<Short,String> getDictionaryMap(){
        return dicMap;
    }
}

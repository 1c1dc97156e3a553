/*
 * Supplies the response shape of code, data and message through a non-generic parent, so the type
 * parameter T adds no fields or methods.
 */
package com.dornera.utils.bean;

import java.util.List;

/**
 * Api/paramList 的返回：code 1000 为成功。
 * T 为调用方写出的数据项类型（YunSettingParamsShowBean）；字段放在非泛型的父类里，
 * 这样不带类型参数使用时 getData() 仍是 List&lt;YunSettingParamsShowBean&gt;。
 */
public class HttpResultBean<T> extends HttpResult {
}

/**
 * Package-private, yet its public getters stay callable through HttpResultBean from other
 * packages.
 */
class HttpResult {

    private int code;
    private List<YunSettingParamsShowBean> data;
    private String message;

    public int getCode() {
        return code;
    }

    public List<YunSettingParamsShowBean> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}

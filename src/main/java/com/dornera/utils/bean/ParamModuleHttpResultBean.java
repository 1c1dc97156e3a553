/*
 * Holds a response's code, message and DeviceParamsModuleBean payload; code is a boxed Integer, so
 * it is null when never set and unboxing it then throws NullPointerException.
 */
package com.dornera.utils.bean;

/**
 * app/queryParamInfo 的返回：code 1000 为成功
 */
public class ParamModuleHttpResultBean {

    private Integer code;
    private DeviceParamsModuleBean data;
    private String message;

    public Integer getCode() {
        return code;
    }

    public DeviceParamsModuleBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}

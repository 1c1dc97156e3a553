/*
 * Holds a single DeviceParamsDicBean so it can be passed as one event object; the bean is set in
 * the constructor and can be replaced through the setter.
 */
package dornera.com.irrigatedautovalve.event;

import dornera.com.irrigatedautovalve.bean.DeviceParamsDicBean;

public class ImportParamsActionEvent {
    private DeviceParamsDicBean deviceParamsDicBean;

    public ImportParamsActionEvent(DeviceParamsDicBean deviceParamsDicBean) {
        this.deviceParamsDicBean = deviceParamsDicBean;
    }

    public DeviceParamsDicBean getDeviceParamsDicBean() {
        return deviceParamsDicBean;
    }

    public void setDeviceParamsDicBean(DeviceParamsDicBean deviceParamsDicBean) {
        this.deviceParamsDicBean = deviceParamsDicBean;
    }
}

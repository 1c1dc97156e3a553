package com.dornera.loragateway.event;

/**
 * 导入参数通知，刷新界面通知
 */
public class ImportParamsActionEvent {
    /**
     * Carries no data; subscribers react only to the event type.
     */
    public ImportParamsActionEvent() {
    }
}

package com.dornera.loragateway.event;

/**
 * Carries one visibility flag, fixed when the event is created.
 */
public class ImportTemplateTextEvent {
    private boolean isVisibility = false;
    public ImportTemplateTextEvent(boolean isVisibility) {
        this.isVisibility = isVisibility ;
    }

    public boolean isVisibility() {
        return isVisibility;
    }
}

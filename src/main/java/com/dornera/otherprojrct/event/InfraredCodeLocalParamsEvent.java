/*
 * Event that carries one boolean, isoK, set by the constructor and with no setter.
 */
package com.dornera.otherprojrct.event;

public class InfraredCodeLocalParamsEvent {
    private boolean isoK;

    public InfraredCodeLocalParamsEvent(boolean isoK) {
        this.isoK = isoK;
    }

    public boolean isIsoK() {
        return isoK;
    }
}

/*
 * Carries no data, so creating an instance only signals that the event happened.
 */
package com.dornera.environmentinstrument.event;

public class SendActionForResultEvent {
    public SendActionForResultEvent() {
    }
}

/*
 * Wraps one RelayNameBean set at construction, and with no setter the reference cannot be swapped
 * after creation.
 */
package com.dornera.environmentinstrument.event;

import com.dornera.environmentinstrument.bean.RelayNameBean;

public class UpdateRelayNamesEvent {
    private RelayNameBean relayNameBean;

    public UpdateRelayNamesEvent(RelayNameBean relayNameBean) {
        this.relayNameBean = relayNameBean;
    }

    public RelayNameBean getRelayNameBean() {
        return relayNameBean;
    }
}

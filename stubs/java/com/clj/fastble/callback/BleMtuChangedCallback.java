/*
 * Stand-in for FastBle's com.clj.fastble.callback.BleMtuChangedCallback (the library is not
 * served): result of BleManager.setMtu, reported on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleMtuChangedCallback {

    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}

/*
 * Stand-in for FastBle's com.clj.fastble.callback.BleWriteCallback (the library is not served):
 * progress of BleManager.write, one onWriteSuccess per packet, reported on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    /** current: packets written so far (1..total); justWrite: the packet just written. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}

/*
 * Stand-in for FastBle's com.clj.fastble.exception.BleException (the library is not served): the
 * failure BleManager hands to the callbacks; the callers read its description.
 */
package com.clj.fastble.exception;

public class BleException {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { " + description + " }";
    }
}

/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.STException (the SDK is not served): the error the
 * tag classes throw, with the code the NFC screens test (TAG_NOT_IN_THE_FIELD when the tag left
 * the field or the radio link failed).
 */
package com.st.st25sdk;

public class STException extends Exception {

    public enum STExceptionCode {
        TAG_NOT_IN_THE_FIELD,
        CMD_FAILED,
        NOT_SUPPORTED
    }

    private final STExceptionCode error;

    public STException(STExceptionCode error) {
        this(error, null);
    }

    public STException(STExceptionCode error, Throwable cause) {
        super(error.toString(), cause);
        this.error = error;
    }

    public STExceptionCode getError() {
        return error;
    }
}

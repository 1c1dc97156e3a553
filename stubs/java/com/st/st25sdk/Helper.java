/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.Helper (the SDK is not served): the byte helper the
 * NFC screens call (Type V UIDs come from Android least significant byte first).
 */
package com.st.st25sdk;

public class Helper {

    public static byte[] reverseByteArray(byte[] data) {
        byte[] reversed = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            reversed[i] = data[data.length - 1 - i];
        }
        return reversed;
    }
}

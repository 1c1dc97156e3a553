/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type5.Type5Tag (the SDK is not served): an NFC Forum
 * Type 5 (ISO 15693) tag. Its UID comes most significant byte first (E0, manufacturer code, ...),
 * and its commands go to the tag through the reader with the ISO 15693 response check: a response
 * with the error flag set is STException CMD_FAILED.
 */
package com.st.st25sdk.type5;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;

public class Type5Tag extends NFCTag {

    public Type5Tag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }

    @Override
    protected int getManufacturerCode() {
        return mUid.length > 1 ? mUid[1] & 0xFF : -1;
    }

    /** Sends one command; returns the response, flags byte first. */
    protected byte[] transceive(byte[] command) throws STException {
        byte[] response = mReaderInterface.transceive(command);
        if (response == null || response.length == 0 || (response[0] & 0x01) != 0) {
            throw new STException(STException.STExceptionCode.CMD_FAILED);
        }
        return response;
    }
}

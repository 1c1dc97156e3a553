/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.iso14443b.Iso14443bTag (the SDK is not served): an ISO 14443-B tag, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.iso14443b;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;

public class Iso14443bTag extends NFCTag {

    public Iso14443bTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type5.STType5Tag (the SDK is not served): an ST Type 5 (ISO 15693) tag, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type5;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;

public class STType5Tag extends Type5Tag {

    public STType5Tag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

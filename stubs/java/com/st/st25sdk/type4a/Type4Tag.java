/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type4a.Type4Tag (the SDK is not served): an NFC Forum Type 4A tag, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type4a;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;

public class Type4Tag extends NFCTag {

    public Type4Tag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

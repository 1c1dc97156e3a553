/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type4b.Type4bTag (the SDK is not served): an NFC Forum Type 4B tag, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type4b;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;

public class Type4bTag extends NFCTag {

    public Type4bTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

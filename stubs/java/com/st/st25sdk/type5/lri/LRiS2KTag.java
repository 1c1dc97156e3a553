/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type5.lri.LRiS2KTag (the SDK is not served): the ST Type 5 tag LRiS2K, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type5.lri;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.STType5Tag;

public class LRiS2KTag extends STType5Tag {

    public LRiS2KTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

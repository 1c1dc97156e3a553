/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type5.lri.LRi512Tag (the SDK is not served): the ST Type 5 tag LRi512, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type5.lri;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.STType5Tag;

public class LRi512Tag extends STType5Tag {

    public LRi512Tag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

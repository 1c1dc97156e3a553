/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type5.lri.LRi1KTag (the SDK is not served): the ST Type 5 tag LRi1K, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type5.lri;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.STType5Tag;

public class LRi1KTag extends STType5Tag {

    public LRi1KTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

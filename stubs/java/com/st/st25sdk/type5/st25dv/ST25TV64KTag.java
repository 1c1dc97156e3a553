/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type5.st25dv.ST25TV64KTag (the SDK is not served): the ST Type 5 tag ST25TV64K, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type5.st25dv;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.STType5Tag;

public class ST25TV64KTag extends STType5Tag {

    public ST25TV64KTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

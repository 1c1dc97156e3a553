/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type5.st25tv.ST25TVTag (the SDK is not served): the ST Type 5 tag ST25TV, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type5.st25tv;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.STType5Tag;

public class ST25TVTag extends STType5Tag {

    public ST25TVTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type4a.st25ta.ST25TA02KBPTag (the SDK is not served): the ST Type 4A tag ST25TA02KBP, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type4a.st25ta;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;
import com.st.st25sdk.type4a.Type4Tag;

public class ST25TA02KBPTag extends Type4Tag {

    public ST25TA02KBPTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

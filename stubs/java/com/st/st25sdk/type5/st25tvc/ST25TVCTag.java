/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type5.st25tvc.ST25TVCTag (the SDK is not served): the ST Type 5 tag ST25TVC, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type5.st25tvc;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.STType5Tag;

public class ST25TVCTag extends STType5Tag {

    public ST25TVCTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type5.st25dvpwm.ST25DV02KW2Tag (the SDK is not served): the ST Type 5 tag ST25DV02KW2, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type5.st25dvpwm;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.STType5Tag;

public class ST25DV02KW2Tag extends STType5Tag {

    public ST25DV02KW2Tag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

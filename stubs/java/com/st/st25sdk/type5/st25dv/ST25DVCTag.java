/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type5.st25dv.ST25DVCTag (the SDK is not served): the ST25DVxxKC (an ST25DV with the same mailbox), as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type5.st25dv;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;

public class ST25DVCTag extends ST25DVTag {

    public ST25DVCTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

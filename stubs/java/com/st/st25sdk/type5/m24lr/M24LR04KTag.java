/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type5.m24lr.M24LR04KTag (the SDK is not served): the ST Type 5 tag M24LR04K, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type5.m24lr;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.STType5Tag;

public class M24LR04KTag extends STType5Tag {

    public M24LR04KTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

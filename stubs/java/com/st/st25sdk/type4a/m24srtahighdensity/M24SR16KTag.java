/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type4a.m24srtahighdensity.M24SR16KTag (the SDK is not served): the ST Type 4A tag M24SR16K, as the NFC
 * screens create it after product identification; its behaviour is the superclass's.
 */
package com.st.st25sdk.type4a.m24srtahighdensity;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;
import com.st.st25sdk.type4a.Type4Tag;

public class M24SR16KTag extends Type4Tag {

    public M24SR16KTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }
}

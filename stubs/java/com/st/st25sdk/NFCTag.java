/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.NFCTag (the SDK is not served): base of the tag
 * classes, holding the reader and the UID; manufacturer lookup from the UID's IC manufacturer code
 * (ISO/IEC 7816-6, 0x02 = STMicroelectronics) and the display name the screens set.
 */
package com.st.st25sdk;

import com.st.st25android.AndroidReaderInterface;

public class NFCTag {

    /** The RF protocol of a tag, as AndroidReaderInterface finds it. */
    public enum NfcTagTypes {
        NFC_TAG_TYPE_2,
        NFC_TAG_TYPE_3,
        NFC_TAG_TYPE_4A,
        NFC_TAG_TYPE_4B,
        NFC_TAG_TYPE_V
    }

    protected final AndroidReaderInterface mReaderInterface;
    protected final byte[] mUid;
    private String mName;

    public NFCTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        mReaderInterface = readerInterface;
        mUid = uid;
    }

    /** The IC manufacturer code: the first UID byte for ISO 14443 tags. */
    protected int getManufacturerCode() {
        return mUid.length > 0 ? mUid[0] & 0xFF : -1;
    }

    public String getManufacturerName() throws STException {
        return getManufacturerCode() == 0x02 ? "STMicroelectronics" : "Unknown";
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}

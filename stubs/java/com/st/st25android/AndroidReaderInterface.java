/*
 * Stand-in for the ST25 SDK's com.st.st25android.AndroidReaderInterface (the SDK is not served):
 * wraps an Android Tag, tells its RF protocol from the tag's technologies (mTagType) and sends
 * the tag classes' commands to a Type V tag over android.nfc.tech.NfcV. A lost tag or a failed
 * exchange is STException TAG_NOT_IN_THE_FIELD.
 */
package com.st.st25android;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class AndroidReaderInterface {

    public NFCTag.NfcTagTypes mTagType;
    private final Tag mTag;
    private NfcV mNfcV;

    private AndroidReaderInterface(Tag tag, NFCTag.NfcTagTypes type) {
        mTag = tag;
        mTagType = type;
    }

    /** Null when the tag speaks none of the supported protocols. */
    public static AndroidReaderInterface newInstance(Tag tag) {
        List<String> techs = Arrays.asList(tag.getTechList());
        NFCTag.NfcTagTypes type;
        if (techs.contains(NfcV.class.getName())) {
            type = NFCTag.NfcTagTypes.NFC_TAG_TYPE_V;
        } else if (techs.contains(IsoDep.class.getName())) {
            type = techs.contains(NfcB.class.getName()) ? NFCTag.NfcTagTypes.NFC_TAG_TYPE_4B : NFCTag.NfcTagTypes.NFC_TAG_TYPE_4A;
        } else if (techs.contains(NfcA.class.getName())) {
            type = NFCTag.NfcTagTypes.NFC_TAG_TYPE_2;
        } else if (techs.contains(NfcF.class.getName())) {
            type = NFCTag.NfcTagTypes.NFC_TAG_TYPE_3;
        } else {
            return null;
        }
        return new AndroidReaderInterface(tag, type);
    }

    /** Sends one command frame and returns the tag's whole response (flags byte first). */
    public synchronized byte[] transceive(byte[] command) throws STException {
        if (mTagType != NFCTag.NfcTagTypes.NFC_TAG_TYPE_V) {
            throw new STException(STException.STExceptionCode.NOT_SUPPORTED);
        }
        try {
            if (mNfcV == null) {
                mNfcV = NfcV.get(mTag);
            }
            if (!mNfcV.isConnected()) {
                mNfcV.connect();
            }
            return mNfcV.transceive(command);
        } catch (IOException e) {
            throw new STException(STException.STExceptionCode.TAG_NOT_IN_THE_FIELD, e);
        }
    }
}

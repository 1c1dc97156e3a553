/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.TagHelper (the SDK is not served): product
 * identification. Type V: the UID tells the manufacturer (E0 02 .. = STMicroelectronics), and for
 * ST tags an ISO 15693 Extended Get System Info (0x3B) gives the IC reference and the memory size
 * that tell the ST25DV parts apart (IC ref 0x24/0x25 = ST25DV04K-I/J, 0x26/0x27 = ST25DV16K or
 * 64K -I/J by block count); any other tag gets the generic product of its protocol. ProductID
 * holds every product the screens name.
 */
package com.st.st25sdk;

import com.st.st25android.AndroidReaderInterface;

public class TagHelper {

    public enum ProductID {
        PRODUCT_UNKNOWN,
        PRODUCT_GENERIC_ISO14443B, PRODUCT_GENERIC_TYPE2, PRODUCT_GENERIC_TYPE4, PRODUCT_GENERIC_TYPE4A,
        PRODUCT_GENERIC_TYPE4B, PRODUCT_GENERIC_TYPE5, PRODUCT_GENERIC_TYPE5_AND_ISO15693,
        PRODUCT_ST_LRi1K, PRODUCT_ST_LRi2K, PRODUCT_ST_LRi512, PRODUCT_ST_LRiS2K, PRODUCT_ST_LRiS64K,
        PRODUCT_ST_M24LR04E_R, PRODUCT_ST_M24LR16E_R, PRODUCT_ST_M24LR64E_R, PRODUCT_ST_M24LR64_R,
        PRODUCT_ST_M24SR02_Y, PRODUCT_ST_M24SR04_G, PRODUCT_ST_M24SR04_Y, PRODUCT_ST_M24SR16_Y, PRODUCT_ST_M24SR64_Y,
        PRODUCT_ST_ST25DV02K_W1, PRODUCT_ST_ST25DV02K_W2,
        PRODUCT_ST_ST25DV04KC_I, PRODUCT_ST_ST25DV04KC_J, PRODUCT_ST_ST25DV04K_I, PRODUCT_ST_ST25DV04K_J,
        PRODUCT_ST_ST25DV16KC_I, PRODUCT_ST_ST25DV16KC_J, PRODUCT_ST_ST25DV16K_I, PRODUCT_ST_ST25DV16K_J,
        PRODUCT_ST_ST25DV64KC_I, PRODUCT_ST_ST25DV64KC_J, PRODUCT_ST_ST25DV64K_I, PRODUCT_ST_ST25DV64K_J,
        PRODUCT_ST_ST25TA02K, PRODUCT_ST_ST25TA02KB, PRODUCT_ST_ST25TA02KB_D, PRODUCT_ST_ST25TA02KB_P,
        PRODUCT_ST_ST25TA02K_D, PRODUCT_ST_ST25TA02K_P, PRODUCT_ST_ST25TA16K, PRODUCT_ST_ST25TA512,
        PRODUCT_ST_ST25TA512B, PRODUCT_ST_ST25TA512_K, PRODUCT_ST_ST25TA64K,
        PRODUCT_ST_ST25TV02K, PRODUCT_ST_ST25TV02KC, PRODUCT_ST_ST25TV04K_P, PRODUCT_ST_ST25TV16K,
        PRODUCT_ST_ST25TV512, PRODUCT_ST_ST25TV512C, PRODUCT_ST_ST25TV64K
    }

    /** uid: most significant byte first (E0, manufacturer code, ...). */
    public static ProductID identifyTypeVProduct(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        if (uid.length < 2 || (uid[1] & 0xFF) != 0x02) {
            return ProductID.PRODUCT_GENERIC_TYPE5;
        }
        // Extended Get System Info asking for DSFID, AFI, memory size and IC reference.
        byte[] info = readerInterface.transceive(new byte[]{0x02, 0x3B, 0x0F});
        if (info.length < 2 || (info[0] & 0x01) != 0) {
            return ProductID.PRODUCT_GENERIC_TYPE5_AND_ISO15693;
        }
        int infoFlags = info[1] & 0xFF;
        int pos = 10;
        if ((infoFlags & 0x01) != 0) pos++;
        if ((infoFlags & 0x02) != 0) pos++;
        int blocks = 0;
        if ((infoFlags & 0x04) != 0 && info.length >= pos + 3) {
            blocks = ((info[pos] & 0xFF) | (info[pos + 1] & 0xFF) << 8) + 1;
            pos += 3;
        }
        if ((infoFlags & 0x08) == 0 || info.length <= pos) {
            return ProductID.PRODUCT_GENERIC_TYPE5_AND_ISO15693;
        }
        switch (info[pos] & 0xFF) {
            case 0x24:
                return ProductID.PRODUCT_ST_ST25DV04K_I;
            case 0x25:
                return ProductID.PRODUCT_ST_ST25DV04K_J;
            case 0x26:
                return blocks > 512 ? ProductID.PRODUCT_ST_ST25DV64K_I : ProductID.PRODUCT_ST_ST25DV16K_I;
            case 0x27:
                return blocks > 512 ? ProductID.PRODUCT_ST_ST25DV64K_J : ProductID.PRODUCT_ST_ST25DV16K_J;
            default:
                return ProductID.PRODUCT_GENERIC_TYPE5_AND_ISO15693;
        }
    }

    public static ProductID identifyType4Product(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        return ProductID.PRODUCT_GENERIC_TYPE4A;
    }

    public static ProductID identifyIso14443aType2Type4aProduct(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        return readerInterface.mTagType == NFCTag.NfcTagTypes.NFC_TAG_TYPE_4A
                ? ProductID.PRODUCT_GENERIC_TYPE4A : ProductID.PRODUCT_GENERIC_TYPE2;
    }

    public static ProductID identifyIso14443BProduct(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        return readerInterface.mTagType == NFCTag.NfcTagTypes.NFC_TAG_TYPE_4B
                ? ProductID.PRODUCT_GENERIC_TYPE4B : ProductID.PRODUCT_GENERIC_ISO14443B;
    }
}

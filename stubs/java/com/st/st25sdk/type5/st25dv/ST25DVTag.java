/*
 * Stand-in for the ST25 SDK's com.st.st25sdk.type5.st25dv.ST25DVTag (the SDK is not served): the
 * ST25DV's fast-transfer mailbox over the chip's custom ISO 15693 commands (IC manufacturer code
 * 0x02): Read Dynamic Configuration (0xAD) of MB_CTRL_Dyn (0x0D) to see whether a message is
 * there, Read Message Length (0xAB, answers length - 1), Read Message (0xAC, pointer and number
 * of bytes - 1) and Write Message (0xAA, length - 1 and the data).
 */
package com.st.st25sdk.type5.st25dv;

import com.st.st25android.AndroidReaderInterface;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.STType5Tag;

public class ST25DVTag extends STType5Tag {

    private static final byte FLAGS = 0x02;
    private static final byte ST_CODE = 0x02;
    private static final byte MB_CTRL_DYN = 0x0D;
    private static final int HOST_PUT_MSG = 0x02;
    private static final int RF_PUT_MSG = 0x04;

    public ST25DVTag(AndroidReaderInterface readerInterface, byte[] uid) throws STException {
        super(readerInterface, uid);
    }

    /** Number of bytes in the mailbox, 0 when it holds no message. */
    public int readMailboxMessageLength() throws STException {
        byte[] ctrl = transceive(new byte[]{FLAGS, (byte) 0xAD, ST_CODE, MB_CTRL_DYN});
        if (ctrl.length < 2 || (ctrl[1] & (HOST_PUT_MSG | RF_PUT_MSG)) == 0) {
            return 0;
        }
        byte[] length = transceive(new byte[]{FLAGS, (byte) 0xAB, ST_CODE});
        if (length.length < 2) {
            throw new STException(STException.STExceptionCode.CMD_FAILED);
        }
        return (length[1] & 0xFF) + 1;
    }

    /**
     * Reads size bytes of the message from offset. The result is the tag's response: the response
     * flags byte followed by the data (size 0 gives the flags byte alone).
     */
    public byte[] readMailboxMessage(int offset, int size) throws STException {
        if (size <= 0) {
            return new byte[]{0x00};
        }
        return transceive(new byte[]{FLAGS, (byte) 0xAC, ST_CODE, (byte) offset, (byte) (size - 1)});
    }

    /** Puts a message (1 to 256 bytes) in the mailbox for the device's host. */
    public void writeMailboxMessage(byte[] data) throws STException {
        byte[] command = new byte[4 + data.length];
        command[0] = FLAGS;
        command[1] = (byte) 0xAA;
        command[2] = ST_CODE;
        command[3] = (byte) (data.length - 1);
        System.arraycopy(data, 0, command, 4, data.length);
        transceive(command);
    }
}

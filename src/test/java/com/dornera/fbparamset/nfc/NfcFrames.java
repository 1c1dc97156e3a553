package com.dornera.fbparamset.nfc;

import com.dornera.utils.CRC16;

/** Device messages of the NFC mailbox protocol: AA len cmd payload CRC(lo, hi), len = 1 + payload. */
public final class NfcFrames {

    public static byte[] reply(int cmd, byte... payload) {
        byte[] f = new byte[3 + payload.length + 2];
        f[0] = (byte) 0xAA;
        f[1] = (byte) (1 + payload.length);
        f[2] = (byte) cmd;
        System.arraycopy(payload, 0, f, 3, payload.length);
        short crc = CRC16.getCRC(f, f.length - 2);
        f[f.length - 2] = CRC16.getlo(crc);
        f[f.length - 1] = CRC16.gethi(crc);
        return f;
    }

    /** The 0x29 message that ends a paged exchange. */
    public static byte[] end() {
        return reply(0x29, (byte) 0);
    }

    /** Checks an app message: 55 len cmd ... with the CRC low byte first over all but the last two bytes. */
    public static boolean crcOk(byte[] m) {
        short crc = CRC16.getCRC(m, m.length - 2);
        return m[0] == 0x55 && m[m.length - 2] == CRC16.getlo(crc) && m[m.length - 1] == CRC16.gethi(crc);
    }
}

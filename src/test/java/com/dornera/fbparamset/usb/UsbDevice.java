package com.dornera.fbparamset.usb;

import com.dornera.fbparamset.App;
import com.dornera.host.UsbDeviceStandIn;
import com.dornera.testing.Support;
import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;


import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The USB device of the tests: 64-byte packets AA len cmd payload … CRC(lo, hi) in the last two
 * bytes (len = 1 + payload), answering the login's type (00) and password (20, id 5606) requests;
 * every other packet goes to {@link #device}.
 */
public final class UsbDevice {
    public final UsbDeviceStandIn usb;
    public Function<byte[], byte[]> device = out -> null;
    private final int type;
    private final String password;

    public UsbDevice(int type, String password) {
        App.connection = null;
        this.type = type;
        this.password = password;
        usb = UsbDeviceStandIn.attach("USB-DEVICE");
        usb.setResponder(this::answer);
    }

    private byte[] answer(byte[] out) {
        if (out[2] == 0x00) return reply(0x00, (byte) (type >> 8), (byte) type);
        if (out[2] == 0x20 && out[3] == 1 && out[4] == 0x15 && out[5] == (byte) 0xE6) {
            return reply(0x20, concat(new byte[]{1}, item(5606, password.getBytes(StandardCharsets.US_ASCII))));
        }
        return device.apply(out);
    }

    /** Parameters of a device answering from a table: id -> value bytes. */
    public final Map<Integer, byte[]> table = new LinkedHashMap<>();

    /**
     * Answers 20 reads from {@link #table} (the items it has, in packets of at most 57 bytes, all
     * queued at once) and acknowledges 21 writes after storing their values in the table.
     */
    public byte[] fromTable(byte[] out) {
        if (out[2] == 0x20) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            int count = 0;
            for (int i = 0; i < out[3]; i++) {
                int id = CodeUtils.getShortBigU(out, 4 + 2 * i);
                if (!table.containsKey(id)) continue;
                byte[] it = item(id, table.get(id));
                if (page.size() + it.length > 56) {
                    usb.reply(reply(0x20, concat(new byte[]{(byte) count}, page.toByteArray())));
                    page.reset();
                    count = 0;
                }
                page.write(it, 0, it.length);
                count++;
            }
            usb.reply(reply(0x20, concat(new byte[]{(byte) count}, page.toByteArray())));
            return null;
        }
        if (out[2] == 0x21) {
            for (int i = 0, at = 4; i < out[3]; i++) {
                int len = out[at + 2] & 0xFF;
                table.put(CodeUtils.getShortBigU(out, at), Arrays.copyOfRange(out, at + 3, at + 3 + len));
                at += 3 + len;
            }
            return reply(0x21, out[3]);
        }
        return null;
    }

    /** Connects the way the app does: UsbLoginActivity finds the device, opens it and asks type and password. */
    public UsbLoginActivity login() {
        return Support.open(UsbLoginActivity.class, null);
    }

    public static byte[] reply(int cmd, byte... payload) {
        byte[] f = new byte[64];
        f[0] = (byte) 0xAA;
        f[1] = (byte) (1 + payload.length);
        f[2] = (byte) cmd;
        System.arraycopy(payload, 0, f, 3, payload.length);
        short crc = CRC16.getCRC(f, 62);
        f[62] = CRC16.getlo(crc);
        f[63] = CRC16.gethi(crc);
        return f;
    }

    /** Checks an app packet: 64 bytes starting 55 with the CRC of the first 62 bytes, low byte first. */
    public static boolean crcOk(byte[] f) {
        short crc = CRC16.getCRC(f, 62);
        return f.length == 64 && f[0] == 0x55 && f[62] == CRC16.getlo(crc) && f[63] == CRC16.gethi(crc);
    }

    public static byte[] item(int id, byte[] v) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Support.item(b, id, v);
        return b.toByteArray();
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] p : parts) b.write(p, 0, p.length);
        return b.toByteArray();
    }
}

/*
 * Stand-in for the NFC tag of the device (test scope): an ST25DV64K-I (ISO 15693, IC reference
 * 0x26, 2048 blocks) whose fast-transfer mailbox the device's host shares with the phone. It is a
 * plain android.nfc.Tag whose tag service answers the ISO 15693 / ST25DV commands the ST25 SDK
 * replacement sends (Extended Get System Info, Read Dynamic Configuration of MB_CTRL_Dyn, Read
 * Message Length, Read Message, Write Message). No protocol logic of its own: every message the
 * app writes is recorded; the mailbox then holds it until the device answers with a frame handed
 * to reply() (or by the responder); reads never empty the mailbox.
 *
 * Usage:
 *   NfcTagStandIn tag = NfcTagStandIn.install();      // NFC on, tag ready (not yet in the field)
 *   tag.reply(frame);                                 // optional: the device's message is waiting
 *   controller.newIntent(tag.intent());               // the tag reaches the activity (or tag.tap())
 *   ... the app's worker thread reads/writes; idle the main looper for its UI updates ...
 *   tag.written(); tag.lastWritten();                 // messages the app wrote
 *   tag.setResponder(f -> answer);                    // answer each written message at once
 *   tag.remove();                                     // tag leaves the field (TAG_NOT_IN_THE_FIELD)
 */
package com.dornera.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public final class NfcTagStandIn {

    /** The UID most significant byte first: E0, 02 (STMicroelectronics), 26 (ST25DV16K/64K), serial. */
    public static final byte[] UID = {(byte) 0xE0, 0x02, 0x26, 0x00, 0x12, 0x34, 0x56, 0x78};
    private static final int IC_REF = 0x26;
    private static final int BLOCKS = 2048;

    private static NfcTagStandIn current;

    private final Tag tag;
    private final List<byte[]> written = new ArrayList<>();
    private byte[] mailbox;
    private boolean hostPut;
    private boolean rfPut;
    private volatile boolean present = true;
    private Function<byte[], byte[]> responder;

    /** NFC hardware present and on, a fresh tag with an empty mailbox; it becomes the current one. */
    public static NfcTagStandIn install() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        current = new NfcTagStandIn();
        return current;
    }

    public static NfcTagStandIn current() {
        return current;
    }

    private NfcTagStandIn() {
        Bundle nfcV = new Bundle();
        nfcV.putByte("respflags", (byte) 0);
        nfcV.putByte("dsfid", (byte) 0);
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "transceive":
                            return present ? new TransceiveResult(TransceiveResult.RESULT_SUCCESS, command((byte[]) args[1]))
                                    : new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
                        case "isTagUpToDate":
                            return true;
                        case "isPresent":
                            return present;
                        case "getTechList":
                            return new int[]{TagTechnology.NFC_V};
                        case "getMaxTransceiveLength":
                            return 253;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                });
        byte[] id = UID.clone();
        for (int i = 0; i < id.length / 2; i++) {
            byte b = id[i];
            id[i] = id[id.length - 1 - i];
            id[id.length - 1 - i] = b;
        }
        tag = new Tag(id, new int[]{TagTechnology.NFC_V}, new Bundle[]{nfcV}, 1, 1L, service);
        // The tag service is the stand-in, so the technology counts as connected from the start.
        tag.setConnectedTechnology(TagTechnology.NFC_V);
    }

    public Tag getTag() {
        return tag;
    }

    /** The intent a discovered tag reaches the NFC screens with. */
    public Intent intent() {
        present = true;
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, tag.getId());
    }

    /** Holds the tag to the activity that has NFC foreground dispatch on (its onNewIntent). */
    public Activity tap() {
        Activity activity = shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).getEnabledActivity();
        if (activity == null) {
            throw new IllegalStateException("NFC stand-in: no screen has NFC foreground dispatch on");
        }
        new Instrumentation().callActivityOnNewIntent(activity, intent());
        return activity;
    }

    /** The tag leaves the field: every exchange fails as a lost tag until the next tap. */
    public void remove() {
        present = false;
    }

    public synchronized List<byte[]> written() {
        return new ArrayList<>(written);
    }

    public synchronized byte[] lastWritten() {
        return written.isEmpty() ? null : written.get(written.size() - 1);
    }

    public synchronized void clearWritten() {
        written.clear();
    }

    /** The device's host puts a message in the mailbox. */
    public synchronized void reply(byte[] frame) {
        mailbox = frame.clone();
        hostPut = true;
        rfPut = false;
    }

    /** Answers each message the app writes with f(message), when that is not null. */
    public synchronized void setResponder(Function<byte[], byte[]> f) {
        responder = f;
    }

    /** One ISO 15693 request frame (flags, command, ...) in, the response (flags, ...) out. */
    private synchronized byte[] command(byte[] request) {
        if (request.length < 2) {
            return error();
        }
        switch (request[1] & 0xFF) {
            case 0x3B: { // Extended Get System Info: DSFID, AFI, memory size, IC reference
                byte[] r = new byte[16];
                r[1] = 0x0F;
                System.arraycopy(tag.getId(), 0, r, 2, 8);
                r[12] = (byte) ((BLOCKS - 1) & 0xFF);
                r[13] = (byte) ((BLOCKS - 1) >> 8);
                r[14] = 3;
                r[15] = (byte) IC_REF;
                return r;
            }
            case 0xAD: // Read Dynamic Configuration: only MB_CTRL_Dyn (mailbox enabled + who put the message)
                if (request.length < 4 || request[3] != 0x0D) {
                    return error();
                }
                return new byte[]{0x00, (byte) (0x01 | (hostPut ? 0x02 : 0) | (rfPut ? 0x04 : 0))};
            case 0xAB: // Read Message Length: length - 1
                if (mailbox == null) {
                    return error();
                }
                return new byte[]{0x00, (byte) (mailbox.length - 1)};
            case 0xAC: { // Read Message: pointer, number of bytes - 1
                if (mailbox == null || request.length < 5) {
                    return error();
                }
                int from = request[3] & 0xFF;
                int count = (request[4] & 0xFF) + 1;
                if (from + count > mailbox.length) {
                    return error();
                }
                byte[] r = new byte[count + 1];
                System.arraycopy(mailbox, from, r, 1, count);
                return r;
            }
            case 0xAA: { // Write Message: length - 1, data
                if (request.length < 5 || request.length - 4 != (request[3] & 0xFF) + 1) {
                    return error();
                }
                byte[] message = Arrays.copyOfRange(request, 4, request.length);
                written.add(message);
                mailbox = message;
                rfPut = true;
                hostPut = false;
                if (responder != null) {
                    byte[] answer = responder.apply(message);
                    if (answer != null) {
                        reply(answer);
                    }
                }
                return new byte[]{0x00};
            }
            default:
                return new byte[]{0x01, 0x01};
        }
    }

    private static byte[] error() {
        return new byte[]{0x01, 0x0F};
    }
}

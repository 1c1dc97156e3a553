/*
 * Stand-in for what the phone's camera sees (test scope): the picture the CaptureActivity
 * replacement decodes is the image file named by the system property "dornera.camera". showQr
 * renders a text as a QR code with zxing's QRCodeWriter into a PNG (code in the middle, white
 * around it, so the scan frame holds it) and points the property at it; clear() leaves the camera
 * looking at nothing.
 *
 * Usage:
 *   CameraStandIn.showQr("tcp://10.0.0.5:1883");   // before or while CaptureActivity is open
 *   ... start CaptureActivity (or click the scan button), idle the main looper ...
 *   // the activity finishes with RESULT_OK and extra "codedContent" = the text
 */
package com.dornera.host;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class CameraStandIn {

    private static final int PICTURE = 480;
    private static final int CODE = 300;

    private CameraStandIn() {
    }

    /** Puts a QR code of this text in front of the camera; returns the picture file. */
    public static File showQr(String text) {
        try {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, CODE, CODE);
            BufferedImage picture = new BufferedImage(PICTURE, PICTURE, BufferedImage.TYPE_INT_RGB);
            int offset = (PICTURE - code.getWidth()) / 2;
            for (int y = 0; y < PICTURE; y++) {
                for (int x = 0; x < PICTURE; x++) {
                    int cx = x - offset;
                    int cy = y - offset;
                    boolean dark = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                    picture.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
                }
            }
            File file = File.createTempFile("camera-qr", ".png");
            file.deleteOnExit();
            ImageIO.write(picture, "png", file);
            showImage(file);
            return file;
        } catch (WriterException | IOException e) {
            throw new IllegalStateException("camera stand-in: cannot render the QR code", e);
        }
    }

    /** Puts any picture file in front of the camera. */
    public static void showImage(File file) {
        System.setProperty("dornera.camera", file.getAbsolutePath());
    }

    /** The camera sees nothing. */
    public static void clear() {
        System.clearProperty("dornera.camera");
    }
}

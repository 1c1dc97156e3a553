/*
 * Stand-in for com.zxinglibrary.android.CaptureActivity (the yuzhiqiang zxing library is not
 * served): the QR scan screen. Its camera picture is the image file named by the system property
 * "dornera.camera" (a host without a camera: the console or a test puts an image there). It looks
 * at the picture every 500 ms while shown, decodes it with the served zxing core (the whole
 * picture, or only the scan frame in its middle when the "zxingConfig" extra says
 * setFullScreenScan(false)) and, on a hit, finishes with RESULT_OK and the text in the
 * "codedContent" extra. Back leaves it without a result, as with a camera that saw nothing.
 */
package com.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxinglibrary.bean.ZxingConfig;

public class CaptureActivity extends Activity {

    private static final long SCAN_INTERVAL = 500;
    /** A camera left open gives up looking after a minute. */
    private static final int MAX_SCANS = 120;

    private ZxingConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int scans;
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            String text = decode();
            if (text != null) {
                setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
                finish();
            } else if (++scans < MAX_SCANS) {
                handler.postDelayed(this, SCAN_INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) {
            config = new ZxingConfig();
        }
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText("将二维码放入框内，即可自动扫描");
        setContentView(hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scans = 0;
        handler.post(scan);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(scan);
    }

    /** The text of the code in the camera picture, or null when there is none. */
    private String decode() {
        String path = System.getProperty("dornera.camera");
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            return null;
        }
        int left = 0;
        int top = 0;
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (!config.isFullScreenScan()) {
            int side = Math.min(width, height) * 3 / 4;
            left = (width - side) / 2;
            top = (height - side) / 2;
            width = side;
            height = side;
        }
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, left, top, width, height);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}

/*
 * Stand-in for com.google.zxing.client.android.CaptureActivity, the customised capture screen of the
 * zxing Android client (no published artifact). It has no camera and never decodes anything itself:
 * a decoded code is handed to it through handleDecode, in place of the camera. Decoding is active after
 * onResume, paused by handleDecode and resumed by restartPreviewAfterDelay.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;

import com.google.zxing.Result;

public class CaptureActivity extends ActionBarActivity {

    /** Pixel size of the subclass's scan window; nothing is sized by it here. */
    protected Point layoutResoltuion;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean decoding;

    private final Runnable restartPreview = new Runnable() {
        @Override
        public void run() {
            decoding = true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        decoding = true;
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(restartPreview);
        decoding = false;
        super.onPause();
    }

    /** Whether a scanned code would be accepted now. */
    public boolean isDecoding() {
        return decoding;
    }

    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        decoding = false;
    }

    public void restartPreviewAfterDelay(long delayMS) {
        handler.removeCallbacks(restartPreview);
        handler.postDelayed(restartPreview, delayMS);
    }
}

/*
 * Locates a document's four corners in a bitmap and warps that quadrilateral into an upright
 * rectangle. getScannedBitmap takes the corners in the same order that getPoints returns them.
 */
package com.scanlibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public abstract class ScanActivity extends Activity implements IScanner {

    /** Corners x1..x4, y1..y4 (TL, TR, BL, BR); the whole image when none are found. */
    public float[] getPoints(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Caps the longer side at 480 px and never enlarges: a 1920×1080 image gives scale 0.25
        // and a 480×270 copy.
        final float scale = Math.min(1f, 480f / Math.max(w, h));
        Bitmap copy = Bitmap.createScaledBitmap(bitmap, (int) (w * scale), (int) (h * scale), true);
        final float[] points = {0, w, 0, w, 0, 0, h, h};
        // Detection runs only when both sides of the copy exceed 150 px; otherwise the whole-image
        // default is returned.
        if (copy.getWidth() > 150 && copy.getHeight() > 150) {
            new ImageTester(new CaptureAutoDetect() {
                @Override
                public void Captureimage(Point[] corners) {
                    for (int i = 0; i < 4; i++) {
                        // Dividing by scale maps a corner back to the full image: x 120 at scale
                        // 0.25 becomes 480.
                        points[i] = corners[i].getX() / scale;
                        points[i + 4] = corners[i].getY() / scale;
                    }
                }

                @Override
                public void onDraw(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight) {
                }
            }).startTask(copy);
        }
        return points;
    }

    /** Warps the quadrilateral TL (x1,y1), TR (x2,y2), BL (x3,y3), BR (x4,y4) to a rectangle. */
    public Bitmap getScannedBitmap(Bitmap bitmap, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Each side uses the longer of its two opposite edges; corners 0,0 / 300,0 / 0,400 /
        // 300,400 give w 300 and h 400.
        int w = (int) Math.max(Math.hypot(x1 - x2, y1 - y2), Math.hypot(x3 - x4, y3 - y4));
        int h = (int) Math.max(Math.hypot(x1 - x3, y1 - y3), Math.hypot(x2 - x4, y2 - y4));
        if (w < 1 || h < 1)
            return null;
        Matrix m = new Matrix();
        // Source corners go TL, TR, BR, BL so they pair with the destination rectangle's corners
        // in clockwise order.
        m.setPolyToPoly(new float[]{x1, y1, x2, y2, x4, y4, x3, y3}, 0, new float[]{0, 0, w, 0, w, h, 0, h}, 0, 4);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}

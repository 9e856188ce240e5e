/*
 * Looks for four document corners in a bitmap by scanning a 150 by 150 pixel block at each corner
 * of the image. Each search walks column by column from its edge. Within a column it compares each
 * pixel with its vertical neighbour and stops at the first pair where at least two of the red,
 * green and blue values rise by more than DIFFERENCE. startTask stores the bitmap and runs all
 * four searches on the calling thread. When every corner is available, the points go to the
 * CaptureAutoDetect callback as top-left, top-right, bottom-left, bottom-right; otherwise
 * effectiveBitmap is cleared.
 */
package com.scanlibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

public class ImageTester {
    public Bitmap effectiveBitmap;
    int width, height;
    /**
     * Threshold for one channel's rise between neighbouring pixels; it is static and not final, so
     * changing it affects every instance.
     */
    static int DIFFERENCE = 25;



    Handler taskHndler;


    boolean stop;

    CaptureAutoDetect captureAutoDetect;

    public ImageTester(CaptureAutoDetect c)
    {
        captureAutoDetect=c;
        stop = false;

        // Created with no Looper argument, so the constructor must run on a thread that has a
        // Looper, such as the main thread.
        taskHndler = new Handler();
    }
    /**
     * Replaces any previous bitmap and blocks until all four searches finish; the bitmap must be
     * at least 151 pixels wide and tall, because the searches read pixels up to offset 150 from an
     * edge.
     */
    public void startTask(Bitmap prievewBmp) {
       
        effectiveBitmap = prievewBmp;

        height = effectiveBitmap.getHeight();
        width = effectiveBitmap.getWidth();

        getImage();
    }

    private void getImage() {
        Point pntTL = topLeft(effectiveBitmap);
        Point pntTR = topRight(effectiveBitmap);
        Point pntBL = bottomLeft(effectiveBitmap);
        Point pntBR = bottomRight(effectiveBitmap);
        Log.i("Point Log::pntTL ",pntTL.getX()+","+ pntTL.getY());
        Log.i("Point Log::pntTR ",pntTR.getX()+","+ pntTR.getY());
        Log.i("Point Log::pntBL ",pntBL.getX()+","+ pntBL.getY());
        Log.i("Point Log::pntBR ",pntBR.getX()+","+ pntBR.getY());

        // Any corner that is not available drops the bitmap reference and skips the callback; the
        // else branch holds exactly when all four are available.
        if(!pntTL.isAvailable() | !pntTR.isAvailable() | !pntBL.isAvailable() | !pntBR.isAvailable())
            effectiveBitmap = null;
         else if(pntTL.isAvailable() && pntTR.isAvailable() && pntBL.isAvailable() && pntBR.isAvailable())
        {
            captureAutoDetect.Captureimage(new Point[]{pntTL,pntTR,pntBL,pntBR});
        }
    }

    /**
     * Scans columns x = 0 to 149 from left to right, and within each column rows from the top,
     * pairing (x, y) with (x, y + 1); the result is the lower pixel of the first brightening step
     * in the leftmost column that has one.
     */
    private Point topLeft(Bitmap b) {
        for (int z = 0; z < 150; z++)
            for (int zy = 0; zy < 150; ) {
                // Stops before the last pair of the last column, so column 149 is checked only
                // down to y = 149, and a miss returns (-1,-1) here rather than after the loops.
                if(z==149 && zy ==149)
                    return new Point(-1,-1);
                Point pnt1 = new Point(z, zy);
                zy++;
                Point pnt2 = new Point(z, zy);

                int pixel1 = b.getPixel((int) pnt1.getX(), (int) pnt1.getY());
                int r1 = Color.red(pixel1);
                int b1 = Color.blue(pixel1);
                int g1 = Color.green(pixel1);

                int pixel2 = b.getPixel((int) pnt2.getX(), (int) pnt2.getY());
                int r2 = Color.red(pixel2);
                int b2 = Color.blue(pixel2);
                int g2 = Color.green(pixel2);

                // Matches when at least two channels rise by more than DIFFERENCE, so a darkening
                // step never matches; for example (100,100,100) followed by (130,130,100) passes
                // on red and green.
                if (((r2 - r1) > DIFFERENCE && (g2 - g1) > DIFFERENCE)
                        || (((b2 - b1) > DIFFERENCE && (g2 - g1) > DIFFERENCE))
                        || (((r2 - r1) > DIFFERENCE && (b2 - b1) > DIFFERENCE))) {
                    // A hit more than 20 pixels from both edges is moved 6 pixels right and down,
                    // so (30,40) becomes (36,46), while a hit at (10,40) is returned unchanged.
                    if (pnt2.getX()>20 && pnt2.getY()>20)
                        return new Point(pnt2.getX() + 6,pnt2.getY()+6);
                    else
                    return pnt2;
                }
            }

        return new Point(-1, -1);
    }

    /**
     * Mirrors topLeft from the right edge: x runs from width - 1 down to width - 150, and each
     * pixel is paired with the one below it, using the same test; there is no early stop and no
     * offset.
     */
    private Point topRight(Bitmap b) {
        for (int z = 0; z < 150; z++)
            for (int zx = 0; zx < 150; ) {
                Point pnt1 = new Point(b.getWidth() - (z + 1), zx);
                zx++;
                Point pnt2 = new Point(b.getWidth() - (z + 1), zx);

                int pixel1 = b.getPixel((int) pnt1.getX(), (int) pnt1.getY());
                int r1 = Color.red(pixel1);
                int b1 = Color.blue(pixel1);
                int g1 = Color.green(pixel1);

                int pixel2 = b.getPixel((int) pnt2.getX(), (int) pnt2.getY());
                int r2 = Color.red(pixel2);
                int b2 = Color.blue(pixel2);
                int g2 = Color.green(pixel2);

                if (((r2 - r1) > DIFFERENCE && (g2 - g1) > DIFFERENCE)
                        || (((b2 - b1) > DIFFERENCE && (g2 - g1) > DIFFERENCE))
                        || (((r2 - r1) > DIFFERENCE && (b2 - b1) > DIFFERENCE))) {
                    return pnt2;
                }
            }

        return new Point(-1, -1);
    }

    /**
     * Starts at the bottom row and walks upward, pairing (x, height - 1 - n) with the pixel just
     * above it; a hit past 20 on both axes is shifted by +3 on x and y, so (25,580) becomes
     * (28,583).
     */
    private Point bottomLeft(Bitmap b) {
        for (int z = 0; z < 150; z++)
            for (int zx = 0; zx < 150; ) {
                // As in topLeft, the final pair of column 149 is skipped and a miss returns here.
                if(z==149 && zx ==149)
                    return new Point(-1,-1);
                Point pnt1 = new Point(z, b.getHeight() - (zx + 1));
                zx++;
                Point pnt2 = new Point(z, b.getHeight() - (zx + 1));

                int pixel1 = b.getPixel((int) pnt1.getX(), (int) pnt1.getY());
                int r1 = Color.red(pixel1);
                int b1 = Color.blue(pixel1);
                int g1 = Color.green(pixel1);

                int pixel2 = b.getPixel((int) pnt2.getX(), (int) pnt2.getY());
                int r2 = Color.red(pixel2);
                int b2 = Color.blue(pixel2);
                int g2 = Color.green(pixel2);

                if (((r2 - r1) > DIFFERENCE && (g2 - g1) > DIFFERENCE)
                        || (((b2 - b1) > DIFFERENCE && (g2 - g1) > DIFFERENCE))
                        || (((r2 - r1) > DIFFERENCE && (b2 - b1) > DIFFERENCE))) {
                    if (pnt2.getX()>20 && pnt2.getY()>20)
                        return new Point(pnt2.getX() + 3,pnt2.getY()+3);
                    else
                    return pnt2;
                }

            }

        return new Point(-1, -1);
    }

    /**
     * Walks columns leftward from the right edge and rows upward from the bottom, comparing each
     * pixel with the one above it; the found pixel is returned without an offset.
     */
    private Point bottomRight(Bitmap b) {
        for (int z = 0; z < 150; z++)
            for (int zx = 0; zx < 150; ) {
                if(z==149 && zx ==149)
                    return new Point(-1,-1);
                Point pnt1 = new Point(b.getWidth() - (z + 1), b.getHeight() - (zx + 1));
                zx++;
                Point pnt2 = new Point(b.getWidth() - (z + 1), b.getHeight() - (zx + 1));

                int pixel1 = b.getPixel((int) pnt1.getX(), (int) pnt1.getY());
                int r1 = Color.red(pixel1);
                int b1 = Color.blue(pixel1);
                int g1 = Color.green(pixel1);

                int pixel2 = b.getPixel((int) pnt2.getX(), (int) pnt2.getY());
                int r2 = Color.red(pixel2);
                int b2 = Color.blue(pixel2);
                int g2 = Color.green(pixel2);

                if (((r2 - r1) > DIFFERENCE && (g2 - g1) > DIFFERENCE)
                        || (((b2 - b1) > DIFFERENCE && (g2 - g1) > DIFFERENCE))
                        || (((r2 - r1) > DIFFERENCE && (b2 - b1) > DIFFERENCE))) {
                    return pnt2;
                }
            }

        return new Point(-1, -1);
    }



}

/*
 * Stand-in for com.joanzapata.pdfview.listener.OnDrawListener of the joanzapata android-pdfview library.
 */
package com.joanzapata.pdfview.listener;

import android.graphics.Canvas;

public interface OnDrawListener {

    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}

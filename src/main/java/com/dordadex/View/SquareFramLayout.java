/*
 * Lays itself out as a square whose side is the smaller of the width and height sizes offered by
 * its parent.
 */
package com.dordadex.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFramLayout extends FrameLayout {

    public SquareFramLayout(Context context) {
        super(context);
    }

    public SquareFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Example: offered 1080 wide and 1500 high, size becomes 1080.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));

        // Passing EXACTLY for both dimensions makes the superclass measure a 1080 by 1080 box,
        // whatever modes the parent used.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

}

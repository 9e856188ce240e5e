/*
 * Draws a four-cornered outline over its children. Four square handles, each 30dp wide, move under
 * touch, and dispatchDraw joins their centres with blue lines before drawing the handles on top.
 * getPoints and setPoints convert between handle centres and view positions by shifting half a
 * handle.
 */
package com.scanlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/** Four draggable corner handles (0 TL, 1 TR, 2 BL, 3 BR) joined by lines. */
public class PolygonView extends FrameLayout {
    private ImageView[] pointers = new ImageView[4];
    private Paint paint = new Paint();
    private int size;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(3);
        // Handle side in pixels; at density 2, that gives 60 px.
        size = (int) (30 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 4; i++) {
            pointers[i] = new ImageView(context);
            pointers[i].setBackgroundColor(0x800000FF);
            pointers[i].setOnTouchListener(touchListener);
            addView(pointers[i], new LayoutParams(size, size));
        }
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Event coordinates are relative to the handle, so subtracting half its size puts the
            // handle's centre under the finger. For example, with x at 100, a touch at 45 and a
            // size of 60, the new x is 100 + 45 − 30 = 115.
            v.setX(v.getX() + event.getX() - size / 2f);
            v.setY(v.getY() + event.getY() - size / 2f);
            invalidate();
            return true;
        }
    };

    public Map<Integer, PointF> getPoints() {
        Map<Integer, PointF> points = new HashMap<>();
        for (int i = 0; i < 4; i++)
            points.put(i, new PointF(pointers[i].getX() + size / 2f, pointers[i].getY() + size / 2f));
        return points;
    }

    public void setPoints(Map<Integer, PointF> points) {
        for (int i = 0; i < 4; i++) {
            // The map must contain keys 0 to 3. A missing key makes get return null, and reading
            // its x then throws.
            pointers[i].setX(points.get(i).x - size / 2f);
            pointers[i].setY(points.get(i).y - size / 2f);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Map<Integer, PointF> points = getPoints();
        // The order 0, 1, 3, 2 walks from top-left to top-right, bottom-right and bottom-left, so
        // the lines trace the outline instead of crossing it.
        int[] order = {0, 1, 3, 2};
        for (int i = 0; i < 4; i++) {
            PointF a = points.get(order[i]);
            PointF b = points.get(order[(i + 1) % 4]);
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
        // The lines are drawn before the children, so the handles appear above them.
        super.dispatchDraw(canvas);
    }
}

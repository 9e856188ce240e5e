/*
 * Collects a hand-drawn signature on a white canvas and returns it to the calling activity as PNG
 * bytes. The inner view records touch strokes into one Path and marks itself signed once the
 * finger moves. The footer's second button clears the drawing. The third renders the view into a
 * bitmap, compresses it and finishes with RESULT_OK and the "byteArray" extra.
 */
package com.dordadex.compliance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.utility.IWAUtil;

import java.io.ByteArrayOutputStream;

public class SignatureActivity extends FragmentMethods {

    Context context = this;

    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);

        util = new IWAUtil(context);
        initHeaderAndFooter("Signature", R.drawable.red_cross, "Clear", R.drawable.tick, getString(R.string.save), onClickListener);
        signatureView = new SignatureView(context);
        ((ViewGroup) findViewById(R.id.fragmentContainer)).addView(signatureView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.firstButton:
                    RemoveFragment();
                    break;
                case R.id.secondButton:
                    signatureView.clear();
                    break;
                case R.id.thirdButton:
                    saveSignature();
                    break;
            }
        }
    };

    private void saveSignature() {
        // A tap with no movement only sets a start point, so it does not count as signing.
        if (!signatureView.isSigned) {
            util.showAlertMessage("Please sign");
            return;
        }
        // The bitmap matches the view's current size, and drawing into it runs onDraw, so the
        // white background is saved along with the strokes.
        Bitmap bitmap = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
        signatureView.draw(new Canvas(bitmap));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        setResult(RESULT_OK, new Intent().putExtra("byteArray", stream.toByteArray()));
        finish();
    }

    class SignatureView extends View {
        private Path path = new Path();
        private Paint paint = new Paint();
        /**
         * Set by the first ACTION_MOVE and reset only by clear; saveSignature refuses to save
         * while it is false.
         */
        boolean isSigned = false;

        public SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
            paint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each down event starts a new sub-path at the touch point, and each move extends it
            // with a straight segment, so several strokes build up in one Path.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    isSigned = true;
                    break;
            }
            invalidate();
            // Returning true for every event, ACTION_DOWN included, is what makes the view receive
            // the move events that follow.
            return true;
        }

        void clear() {
            path.reset();
            isSigned = false;
            invalidate();
        }
    }
}

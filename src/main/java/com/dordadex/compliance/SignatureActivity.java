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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.utility.IWAUtil;

import java.io.ByteArrayOutputStream;

public class SignatureActivity extends FragmentMethods {

    Context context = this;
    RelativeLayout firstButton, secondButton, thirdButton;
    ImageView imageView1, imageView2, imageView3;
    TextView textView1, textView2, textView3, headerTitle;
    private ImageView takephoto;

    private SignatureView signatureView;
    private IWAUtil util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);

        util = new IWAUtil(context);
        initHeaderAndFooter();
        signatureView = new SignatureView(context);
        ((ViewGroup) findViewById(R.id.fragmentContainer)).addView(signatureView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initHeaderAndFooter() {
        headerTitle = (TextView) findViewById(R.id.titleStrip);
        takephoto = (ImageView) findViewById(R.id.takephoto);
        firstButton = (RelativeLayout) findViewById(R.id.firstButton);
        secondButton = (RelativeLayout) findViewById(R.id.secondButton);
        thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textView1 = (TextView) findViewById(R.id.borderText1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        textView2 = (TextView) findViewById(R.id.borderText2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        textView3 = (TextView) findViewById(R.id.borderText3);

        headerTitle.setText("Signature");
        takephoto.setVisibility(View.GONE);

        imageView1.setBackgroundResource(R.drawable.icon_back);
        textView1.setText(context.getString(R.string.back));
        imageView2.setBackgroundResource(R.drawable.red_cross);
        textView2.setText("Clear");
        imageView3.setBackgroundResource(R.drawable.tick);
        textView3.setText(context.getString(R.string.save));

        firstButton.setOnClickListener(onClickListener);
        secondButton.setOnClickListener(onClickListener);
        thirdButton.setOnClickListener(onClickListener);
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
        if (!signatureView.isSigned) {
            util.showAlertMessage("Please sign");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
        signatureView.draw(new Canvas(bitmap));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        setResult(RESULT_OK, new Intent().putExtra("byteArray", stream.toByteArray()));
        finish();
    }

    class SignatureView extends View {
        private Path path = new Path();
        private Paint paint = new Paint();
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
            return true;
        }

        void clear() {
            path.reset();
            isSigned = false;
            invalidate();
        }
    }
}

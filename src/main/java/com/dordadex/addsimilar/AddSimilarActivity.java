package com.dordadex.addsimilar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;

public class AddSimilarActivity extends FragmentMethods {
    Context context = this;
    ImageView imageView1, imageView2, imageView3, takephoto;
    TextView textView1, textView2, textView3;
    RelativeLayout firstButton, thirdButton;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.firstButton:
                    RemoveFragment();
                    break;
                case R.id.thirdButton:
                    finish();
                    startActivity(new Intent(context, DashBoard.class));
                    overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);
        initHeaderAndFooter();
        SearchItemCollection collection = getIntent().getParcelableExtra("collection");
        changePage(AddSimilar.Create(collection));
    }

    @Override
    public void onBackPressed() {
        RemoveFragment();
    }

    private void initHeaderAndFooter() {
        takephoto = (ImageView) findViewById(R.id.takephoto);
        firstButton = (RelativeLayout) findViewById(R.id.firstButton);
        thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textView1 = (TextView) findViewById(R.id.borderText1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        textView2 = (TextView) findViewById(R.id.borderText2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        textView3 = (TextView) findViewById(R.id.borderText3);

        takephoto.setVisibility(View.VISIBLE);
        takephoto.setImageResource(R.drawable.ic_camera);

        imageView1.setBackgroundResource(R.drawable.icon_back);
        textView1.setText(context.getString(R.string.back));
        imageView2.setBackgroundResource(R.drawable.tick);
        textView2.setText(context.getString(R.string.save));
        imageView3.setBackgroundResource(R.drawable.icon_home);
        textView3.setText(context.getString(R.string.home));

        firstButton.setOnClickListener(onClickListener);
        thirdButton.setOnClickListener(onClickListener);
    }
}

package com.dordadex.History;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;

public class HistoryActivity extends FragmentMethods {
    Context context = this;
    ImageView imageView1, imageView3, takephoto;
    TextView textView1, textView3;
    RelativeLayout firstButton, secondButton, thirdButton;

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
        changePage(History.Create(collection, getIntent().getStringExtra("locname")));
    }

    private void initHeaderAndFooter() {
        takephoto = (ImageView) findViewById(R.id.takephoto);
        firstButton = (RelativeLayout) findViewById(R.id.firstButton);
        secondButton = (RelativeLayout) findViewById(R.id.secondButton);
        thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textView1 = (TextView) findViewById(R.id.borderText1);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        textView3 = (TextView) findViewById(R.id.borderText3);

        takephoto.setVisibility(View.GONE);
        secondButton.setVisibility(View.INVISIBLE);

        imageView1.setBackgroundResource(R.drawable.icon_back);
        textView1.setText(context.getString(R.string.back));
        imageView3.setBackgroundResource(R.drawable.icon_home);
        textView3.setText(context.getString(R.string.home));

        firstButton.setOnClickListener(onClickListener);
        thirdButton.setOnClickListener(onClickListener);
    }

    @Override
    public void onBackPressed() {
        RemoveFragment();
    }

    @Override
    public void RemoveFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
            overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
        }
    }
}

/*
 * Hosts the service report form for one item: it reads the item collection and a JSON array string
 * of entries from the launching intent, builds the header and a three-button footer, and shows a
 * ServiceReportFragment built from those extras. The back and home footer buttons share one
 * listener that dispatches by view id, while the submit button gets its listener from outside
 * through setSecondButton. Back navigation, from the footer or the system back key, goes through
 * RemoveFragment2, which finishes the activity in both of its branches.
 */
package com.dordadex.service_report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;

public class ServiceReportActivity extends FragmentMethods
{
    private RelativeLayout firstButton,secondButton,thirdButton;
    private TextView headerTitle;
    private TextView textView1, textView2,textView3;
    private ImageView imageView1, imageView2,imageView3;
    private ImageView takePic;
    private FragmentManager fragmentManager;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);

        Intent intent = getIntent();
        getSupportActionBar().hide();
        // Must be set before initHeaderFoooter, which reads the footer labels through this
        // context.
        context = this;
        // In the launches made by ServiceReportDueFragment, Duesitem is a JSON array string
        // holding the one entry to report on.
        SearchItemCollection collection = intent.getParcelableExtra("collection");
        String response = intent.getStringExtra("Duesitem");
        Log.d("Due",response);
        initHeaderFoooter();
        changePage(ServiceReportFragment.Create(collection,response));
    }

    private void initHeaderFoooter() {
        firstButton = (RelativeLayout) findViewById(R.id.firstButton);
        secondButton = (RelativeLayout) findViewById(R.id.secondButton);
        thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);
        takePic=(ImageView) findViewById(R.id.takephoto);
        headerTitle=(TextView) findViewById(R.id.titleStrip);
        textView1=(TextView) findViewById(R.id.borderText1);
        imageView1=(ImageView) findViewById(R.id.imageView1);
        imageView2=(ImageView) findViewById(R.id.imageView2);
        textView2=(TextView) findViewById(R.id.borderText2);
        imageView3=(ImageView) findViewById(R.id.imageView3);
        textView3=(TextView) findViewById(R.id.borderText3);
        headerTitle.setText("Complete Service Report");
        takePic.setVisibility(View.GONE);
        imageView1.setBackgroundResource(R.drawable.icon_back);
        textView1.setText(context.getString(R.string.back));
        imageView2.setBackgroundResource(R.drawable.tick);
        textView2.setText(context.getString(R.string.submit));
        imageView3.setBackgroundResource(R.drawable.icon_home);
        textView3.setText(context.getString(R.string.home));
        // Only back and home are wired here; the submit button has no listener until
        // setSecondButton is called.
        setFirstButton();
        setThirdButton();
    }


    public void setSecondButton(View.OnClickListener listener) {
        secondButton.setOnClickListener(listener);
    }

    public void setFirstButton() {
        firstButton.setOnClickListener(onClickListener);
    }

    public void setThirdButton() {
        thirdButton.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v) {

            // Both footer buttons share this listener, so the view id picks the action; any other
            // id does nothing.
            switch (v.getId())
            {
                case R.id.firstButton:
                    RemoveFragment2();
                    break;
                case R.id.thirdButton:
                    onThirdButtonClickListener(v);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        RemoveFragment2();
    }

    private void onThirdButtonClickListener(View view){
        // Finishing first takes this screen out of the task, so going back from the dashboard does
        // not return here; the transition override comes after both calls to animate that switch.
        ServiceReportActivity.this.finish();
        ServiceReportActivity.this.startActivity(new Intent(ServiceReportActivity.this,DashBoard.class));
        overridePendingTransition(R.anim.slideright1,R.anim.slideright2);
    }
    public void RemoveFragment2() {

        // The fragment manager is fetched on first use and cached in the field.
        if(fragmentManager==null){
            fragmentManager=getSupportFragmentManager();
        }
        // With more than one back stack entry the top fragment is popped and the activity finishes
        // without the slide-right transition; otherwise it finishes with that transition.
        if(fragmentManager.getBackStackEntryCount()>1){
            fragmentManager.popBackStack();
            this.finish();
        }else{
            this.finish();
            overridePendingTransition(R.anim.slideright1,R.anim.slideright2);
        }


    }

}

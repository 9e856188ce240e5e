/*
 * Hosts the service-due screens as fragments under a shared header and a three-button footer, and
 * keeps a static breadcrumb of screen labels in counterList. onCreate seeds the breadcrumb, sets
 * up the footer and shows a ServiceDueList in the mode named by the "searchtype" intent extra.
 * Fragments then call the set methods here to relabel the footer and install their own listeners,
 * and they push labels onto counterList as they navigate. Back and the first footer button pop one
 * label, restore ServiceDueList.searchType from the new top label, and then pop a fragment or
 * close the activity.
 */
package com.dordadex.service_due;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.FragmentMethods;
import com.dordadex.R;

import java.util.ArrayList;

public class ServiceDueActivity extends FragmentMethods {
    /**
     * Breadcrumb of screen labels shared with the fragments, where the last entry is the current
     * screen. It is static, so it outlives this activity; onCreate resets it and the third
     * button's close path clears it.
     */
    public static ArrayList<String> counterList = new ArrayList<String>();
    public static boolean isallServiceDue = false;
    private Context context;
    private FragmentManager fragmentManager;

    private RelativeLayout firstButton, secondButton, thirdButton;
    private ImageView imageView1, imageView2, imageView3, takePic;
    private TextView textView1, textView2, textView3, headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        getIntent();
        getSupportActionBar().hide();
        // Resets the breadcrumb to the single entry "Service Due", so labels from an earlier visit
        // can't reach checkSearchType, which needs at least one entry.
        counterList.clear();
        counterList.add("Service Due");
        String type = getIntent().getStringExtra("searchtype");
        // Must be set before initHeaderFoooter, which calls context.getString and would throw a
        // NullPointerException on a null context.
        context = this;

        initHeaderFoooter();


        changePage(ServiceDueList.Create(type));
    }

    /**
     * Binds the footer views and sets their default labels. Only the first and third buttons get
     * the activity's listener here; the second button has none until a fragment installs one.
     */
    private void initHeaderFoooter() {
        firstButton = (RelativeLayout) findViewById(R.id.firstButton);
        secondButton = (RelativeLayout) findViewById(R.id.secondButton);
        thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);

        takePic = (ImageView) findViewById(R.id.takephoto);
        headerTitle = (TextView) findViewById(R.id.titleStrip);
        textView1 = (TextView) findViewById(R.id.borderText1);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        textView2 = (TextView) findViewById(R.id.borderText2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        textView3 = (TextView) findViewById(R.id.borderText3);
        headerTitle.setText("Service Due");
        takePic.setVisibility(View.GONE);
        imageView1.setBackgroundResource(R.drawable.icon_back);
        textView1.setText(context.getString(R.string.back));
        imageView2.setBackgroundResource(R.drawable.icon_search);
        textView2.setText(context.getString(R.string.allservice_due));
        imageView3.setBackgroundResource(R.drawable.icon_search);
        textView3.setText(context.getString(R.string.search));
        firstButton.setOnClickListener(onClickListener);
        thirdButton.setOnClickListener(onClickListener);
    }

    /**
     * Routes both the second and third buttons to the fragment's listener, which tells them apart
     * by view id.
     */
    public void setDueList(View.OnClickListener listener) {
        imageView2.setVisibility(View.VISIBLE);
        imageView3.setVisibility(View.VISIBLE);
        textView2.setText(getString(R.string.allservice_due));
        imageView2.setImageResource(R.drawable.icon_search);
        secondButton.setOnClickListener(listener);
        textView3.setText(getString(R.string.search));
        imageView3.setImageResource(R.drawable.icon_search);
        thirdButton.setOnClickListener(listener);
    }

    /**
     * Works like setDueList, except the third button becomes Home and stays on the activity's
     * listener, which closes the activity.
     */
    public void setDueListManualSearch(View.OnClickListener listener) {
        imageView2.setVisibility(View.VISIBLE);
        imageView3.setVisibility(View.VISIBLE);
        textView2.setText(getString(R.string.allservice_due));
        imageView2.setImageResource(R.drawable.icon_search);
        secondButton.setOnClickListener(listener);
        textView3.setText(getString(R.string.home));
        imageView3.setImageResource(R.drawable.icon_home);
        thirdButton.setOnClickListener(onClickListener);
    }

    public void setSearchView(View.OnClickListener listener, int imgid, String text) {
        imageView3.setVisibility(View.VISIBLE);
        textView2.setText("");
        imageView2.setVisibility(View.INVISIBLE);
        thirdButton.setOnClickListener(listener);
        imageView3.setImageResource(imgid);
        textView3.setText(text);
    }

    /**
     * The second button shows the caller's icon and text and calls the caller's listener; the
     * third button is Home and closes the activity.
     */
    public void setCompleteReport(View.OnClickListener listener, int imgid, String text) {
        imageView2.setVisibility(View.VISIBLE);
        imageView3.setVisibility(View.VISIBLE);
        textView2.setText(text);
        imageView2.setImageResource(imgid);
        secondButton.setOnClickListener(listener);
        thirdButton.setOnClickListener(onClickListener);
        textView3.setText(getString(R.string.home));
        imageView3.setImageResource(R.drawable.icon_home);
    }

    public void changeHeaderTitle(String item) {
        headerTitle.setText(item);
    }

    public void setOnClickListener(View.OnClickListener listener, int imgid, String text) {
        textView2.setText(text);
        imageView2.setImageResource(imgid);
        secondButton.setOnClickListener(listener);
    }

    public void setThirdButtonClick(View.OnClickListener listener) {
        thirdButton.setOnClickListener(listener);
    }

    public void setUpThirdButtonClick(int drawable, String text) {
        textView3.setText(text);
        imageView3.setImageResource(drawable);
        thirdButton.setOnClickListener(onClickListener);
    }

    public void setSecondButtonClick(View.OnClickListener listener) {
        secondButton.setOnClickListener(listener);
    }



    /**
     * Handles only the first button, which steps back one screen, and the third button, which
     * closes the activity. Clicks from any other view do nothing here.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.firstButton:
                    RemoveFragment2();
                    break;
                case R.id.thirdButton:
                    onThirdButtonClickListener(v);
                    break;

            }

        }
    };

    /**
     * Sends the system back key down the same path as the first button, so the breadcrumb and the
     * fragment stack stay in step.
     */
    @Override
    public void onBackPressed() {
        RemoveFragment2();
    }

    private void onThirdButtonClickListener(View v) {
        counterList.clear();
        finish();
        overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
    }

    /**
     * Steps back one screen: checkSearchType drops the top label first. A fragment is then popped
     * if more than one back-stack entry exists; otherwise the activity finishes with the
     * slide-right animation.
     */
    public void RemoveFragment2() {

        checkSearchType();
        if (fragmentManager == null) {

            fragmentManager = getSupportFragmentManager();
        }

        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();

        } else {


            finish();

            overridePendingTransition(R.anim.slideright1, R.anim.slideright2);

        }
    }

    /**
     * Removes the top label unless only one is left, then reads the new top, so counterList must
     * not be empty here. Example: ["Service Due", "AllServiceDue Search", "Complete Service"]
     * becomes ["Service Due", "AllServiceDue Search"], and searchType becomes "AllServiceDue
     * Search", so the list shown after the pop rebuilds its footer for that mode in onResume. A
     * top label such as "Search Item" leaves searchType unchanged.
     */
    private void checkSearchType() {


        if (counterList.size() > 1) {
            counterList.remove(counterList.size() - 1);
        }
        String type_value = counterList.get(counterList.size() - 1);
        if (type_value.equals("Service Due") || type_value.equals("manual search") || type_value.equals("AllServiceDue Search")) {
            ServiceDueList.searchType = type_value;
            Log.d("search typr", ServiceDueList.searchType);
        }
    }

    /**
     * Blanks both buttons and sets their listeners to null, so neither reacts in the
     * all-service-due view.
     */
    public void setAllserviceDue() {
        textView2.setText("");
        imageView2.setVisibility(View.INVISIBLE);
        secondButton.setOnClickListener(null);
        textView3.setText("");
        imageView3.setVisibility(View.INVISIBLE);
        thirdButton.setOnClickListener(null);
    }
}

/*
 * Hosts the current-fault screens. It shows a header title and a three-button footer, and loads
 * CurrentFaultList on start. The hosted fragments then rebind the footer buttons' icons, labels
 * and listeners to match what they show. The footer back button and the system back key both go
 * through RemoveFragment, which pops the back stack or finishes the activity. Three static flags
 * are shared with the fragments, and RemoveFragment clears them as the back stack shrinks.
 */
package com.dordadex.CurrentFault;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.FragmentMethods;
import com.dordadex.R;

public class CurrentFaultActivity extends FragmentMethods {

    private FragmentManager fragmentManager;
    Context context = this;
    RelativeLayout firstButton, thirdButton, secondButton;
    ImageView imageView1, imageView2, imageView3;
    TextView textView1, textView2, textView3, headerTitle;

    String home;
    String searchType = "Current_Faults";

    public static boolean isFixUpdate = false;


    /**
     * When true, CurrentFaultList shows only faults whose status is Missing and reduces this
     * footer to the back button; CurrentFaultList sets it before opening the missing list.
     */
    public static boolean isMissing = false;
    public static boolean isSearchMissing = false;


    private ImageView takephoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);

        home = getIntent().getStringExtra("home");
        initHeaderAndFooter();
        changePage(CurrentFaultList.Create());

        // The flags are static and outlive any one activity instance, so each new instance starts
        // them at false.
        isMissing = false;
        isSearchMissing = false;
        isFixUpdate = false;

    }

    /**
     * Sets the default footer: back on the first button, search on the third, and a missing-items
     * icon and label on the second with no listener yet. The first and third buttons share
     * onClickListener, which tells them apart by view id.
     */
    private void initHeaderAndFooter() {
        headerTitle = (TextView) findViewById(R.id.titleStrip);
        takephoto = (ImageView) findViewById(R.id.takephoto);
        firstButton = (RelativeLayout) findViewById(R.id.firstButton);
        thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);
        secondButton = (RelativeLayout) findViewById(R.id.secondButton);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textView1 = (TextView) findViewById(R.id.borderText1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        textView2 = (TextView) findViewById(R.id.borderText2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        textView3 = (TextView) findViewById(R.id.borderText3);


        imageView3.setVisibility(View.VISIBLE);
        textView3.setVisibility(View.VISIBLE);

        headerTitle.setText(getString(R.string.currentdamage));

        imageView1.setBackgroundResource(R.drawable.icon_back);
        textView1.setText(context.getString(R.string.back));
        imageView3.setBackgroundResource(R.drawable.icon_search);
        textView3.setText(context.getString(R.string.search));
        imageView2.setImageResource(R.drawable.icon_missing);
        textView2.setText("MISSING ITEMS");

        firstButton.setOnClickListener(onClickListener);
        thirdButton.setOnClickListener(onClickListener);

        takephoto.setVisibility(View.GONE);
    }

    public void changeHeaderTitle(String title) {
        headerTitle.setText(title);
    }

    /**
     * Gives the third button the caller's listener, background icon and label resource, and
     * disables the second button by hiding its icon, blanking its label and removing its listener.
     * The third button's foreground image is set to search after its background.
     */
    public void setOnClickListener(View.OnClickListener onClickListener, int backgroundResource, int string) {
        thirdButton.setOnClickListener(onClickListener);
        imageView3.setBackgroundResource(backgroundResource);
        textView3.setText(context.getString(string));

        imageView2.setVisibility(View.GONE);
        textView2.setText("");
        secondButton.setOnClickListener(null);
        imageView3.setImageResource(R.drawable.icon_search);
    }


    /**
     * One listener serves both the second (missing items) and third (home) buttons, so it must
     * dispatch on view id, as CurrentFaultList's clickListener does.
     */
    public void setSecondButtonClick(View.OnClickListener click) {
        secondButton.setOnClickListener(click);
        imageView2.setVisibility(View.VISIBLE);
        textView2.setText("MISSSING ITEMS");
        imageView2.setImageResource(R.drawable.icon_missing);
        imageView3.setVisibility(View.VISIBLE);
        thirdButton.setOnClickListener(click);
        imageView3.setImageResource(R.drawable.icon_home);
        textView3.setText(getString(R.string.home));
    }

    /**
     * Sets the second button's icon and label from the given resources; only the third button's
     * image changes to home, and its listener and label stay as they were.
     */
    public void setSecondButtonClick(View.OnClickListener click, int backgroundResource, int string) {
        imageView2.setVisibility(View.VISIBLE);
        textView2.setVisibility(View.VISIBLE);
        secondButton.setOnClickListener(click);
        imageView2.setImageResource(backgroundResource);
        textView2.setText(context.getString(string));
        imageView3.setVisibility(View.VISIBLE);
        imageView3.setImageResource(R.drawable.icon_home);
    }


    @Override
    public void onBackPressed() {
        RemoveFragment();
    }

    /**
     * Counts are read before popping, so a count of 2 means one entry will remain. isMissing is
     * cleared first, so a fragment that reads it while being shown again after the pop sees false.
     * With one entry or none, the activity finishes with a slide-right transition instead, so the
     * last fragment is never popped.
     */
    @Override
    public void RemoveFragment() {

        isFixUpdate = false;

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        if (fragmentManager.getBackStackEntryCount() == 2) {
            isMissing = false;
        }

        if (fragmentManager.getBackStackEntryCount() == 4) {
            isSearchMissing = false;
        }

        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
            overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
        }

    }


    /**
     * Back acts like the system back key; the third button opens a search fragment for the
     * Current_Faults type.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.firstButton:
                    RemoveFragment();
                    break;
                case R.id.thirdButton:
                    changePage(CurrentFaultSearch.Create(searchType));
                    break;
            }
        }
    };

    /**
     * Leaves only the back button usable; CurrentFaultList calls this while the missing list is
     * shown.
     */
    public void setMisingView() {
        imageView2.setVisibility(View.GONE);
        textView2.setText("");
        secondButton.setOnClickListener(null);

        imageView3.setVisibility(View.GONE);
        textView3.setText("");
        thirdButton.setOnClickListener(null);
    }

    /**
     * Restores the default footer. Missing items goes through the caller's listener, and search
     * goes through the activity's own listener; this.onClickListener names the field, because the
     * parameter shadows it.
     */
    public void setNotMissingView(View.OnClickListener onClickListener) {

        imageView2.setVisibility(View.VISIBLE);
        textView2.setText("MISSING ITEMS");
        secondButton.setOnClickListener(onClickListener);
        imageView2.setImageResource(R.drawable.icon_missing);

        imageView3.setImageResource(R.drawable.icon_search);
        imageView3.setVisibility(View.VISIBLE);
        textView3.setText(getString(R.string.search));
        thirdButton.setOnClickListener(this.onClickListener);


    }

    /**
     * Turns the second button into save with a tick icon and the third into home, both on one
     * listener that has to tell them apart by view id; the third button's label is left unchanged.
     */
    public void setManualMisingView(View.OnClickListener clickListener) {
        imageView2.setVisibility(View.VISIBLE);
        imageView3.setVisibility(View.VISIBLE);

        imageView2.setImageResource(R.drawable.tick);
        imageView3.setImageResource(R.drawable.icon_home);

        textView2.setText(R.string.save);

        secondButton.setOnClickListener(clickListener);
        thirdButton.setOnClickListener(clickListener);
    }
}

/*
 * Hosts the audit-location screen, a barcode-capture activity that shows the AuditLocation
 * fragment, a footer with back, scan and submit buttons, and a scanner panel that starts hidden.
 * onCreate reads the item list, site, location and scanned barcode from the launching intent,
 * keeps site, location id and barcode in static fields, and then loads the fragment built from the
 * items and the location name. Each decoded barcode is handed to the current AuditLocation
 * instance. The submit button gets its action from outside through thirdButtonClickListener, and
 * leaving by the footer back button or the device back button finishes the activity.
 */
package com.dordadex.AuditLocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.View.SquareFramLayout;
import com.dordadex.utility.IWAUtil;

import java.util.ArrayList;

public class AuditLocationActivity extends CaptureActivity {

    LinearLayout scanner_parent;
    SquareFramLayout scannerArea;
    Fragment fragment;
    FragmentManager fragmentManager;
    String locname;
    /**
     * Static so other classes can read the current location id. It is reassigned from the intent
     * on each onCreate and becomes null if the intent has no locid extra.
     */
    public static String locid = "";

    IWAUtil util;
    Context context = this;
    TextView headerTitle;
    RelativeLayout firstButton, secondButton, thirdButton;
    ImageView imageView1, imageView2, imageView3;
    TextView textView1, textView2, textView3;

    /**
     * Also static and overwritten on each onCreate; either one becomes null when its extra is
     * missing from the intent.
     */
    public static String siteid,scannedbarcode;
    ArrayList<SearchItemCollection> collection;
    FrameLayout yellowBackground;
    ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.auditlocationscanner);
        collection=getIntent().getParcelableArrayListExtra("itemCollections");
        siteid = getIntent().getStringExtra("siteid");
        if (siteid != null)
            Log.i("Siteid: ", "" + siteid);
        locname = getIntent().getStringExtra("locname");
        locid = getIntent().getStringExtra("locid");
        scannedbarcode=getIntent().getStringExtra("scannedbarcode");
        yellowBackground = (FrameLayout) findViewById(R.id.yellowBackground);
        scanner_parent = (LinearLayout) findViewById(R.id.scanner_parent);
        scannerArea = (SquareFramLayout) findViewById(R.id.scannerArea);
        util = new IWAUtil(context);

        // Posted so it runs after the first layout pass, when getWidth and getHeight return
        // measured sizes rather than 0. The size is stored in layoutResoltuion before the scanner
        // panel is hidden, so the panel starts closed.
        yellowBackground.post(new Runnable() {
            @Override
            public void run() {
                Point point = new Point();
                point.x = yellowBackground.getWidth();
                point.y = yellowBackground.getHeight();
                layoutResoltuion = point;
                scanner_parent.setVisibility(View.GONE);
            }
        });

        initHeaderAndFooter();
        // Runs after initHeaderAndFooter. The fragment is built from the intent's item list and
        // location name, and changePage keeps a reference to it in fragment.
        changePage(AuditLocation.Create(collection,locname));

    }

    /**
     * Back does not pop fragments here; it closes the whole activity through RemoveFragment.
     */
    @Override
    public void onBackPressed() {

        RemoveFragment();
    }

    private void initHeaderAndFooter() {
        headerTitle = (TextView) findViewById(R.id.titleStrip);
        firstButton = (RelativeLayout) findViewById(R.id.firstButton);
        secondButton = (RelativeLayout) findViewById(R.id.secondButton);
        thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        textView1 = (TextView) findViewById(R.id.borderText1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        textView2 = (TextView) findViewById(R.id.borderText2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        textView3 = (TextView) findViewById(R.id.borderText3);

        // footer back, scan and submit buttons
        imageView1.setBackgroundResource(R.drawable.icon_back);
        String backbutton = context.getString(R.string.back);
        textView1.setText(backbutton);

        imageView2.setBackgroundResource(R.drawable.ic_camera);
        String scanassets = context.getString(R.string.scan_assets);
        textView2.setText(scanassets);

        imageView3.setBackgroundResource(R.drawable.tick);
        String submitbutton = context.getString(R.string.submit);
        textView3.setText(submitbutton);


        // Only back and scan are wired here; the third (submit) button gets its listener later
        // through thirdButtonClickListener.
        firstButton.setOnClickListener(onClickListener);
        secondButton.setOnClickListener(onClickListener);
    }

    public void thirdButtonClickListener(View.OnClickListener listener) {
        thirdButton.setOnClickListener(listener);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Falls back to the activity's support fragment manager when none has been set. It uses the
     * fragment's class name as the back stack name, so showing a class already on the stack
     * returns to that entry instead of adding a new one.
     */
    public void changePage(Fragment frag_Class) {
        if (this.fragmentManager == null) {
            this.fragmentManager = getSupportFragmentManager();
        }
        fragment = frag_Class;
        changePage(frag_Class, frag_Class.getClass().getName());

    }

    public void changePage(Fragment frag_Class, String name) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slideleft1, R.anim.slideleft2,
                R.anim.slideright1, R.anim.slideright2);
        // With flag 0, popBackStackImmediate pops every entry above the one named name and keeps
        // that entry. If it is found, the fragment now in the container becomes current and
        // frag_Class is dropped; otherwise frag_Class replaces the container contents and is
        // pushed under name. The transaction begun above is committed only in that second case.
        boolean isPoped = fragmentManager.popBackStackImmediate(name, 0);
        if (isPoped) {
            fragment = fragmentManager.findFragmentById(R.id.fragmentContainer);
        } else {
            transaction.replace(R.id.fragmentContainer, frag_Class);
            transaction.addToBackStack(name);
            transaction.commit();
        }
    }

    public void RemoveFragment() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // Whatever the back stack count, layoutResoltuion is cleared, the activity finishes and
        // the slide-right animations play.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            layoutResoltuion = null;
            finish();
            overridePendingTransition(R.anim.slideright1,
                    R.anim.slideright2);
        } else {
            layoutResoltuion = null;
            finish();
            overridePendingTransition(R.anim.slideright1,
                    R.anim.slideright2);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (yellowBackground == null) {
            yellowBackground = (FrameLayout) findViewById(R.id.yellowBackground);
        }
        // Measures yellowBackground again after each resume, because RemoveFragment and onDestroy
        // clear layoutResoltuion. Unlike the measurement in onCreate, this one leaves the scanner
        // panel's visibility as it is.
        yellowBackground.post(new Runnable() {
            @Override
            public void run() {
                Point point = new Point();
                point.x = yellowBackground.getWidth();
                point.y = yellowBackground.getHeight();
                layoutResoltuion = point;
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.firstButton:

                    RemoveFragment();
                    break;

                case R.id.secondButton:
                    // Switches the scanner panel between VISIBLE and GONE and scrolls back to the
                    // top either way. A panel that is INVISIBLE matches neither branch and stays
                    // unchanged.
                    if (scanner_parent.getVisibility() == View.VISIBLE) {
                        scanner_parent.setVisibility(View.GONE);
                        scrollView.setScrollY(0);
                    } else if (scanner_parent.getVisibility() == View.GONE) {
                        scanner_parent.setVisibility(View.VISIBLE);
                        scrollView.setScrollY(0);
                    }
                    break;
            }
        }
    };

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Lets CaptureActivity finish its own decode handling before the decoded text is routed.
        super.handleDecode(rawResult, barcode, scaleFactor);
        scannerNavigation(rawResult.getText());
    }

    private void scannerNavigation(String barcode) {
        Log.d("Scanned", barcode);

        // A barcode reaches the fragment only while getinstance returns an instance; otherwise it
        // is only logged.
        AuditLocation location = AuditLocation.getinstance();
        if (location != null)
            location.scannewitem(barcode);
    }

    public void refresh() {
        // Restarts the camera preview with no delay so the next barcode can be decoded.
        restartPreviewAfterDelay(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layoutResoltuion = null;
    }
}

/*
 * Hosts the scan flow: a picker fragment on the back stack in the main content area, and a
 * documents fragment in a separate area that is not on the back stack. Selecting an image pushes a
 * crop fragment, and a finished scan's Uri is handed to the documents fragment. setEditViewHeader
 * switches the header between scan and edit modes and swaps which area is visible, and fragments
 * can replace the back button's listener. Back presses are ignored until the static StartBackPress
 * is true, and backing out of the last entry finishes the activity.
 */
package com.dordadex.documentScanner;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scanlibrary.IScanner;
import com.scanlibrary.ProgressDialogFragment;
import com.scanlibrary.Utils;
import com.dordadex.R;

public class ScanActivity extends com.scanlibrary.ScanActivity implements IScanner {
    private PickImageFragment pickImageFragment;
    boolean scanfragmentadded = false;
    private ScanDocumentsFragment documentsFragment;
    /**
     * Static handle exposed by getContext; onDestroy clears it only while it still refers to this
     * instance.
     */
    private static Context context;
    private ProgressDialogFragment progressDialogFragment;

    FrameLayout contentImageFL;
    private RelativeLayout headerRL;

    TextView headerTV;

    /**
     * Gates onBackPressed; nothing here sets it, so back does nothing until other code turns it
     * on.
     */
    public static boolean StartBackPress = false;
    private ImageView backIV;

    private RelativeLayout doneRL;
    private RelativeLayout backRL;

    private TextView backTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_layout);
        context = this;
        init();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context == this)
            context = null;
    }

    private void init() {
        // Clears leftover images before any fragment is created.
        Utils.deleteImagesGarbage();
        pickImageFragment = PickImageFragment.create();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, pickImageFragment);
        // Only the picker gets a back-stack entry. The documents fragment is committed without
        // one, so popping never removes it and a count of 1 means only the picker remains.
        fragmentTransaction.addToBackStack(PickImageFragment.class.toString());
        fragmentTransaction.commit();
        documentsFragment = ScanDocumentsFragment.create();
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.contentImage, documentsFragment);
        fragmentTransaction.commit();
    }

    private void initView() {
        contentImageFL = (FrameLayout) findViewById(R.id.contentImage);

        headerRL = (RelativeLayout) findViewById(R.id.headerRL);
        doneRL = (RelativeLayout) findViewById(R.id.doneRL);
        headerTV = (TextView) findViewById(R.id.headerTV);
        backTV = (TextView) findViewById(R.id.backTV);

        backIV = (ImageView) findViewById(R.id.backIV);

        backRL = (RelativeLayout) findViewById(R.id.backRL);

        backRL.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        if (!StartBackPress)
            return;
        FragmentManager fm = getFragmentManager();
        // With just the picker left, popping would empty the content area, so the activity
        // finishes with a slide-right animation instead.
        if (fm.getBackStackEntryCount() == 1) {
            finish();
            overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
        } else {
            fm.popBackStack();
        }

    }

    @Override
    public void onBitmapSelect(Uri uri) {
        scanfragmentadded = true;
        ScanFragment scanFragment = new ScanFragment();
        Bundle data = new Bundle();
        data.putParcelable("selectedBitmap", uri);
        scanFragment.setArguments(data);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, scanFragment);
        fragmentTransaction.addToBackStack(ScanFragment.class.toString());
        fragmentTransaction.commit();
    }

    @Override
    public void setVisibility(boolean b) {
        if (b) {
            contentImageFL.setVisibility(View.VISIBLE);
            headerRL.setVisibility(View.GONE);
        } else {
            contentImageFL.setVisibility(View.GONE);
            headerRL.setVisibility(View.VISIBLE);
        }
    }

    public void setAddPageCliclListner(View.OnClickListener clickListener, boolean isSet) {
        if (isSet) {
            backRL.setOnClickListener(clickListener);
        } else {
            // Restores the default listener, which routes to onBackPressed.
            backRL.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public void setEditViewHeader(boolean isSet, View.OnClickListener clickListener) {
        if (isSet) {
            headerTV.setText("Process");
            backTV.setText("Add Page");
            backIV.setImageResource(R.drawable.add_doc);
            doneRL.setVisibility(View.VISIBLE);
            setVisibility(false);
            doneRL.setOnClickListener(clickListener);
        } else {
            headerTV.setText("Scan Document");
            backTV.setText("Back");
            backIV.setImageResource(R.drawable.back_icon);
            doneRL.setVisibility(View.GONE);
            setVisibility(true);
            doneRL.setOnClickListener(null);
        }
    }

    public void setHeaderVisiblity(boolean b) {
        if (b)
            headerRL.setVisibility(View.VISIBLE);
        else
            headerRL.setVisibility(View.GONE);
    }

    @Override
    public void onScanFinish(Uri uri) {
        documentsFragment.setScannedImage(uri);
        // Makes sure the new page is visible by revealing the documents area if an edit screen had
        // hidden it.
        if (contentImageFL.getVisibility() == View.GONE) {
            setVisibility(true);
        }
    }

    /**
     * Returns null after the activity that set it has been destroyed.
     */
    public static Context getContext() {
        return context;
    }

    protected void showProgressDialog(String message) {
        progressDialogFragment = new ProgressDialogFragment(message);
        FragmentManager fm = getFragmentManager();
        progressDialogFragment.show(fm, ProgressDialogFragment.class.toString());

    }

    protected void dismissDialog() {
        // Requires a prior showProgressDialog call, since the field is null until then.
        progressDialogFragment.dismissAllowingStateLoss();
    }

}

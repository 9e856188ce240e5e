/*
 * Shows the home screen: a paged drag-and-drop grid of action tiles with page dots, the user's
 * profile details and a logout control, and opens another screen for each tile tapped, chosen by
 * the tile's name. On every resume it reads the cached item-lookup JSON from shared preferences
 * into three static counters (current faults, safety checks due, service due), rebuilds the grid
 * adapter, shows any stored notification once and posts the push token again. Tiles started with
 * request code updateapiRequest trigger a fresh item_lookup_param fetch when they return; its
 * result is written back to preferences and the tile badges are redrawn from it. All network calls
 * reuse one parameter list and report back through onResultSuccess or onResultFailure, told apart
 * by a request code.
 */
package com.dordadex.DashBoard;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ca.laplanete.mobile.pageddragdropgrid.OnPageChangedListener;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.dordadex.CurrentFault.CurrentFaultActivity;
import com.dordadex.DashBoard.Adapter.ClickListener;
import com.dordadex.DashBoard.Adapter.ItemAdapter;
import com.dordadex.DashBoard.Collection.Item;
import com.dordadex.DashBoard.Collection.ItemsCollection;
import com.dordadex.ItemType;
import com.dordadex.R;
import com.dordadex.Scanner.Scanner;
import com.dordadex.Scanner.SearchContainer;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.SplashActivity;
import com.dordadex.additem.AddItem;
import com.dordadex.archive.ArchiveItemScanner;
import com.dordadex.compliance.ComplianceCollection;
import com.dordadex.documentScanner.ScanActivity;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.multiownership.MultiOwnershipScanner;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkHttprequest;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.notification.ShowDialogActivity;
import com.dordadex.service_due.ServiceDueActivity;
import com.dordadex.suppliers.SuppliersActivity;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ClickListener for grid tile taps, View.OnClickListener for the logout view, and
 * NetworkListeners for the callbacks of NetworkHttprequest.getData.
 */
public class DashBoard extends ActionBarActivity implements ClickListener, View.OnClickListener, NetworkListeners {
    ImageView profilePic;
    TextView profileNickName, accountName, userManager;
    /**
     * Bundle key under which onSaveInstanceState stores the grid page and onRestoreInstanceState
     * reads it back.
     */
    private String CURRENT_PAGE_KEY = "CURRENT_PAGE_KEY";
    Context context = this;
    NetworkManager networkManager;
    /**
     * Static counter set by getCurrentFaultCount and setCounters; setCounters shows it on the
     * current-fault badge.
     */
    public static int currentfault;
    ImageLoader loader;
    ItemAdapter adapter;
    int width;
    int height;
    IWAUtil util;
    String itemLookUpData;
    LinearLayout dotslayout;
    RelativeLayout logoutButton;
    /**
     * Static flags set back to true on every resume (loadGriditems) and on logout.
     */
    public static boolean isfirstfault = true;
    public static boolean isfirstsafety = true;
    public static boolean isfirstservice = true;
    /**
     * Request code shared by every screen whose return must re-fetch the lookup data in
     * onActivityResult.
     */
    int updateapiRequest = 10002;
    private static String  appPath ="";
    PagedDragDropGrid gridView;

    List<ItemsCollection> itemsCollections;
    private ArrayList<SearchItemCollection> collections = new ArrayList<>();
    private ArrayList<ComplianceCollection> complianceCollections = new ArrayList<ComplianceCollection>();
    private ArrayList<String> jsonlist = new ArrayList<>();
    private static final int REQ_DOCSCANNER = 1001;
    public static final int My_PERMISSION_CAMERA = 1105;



    /**
     * Static accessor for appPath; this class never assigns appPath after its initializer.
     */
    public static String getPath()
    {
        return appPath;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is hidden because the dashboard layout draws its own header with profile
        // and logout.
        getSupportActionBar().hide();
        util = new IWAUtil(context);
        itemLookUpData = (String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp");

        setContentView(R.layout.dashboard);
        loader = new ImageLoader(context);
        networkManager = new NetworkManager(this);
        profileNickName = (TextView) findViewById(R.id.profileNickName);
        userManager = (TextView) findViewById(R.id.userManager);
        dotslayout = (LinearLayout) findViewById(R.id.dotslayout);
        profilePic = (ImageView) findViewById(R.id.profilePic);
        accountName = (TextView) findViewById(R.id.profileGroup);
        logoutButton = (RelativeLayout) findViewById(R.id.logoutVw);
        gridView = (PagedDragDropGrid) findViewById(R.id.gridView);

        // Screen size in pixels is kept so loadGriditems can pass it to each new ItemAdapter.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        logoutButton.setOnClickListener(this);
        // Returning false from onDrag tells Android this listener takes no part in the drag, so it
        // receives no further events for that drag.
        gridView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The three counters are read from the cached lookup before the adapter is rebuilt, so the
        // gates in onClickPagedGridItem see current values.
        getSafetyCount();
        getCurrentFaultCount();
        getServicedue_count();
        loadGriditems();
        String accountLogo = (String) util.getFromSharedPreference(VariableType.STRING, "accountlogo");
        String profName = (String) util.getFromSharedPreference(VariableType.STRING, "firstname") + " " + (String) util.getFromSharedPreference(VariableType.STRING, "lastname");
        String userlevel = (String) util.getFromSharedPreference(VariableType.STRING, "levelname");
        String accName = (String) util.getFromSharedPreference(VariableType.STRING, "accountname");
        String photofilename = (String) util.getFromSharedPreference(VariableType.STRING, "photofilename");
        String photopath = (String) util.getFromSharedPreference(VariableType.STRING, "photopath");
        profileNickName.setText(profName);
        userManager.setText(userlevel);
        accountName.setText(accName);
        Log.e("profile pic", NetworkManager.IMAGE + accountLogo);
        loader.DisplayImage(NetworkManager.IMAGE + accountLogo, R.drawable.icon_default_me, profilePic, R.dimen.dimen_60, R.dimen.dimen_60, -1);
        // currenPageNumber holds the page restored in onRestoreInstanceState, or the last page
        // shown, so the dots match the grid after a rotation or return.
        addDots(currenPageNumber);
        marshmallowPremissionCheck();

        // A pending notification is shown only once: all three preference entries are cleared
        // before the dialog activity starts, so the next resume finds no message.
        if ((Boolean) util.getFromSharedPreference(VariableType.BOOLEAN, util.IS_MsgAvailable)) {
            String message = (String) util.getFromSharedPreference(VariableType.STRING, util.NOTIFICATION);
            String title = (String) util.getFromSharedPreference(VariableType.STRING, util.NOTI_TITLE);
            util.saveInPreference(util.IS_MsgAvailable, false);
            util.saveInPreference(util.NOTIFICATION, "");
            util.saveInPreference(util.NOTI_TITLE, "");

            Intent intent = new Intent(DashBoard.this, ShowDialogActivity.class);
            intent.putExtra(ShowDialogActivity.SEND_DIALOG_MSG, message);
            intent.putExtra(ShowDialogActivity.SEND_DIALOG_TITLE, title);
            context.startActivity(intent);
        }
        // Runs on every resume, so the token is posted again each time the dashboard comes back to
        // the foreground.
        registerTokenIfRefresh();
    }

    /**
     * One parameter list shared by the token, logout and lookup requests; each sender clears it
     * before filling it.
     */
    List<BasicNameValuePair> list = new ArrayList<>();

    private void registerTokenIfRefresh() {
        boolean tokenUpdate = (Boolean) util.getFromSharedPreference(VariableType.BOOLEAN, "token_update");
        String token = (String) util.getFromSharedPreference(VariableType.STRING, "FCM_token");
        // The request is skipped only when the stored token is exactly a single space; any other
        // value, even an empty string, is sent.
        if (!token.equals(" ")) {
            list.clear();
            String id = (String) util.getFromSharedPreference(VariableType.STRING, "userid");
            list.add(new BasicNameValuePair("token", token));
            list.add(new BasicNameValuePair("apptype", "dordadex"));
            list.add(new BasicNameValuePair("id", id));
            list.add(new BasicNameValuePair("enviroment", "android"));
            NetworkHttprequest httprequest = new NetworkHttprequest(DashBoard.this);
            // Tagged with FcmToken so onResultSuccess sends the reply to onTokenUpdate; no
            // progress dialog is shown for this call.
            httprequest.getData(NetworkManager.API + "setTokenForApp", "POST", list, httprequest.isNetworkAvailable(), this, FcmToken);
        }
    }

    private void loadGriditems() {
        // A fresh adapter means fresh tiles, so the static first-time flags are set back to true
        // along with it.
        isfirstfault = isfirstsafety = isfirstservice = true;
        adapter = new ItemAdapter(this, gridView, width, height);
        gridView.setAdapter(adapter);
        adapter.setClickListener(this);
        // Each page swipe redraws the dots so the highlighted one follows the grid.
        gridView.setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(PagedDragDropGrid parent, int pageNumber) {
                addDots(pageNumber);
            }
        });
    }

    public int currenPageNumber = 0;

    /**
     * Records the page, then rebuilds the dot row with one dot per adapter page. The current page
     * gets dots_inactive and the others dots_active; with 3 pages and page 1 current the row is
     * active, inactive, active.
     */
    public void addDots(int pageNumber) {
        currenPageNumber = pageNumber;
        dotslayout.removeAllViews();
        // When this runs from onRestoreInstanceState in a new instance, adapter is still null, so
        // the loop throws and the empty catch leaves the row blank; onResume then draws it again
        // with the saved page.
        try {
            for (int i = 0; i < adapter.pageCount(); i++) {
                ImageView imageView;
                if (i == pageNumber) {
                    imageView = addImageView(R.drawable.dots_inactive, i);
                } else {
                    imageView = addImageView(R.drawable.dots_active, i);
                }

                dotslayout.addView(imageView);
            }
        } catch (Exception ex) {

        }
        dotslayout.invalidate();
    }

    /**
     * Builds one square dot sized by dimen_10 with a dimen_5 left margin. The page index is stored
     * in the tag so the shared click handler knows which page to scroll to.
     */
    private ImageView addImageView(int drawable, int pos) {
        ImageView imageView = new ImageView(context);
        int size = (int) context.getResources().getDimension(R.dimen.dimen_10);
        int margin = (int) context.getResources().getDimension(R.dimen.dimen_5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        imageView.setImageResource(drawable);
        layoutParams.leftMargin = margin;
        imageView.setLayoutParams(layoutParams);
        imageView.setClickable(true);
        imageView.setTag(pos);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag();
                gridView.scrollToPage(pos);
            }
        });
        return imageView;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this between onStart and onResume, so the page number set here is what
        // onResume passes back to addDots.
        int currentPage = savedInstanceState.getInt(CURRENT_PAGE_KEY);
        addDots(currentPage);
        gridView.restoreCurrentPage(currentPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The page is written before super so it goes into the same bundle that
        // onRestoreInstanceState later receives.
        outState.putInt(CURRENT_PAGE_KEY, gridView.currentPage());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClickPagedGridItem(Item item) {
        Log.d("item type", item.getName());
        if (item.getName().equals("Add New")) {
            startActivity(new Intent(context, AddItem.class));
        } else {
            // These names all open the generic Scanner, which gets the tile name as "searchtype"
            // to pick its mode.
            if (item.getName().equals("View Item") || item.getName().equals("Safety Check") || item.getName().equals("Add Similar") || item.getName().equals("Ownership") || item.getName().equals("Change Location") || item.getName().equals("Report Fault") || item.getName().equals("View Docs") || item.getName().equals("Condition By Location") || item.getName().equals("Condition Check") || item.getName().equals("Audit Location") || item.getName().equals("Fix/Update Fault") || item.getName().equals("Search Location") || item.getName().equals("History") || item.getName().equals("Electrical Test") || item.getName().equals("Service Report") || item.getName().equals("Service History")) {

                Intent intent = new Intent(context, Scanner.class);
                intent.putExtra("searchtype", item.getName());
                // Only the two fault tiles are started for result, so that returning from them
                // re-fetches the lookup data and refreshes the badges.
                if (item.getName().equals("Fix/Update Fault") || item.getName().equals("Report Fault")) {

                    startActivityForResult(intent, updateapiRequest);
                } else {
                    startActivity(intent);
                }

            } else {
                if (item.getName().equals("View Suppliers")) {
                    startActivity(new Intent(context, SuppliersActivity.class));
                } else if (item.getName().equals("Current Faults")) {
                    startActivityForResult(new Intent(context, CurrentFaultActivity.class), updateapiRequest);

                } else if (item.getName().equals("Multi Ownership")) {
                    Log.e("multiowner called", "xxxxxxxx");
                    startActivity(new Intent(context, MultiOwnershipScanner.class));
                } else if (item.getName().equals("Archive/Remove Items")) {
                    Log.e("multiowner called", "xxxxxxxx");
                    startActivity(new Intent(context, ArchiveItemScanner.class));
                } else if (item.getName().equals("Safety Checks Due")) {
                    // safetyDueCount comes from the last lookup load; at zero an alert is shown
                    // instead of opening the list.
                    if (safetyDueCount > 0) {
                        Intent intent = new Intent(this, SearchContainer.class);
                        intent.putExtra("typeofsearch", ItemType.Safety_Checks_Due.name());
                        startActivityForResult(intent, updateapiRequest);
                    } else {
                        util.showAlertMessage("Manager of Checks you have No Safety Checks Due");
                    }
                } else if (item.getName().equals("Change to ME")) {
                    // Only a stored "IsOwner" value of exactly "1" lets the user reassign items to
                    // themselves.
                    String owner = (String) util.getFromSharedPreference(VariableType.STRING, "IsOwner");
                    if (owner.equals("1")) {
                        Intent intent = new Intent(context, Scanner.class);
                        intent.putExtra("searchtype", item.getName());
                        startActivity(intent);
                    } else {
                        util.showAlertMessage("Need To Add this User as an Owner of Assets");
                    }
                } else if (item.getName().equals("Service Due")) {
                    // Same zero gate as Safety Checks Due, using servicedue_count.
                    if (servicedue_count > 0) {
                        Intent intent = new Intent(this, ServiceDueActivity.class);
                        intent.putExtra("searchtype", item.getName());
                        startActivityForResult(intent, updateapiRequest);
                    } else {
                        util.showAlertMessage("Manager of Checks you have No Service Due");
                    }
                } else if (item.getName().equals("You Scan")) {
                    Intent intent = new Intent(context, ScanActivity.class);
                    // selectContent 4 is passed to ScanActivity, and REQ_DOCSCANNER routes the
                    // scanned image back to onActivityResult.
                    intent.putExtra("selectContent", 4);
                    startActivityForResult(intent, REQ_DOCSCANNER);
                }
            }

        }
        Log.e("pat test ", item.getName() + "xxx");
        // The slide animation is applied after every tap, even when only an alert was shown and no
        // activity started.
        this.overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.logoutVw) {
            doLogout();
        }
    }

    /**
     * Sets the static flags back to true, then posts the stored credentials with the current epoch
     * time in milliseconds. The progress dialog opened here is closed by either result callback.
     */
    public void doLogout() {
         isfirstfault=true;
        isfirstsafety=true;
        isfirstservice=true;
        String currentUsername = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String currentPassword = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timeStamp = new Date().getTime() + "";
        list.clear();
        list.add(new BasicNameValuePair("username", currentUsername));
        list.add(new BasicNameValuePair("password", currentPassword));
        list.add(new BasicNameValuePair("timestamp", timeStamp));
        util.showProgressDialog("Loading...");
        NetworkHttprequest httprequest = new NetworkHttprequest(this);
        httprequest.getData(NetworkManager.API + "logout", "POST", list, httprequest.isNetworkAvailable(), this, logout);
    }

    @Override
    public void onResultSuccess(String result, int requestCode) {
        switch (requestCode) {
            case logout:
                util.hideProgressDialog();
                onLogout();
                break;
            case item_lookup_param:
                util.hideProgressDialog();
                // Stored under the same "itemLookUp" key that the count getters read, so
                // setCounters and the next resume see the new data.
                util.saveInPreference("itemLookUp", result);
                setCounters();
                break;
            case FcmToken:
                onTokenUpdate(result);
                break;
        }
    }

    private void onTokenUpdate(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The flag is true only when the key exists and holds true; a missing key counts as
            // false.
            boolean flag = jsonObject.has("flag") && jsonObject.getBoolean("flag") ? true : false;
            if (flag) {
                Log.e("token Update to server", "true");

            } else {
                Log.e("token Update to server", "true");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void onLogout() {
        // Passes "logout" true so SplashActivity can tell a logout from a normal launch; finish
        // removes the dashboard from the back stack.
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("logout", true);
        finish();
        startActivity(intent);
        this.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
    }

    @Override
    public void onResultFailure(String result, int requestCode) {
        util.hideProgressDialog();
        util.showAlertMessage(result);

    }

    private void marshmallowPremissionCheck() {
        // Runtime permissions exist only from API 23; older versions grant them at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any one of the three is missing, all three are asked for together under
            // My_PERMISSION_CAMERA.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, My_PERMISSION_CAMERA);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case My_PERMISSION_CAMERA:
                // All three must be granted, checked in the order they were requested. An empty
                // result, which Android gives when the request is cancelled, also fails the length
                // check.
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // Any denial closes the dashboard, and the check runs again on the next
                    // resume.
                    finish();

                }

                return;
            default:
                // Any other request code also closes the dashboard.
                finish();
        }

    }


    /**
     * Each counter getter parses the cached lookup string anew through ItemlookUpParam, so it
     * reflects only what was last saved to preferences.
     */
    public void getSafetyCount() {
        String itemlookup = (String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp");
        ItemlookUpParam itemlookUpParam = new ItemlookUpParam(itemlookup, context);
        safetyDueCount = itemlookUpParam.getSafetycount();

    }

    /**
     * Static counters that gate the Safety Checks Due and Service Due tiles and feed their badges.
     */
    public static int safetyDueCount;
    public static int servicedue_count;

    private void getServicedue_count() {

        String itemlookup = (String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp");
        ItemlookUpParam itemlookUpParam = new ItemlookUpParam(itemlookup, context);
        servicedue_count = itemlookUpParam.getservicedue_count();
    }

    public void getCurrentFaultCount() {
        String itemlookup = (String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp");
        ItemlookUpParam itemlookUpParam = new ItemlookUpParam(itemlookup, context);
        currentfault = itemlookUpParam.getCurrentFaultCount();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts here, including a cancel, so the lookup is re-fetched whenever
        // such a screen returns.
        if (requestCode == updateapiRequest) {
            loadItemLookUpParams();
        }
        // The scanner result is read only on RESULT_OK; the image Uri comes from the
        // "scannedResult" extra and is shown in a toast.
        if (requestCode == REQ_DOCSCANNER && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Uri imageuri = bundle.getParcelable("scannedResult");
            Toast.makeText(context, "res>" + imageuri.toString(), Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Posts the stored credentials to item_lookup_param; the reply arrives in onResultSuccess,
     * which saves it and calls setCounters.
     */
    private void loadItemLookUpParams() {
        list.clear();
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        list.add(new BasicNameValuePair("username", username));
        // Appending "" turns a null stored password into the text "null" rather than a null value.
        list.add(new BasicNameValuePair("password", password + ""));
        util.showProgressDialog("Loading..");
        NetworkHttprequest httprequest = new NetworkHttprequest(context);
        httprequest.getData(NetworkManager.API + "item_lookup_param", "POST", list, httprequest.isNetworkAvailable(), this, item_lookup_param);

    }

    // Refreshes the badge counters on the dashboard tiles from the stored lookup data.
    private void setCounters() {
        // Reads the freshly saved lookup and updates all three static counters before drawing
        // badges.
        String itemlookup = (String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp");
        ItemlookUpParam param = new ItemlookUpParam(itemlookup, context);
        currentfault = param.getCurrentFaultCount();
        safetyDueCount = param.getSafetycount();
        servicedue_count = param.getservicedue_count();
        // hold ends up as the largest of the three counts. For faults 3, safety 5, service 2: 3 >
        // 5 fails, then 5 > 2 holds, so hold is 5.
        int hold = 0;
        if (currentfault > safetyDueCount) {
            if (currentfault > servicedue_count) {
                hold = currentfault;
            } else {
                hold = servicedue_count;
            }

        } else {
            if (safetyDueCount > servicedue_count) {
                hold = safetyDueCount;
            } else {
                hold = servicedue_count;
            }

        }

        Log.d("c f counter", hold + "");
        // Walks x from 0 up to hold and writes a badge when x equals its count, so each
        // non-negative count is written exactly once. A negative count never matches, and that
        // badge is left as it was.
        for (int x = 0; x <= hold; x++) {
            if (x == currentfault) {
                // Badge views are static on ItemAdapter and stay null until the adapter has built
                // those tiles; a null badge is skipped.
                if (ItemAdapter.currentfaultTV != null) {
                    // A zero count hides the badge rather than showing 0; otherwise the number is
                    // shown padded with a space on each side.
                    if (currentfault != 0) {
                        ItemAdapter.currentfaultTV.setVisibility(View.VISIBLE);
                        ItemAdapter.currentfaultTV.setText(" " + x + " ");
                    } else {
                        ItemAdapter.currentfaultTV.setVisibility(View.GONE);
                    }
                }
            }
            if (x == safetyDueCount) {
                if (ItemAdapter.safetcheckTV != null) {
                    if (safetyDueCount != 0) {
                        ItemAdapter.safetcheckTV.setVisibility(View.VISIBLE);
                        ItemAdapter.safetcheckTV.setText(" " + x + " ");
                    } else {
                        ItemAdapter.safetcheckTV.setVisibility(View.GONE);
                    }
                }
            }
            if (x == servicedue_count) {
                if (ItemAdapter.servicedueTV != null) {
                    if (servicedue_count != 0) {
                        ItemAdapter.servicedueTV.setVisibility(View.VISIBLE);
                        ItemAdapter.servicedueTV.setText(" " + x + " ");
                    } else {
                        ItemAdapter.servicedueTV.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}

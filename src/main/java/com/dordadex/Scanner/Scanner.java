/*
 * Scans a barcode or QR code with the camera and acts on the decoded text according to the mode
 * given in the launching intent. In result mode it hands the text straight back to the caller.
 * Otherwise handleDecode passes it to scannerNavigation, which picks one request builder by
 * searchType. Each builder refills the shared parameter list, shows a progress dialog and posts to
 * a server endpoint, passing this activity as listener together with an integer request id.
 * onResultSuccess then uses that id to choose a parser, which builds SearchItemCollection objects
 * from the JSON and opens the next screen, while empty or failed responses show an alert and
 * restart the camera preview so the user can scan again.
 */
package com.dordadex.Scanner;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.dordadex.AuditLocation.AuditLocationActivity;
import com.dordadex.CheckCondition.CheckConditionActivity;
import com.dordadex.Fixitem.FixitemActivity;
import com.dordadex.History.HistoryActivity;
import com.dordadex.ItemType;
import com.dordadex.LocationCondition.LocationConditionActitvity;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.addsimilar.AddSimilarActivity;
import com.dordadex.compliance.ComplianceActivity;
import com.dordadex.itemlookupparam.collection.CustomField;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkHttprequest;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.owenership.OwernerShipActivity;
import com.dordadex.pattest.PatTestActivity;
import com.dordadex.reportfault.ReportFaultActivity;
import com.dordadex.service_history.ServiceHistoryActivity;
import com.dordadex.service_history.ServiceHistoryDetailModel;
import com.dordadex.service_report.ServiceDueReport;
import com.dordadex.service_report.ServiceReportActivity;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;
import com.dordadex.viewdocument.ViewDocActivity;
import com.dordadex.viewitem.ViewItemActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing NetworkListeners lets every request started here report back to onResultSuccess or
 * onResultFailure, with the id passed to getData telling which request finished.
 */
public class Scanner extends CaptureActivity implements NetworkListeners {


    /**
     * The same key is used in both directions: its mere presence in the launching intent switches
     * on result mode, and handleDecode returns the decoded text under it.
     */
    public static final String SCANEKEY = "scanKeyCode";
    /**
     * Intent extra holding the mode name. onCreate normalises it into searchType, and every later
     * routing decision compares that value against ItemType names.
     */
    public static final String SEARCHTYPE = "searchtype";
    public static final int REQUEST_QRCODE = 192;
    public static final int REQUEST_SERIALNO = 193;


    /**
     * Set only when the launching intent carries SCANEKEY. It makes handleDecode return the code
     * instead of searching, hides the search button, and makes goBack report RESULT_CANCELED.
     */
    boolean isFinish = false;
    /**
     * Optional title from the "headerTxt" extra; when it is null, initHeaderAndFooter picks a
     * title from searchType instead.
     */
    private String headertxt;

    IWAUtil util;
    NetworkManager networkManager;
    Context context;
    /**
     * Mode name taken from the SEARCHTYPE extra after normalisation. Later checks use
     * case-sensitive equals against ItemType.name(), so the value must match an enum name exactly
     * to be routed.
     */
    String searchType;

    /**
     * Filled by onServiceHistory with one entry per element of item_data, in step with
     * itemCollections, and passed on whole to ServiceHistoryActivity.
     */
    private ArrayList<ServiceHistoryDetailModel> historyDetailModelsList;

    ImageView imageView1, imageView2, imageView3;
    TextView textView1, textView2, textView3, headerTitle;
    RelativeLayout firstButton, secondButton, thirdButton;
    FrameLayout yellowBackground;

    /**
     * Shared request parameter list. Each request builder clears it before adding its own pairs,
     * so parameters from an earlier request never leak into the next one.
     */
    List<BasicNameValuePair> list;
    /**
     * Parsed items from the location and service history responses. Each parser clears it before
     * filling it, so a new scan replaces the previous results instead of adding to them.
     */
    ArrayList<SearchItemCollection> itemCollections;

    /**
     * Last code sent by auditLocationSearch; OnAuditLocationPerform forwards it to
     * AuditLocationActivity once the location response has been parsed.
     */
    private String scannedbarcode = "";

    /**
     * Runs before onCreate. It points context at this activity and creates the lists, so they
     * exist before any network callback can touch them.
     */
    public Scanner() {
        context = this;
        list = new ArrayList<>();
        itemCollections = new ArrayList<>();

        historyDetailModelsList = new ArrayList<ServiceHistoryDetailModel>();
    }

    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult compares against
     * it to recognise its own answer.
     */
    static int My_PERMISSION_CAMERA = 1105;


    /**
     * Sets up the screen in a fixed order: content view, helpers and permission check first, then
     * the extras are read into isFinish and searchType, and only then is the header built, because
     * initHeaderAndFooter reads both of those fields.
     */
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        getSupportActionBar().hide();
        setContentView(R.layout.scanner);

        util = new IWAUtil(context);
        networkManager = new NetworkManager(context);
        // The permission prompt runs asynchronously, so onCreate carries on; a refusal is handled
        // later in onRequestPermissionsResult, which closes the activity.
        marshmallowPremissionCheck();


        Intent intent = getIntent();
        headertxt = intent.getStringExtra("headerTxt");


        // Only the presence of the extra counts here; its value is ignored when choosing result
        // mode.
        if (intent.hasExtra(SCANEKEY)) isFinish = true;

        if (intent.hasExtra(SEARCHTYPE)) {
            // The raw label is normalised by IWAUtil.getStringwithoutspace before any comparison.
            // The two checks below map labels that are not enum names to the exact ItemType names,
            // so that later case-sensitive equals checks will match them.
            searchType = IWAUtil.getStringwithoutspace(intent.getStringExtra(SEARCHTYPE));

            if (searchType.equalsIgnoreCase("Fix/Update_Fault"))
                searchType = ItemType.Fix_Update_Fault.name();

            if (searchType.equalsIgnoreCase("Electrical_Test"))
                searchType = ItemType.Pat_Test.name();
        }

        yellowBackground = (FrameLayout) findViewById(R.id.yellowBackground);
        // post defers the code until after the first layout pass. Only then do getWidth and
        // getHeight return the measured frame size; read directly in onCreate, both would still be
        // zero.
        yellowBackground.post(new Runnable() {
            @Override
            public void run() {
                // hand the size of the preview frame to the capture layout
                Point ptLayoutResolution = new Point();
                ptLayoutResolution.x = yellowBackground.getWidth();
                ptLayoutResolution.y = yellowBackground.getHeight();

                // layoutResoltuion is an inherited field of CaptureActivity. It is set before the
                // preview restarts so that the capture uses the measured frame size.
                layoutResoltuion = ptLayoutResolution;
                restartPreviewAfterDelay(0L);
            }
        });

        initHeaderAndFooter();
    }

    /**
     * Wires the footer buttons and the title strip. The photo button and the middle button's icon
     * and text are hidden, and the second button gets no click listener, so only Back and, in most
     * modes, Search stay active.
     */
    private void initHeaderAndFooter() {
        ImageView takePhoto = (ImageView) findViewById(R.id.takephoto);
        takePhoto.setVisibility(View.GONE);

        headerTitle = (TextView) findViewById(R.id.titleStrip);

        firstButton = (RelativeLayout) findViewById(R.id.firstButton);
        secondButton = (RelativeLayout) findViewById(R.id.secondButton);
        thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textView1 = (TextView) findViewById(R.id.borderText1);

        imageView2 = (ImageView) findViewById(R.id.imageView2);
        textView2 = (TextView) findViewById(R.id.borderText2);

        imageView3 = (ImageView) findViewById(R.id.imageView3);
        textView3 = (TextView) findViewById(R.id.borderText3);

        imageView2.setVisibility(View.INVISIBLE);
        textView2.setVisibility(View.INVISIBLE);


        // An explicit header from the intent takes priority. Only when none was passed does
        // searchType decide between the location prompt and the generic QR prompt.
        if (headertxt != null) {
            headerTitle.setText(headertxt);
        } else {
            // The three location modes scan a location code rather than an item code, so they get
            // the location prompt; every other mode shows the QR code prompt.
            if (searchType.equalsIgnoreCase(ItemType.Audit_Location.name())
                    || searchType.equalsIgnoreCase(ItemType.Condition_By_Location.name()) ||
                    searchType.equalsIgnoreCase(ItemType.Search_Location.name())) {
                headerTitle.setText(context.getString(R.string.scan_location_id_code));
            } else {
                headerTitle.setText(context.getString(R.string.scan_your_qr_code));
            }
        }

        // Both buttons share one listener that dispatches on the view id, so any new button needs
        // a case in onClickListener as well.
        firstButton.setOnClickListener(onClickListener);
        thirdButton.setOnClickListener(onClickListener);


        imageView1.setBackgroundResource(R.drawable.icon_back);
        textView1.setText(context.getString(R.string.back));

        // In result mode and in Change_to_ME the search button is switched off again: the listener
        // set just above is replaced with null and its icon and label are hidden, so there is no
        // manual search to fall back on.
        if (isFinish || searchType.equals(ItemType.Change_to_ME.name())) {
            thirdButton.setOnClickListener(null);
            imageView3.setVisibility(View.INVISIBLE);
            textView3.setVisibility(View.INVISIBLE);
        } else {
            imageView3.setBackgroundResource(R.drawable.icon_search);
            textView3.setText(context.getString(R.string.search));
        }
    }

    /**
     * Footer click handler; it routes the first button to goBack and the third to goForSearch, and
     * ignores clicks from any other view.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.firstButton:
                    goBack();
                    break;
                case R.id.thirdButton:
                    goForSearch();
                    break;
            }
        }
    };

    /**
     * Opens SearchContainer for manual lookup, passing the current mode as "typeofsearch" so the
     * search screen runs the same flow as a scan would.
     */
    private void goForSearch() {
        Intent intent = new Intent(context, SearchContainer.class);
        intent.putExtra("typeofsearch", searchType);
        startActivity(intent);
        overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
    }

    /**
     * Routes a decoded code to one request builder by searchType. The branches are tested in order
     * and the first match wins, so a mode listed in an earlier group is handled there. A mode that
     * matches no branch starts no request at all.
     */
    private void scannerNavigation(String logcode) {
        Log.d("scanner", "1" + ItemType.Fix_Update_Fault.name());

        if (searchType.equals(ItemType.Pat_Test.name()) ||
                (searchType.equals(ItemType.View_Docs.name()) ||
                        (searchType.equals(ItemType.Report_Fault.name()) ||
                                (searchType.equals(ItemType.Ownership.name()) ||
                                        (searchType.equals(ItemType.Change_Location.name()) ||
                                                (searchType.equals(ItemType.Add_Similar.name()) ||
                                                        (searchType.equals(ItemType.Safety_Check.name()) ||
                                                                (searchType.equals(ItemType.View_Item.name()) ||
                                                                        (searchType.equals(ItemType.History.name()) ||
                                                                                (searchType.equals(ItemType.Condition_Check.name()) ||
                                                                                        (searchType.equals(ItemType.Current_Faults.name()) ||
                                                                                                (searchType.equals(ItemType.Fix_Update_Fault.name()) ||
                                                                                                        (searchType.equals(ItemType.Safety_Checks_Due.name()))
                                                                                                )))))))))))
                ) {
            // The item-based modes all share the same item lookup; what happens next is decided
            // after the response arrives, in changePage, by checking searchType again.
            performItemSearch(logcode);
        } else if (searchType.equals(ItemType.Audit_Location.name()) ||
                (searchType.equals(ItemType.Condition_By_Location.name()) ||
                        (searchType.equals(ItemType.Search_Location.name())
                        ))) {
            // All three location modes send the same location request; OnAuditLocationPerform
            // tells them apart when it picks the next screen.
            auditLocationSearch(logcode);
        } else if (searchType.equals(ItemType.Condition_By_Location.name())) {
            Log.d("condition by location", logcode);
            Intent intent = new Intent(context, LocationConditionActitvity.class);
            intent.putParcelableArrayListExtra("itemCollections", itemCollections);
            startActivity(intent);
            overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
        } else if (searchType.equals(ItemType.Change_to_ME.name())) {
            Log.d("change to me", logcode);
            // Change_to_ME is a two-step chain: this item lookup is followed by an ownership
            // submit in ChangeToMeSecond.
            changeToMeFirst(logcode);
        } else if (searchType.equals(ItemType.Pat_Test.name())) {
            electricalTest(logcode);
        } else if (searchType.equals(ItemType.Service_Report.name())) {
            serviceFirstLogCheck(logcode);       //First searching service report with item barcode
        } else if (searchType.equals(ItemType.Service_History.name())) {
            serviceHistorySearch(logcode);
        }
    }


    /**
     * Service history search process start here
     *
     * @param itembarcode
     */
    private void serviceHistorySearch(String itembarcode) {


        // Posts the code to service_History with mode=search and the stored credentials. The
        // response comes back under the ServiceHistory id and is parsed by onServiceHistory.
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        // The timestamp is the current time in milliseconds since the epoch, turned into a decimal
        // string by concatenation; every request builder computes it the same way.
        String timestamp = new Date().getTime() + "";
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");


        list.clear();
        list.add(new BasicNameValuePair("barcode_id", itembarcode));
        list.add(new BasicNameValuePair("mode", "search"));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("username", username));
        // The dialog stays up until onResultSuccess hides it in the ServiceHistory case, or until
        // onResultFailure hides it.
        util.showProgressDialog("Loading..");

        NetworkHttprequest request = new NetworkHttprequest(context);
        // Network availability is checked at the moment of the call and passed to getData together
        // with this listener and the request id.
        request.getData(NetworkManager.API + "service_History", "POST",
                list, request.isNetworkAvailable(), this, ServiceHistory);

    }


    /**
     * First log check for service report
     *
     * @param itembarcode
     */

    private void serviceFirstLogCheck(String itembarcode) {
        // Sends the same fields as the history search, in a different order, to service_Logcheck;
        // the ServiceReport id routes the reply to OnServiceReportLogCheck.
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";

        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("mode", "search"));

        list.add(new BasicNameValuePair("barcode_id", itembarcode));

        util.showProgressDialog("Loading..");
        NetworkHttprequest request = new NetworkHttprequest(context);
        request.getData(NetworkManager.API + "service_Logcheck", "POST",
                list, request.isNetworkAvailable(), this, ServiceReport);

    }

    private void getServiceQuestions(String servicereportid) {

        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";

    }

    /**
     * Performing the serach of the audit location
     *
     * @param barcode
     */
    private void auditLocationSearch(String barcode) {
        // The code is stored before the request goes out, so OnAuditLocationPerform can still
        // forward it after the asynchronous reply arrives.
        scannedbarcode = barcode;

        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";

        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));

        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("item_barcode", barcode));

        // Posts to the location endpoint with search=true; the reply comes back under the
        // locationSearch id.
        list.add(new BasicNameValuePair("search", "true"));
        util.showProgressDialog("Loading...");
        NetworkHttprequest request = new NetworkHttprequest(context);
        request.getData(NetworkManager.API + "location", "POST",
                list, request.isNetworkAvailable(), this, locationSearch);
    }

    /**
     * preforming change to me first
     *
     * @param barcode
     */
    private void changeToMeFirst(String barcode) {
        // First step of Change_to_ME: an item lookup with search=true on the item endpoint. The
        // reply goes to onChangeToMeFirst under the changeOwnership1 id.
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";

        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("search", "true"));

        list.add(new BasicNameValuePair("item_barcode", barcode));
        util.showProgressDialog("Loading...");
        NetworkHttprequest request = new NetworkHttprequest(context);
        request.getData(NetworkManager.API + "item", "POST",
                list, request.isNetworkAvailable(), this, changeOwnership1);
    }

    /**
     * preforming electrical test
     *
     * @param barcode
     */
    private void electricalTest(String barcode) {
        // Sends the same item request as changeToMeFirst, but under the itemLookup1 id, so the
        // reply is handled by OnItemSearchPerform and changePage rather than by the ownership
        // chain.
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";

        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("search", "true"));
        list.add(new BasicNameValuePair("item_barcode", barcode));
        util.showProgressDialog("Loading...");
        NetworkHttprequest request = new NetworkHttprequest(context);
        request.getData(NetworkManager.API + "item", "POST",
                list, request.isNetworkAvailable(), this, itemLookup1);
    }

    /**
     * Calls super.onBackPressed rather than onBackPressed, because this class overrides
     * onBackPressed to call goBack and a direct call would recurse forever. Result mode reports
     * RESULT_CANCELED and uses the slide-up exit animation; the other modes slide right.
     */
    private void goBack() {
        super.onBackPressed();

        finish();
        if (isFinish) {

            setResult(RESULT_CANCELED);
            overridePendingTransition(R.anim.ideal, R.anim.slideup2);

        } else {
            overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
        }
    }

    /**
     * The hardware back key takes the same path as the footer Back button, so both produce the
     * same result code and animation.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * The superclass decode handling runs first. In result mode the text goes back under SCANEKEY
     * with RESULT_OK and the activity closes; otherwise the text starts the mode-specific request.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        super.handleDecode(rawResult, barcode, scaleFactor);
        if (isFinish) {

            Log.d("handleDecode", "xxxxx");
            Intent output = new Intent();
            output.putExtra(SCANEKEY, rawResult.getText());
            setResult(RESULT_OK, output);
            finish();
            overridePendingTransition(R.anim.ideal, R.anim.slideup2);
        } else {
            scannerNavigation(rawResult.getText());
        }
    }

    /**
     * Plain item lookup on the item endpoint without the search flag; the reply is parsed by
     * OnItemSearchPerform under the itemLookup1 id.
     */
    private void performItemSearch(String barcode) {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";

        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("item_barcode", barcode));
        util.showProgressDialog("Loading...");
        NetworkHttprequest request = new NetworkHttprequest(context);
        request.getData(NetworkManager.API + "item", "POST",
                list, request.isNetworkAvailable(), this, itemLookup1);
    }

    /**
     * Dispatches each finished request to its parser by id, and an id with no case is ignored.
     * Every case except changeOwnership1 hides the progress dialog first.
     */
    @Override
    public void onResultSuccess(String result, int id) {
        switch (id) {
            case itemLookup1:
                util.hideProgressDialog();
                OnItemSearchPerform(result);
                break;
            // The dialog is deliberately left showing here, because onChangeToMeFirst either
            // starts the second request straight away or hides the dialog itself on its
            // early-return and error paths.
            case changeOwnership1:
                onChangeToMeFirst(result);
                break;
            case changeOwnership2:
                util.hideProgressDialog();
                onChangeToMeSecond(result);
                break;
            case locationSearch:
                util.hideProgressDialog();
                OnAuditLocationPerform(result);
                break;
            case ServiceReport:
                util.hideProgressDialog();
                OnServiceReportLogCheck(result);
                break;

            case ServiceHistory:
                util.hideProgressDialog();
                onServiceHistory(result);
                break;
        }
    }


    /**
     * Handles the service history search result
     *
     * @param result
     */
    private void onServiceHistory(String result) {

        // Parses item_data into two parallel lists: one SearchItemCollection and one
        // ServiceHistoryDetailModel per element, at the same index. An empty array, or a missing
        // or malformed item_data that throws JSONException, shows the same "isn't available" alert
        // and restarts the preview.
        Log.d("result service historty", result);
        try {

            // Both lists are cleared before parsing, so results from a previous scan cannot be
            // mixed into this one.
            itemCollections.clear();
            historyDetailModelsList.clear();

            JSONArray item_data = new JSONObject(result).getJSONArray("item_data");
            for (int j = 0; j < item_data.length(); j++) {
                JSONObject item_detail1 = item_data.getJSONObject(j);


                // Any key that is absent keeps the default "N/A", so the next screen always
                // receives a string for every field rather than null.
                String Item_id = "N/A";
                String Manufacturer = "N/A";
                String owner_now = "N/A";
                String owner_since = "N/A";
                String location_now = "N/A";
                String location_since = "N/A";
                String site_id = "N/A";
                String location_id = "N/A";
                String locationname = "N/A";
                String categoryid = "N/A";
                String categoryname = "N/A";
                String userid = "N/A";
                String userfirstname = "N/A";
                String userlastname = "N/A";
                String itemphotoid = "N/A";
                String itemphototitle = "N/A";
                String photopath = "N/A";
                String supplier = "N/A";
                String supplier_name = "N/A";
                String sitename = "N/A";
                String barcode = "N/A";
                String condition_name = "N/A";
                String item_manu = "N/A";
                String manufacturer_name = "N/A";
                String model = "N/A";


                if (item_detail1.has("itemid"))
                    Item_id = item_detail1.getString("itemid");

                if (item_detail1.has("itemphotoid"))
                    itemphotoid = item_detail1.getString("itemphotoid");

                if (item_detail1.has("photopath"))
                    photopath = item_detail1.getString("photopath");

                if (item_detail1.has("itemphototitle"))
                    itemphototitle = item_detail1.getString("itemphototitle");

                if (item_detail1.has("manufacturer"))
                    Manufacturer = item_detail1.getString("manufacturer");

                if (item_detail1.has("model"))
                    model = item_detail1.getString("model");

                if (item_detail1.has("barcode"))
                    barcode = item_detail1.getString("barcode");

                if (item_detail1.has("owner_now"))
                    owner_now = item_detail1.getString("owner_now");

                if (item_detail1.has("owner_since"))
                    owner_since = item_detail1.getString("owner_since");

                if (item_detail1.has("siteid"))
                    site_id = item_detail1.getString("siteid");

                if (item_detail1.has("location_now"))
                    location_now = item_detail1.getString("location_now");

                if (item_detail1.has("location_since"))
                    location_since = item_detail1.getString("location_since");

                // Joins the item's PDF names into one comma-separated string; the result is ""
                // when there is no pdf_name array.
                String pdf_names = validatePdf(item_detail1);

                if (item_detail1.has("categoryid")) {
                    categoryid = item_detail1.getString("categoryid");
                }

                if (item_detail1.has("categoryname")) {
                    categoryname = item_detail1.getString("categoryname");
                }

                if (item_detail1.has("userid")) {
                    userid = item_detail1.getString("userid");
                }

                // In this response the user name fields come from logfirstname and loglastname,
                // while the other parsers read userfirstname and userlastname.
                if (item_detail1.has("logfirstname")) {
                    userfirstname = item_detail1.getString("logfirstname");
                }

                if (item_detail1.has("loglastname")) {
                    userlastname = item_detail1.getString("loglastname");
                }

                if (item_detail1.has("locationid")) {
                    location_id = item_detail1.getString("locationid");
                }

                if (item_detail1.has("locationname")) {
                    locationname = item_detail1.getString("locationname");
                }

                if (item_detail1.has("sitename")) {
                    sitename = item_detail1.getString("sitename");
                }

                if (item_detail1.has("supplier")) {
                    supplier = item_detail1.getString("supplier");
                }

                if (item_detail1.has("supplier_name")) {
                    supplier_name = item_detail1.getString("supplier_name");
                }

                if (item_detail1.has("condition_name")) {
                    condition_name = item_detail1.getString("condition_name");
                }

                if (item_detail1.has("item_manu_name")) {
                    item_manu = item_detail1.getString("item_manu_name");
                }

                if (item_detail1.has("manufacturer_name")) {
                    manufacturer_name = item_detail1.getString("manufacturer_name");
                }


                List<CustomField> customField = new ArrayList<CustomField>();
                // Arguments are positional and must follow the constructor's parameter order. The
                // empty strings fill slots that this response does not carry, such as serial
                // number, value, dates and status, and the custom field list is always empty here.
                SearchItemCollection collection = new SearchItemCollection(Item_id, Manufacturer, model, "", barcode, owner_now, owner_since, site_id, location_now, location_since,
                        "", "", "", "", "", "", "", "", "", "", pdf_names,
                        categoryid, categoryname, userid, userfirstname, userlastname, "", itemphotoid, itemphototitle, photopath, location_id, locationname,
                        supplier, supplier_name, sitename, "", "", customField, item_manu, "", "", "", "", condition_name, "", "");
                collection.setManufacturer_name(manufacturer_name);
                itemCollections.add(collection);


                // The history fields are read with ItemList.validateJson, which handles each key
                // on its own, rather than with the has()/getString pattern used for the item
                // fields above.
                String action = ItemList.validateJson(item_detail1, "action");
                String actionnote = ItemList.validateJson(item_detail1, "actionnote");
                String category_id1 = ItemList.validateJson(item_detail1, "category_id");
                String complete_date = ItemList.validateJson(item_detail1, "complete_date");
                String end_date = ItemList.validateJson(item_detail1, "end_date");
                String frequency = ItemList.validateJson(item_detail1, "frequency");
                String frequency_id = ItemList.validateJson(item_detail1, "frequency_id");
                String historyid = ItemList.validateJson(item_detail1, "historyid");
                String item_id1 = ItemList.validateJson(item_detail1, "item_id");
                String itemid1 = ItemList.validateJson(item_detail1, "itemid");
                String logfirstname = ItemList.validateJson(item_detail1, "logfirstname");
                String loglastname = ItemList.validateJson(item_detail1, "loglastname");
                String manfirstname = ItemList.validateJson(item_detail1, "manfirstname");
                String manlastname = ItemList.validateJson(item_detail1, "manlastname");
                String manservice_check = ItemList.validateJson(item_detail1, "manservice_check");
                String note_field = ItemList.validateJson(item_detail1, "note_field");
                String photo_check = ItemList.validateJson(item_detail1, "photo_check");
                String recservice = ItemList.validateJson(item_detail1, "recservice");
                String recservice_check = ItemList.validateJson(item_detail1, "recservice_check");
                String sercompletedate = ItemList.validateJson(item_detail1, "sercompletedate");
                String serdetail_history = ItemList.validateJson(item_detail1, "serdetail_history");
                String service_id = ItemList.validateJson(item_detail1, "service_id");
                String service_name = ItemList.validateJson(item_detail1, "service_name");

                // The photo array is kept as its JSON text, and stays "" when the key is absent.
                // If the key holds something other than an array, getJSONArray throws and the
                // whole response falls into the catch below.
                String service_photoarr = "";
                if (item_detail1.has("service_photoarr"))
                    service_photoarr = item_detail1.getJSONArray("service_photoarr").toString();

                String service_signaturearr = "";

                if (item_detail1.has("service_signaturearr"))
                    service_signaturearr = item_detail1.getJSONArray("service_signaturearr").toString();

                String service_type = ItemList.validateJson(item_detail1, "service_type");
                String servicephotoid = ItemList.validateJson(item_detail1, "servicephotoid");
                String servicesignatureid = ItemList.validateJson(item_detail1, "servicesignatureid");
                String signature = ItemList.validateJson(item_detail1, "signature");
                String start_date = ItemList.validateJson(item_detail1, "start_date");
                String subfirstname = ItemList.validateJson(item_detail1, "subfirstname");
                String sublastname = ItemList.validateJson(item_detail1, "sublastname");
                String submanservice_checkbox = ItemList.validateJson(item_detail1, "submanservice_checkbox");


                ServiceHistoryDetailModel detailModel = new ServiceHistoryDetailModel(action, actionnote, category_id1, complete_date, end_date, frequency, frequency_id, historyid,
                        item_id1, itemid1, logfirstname, loglastname, manfirstname, manlastname, manservice_check, note_field, photo_check, recservice, recservice_check, sercompletedate,
                        serdetail_history, service_id, service_name, service_photoarr, service_signaturearr, service_type, servicephotoid, servicesignatureid, signature, start_date,
                        subfirstname, sublastname, submanservice_checkbox);

                historyDetailModelsList.add(detailModel);
            }


            // Checking the history list, rather than item_data, decides the outcome; since both
            // grow together, an empty item_data array ends here with the alert and a preview
            // restart.
            if (historyDetailModelsList.size() == 0) {
                util.showAlertMessage("Service history isn't available for this asset");
                restartPreviewAfterDelay(0);
                return;
            }


            // Both lists are put into the intent whole, and the fixed "scanner search" value tells
            // the history screen where the data came from.
            Intent intent = new Intent(this, ServiceHistoryActivity.class);
            intent.putExtra("collection", itemCollections);
            intent.putExtra("historyCollection", historyDetailModelsList);
            intent.putExtra("searchType", "scanner search");
            startActivity(intent);
            overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);

        } catch (JSONException e) {
            e.printStackTrace();
            util.showAlertMessage("Service history isn't available for this asset");
            restartPreviewAfterDelay(0);
        }

    }

    /**
     * Onresult for log check after search
     *
     * @param result
     */
    private void OnServiceReportLogCheck(String result) {

        // Reads log_check: one item_detail object becomes a single SearchItemCollection, and the
        // service_overdue and service_due arrays become ServiceDueReport lists. The next screen
        // depends on their combined size: 0 gives an alert, 1 opens the report directly, and more
        // than 1 opens a list to choose from.
        ArrayList<ServiceDueReport> reportsoverdueList = new ArrayList<ServiceDueReport>();
        ArrayList<ServiceDueReport> reportsList = new ArrayList<ServiceDueReport>();

        try {

            // A null body is handled before any parsing, with the same message and preview restart
            // as a malformed one.
            if (result == null) {
                util.showAlertMessage("No Result Found ");
                restartPreviewAfterDelay(0);
                return;
            }

            JSONObject jsonObject = new JSONObject(result);
            // From here jsonObject is the inner log_check object, so item_detail and both service
            // arrays are read from inside it, not from the top level of the response.
            jsonObject = jsonObject.getJSONObject("log_check");

            JSONObject item_detail1 = jsonObject.getJSONObject("item_detail");


            String Item_id = "N/A";
            String Manufacturer = "N/A";
            String owner_now = "N/A";
            String owner_since = "N/A";
            String location_now = "N/A";
            String location_since = "N/A";
            String value = "N/A";
            String manufacturer_name = "N/A";
            String site_id = "N/A";
            String location_id = "N/A";
            String locationname = "N/A";
            String categoryid = "N/A";
            String categoryname = "N/A";
            String userid = "N/A";
            String userfirstname = "N/A";
            String userlastname = "N/A";
            String itemphotoid = "N/A";
            String itemphototitle = "N/A";
            String photopath = "N/A";
            String supplier = "N/A";
            String supplier_name = "N/A";
            String sitename = "N/A";
            String notes = "N/A";
            String serial_number = "N/A";
            String barcode = "N/A";
            String condition_name = "N/A";
            String item_manu = "N/A";
            String lastfault = "N/A";
            String lastcompliancecheck = "N/A";
            String complianceresult = "N/A";
            String timeincondition = "N/A";
            String age_of_assets = "N/A";
            String model = "N/A";


            if (item_detail1.has("itemid"))
                Item_id = item_detail1.getString("itemid");

            if (item_detail1.has("itemphotoid"))
                itemphotoid = item_detail1.getString("itemphotoid");

            if (item_detail1.has("photopath"))
                photopath = item_detail1.getString("photopath");

            if (item_detail1.has("itemphototitle"))
                itemphototitle = item_detail1.getString("itemphototitle");

            if (item_detail1.has("manufacturer"))
                Manufacturer = item_detail1.getString("manufacturer");

            if (item_detail1.has("model"))
                model = item_detail1.getString("model");

            if (item_detail1.has("serial_number"))
                serial_number = item_detail1.getString("serial_number");

            if (item_detail1.has("barcode"))
                barcode = item_detail1.getString("barcode");

            if (item_detail1.has("owner_now"))
                owner_now = item_detail1.getString("owner_now");

            if (item_detail1.has("owner_since"))
                owner_since = item_detail1.getString("owner_since");

            if (item_detail1.has("siteid"))
                site_id = item_detail1.getString("siteid");

            if (item_detail1.has("location_now"))
                location_now = item_detail1.getString("location_now");

            if (item_detail1.has("location_since"))
                location_since = item_detail1.getString("location_since");

            if (item_detail1.has("value"))
                value = item_detail1.getString("value");

            if (item_detail1.has("notes"))
                notes = item_detail1.getString("notes");


            // The date and status fields are declared next to their reads, but they follow the
            // same rule as above: the default "N/A" is kept when the key is absent.
            String warranty_date = "N/A";

            if (item_detail1.has("warranty_date"))
                warranty_date = item_detail1.getString("warranty_date");

            String purchase_date = "N/A";

            if (item_detail1.has("purchase_date"))
                purchase_date = item_detail1.getString("purchase_date");

            String replace_date = "N/A";

            if (item_detail1.has("replace_date"))
                replace_date = item_detail1.getString("replace_date");

            String added_date = "N/A";

            if (item_detail1.has("added_date"))
                added_date = item_detail1.getString("added_date");

            String pattest_date = "N/A";

            if (item_detail1.has("pattest_date"))
                pattest_date = item_detail1.getString("pattest_date");


            String pattest_status = "N/A";
            if (item_detail1.has("pattest_status"))
                pattest_status = item_detail1.getString("pattest_status");


            String quantity1 = "N/A";
            if (item_detail1.has("quantity"))
                quantity1 = item_detail1.getString("quantity");
            //pdf_name

            String pdf_names = validatePdf(item_detail1);

            String current_value1 = "N/A";
            if (item_detail1.has("current_value"))
                current_value1 = item_detail1.getString("current_value");

            String itemstatusid = "N/A";
            if (item_detail1.has("itemstatusid"))
                itemstatusid = item_detail1.getString("itemstatusid");

            String itemstatusname = "N/A";
            if (item_detail1.has("itemstatusname"))
                itemstatusname = item_detail1.getString("itemstatusname");

            /*categoryid -- category id
                * categoryname --- category name
               *userid --- user id
               * userfirstname  --  user firstname
               *userlastname ----  user lastname
                */

            if (item_detail1.has("categoryid")) {
                categoryid = item_detail1.getString("categoryid");
            }

            if (item_detail1.has("categoryname")) {
                categoryname = item_detail1.getString("categoryname");
            }

            if (item_detail1.has("userid")) {
                userid = item_detail1.getString("userid");
            }

            if (item_detail1.has("userfirstname")) {
                userfirstname = item_detail1.getString("userfirstname");
            }

            if (item_detail1.has("userlastname")) {
                userlastname = item_detail1.getString("userlastname");
            }

            String usernickname = "N/A";

            if (item_detail1.has("usernickname")) {
                usernickname = item_detail1.getString("usernickname");
            }


            if (item_detail1.has("locationid")) {
                location_id = item_detail1.getString("locationid");
            }

            if (item_detail1.has("locationname")) {
                locationname = item_detail1.getString("locationname");
            }

            if (item_detail1.has("sitename")) {
                sitename = item_detail1.getString("sitename");
            }

            if (item_detail1.has("supplier")) {
                supplier = item_detail1.getString("supplier");
            }

            if (item_detail1.has("supplier_name")) {
                supplier_name = item_detail1.getString("supplier_name");
            }

            if (item_detail1.has("value")) {
                value = item_detail1.getString("value");
            }


            if (item_detail1.has("age_of_assets")) {
                age_of_assets = item_detail1.getString("age_of_assets");
            }

            if (item_detail1.has("condition_name")) {
                condition_name = item_detail1.getString("condition_name");
            }

            if (item_detail1.has("item_manu_name")) {
                item_manu = item_detail1.getString("item_manu_name");
            }


            if (item_detail1.has("lastfault")) {
                lastfault = item_detail1.getString("lastfault");
            }

            if (item_detail1.has("lastcompliancecheck")) {
                lastcompliancecheck = item_detail1.getString("lastcompliancecheck");
            }

            if (item_detail1.has("complianceresult")) {
                complianceresult = item_detail1.getString("complianceresult");
            }

            if (item_detail1.has("timeincondition")) {
                timeincondition = item_detail1.getString("timeincondition");
            }

            if (item_detail1.has("manufacturer_name")) {
                manufacturer_name = item_detail1.getString("manufacturer_name");
            }


            List<CustomField> customField = new ArrayList<CustomField>();
            // This call fills every slot from the response and passes value twice, once in its
            // usual position and once as the last argument.
            SearchItemCollection collection = new SearchItemCollection(Item_id, Manufacturer, model, serial_number, barcode, owner_now, owner_since, site_id, location_now, location_since,
                    value, notes, warranty_date, purchase_date, replace_date, added_date, pattest_date, pattest_status, quantity1, current_value1, pdf_names, categoryid, categoryname, userid,
                    userfirstname, userlastname, usernickname, itemphotoid, itemphototitle, photopath,
                    location_id, locationname, supplier, supplier_name, sitename, itemstatusid, itemstatusname, customField, item_manu, lastfault, lastcompliancecheck, complianceresult, timeincondition, condition_name, age_of_assets, value);


            collection.setManufacturer_name(manufacturer_name);


            // getJSONArray throws when a key is missing, so both arrays must be present, even if
            // empty. If either is absent, the catch shows "No Result Found" instead of routing.
            JSONArray service_overdue = jsonObject.getJSONArray("service_overdue");
            for (int j = 0; j < service_overdue.length(); j++) {
                JSONObject service = service_overdue.getJSONObject(j);
                String service_id, ser_itemname, ser_catname, account_id, manager_id, service_type, sublastname,
                        manfirstname, category_id1, frequency, service_name, subfirstname, manlastname, id, create_date, item_id1,
                        submanager_id, action, due_date, frequency_id, start_date;
                // Each due-report field is read through ItemList.validateJson, one key at a time,
                // and the values are passed to ServiceDueReport in this fixed order.
                service_id = ItemList.validateJson(service, "service_id");

                ser_itemname = ItemList.validateJson(service, "ser_itemname");

                ser_catname = ItemList.validateJson(service, "ser_catname");

                account_id = ItemList.validateJson(service, "account_id");

                manager_id = ItemList.validateJson(service, "manager_id");

                service_type = ItemList.validateJson(service, "service_type");

                sublastname = ItemList.validateJson(service, "sublastname");

                manfirstname = ItemList.validateJson(service, "manfirstname");

                category_id1 = ItemList.validateJson(service, "category_id");

                frequency = ItemList.validateJson(service, "frequency");
                service_name = ItemList.validateJson(service, "service_name");
                subfirstname = ItemList.validateJson(service, "subfirstname");
                manlastname = ItemList.validateJson(service, "manlastname");
                id = ItemList.validateJson(service, "id");
                create_date = ItemList.validateJson(service, "create_date");
                item_id1 = ItemList.validateJson(service, "item_id");
                submanager_id = ItemList.validateJson(service, "submanager_id");
                action = ItemList.validateJson(service, "action");
                due_date = ItemList.validateJson(service, "due_date");
                frequency_id = ItemList.validateJson(service, "frequency_id");
                start_date = ItemList.validateJson(service, "start_date");


                Log.e("Service Id", service_id);
                Log.e("Service Id", ser_catname);
                Log.e("Service Id", service_type);
                reportsoverdueList.add(new ServiceDueReport(service_id, ser_itemname, ser_catname, account_id, manager_id,
                        service_type, sublastname, manfirstname, category_id1, frequency, service_name, subfirstname, manlastname, id,
                        create_date, item_id1, submanager_id, action, due_date, frequency_id, start_date));

            }

            // Built the same way as the overdue loop, but the results go into reportsList; only
            // the list sizes decide the routing below.
            JSONArray service_due = jsonObject.getJSONArray("service_due");
            for (int j = 0; j < service_due.length(); j++) {
                JSONObject service = service_due.getJSONObject(j);
                String service_id, ser_itemname, ser_catname, account_id, manager_id, service_type, sublastname,
                        manfirstname, category_id1, frequency, service_name, subfirstname, manlastname, id, create_date, item_id1,
                        submanager_id, action, due_date, frequency_id, start_date;


                service_id = ItemList.validateJson(service, "service_id");

                ser_itemname = ItemList.validateJson(service, "ser_itemname");

                ser_catname = ItemList.validateJson(service, "ser_catname");

                account_id = ItemList.validateJson(service, "account_id");

                manager_id = ItemList.validateJson(service, "manager_id");

                service_type = ItemList.validateJson(service, "service_type");

                sublastname = ItemList.validateJson(service, "sublastname");

                manfirstname = ItemList.validateJson(service, "manfirstname");

                category_id1 = ItemList.validateJson(service, "category_id");

                frequency = ItemList.validateJson(service, "frequency");
                service_name = ItemList.validateJson(service, "service_name");
                subfirstname = ItemList.validateJson(service, "subfirstname");
                manlastname = ItemList.validateJson(service, "manlastname");
                id = ItemList.validateJson(service, "id");
                create_date = ItemList.validateJson(service, "create_date");
                item_id1 = ItemList.validateJson(service, "item_id");
                submanager_id = ItemList.validateJson(service, "submanager_id");
                action = ItemList.validateJson(service, "action");
                due_date = ItemList.validateJson(service, "due_date");
                frequency_id = ItemList.validateJson(service, "frequency_id");
                start_date = ItemList.validateJson(service, "start_date");


                Log.e("Service Id", service_id);
                Log.e("Service Id", ser_catname);
                Log.e("Service Id", service_type);
                reportsList.add(new ServiceDueReport(service_id, ser_itemname, ser_catname, account_id, manager_id,
                        service_type, sublastname, manfirstname, category_id1, frequency, service_name, subfirstname, manlastname, id,
                        create_date, item_id1, submanager_id, action, due_date, frequency_id, start_date));
            }


            // Example: 0 overdue and 0 due items give a sum of 0, so the alert is shown and
            // scanning resumes without opening any screen.
            if ((reportsoverdueList.size() + reportsList.size()) == 0) {
                util.showAlertMessage("Service isn't available for this asset");
                restartPreviewAfterDelay(0);
                return;
            }

            // With exactly one report, the branch checks which list holds it. For 0 overdue and 1
            // due, reportsList has size 1, so the service_due JSON text is sent; for 1 overdue and
            // 0 due, the else branch sends the service_overdue text instead.
            if ((reportsoverdueList.size() + reportsList.size()) == 1) {

                if (reportsList.size() == 1) {
                    Intent intent = new Intent(this, ServiceReportActivity.class);
                    intent.putExtra("collection", collection);
                    intent.putExtra("Duesitem", service_due.toString());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
                } else {
                    Intent intent = new Intent(this, ServiceReportActivity.class);
                    intent.putExtra("collection", collection);
                    intent.putExtra("Duesitem", service_overdue.toString());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
                }


            } else if ((reportsoverdueList.size() + reportsList.size()) > 1) {

                // With two or more reports, both raw arrays go to SearchContainer as JSON text,
                // together with the mode, so the user can pick one there.
                Intent intent = new Intent(this, SearchContainer.class);
                intent.putExtra("collection", collection);
                intent.putExtra("OverDue", service_overdue.toString());
                intent.putExtra("DueData", service_due.toString());
                intent.putExtra("typeofsearch", searchType);
                startActivity(intent);
                overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);

            }

        } catch (JSONException e) {
            Log.e("json exception", e.toString());
            util.showAlertMessage("No Result Found ");
            restartPreviewAfterDelay(0);
        }
    }

    /**
     * Onresult of audit location scanning
     *
     * @param result
     */
    private void OnAuditLocationPerform(String result) {
        // Parses the location reply: arrLocation holds an optional siteid and an arrItems array,
        // and each element of that array becomes a SearchItemCollection with custom fields. It
        // then opens the next screen for the mode, and any failure ends in a "No result found!"
        // alert whose dismissal restarts the preview.
        try {
            JSONObject obj = new JSONObject(result);
            Log.e("audit location result", result);
            JSONObject arrLocation = new JSONObject();
            // Both presence flags are read before the objects are fetched. successCheck only
            // controls a log line and does not affect routing.
            boolean arrLocationCheck = obj.has("arrLocation");
            boolean successCheck = obj.has("success");
            // getJSONObject throws JSONException when arrLocation is absent, and the outer catch
            // turns that into the same "No result found!" alert with a preview restart.
            arrLocation = obj.getJSONObject("arrLocation");
            if (successCheck)
                Log.e("location sucess", "nnnnnn");
            Log.e("respnce null", arrLocation.toString());
            if (!arrLocationCheck) {
                util.showAlertMessage("No result found..!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartPreviewAfterDelay(0);
                    }
                });
                return;
            }

            JSONArray arrItems = new JSONArray();
            boolean arrItemsCheck = arrLocation.has("arrItems");
            // A missing arrItems also throws here and reaches the outer catch. When present, the
            // array is fetched before siteid so that the location-level values are read together.
            arrItems = arrLocation.getJSONArray("arrItems");
            // The site id belongs to the location, not to each item, and is forwarded to
            // AuditLocationActivity only when it differs from "N/A".
            String siteid = "N/A";
            if (arrLocation.has("siteid"))
                siteid = arrLocation.getString("siteid");

            Log.e("arr items", arrItems.toString());
            if (!arrItemsCheck) {
                util.showAlertMessage("No result found!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartPreviewAfterDelay(0);
                    }
                });
                return;
            }


            // Cleared so that only the items of this location are passed on to the next screen.
            itemCollections.clear();
            for (int j = 0; j < arrItems.length(); j++) {
                JSONObject item_detail1 = arrItems.getJSONObject(j);
                Log.e("in json array", ",,,,,,,,");


                String Item_id = "N/A";
                String Manufacturer = "N/A";
                String owner_now = "N/A";
                String owner_since = "N/A";
                String location_now = "N/A";
                String location_since = "N/A";
                String value = "N/A";
                String site_id = "N/A";
                String location_id = "N/A";
                String locationname = "N/A";
                String categoryid = "N/A";
                String categoryname = "N/A";
                String userid = "N/A";
                String userfirstname = "N/A";
                String userlastname = "N/A";
                String itemphotoid = "N/A";
                String itemphototitle = "N/A";
                String photopath = "N/A";
                String supplier = "N/A";
                String suppliers_title = "N/A";
                String sitename = "N/A";
                String notes = "N/A";
                String serial_number = "N/A";
                String barcode = "N/A";
                String quantity = "N/A";
                String added_date = "N/A";
                String pattest_date = "N/A";
                String pattest_status = "N/A";
                String current_value = "N/A";
                // Unlike the other fields, the PDF list defaults to "", which is also what
                // validatePdf returns when the key is absent.
                String Pdf_name = "";
                String itemstatusid = "N/A";
                String itemstatusname = "N/A";
                String usernickname = "N/A";
                String item_manu = "N/A";
                String model = "N/A";

                String lastfault = "N/A";
                String lastcompliancecheck = "N/A";
                String complianceresult = "N/A";
                String timeincondition = "N/A";
                String manufacturer_name1 = "N/A";
                String condition_name = "N/A";
                String age_of_assets = "N/A";
                String value1 = "N/A";
                String lastlocationauditdate = "N/A";
                String lastauditpresentitemcount = "N/A";
                String lastauditmissingitemcount = "N/A";

                if (item_detail1.has("itemid"))
                    Item_id = item_detail1.getString("itemid");

                if (item_detail1.has("manufacturer"))
                    Manufacturer = item_detail1.getString("manufacturer");

                if (item_detail1.has("model"))
                    model = item_detail1.getString("model");

                if (item_detail1.has("serial_number"))
                    serial_number = item_detail1.getString("serial_number");


                if (item_detail1.has("barcode"))
                    barcode = item_detail1.getString("barcode");

                if (item_detail1.has("owner_now"))
                    owner_now = item_detail1.getString("owner_now");

                if (item_detail1.has("owner_since"))
                    owner_since = item_detail1.getString("owner_since");


                if (item_detail1.has("siteid"))
                    site_id = item_detail1.getString("siteid");

                if (item_detail1.has("location_now"))
                    location_now = item_detail1.getString("location_now");

                if (item_detail1.has("location_since"))
                    location_since = item_detail1.getString("location_since");


                if (item_detail1.has("value"))
                    value = item_detail1.getString("value");

                if (item_detail1.has("notes"))
                    notes = item_detail1.getString("notes");


                // validateDate returns "" for an absent key and "N/A" only when reading the key
                // fails, so these three dates can arrive as either value.
                String warranty_date = validateDate(item_detail1, "warranty_date");

                String purchase_date = validateDate(item_detail1, "purchase_date");

                String replace_date = validateDate(item_detail1, "replace_date");


                if (item_detail1.has("added_date"))
                    added_date = item_detail1.getString("added_date");


                if (item_detail1.has("pattest_date"))
                    pattest_date = item_detail1.getString("pattest_date");


                if (item_detail1.has("pattest_status"))
                    pattest_status = item_detail1.getString("pattest_status");


                if (item_detail1.has("quantity"))
                    quantity = item_detail1.getString("quantity");


                if (item_detail1.has("current_value"))
                    current_value = item_detail1.getString("current_value");

                Pdf_name = validatePdf(item_detail1);

                if (item_detail1.has("categoryid")) {
                    categoryid = item_detail1.getString("categoryid");
                }

                if (item_detail1.has("categoryname")) {
                    categoryname = item_detail1.getString("categoryname");
                }

                if (item_detail1.has("userid")) {
                    userid = item_detail1.getString("userid");
                }

                if (item_detail1.has("userfirstname")) {
                    userfirstname = item_detail1.getString("userfirstname");
                }

                if (item_detail1.has("userlastname")) {
                    userlastname = item_detail1.getString("userlastname");
                }

                if (item_detail1.has("usernickname")) {
                    usernickname = item_detail1.getString("usernickname");
                }

                if (item_detail1.has("itemphotoid")) {
                    itemphotoid = item_detail1.getString("itemphotoid");
                }


                if (item_detail1.has("itemphototitle")) {
                    itemphototitle = item_detail1.getString("itemphototitle");
                }

                // In this response the photo path comes from itemphotopath, whereas the service
                // history parser reads photopath.
                if (item_detail1.has("itemphotopath")) {
                    photopath = item_detail1.getString("itemphotopath");
                }

                if (item_detail1.has("locationid")) {
                    location_id = item_detail1.getString("locationid");
                }

                if (item_detail1.has("locationname")) {
                    locationname = item_detail1.getString("locationname");
                }

                if (item_detail1.has("supplier")) {
                    supplier = item_detail1.getString("supplier");
                }

                // The supplier display name is taken from suppliers_title here; the other parsers
                // use supplier_name for the same slot.
                if (item_detail1.has("suppliers_title")) {
                    suppliers_title = item_detail1.getString("suppliers_title");
                }

                if (item_detail1.has("sitename")) {
                    sitename = item_detail1.getString("sitename");
                }

                if (item_detail1.has("itemstatusid")) {
                    itemstatusid = item_detail1.getString("itemstatusid");
                }

                if (item_detail1.has("itemstatusname")) {
                    itemstatusname = item_detail1.getString("itemstatusname");
                }


                if (item_detail1.has("item_manu")) {
                    item_manu = item_detail1.getString("item_manu");
                }

                if (item_detail1.has("manufacturer_name")) {
                    manufacturer_name1 = item_detail1.getString("manufacturer_name");
                }

                if (item_detail1.has("lastlocationauditdate")) {
                    lastlocationauditdate = item_detail1.getString("lastlocationauditdate");
                }

                if (item_detail1.has("lastauditpresentitemcount")) {
                    lastauditpresentitemcount = item_detail1.getString("lastauditpresentitemcount");
                }
                if (item_detail1.has("lastauditmissingitemcount")) {
                    lastauditmissingitemcount = item_detail1.getString("lastauditmissingitemcount");
                }
                // The condition name comes from itemconditionname in this response and in the item
                // lookups, but from condition_name in the service parsers.
                if (item_detail1.has("itemconditionname")) {
                    condition_name = item_detail1.getString("itemconditionname");
                }


                if (item_detail1.has("item_manu")) {
                    item_manu = item_detail1.getString("item_manu");
                }


                if (item_detail1.has("lastfault")) {
                    lastfault = item_detail1.getString("lastfault");
                }

                if (item_detail1.has("lastcompliancecheck")) {
                    lastcompliancecheck = item_detail1.getString("lastcompliancecheck");
                }

                if (item_detail1.has("complianceresult")) {
                    complianceresult = item_detail1.getString("complianceresult");
                }

                if (item_detail1.has("timeincondition")) {
                    timeincondition = item_detail1.getString("timeincondition");
                }

                // value1 is a second read of the same value key and is passed as the separate
                // value argument near the end of the constructor call.
                if (item_detail1.has("value")) {
                    value1 = item_detail1.getString("value");
                }


                if (item_detail1.has("age_of_assets")) {
                    age_of_assets = item_detail1.getString("age_of_assets");
                }

                JSONArray jsonArray = null;
                Log.e("status", itemstatusname);
                List<CustomField> customField = new ArrayList<CustomField>();
                // A missing or non-array custom_field throws and the exception is swallowed,
                // leaving jsonArray null, so the item simply gets an empty custom field list.
                try {
                    jsonArray = item_detail1.getJSONArray("custom_field");
                } catch (Exception e) {
                }

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.e("custom id...", jsonArray.toString());
                        // Each custom field keeps "N/A" for any of its own keys that are absent; a
                        // custom field entry that is not an object throws and fails the whole
                        // parse.
                        JSONObject item_detail = jsonArray.getJSONObject(i);
                        String id = "N/A";
                        if (item_detail.has("id"))
                            id = item_detail.getString("id");

                        String account_id = "N/A";
                        if (item_detail.has("account_id"))
                            account_id = item_detail.getString("account_id");

                        String field_name = "N/A";
                        if (item_detail.has("field_name"))
                            field_name = item_detail.getString("field_name");

                        String content = "N/A";
                        if (item_detail.has("content"))
                            content = item_detail.getString("content");

                        customField.add(new CustomField(id, account_id, field_name, content));
                        Log.e("custom id", id);
                    }
                }
                // This overload takes three extra audit values at the end, in the order missing
                // count, last audit date, present count; they are all read from the same item
                // object.
                SearchItemCollection collection = new SearchItemCollection(Item_id, Manufacturer, model, serial_number, barcode, owner_now, owner_since, site_id, location_now, location_since,
                        value, notes, warranty_date, purchase_date, replace_date, added_date, pattest_date, pattest_status, quantity, current_value, Pdf_name, categoryid, categoryname, userid,
                        userfirstname, userlastname, usernickname, itemphotoid, itemphototitle, photopath, location_id, locationname, supplier, suppliers_title, sitename, itemstatusid, itemstatusname, customField, item_manu,
                        lastfault, lastcompliancecheck, complianceresult, timeincondition, condition_name, age_of_assets, value1, lastauditmissingitemcount, lastlocationauditdate, lastauditpresentitemcount);
                Log.e("audit date", lastlocationauditdate);
                // The item name and manufacturer name are set after construction, in addition to
                // the constructor arguments.
                collection.setItemname(item_manu);
                collection.setManufacturer_name(manufacturer_name1);
                itemCollections.add(collection);
                Log.d("Size", "" + itemCollections.size());
            }
            // An empty arrItems array leaves no items, so the alert is shown and the preview
            // restarts without opening a screen.
            if (itemCollections.size() == 0) {
                util.showAlertMessage("No result found!");
                restartPreviewAfterDelay(0);
                return;
            }

            // The next screen depends on the location mode: condition check, location search
            // results, or otherwise the location audit screen, which also receives the location
            // id, site id and scanned code.
            if (searchType.equals(ItemType.Condition_By_Location.name())) {
                Log.d("startcondition location", "xxxxx");
                Intent intent = new Intent(context, LocationConditionActitvity.class);
                intent.putParcelableArrayListExtra("itemCollections", itemCollections);
                startActivity(intent);
                overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
            } else if (searchType.equals(ItemType.Search_Location.name())) {
                Intent intent = new Intent(context, SearchContainer.class);
                intent.putExtra("typeofsearch", searchType);
                intent.putParcelableArrayListExtra("itemCollections", itemCollections);
                startActivity(intent);
                overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
            } else {
                Intent intent = new Intent(context, AuditLocationActivity.class);
                intent.putParcelableArrayListExtra("itemCollections", itemCollections);

                // After the empty-list return above, at least one item is present, and the
                // location id is taken from the first item.
                if (itemCollections.size() > 0) {
                    intent.putExtra("locid", itemCollections.get(0).locationid);
                }
                if (!siteid.equalsIgnoreCase("N/A")) {
                    intent.putExtra("siteid", siteid);
                    Log.i("Siteid: ", siteid + "");
                }
                if (scannedbarcode != null) {
                    intent.putExtra("scannedbarcode", scannedbarcode);
                }

                startActivity(intent);
                overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("json exception", e.toString());
            util.showAlertMessage("No result found!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restartPreviewAfterDelay(0);
                }
            });
        }
    }

    /**
     * Reads a field as a string and returns "" when the key is absent. The "N/A" default survives
     * only if getString throws, and that exception is logged and swallowed.
     */
    private String validateDate(JSONObject jsonObject, String key) {
        String jsonvalue = "N/A";
        try {
            jsonvalue = jsonObject.has(key) ? jsonObject.getString(key) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonvalue;
    }

    /**
     * Onresult of changetome second
     *
     * @param result
     */
    private void onChangeToMeSecond(String result) {
        // Handles the ownership submit reply. Only a success value equal to exactly "YES"
        // (case-sensitive) counts. On success the user either scans another item, which restarts
        // the preview, or leaves, which finishes the activity. Any other value or a parse error
        // shows the failure alert and restarts the preview.
        try {
            JSONObject object = new JSONObject(result);
            String success = ItemList.validateJson(object, "success");
            if (success.equals("YES")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Success !").setMessage("Ownership has been changed, Change another item to me?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                restartPreviewAfterDelay(0);
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                    }
                }).create().show();
            } else {
                util.showAlertMessage("unable to change ownership");
                restartPreviewAfterDelay(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            util.showAlertMessage("unable to change ownership");
            restartPreviewAfterDelay(0);
        }

    }

    /**
     * First half of Change_to_ME: it turns arrItem into a SearchItemCollection and immediately
     * submits the ownership change for it. It hides the progress dialog itself on the not-found
     * path and on the exception path, because onResultSuccess leaves the dialog showing for this
     * id.
     */
    private void onChangeToMeFirst(String result) {

        try {
            JSONObject obj = new JSONObject(result);
            boolean arrItemCheck = obj.has("arrItem");
            JSONObject item_detail1 = null;

            if (arrItemCheck) {
                item_detail1 = obj.getJSONObject("arrItem");
            }
            // A reply without arrItem leaves item_detail1 null, and this check returns before any
            // field is read from it.
            if (item_detail1 == null) {
                util.showAlertMessage("Item not found", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartPreviewAfterDelay(0);
                    }
                });
                util.hideProgressDialog();
                return;

            }
            String Item_id = "N/A";

            String Manufacturer = "N/A";
            String owner_now = "N/A";

            String owner_since = "N/A";
            String location_now = "N/A";
            String location_since = "N/A";
            String value = "N/A";
            String site_id = "N/A";
            String location_id = "N/A";
            String locationname = "N/A";
            String categoryid = "N/A";
            String categoryname = "N/A";
            String userid = "N/A";
            String userfirstname = "N/A";
            String userlastname = "N/A";
            String itemphotoid = "N/A";
            String itemphototitle = "N/A";
            String photopath = "N/A";
            String supplier = "N/A";
            String supplier_name = "N/A";

            String sitename = "N/A";
            String notes = "N/A";
            String serial_number = "N/A";
            String barcode = "N/A";
            String condition_name = "N/A";
            String lastfault = "N/A";
            String lastcompliancecheck = "N/A";
            String complianceresult = "N/A";
            String timeincondition = "N/A";
            String age_of_assets = "N/A";

            String model = "N/A";


            if (item_detail1.has("itemid"))
                Item_id = item_detail1.getString("itemid");

            if (item_detail1.has("itemphotoid"))
                itemphotoid = item_detail1.getString("itemphotoid");

            if (item_detail1.has("itemphotopath"))
                photopath = item_detail1.getString("itemphotopath");

            if (item_detail1.has("itemphototitle"))
                itemphototitle = item_detail1.getString("itemphototitle");

            if (item_detail1.has("manufacturer"))
                Manufacturer = item_detail1.getString("manufacturer");

            if (item_detail1.has("model"))
                model = item_detail1.getString("model");

            if (item_detail1.has("serial_number"))
                serial_number = item_detail1.getString("serial_number");


            if (item_detail1.has("barcode"))
                barcode = item_detail1.getString("barcode");

            if (item_detail1.has("owner_now"))
                owner_now = item_detail1.getString("owner_now");

            if (item_detail1.has("owner_since"))
                owner_since = item_detail1.getString("owner_since");

            if (item_detail1.has("siteid"))
                site_id = item_detail1.getString("siteid");

            if (item_detail1.has("location_now"))
                location_now = item_detail1.getString("location_now");

            if (item_detail1.has("location_since"))
                location_since = item_detail1.getString("location_since");

            if (item_detail1.has("value"))
                value = item_detail1.getString("value");

            if (item_detail1.has("notes"))
                notes = item_detail1.getString("notes");


            String warranty_date = "N/A";

            if (item_detail1.has("warranty_date"))
                warranty_date = item_detail1.getString("warranty_date");

            String purchase_date = "N/A";

            if (item_detail1.has("purchase_date"))
                purchase_date = item_detail1.getString("purchase_date");

            String replace_date = "N/A";

            if (item_detail1.has("replace_date"))
                replace_date = item_detail1.getString("replace_date");

            String added_date = "N/A";

            if (item_detail1.has("added_date"))
                added_date = item_detail1.getString("added_date");

            String pattest_date = "N/A";

            if (item_detail1.has("pattest_date"))
                pattest_date = item_detail1.getString("pattest_date");


            String pattest_status = "N/A";
            if (item_detail1.has("pattest_status"))
                pattest_status = item_detail1.getString("pattest_status");


            String quantity1 = "N/A";
            if (item_detail1.has("quantity"))
                quantity1 = item_detail1.getString("quantity");
            //pdf_name

            String pdf_names = validatePdf(item_detail1);


            String current_value1 = "N/A";

            if (item_detail1.has("current_value"))
                current_value1 = item_detail1.getString("current_value");

            String itemstatusid = "N/A";
            if (item_detail1.has("itemstatusid"))
                itemstatusid = item_detail1.getString("itemstatusid");

            String itemstatusname = "N/A";
            if (item_detail1.has("itemstatusname"))
                itemstatusname = item_detail1.getString("itemstatusname");


            if (item_detail1.has("categoryid")) {
                categoryid = item_detail1.getString("categoryid");
            }

            if (item_detail1.has("categoryname")) {
                categoryname = item_detail1.getString("categoryname");
            }

            if (item_detail1.has("userid")) {
                userid = item_detail1.getString("userid");
            }

            if (item_detail1.has("userfirstname")) {
                userfirstname = item_detail1.getString("userfirstname");
            }

            if (item_detail1.has("userlastname")) {
                userlastname = item_detail1.getString("userlastname");
            }

            String usernickname = "N/A";

            if (item_detail1.has("usernickname")) {
                usernickname = item_detail1.getString("usernickname");
            }


            if (item_detail1.has("locationid")) {
                location_id = item_detail1.getString("locationid");
            }

            if (item_detail1.has("locationname")) {
                locationname = item_detail1.getString("locationname");
            }

            if (item_detail1.has("sitename")) {
                sitename = item_detail1.getString("sitename");
            }

            if (item_detail1.has("supplier")) {
                supplier = item_detail1.getString("supplier");
            }

            if (item_detail1.has("supplier_name")) {
                supplier_name = item_detail1.getString("supplier_name");
            }

            if (item_detail1.has("value")) {
                value = item_detail1.getString("value");
            }


            if (item_detail1.has("age_of_assets")) {
                age_of_assets = item_detail1.getString("age_of_assets");
            }

            if (item_detail1.has("itemconditionname")) {
                condition_name = item_detail1.getString("itemconditionname");
            }

            String item_name = "N/A";

            if (item_detail1.has("item_manu")) {
                item_name = item_detail1.getString("item_manu");
            }

            if (item_detail1.has("lastfault")) {
                lastfault = item_detail1.getString("lastfault");
            }

            if (item_detail1.has("lastcompliancecheck")) {
                lastcompliancecheck = item_detail1.getString("lastcompliancecheck");
            }

            if (item_detail1.has("complianceresult")) {
                complianceresult = item_detail1.getString("complianceresult");
            }

            if (item_detail1.has("timeincondition")) {
                timeincondition = item_detail1.getString("timeincondition");
            }
            String manufacturerName1 = "N/A";
            if (item_detail1.has("manufacturer_name")) {
                manufacturerName1 = item_detail1.getString("manufacturer_name");
            }

            Log.e("scanner" + item_name, "...item search");
            List<CustomField> customField = new ArrayList<CustomField>();
            // Only the item's id, site id and location id are used afterwards by ChangeToMeSecond,
            // but the full collection is built the same way as in the item search.
            SearchItemCollection collection = new SearchItemCollection(Item_id, Manufacturer, model, serial_number, barcode, owner_now, owner_since, site_id, location_now, location_since,
                    value, notes, warranty_date, purchase_date, replace_date, added_date, pattest_date, pattest_status, quantity1, current_value1, pdf_names, categoryid, categoryname, userid,
                    userfirstname, userlastname, usernickname,
                    itemphotoid, itemphototitle, photopath, location_id, locationname, supplier, supplier_name, sitename, itemstatusid, itemstatusname, customField, item_name, lastfault, lastcompliancecheck, complianceresult,
                    timeincondition, condition_name, age_of_assets, value);

            collection.setManufacturer_name(manufacturerName1);

            // Starts the second request while the progress dialog from the first one is still
            // showing.
            ChangeToMeSecond(collection);


        } catch (Exception e) {
            e.printStackTrace();
            util.showAlertMessage("Item not found", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restartPreviewAfterDelay(0);
                }
            });
            util.hideProgressDialog();
        }
    }

    /**
     * Submits the ownership change. The current user id and owner id come from shared preferences,
     * the item's own site and location are sent unchanged, and the item id goes into the URL path;
     * for example itemid "42" posts to NetworkManager.API + "itemownership/42". The reply is
     * handled by onChangeToMeSecond under the changeOwnership2 id.
     */
    private void ChangeToMeSecond(SearchItemCollection collection) {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String userId = (String) util.getFromSharedPreference(VariableType.STRING, "userid");
        String ownerId = (String) util.getFromSharedPreference(VariableType.STRING, "owner_id");
        String timestamp = new Date().getTime() + "";
        String itemid = collection.itemid;
        String siteid = collection.siteid;
        String locationid = collection.locationid;

        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("user_id", userId));
        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("site_id", siteid));
        list.add(new BasicNameValuePair("location_id", locationid));
        list.add(new BasicNameValuePair("owner_id", ownerId));
        util.showProgressDialog("Loading...");

        NetworkHttprequest request = new NetworkHttprequest(context);
        request.getData(NetworkManager.API + "itemownership/" + itemid, "POST",
                list, request.isNetworkAvailable(), this, changeOwnership2);
    }

    /**
     * Turns arrItem into a SearchItemCollection, including its custom fields, and hands it to
     * changePage. A missing arrItem, or any exception while parsing, shows "Item not found." and
     * restarts the preview when the alert is dismissed.
     */
    private void OnItemSearchPerform(String result) {


        try {
            JSONObject obj = new JSONObject(result);
            boolean arrItemCheck = obj.has("arrItem");
            JSONObject item_detail1 = null;

            if (arrItemCheck) {
                item_detail1 = obj.getJSONObject("arrItem");
            }
            if (item_detail1 == null) {
                util.showAlertMessage("Item not found.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartPreviewAfterDelay(0);
                    }
                });
                return;
            }
            String Item_id = "N/A";
            String Manufacturer = "N/A";
            String owner_now = "N/A";
            String owner_since = "N/A";
            String location_now = "N/A";
            String location_since = "N/A";
            String value = "N/A";
            String item_name = "N/A";
            String manufacturer_name = "N/A";
            String site_id = "N/A";
            String location_id = "N/A";
            String locationname = "N/A";
            String categoryid = "N/A";
            String categoryname = "N/A";
            String userid = "N/A";
            String userfirstname = "N/A";
            String userlastname = "N/A";
            String itemphotoid = "N/A";
            String itemphototitle = "N/A";
            String photopath = "N/A";
            String supplier = "N/A";
            String supplier_name = "N/A";
            String sitename = "N/A";
            String notes = "N/A";
            String serial_number = "N/A";
            String barcode = "N/A";
            String condition_name = "N/A";
            String lastfault = "N/A";
            String lastcompliancecheck = "N/A";
            String complianceresult = "N/A";
            String timeincondition = "N/A";
            String age_of_assets = "N/A";
            String model = "N/A";


            if (item_detail1.has("itemid"))
                Item_id = item_detail1.getString("itemid");

            if (item_detail1.has("itemphotoid"))
                itemphotoid = item_detail1.getString("itemphotoid");

            if (item_detail1.has("itemphotopath"))
                photopath = item_detail1.getString("itemphotopath");

            if (item_detail1.has("itemphototitle"))
                itemphototitle = item_detail1.getString("itemphototitle");

            if (item_detail1.has("manufacturer"))
                Manufacturer = item_detail1.getString("manufacturer");

            if (item_detail1.has("model"))
                model = item_detail1.getString("model");

            if (item_detail1.has("serial_number"))
                serial_number = item_detail1.getString("serial_number");

            if (item_detail1.has("barcode"))
                barcode = item_detail1.getString("barcode");

            if (item_detail1.has("owner_now"))
                owner_now = item_detail1.getString("owner_now");

            if (item_detail1.has("owner_since"))
                owner_since = item_detail1.getString("owner_since");

            if (item_detail1.has("siteid"))
                site_id = item_detail1.getString("siteid");

            if (item_detail1.has("location_now"))
                location_now = item_detail1.getString("location_now");

            if (item_detail1.has("location_since"))
                location_since = item_detail1.getString("location_since");

            if (item_detail1.has("value"))
                value = item_detail1.getString("value");

            if (item_detail1.has("notes"))
                notes = item_detail1.getString("notes");


            String warranty_date = "N/A";

            if (item_detail1.has("warranty_date"))
                warranty_date = item_detail1.getString("warranty_date");

            String purchase_date = "N/A";

            if (item_detail1.has("purchase_date"))
                purchase_date = item_detail1.getString("purchase_date");

            String replace_date = "N/A";

            if (item_detail1.has("replace_date"))
                replace_date = item_detail1.getString("replace_date");

            String added_date = "N/A";

            if (item_detail1.has("added_date"))
                added_date = item_detail1.getString("added_date");

            String pattest_date = "N/A";

            if (item_detail1.has("pattest_date"))
                pattest_date = item_detail1.getString("pattest_date");


            String pattest_status = "N/A";
            if (item_detail1.has("pattest_status"))
                pattest_status = item_detail1.getString("pattest_status");


            String quantity1 = "N/A";
            if (item_detail1.has("quantity"))
                quantity1 = item_detail1.getString("quantity");
            //pdf_name
            String pdf_names = validatePdf(item_detail1);

            String current_value1 = "N/A";

            if (item_detail1.has("current_value"))
                current_value1 = item_detail1.getString("current_value");

            String itemstatusid = "N/A";
            if (item_detail1.has("itemstatusid"))
                itemstatusid = item_detail1.getString("itemstatusid");

            String itemstatusname = "N/A";
            if (item_detail1.has("itemstatusname"))
                itemstatusname = item_detail1.getString("itemstatusname");

            /*categoryid -- category id
           * categoryname --- category name
          *userid --- user id
          * userfirstname  --  user firstname
          *userlastname ----  user lastname
           */

            if (item_detail1.has("categoryid")) {
                categoryid = item_detail1.getString("categoryid");
            }

            if (item_detail1.has("categoryname")) {
                categoryname = item_detail1.getString("categoryname");
            }

            if (item_detail1.has("userid")) {
                userid = item_detail1.getString("userid");
            }

            if (item_detail1.has("userfirstname")) {
                userfirstname = item_detail1.getString("userfirstname");
            }

            if (item_detail1.has("userlastname")) {
                userlastname = item_detail1.getString("userlastname");
            }

            String usernickname = "N/A";

            if (item_detail1.has("usernickname")) {
                usernickname = item_detail1.getString("usernickname");
            }


            if (item_detail1.has("locationid")) {
                location_id = item_detail1.getString("locationid");
            }

            if (item_detail1.has("locationname")) {
                locationname = item_detail1.getString("locationname");
            }

            if (item_detail1.has("sitename")) {
                sitename = item_detail1.getString("sitename");
            }

            if (item_detail1.has("supplier")) {
                supplier = item_detail1.getString("supplier");
            }

            if (item_detail1.has("supplier_name")) {
                supplier_name = item_detail1.getString("supplier_name");
            }

            if (item_detail1.has("value")) {
                value = item_detail1.getString("value");
            }


            if (item_detail1.has("age_of_assets")) {
                age_of_assets = item_detail1.getString("age_of_assets");
            }

            if (item_detail1.has("itemconditionname")) {
                condition_name = item_detail1.getString("itemconditionname");
            }

            if (item_detail1.has("item_manu")) {
                item_name = item_detail1.getString("item_manu");
            }

            if (item_detail1.has("lastfault")) {
                lastfault = item_detail1.getString("lastfault");
            }

            if (item_detail1.has("lastcompliancecheck")) {
                lastcompliancecheck = item_detail1.getString("lastcompliancecheck");
            }

            if (item_detail1.has("complianceresult")) {
                complianceresult = item_detail1.getString("complianceresult");
            }

            if (item_detail1.has("timeincondition")) {
                timeincondition = item_detail1.getString("timeincondition");
            }
            if (item_detail1.has("manufacturer_name")) {
                manufacturer_name = item_detail1.getString("manufacturer_name");
            }

            Log.e("scanner" + item_name, "...item search");
            List<CustomField> customField = new ArrayList<CustomField>();

            JSONArray jsonArray = null;
            try {
                // custom_field is read only when the key exists. A value that is not an array
                // throws, is reset to null, and so yields an empty custom field list.
                if (item_detail1.has("custom_field"))
                    jsonArray = item_detail1.getJSONArray("custom_field");
            } catch (Exception e) {
                jsonArray = null;
            }

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item_detail = jsonArray.getJSONObject(i);
                    String id = "N/A";
                    if (item_detail.has("id"))
                        id = item_detail.getString("id");

                    String account_id = "N/A";
                    if (item_detail.has("account_id"))
                        account_id = item_detail.getString("account_id");

                    String field_name = "N/A";
                    if (item_detail.has("field_name"))
                        field_name = item_detail.getString("field_name");

                    String content = "N/A";
                    if (item_detail.has("content"))
                        content = item_detail.getString("content");

                    customField.add(new CustomField(id, account_id, field_name, content));
                }
            }
            // Same argument order as the other item parsers; value is passed both in its usual
            // slot and as the last argument.
            SearchItemCollection collection = new SearchItemCollection(Item_id, Manufacturer, model, serial_number, barcode, owner_now, owner_since, site_id, location_now, location_since,
                    value, notes, warranty_date, purchase_date, replace_date, added_date, pattest_date, pattest_status, quantity1, current_value1, pdf_names, categoryid, categoryname, userid,
                    userfirstname, userlastname, usernickname,
                    itemphotoid, itemphototitle, photopath, location_id, locationname, supplier, supplier_name, sitename, itemstatusid, itemstatusname, customField, item_name, lastfault,
                    lastcompliancecheck, complianceresult, timeincondition, condition_name, age_of_assets, value);

            collection.setManufacturer_name(manufacturer_name);
            changePage(collection);

        } catch (Exception e) {
            e.printStackTrace();
            util.showAlertMessage("Item not found.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restartPreviewAfterDelay(0);
                }
            });
        }
    }

    /**
     * Chooses the item screen by searchType and passes the collection as "collection". Ownership
     * and Change_Location share one screen and also get searchType so it can tell the two apart.
     * If no branch matches, no activity is started, but the transition call below still runs.
     */
    private void changePage(SearchItemCollection collection) {
        if (searchType.equals(ItemType.View_Item.name()) || searchType.equals(ItemType.Search_Location.name())) {
            Log.e("collection", collection.toString());
            Intent intent = new Intent(context, ViewItemActivity.class);
            intent.putExtra("collection", collection);
            startActivity(intent);
        } else if (searchType.equals(ItemType.Safety_Check.name()) || searchType.equals(ItemType.Safety_Checks_Due.name())) {
            Intent intent = new Intent(context, ComplianceActivity.class);
            intent.putExtra("collection", collection);
            startActivity(intent);
        } else if (searchType.equals(ItemType.Add_Similar.name())) {
            Intent intent = new Intent(context, AddSimilarActivity.class);
            intent.putExtra("collection", collection);
            startActivity(intent);
        } else if (searchType.equals(ItemType.Ownership.name()) || searchType.equals(ItemType.Change_Location.name())) {
            Log.e("item view", ".....");
            Intent intent = new Intent(context, OwernerShipActivity.class);
            intent.putExtra("collection", collection);
            intent.putExtra("searchType", searchType);
            startActivity(intent);
        } else if (searchType.equals(ItemType.Report_Fault.name())) {
            Intent intent = new Intent(context, ReportFaultActivity.class);
            intent.putExtra("collection", collection);
            startActivity(intent);
        } else if (searchType.equals(ItemType.Condition_Check.name())) {
            Intent intent = new Intent(context, CheckConditionActivity.class);
            intent.putExtra("collection", collection);
            startActivity(intent);
        } else if (searchType.equals(ItemType.Fix_Update_Fault.name()) || searchType.equals(ItemType.Current_Faults.name())) {
            Intent intent = new Intent(context, FixitemActivity.class);
            intent.putExtra("collection", collection);
            startActivity(intent);
        } else if (searchType.equals(ItemType.View_Docs.name())) {
            Intent intent = new Intent(context, ViewDocActivity.class);
            intent.putExtra("collection", collection);
            startActivity(intent);
        } else if (searchType.equals(ItemType.Pat_Test.name())) {
            Intent intent = new Intent(context, PatTestActivity.class);
            intent.putExtra("collection", collection);
            startActivity(intent);
        } else if (searchType.equals(ItemType.History.name())) {
            Intent intent = new Intent(context, HistoryActivity.class);
            intent.putExtra("collection", collection);
            startActivity(intent);
        }
        // The transition is applied once, after whichever branch ran, so every screen opened here
        // slides in from the right.
        overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
    }

    /**
     * Handles failures for every request id in the same way: the dialog is hidden, the message
     * passed in is shown, and dismissing the alert restarts the preview for another scan.
     */
    @Override
    public void onResultFailure(String result, int id) {
        util.hideProgressDialog();
        util.showAlertMessage(result, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartPreviewAfterDelay(0);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Repeats the frame measurement on every resume, for example when the user returns from a
     * result screen, so the preview restarts with the current size. The 100 ms delay leaves time
     * for layout before the size is read.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The view is looked up again if the field is still null, so the postDelayed call below
        // always has a view to run on.
        if (yellowBackground == null)
            yellowBackground = (FrameLayout) findViewById(R.id.yellowBackground);
        yellowBackground.postDelayed(new Runnable() {
            @Override
            public void run() {
                // hand the size of the preview frame to the capture layout
                Point ptLayoutResolution = new Point();
                ptLayoutResolution.x = yellowBackground.getWidth();
                ptLayoutResolution.y = yellowBackground.getHeight();

                layoutResoltuion = ptLayoutResolution;
                restartPreviewAfterDelay(0L);
            }
        }, 100);
    }

    /**
     * Runtime permission requests exist only from API 23 upwards; on older versions the camera
     * permission is granted at install time, so nothing is requested.
     */
    private void marshmallowPremissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, My_PERMISSION_CAMERA);
            }
        }
    }

    /**
     * The activity closes whenever the request code is not My_PERMISSION_CAMERA, the result array
     * is empty (as when the prompt is cancelled), or the first result is not a grant; scanning
     * continues only after an explicit grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != My_PERMISSION_CAMERA || grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Scanner.this.finish();
        }
    }


    /**
     * Joins the pdf_name field of each object in the pdf_name array with commas. For example
     * [{"pdf_name":"a.pdf"},{"pdf_name":"b.pdf"}] gives "a.pdf,b.pdf". An absent key gives "", and
     * a JSONException partway through is logged and returns the names collected so far.
     */
    public String validatePdf(JSONObject jsonObject) {
        String pdfNames = "";
        if (jsonObject.has("pdf_name")) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("pdf_name");
                for (int k = 0; k < jsonArray.length(); k++) {
                    // The parameter is reused to hold each array element; this is possible because
                    // the outer object is not read again after the array has been fetched.
                    jsonObject = jsonArray.getJSONObject(k);
                    // The first name is assigned without a separator, and each later name is
                    // appended after a comma, so the string never starts or ends with one.
                    if (k == 0) {
                        pdfNames = jsonObject.getString("pdf_name");
                    } else {
                        pdfNames = pdfNames + "," + jsonObject.getString("pdf_name");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("pdf", pdfNames + " ");
        return pdfNames;
    }
}

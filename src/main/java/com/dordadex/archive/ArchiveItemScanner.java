/*
 * Runs a QR/barcode scanning screen that collects assets for archiving. Each code, whether decoded
 * by the camera in handleDecode or typed into the manual field with the configured QR prefix
 * prepended, is checked against the codes already collected. New codes go to performItemSearch,
 * which posts the stored credentials and the code to the server's "item" endpoint. onResultSuccess
 * parses the reply into a SearchItemCollection, appends it to itemList and refreshes the list
 * view. The submit button hands the whole itemList to ArchiveItemActiivty. itemList is the single
 * state shared by the duplicate check, the list adapter and the submit step.
 */
package com.dordadex.archive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.collection.CustomField;
import com.dordadex.multiownership.MultiOwnerAdapter;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The camera and decoding come from the ZXing CaptureActivity base class. The NetworkListeners
 * callbacks receive the result of each item lookup started by performItemSearch.
 */
public class ArchiveItemScanner extends CaptureActivity implements NetworkListeners {


    private Context context = this;
    /**
     * Built in onCreate from the "itemLookUp" shared-preference string. It supplies the QR prefix
     * used for the label and for manually typed codes.
     */
    ItemlookUpParam itemlookUpParam;
    /**
     * One entry per looked-up asset, in lookup order. The same instance is given to the adapter,
     * read by is_alreadyAdded and sent as the intent extra on submit.
     */
    private ArrayList<SearchItemCollection> itemList;
    private ListView itemLV;
    private MultiOwnerAdapter adapter;
    private IWAUtil util;
    TextView headerTitle;
    RelativeLayout firstButton, secondButton, thirdButton;
    ImageView imageView1, imageView2, imageView3;
    TextView textView1, textView2, textView3;
    private TextView titleTV, qrcodepretext;
    private EditText manualET;
    private FrameLayout yellowBackground;
    HashMap<String, ArrayList<SearchItemCollection>> map;
    private NetworkManager networkManager;
    /**
     * Request parameters for the lookup call. The one list is reused for every request and is
     * cleared each time in performItemSearch.
     */
    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

    /**
     * setContentView must run before any findViewById. itemlookUpParam must be built before
     * initHeaderAndFooter, because that method reads the QR prefix from it.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.archive_scanner);
        getSupportActionBar().hide();
        util = new IWAUtil(context);
        networkManager = new NetworkManager(context);
        yellowBackground = (FrameLayout) findViewById(R.id.yellowBackground);
        // The Runnable is posted so it runs after the view has been laid out; before layout,
        // getWidth and getHeight return 0. The measured size of the yellow background is then
        // stored in layoutResoltuion.
        yellowBackground.post(new Runnable() {
            @Override
            public void run() {
                Point size = new Point();
                size.x = yellowBackground.getWidth();
                size.y = yellowBackground.getHeight();
                layoutResoltuion = size;
            }
        });

        itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        initHeaderAndFooter();
        initComponent();

    }

    /**
     * The adapter wraps itemList itself, so later adds only need notifyDataSetChanged rather than
     * a new adapter.
     */
    private void initComponent() {

        itemList = new ArrayList<SearchItemCollection>();
        itemLV = (ListView) findViewById(R.id.itemLV);
        adapter = new MultiOwnerAdapter(itemList, context, false);
        itemLV.setAdapter(adapter);
        manualET = (EditText) findViewById(R.id.manualqrET);
        RelativeLayout addRL = (RelativeLayout) findViewById(R.id.addRL);
        addRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is joined to the QR prefix, so prefix "P" and input "123" give
                // "P123". This is the string checked for duplicates and sent to the server.
                String name = itemlookUpParam.getQRPreCode() + manualET.getText().toString();
                InputMethodManager lManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the checks, so it closes on every tap, including
                // an empty entry.
                lManager.hideSoftInputFromWindow(manualET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The emptiness check looks at the raw typed text, not name. Without it, a
                // non-empty prefix alone would produce a lookup.
                if (!TextUtils.isEmpty(manualET.getText().toString())) {
                    if (!is_alreadyAdded(name)) {
                        performItemSearch(name);
                    } else {
                        Toast.makeText(context, "item already added...!", Toast.LENGTH_LONG).show();
                    }
                    // The field is cleared for both a new code and a duplicate, but is left as is
                    // when it was empty.
                    manualET.setText("");
                } else {
                    util.showAlertMessage("Please Enter Asset ID Code");
                }
            }
        });

    }

    /**
     * Reuses a three-button footer layout: back, rescan and submit. The still-photo button is
     * hidden.
     */
    private void initHeaderAndFooter() {
        ImageView imgBtnStill = (ImageView) findViewById(R.id.takephoto);
        imgBtnStill.setVisibility(View.GONE);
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
        titleTV = (TextView) findViewById(R.id.item);
        qrcodepretext = (TextView) findViewById(R.id.qrcodepretext);
        qrcodepretext.setText(itemlookUpParam.getQRPreCode());
        headerTitle.setText(context.getString(R.string.scan_your_qr_code));
        imageView1.setBackgroundResource(R.drawable.icon_back);
        textView1.setText(context.getString(R.string.back));
        imageView2.setImageResource(R.drawable.rescan);
        textView2.setText("Scan Again");
        imageView3.setBackgroundResource(R.drawable.tick);
        textView3.setText("Submit Assets");
        firstButton.setOnClickListener(onClickListener);
        secondButton.setOnClickListener(onClickListener);
        thirdButton.setOnClickListener(onClickListener);
        titleTV.setText("Assets to Be Archived");
    }

    /**
     * A single listener serves all three footer buttons and dispatches on the view id. Any other
     * id does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.firstButton:
                    goBack();
                    break;
                case R.id.secondButton:
                    // Resumes camera scanning with no delay so another code can be read.
                    restartPreviewAfterDelay(0L);
                    break;
                case R.id.thirdButton:
                    callActivity();
                    break;
            }
        }
    };

    /**
     * Submitting requires at least one looked-up item. The list is passed as a parcelable array
     * list under the key "collection", so SearchItemCollection must be Parcelable.
     */
    private void callActivity() {
        if (itemList.size() != 0) {
            Intent intent = new Intent(this, ArchiveItemActiivty.class);
            intent.putParcelableArrayListExtra("collection", itemList);
            startActivity(intent);
            overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
        } else {
            Toast.makeText(context, "please select at least one item..!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * finish is paired with a slide-right transition, the reverse of the slide-left used when
     * submitting.
     */
    private void goBack() {
        finish();
        overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
    }


    /**
     * The base class is called first. The decoded text then goes through the same duplicate check
     * and lookup as a manual entry, but without the QR prefix.
     */
    @Override
    public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
        super.handleDecode(result, barcode, scaleFactor);
        String name = result.getText();
        // A null decode result is dropped silently, with no message and no rescan.
        if (name != null) {
            if (!is_alreadyAdded(name)) {
                performItemSearch(name);
            } else {
                Toast.makeText(context, "item already added...!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the username and password saved in shared preferences and sends them with every
     * lookup. The progress dialog shown here is hidden again in both onResultSuccess and
     * onResultFailure.
     */
    private void performItemSearch(String itemCode) {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        // The current time in milliseconds since the epoch, as a decimal string.
        String timeStamp = "" + new Date().getTime();

        // The shared list is cleared first, so a new request carries only its own four parameters.
        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timeStamp));
        list.add(new BasicNameValuePair("item_barcode", itemCode));

        util.showProgressDialog("Loading...");
        // The request is sent as POST to NetworkManager.API + "item", together with the current
        // connectivity state. The reply comes back to this activity through the NetworkListeners
        // callbacks.
        networkManager.getData(NetworkManager.API + "item", "POST", list, networkManager.isNetworkAvailable(), this, itemLookup1);
    }

    /**
     * requestCode is not checked, so every successful reply is treated as an item lookup.
     */
    @Override
    public void onResultSuccess(String response, int requestCode) {
        util.hideProgressDialog();
        OnItemSearchPerform(response);
    }

    /**
     * Parses one lookup reply. If the reply has an "arrItem" object, every known key is copied and
     * any missing key becomes "N/A". If "arrItem" is absent, or any JSON step throws, an "Item not
     * found." alert is shown and scanning resumes when the alert is dismissed.
     */
    private void OnItemSearchPerform(String response) {
        // These start as empty strings outside the try. Inside the found-item branch, each one is
        // overwritten with the value from the reply or "N/A".
        String itemId = "", itemPhotoId = "", itemPhotoTitle = "", itemPhotoPath = "",
                locationId = "", locationName = "", siteId = "", suppliersName = "", suppliersTitle = "",
                siteName = "", statusId = "", statusName = "", itemmanu = "", manufacturer_name = "";

        ArrayList<CustomField> customf = null;

        try {
            // These defaults only matter if the constructor call is reached; in practice every one
            // of them is reassigned from the reply or set to "N/A".
            String manufacturer = "N/A", model = "N/A", serialNumber = "N/A", barCode = "N/A", ownerNow = "N/A", ownerSince = "N/A",
                    locationNow = "N/A", locationSince = "N/A", value = "N/A", notes = "N/A", warrantyDate = "N/A", value_repeat = "",
                    purchaseDate = "N/A", replaceDate = "N/A", date = "N/A", attestDate = "N/A", attestState = "N/A", quantity = "N/A",
                    pdf = "N/A", currentValue = "N/A", categoryId = "N/A", categoryName = "N/A", userId = "N/A", userFirstName = "N/A",
                    userLastName = "N/A", userNickName = "N/A", assetLife = "N/A",
                    lastFault = "N/A", lastCompliance = "N/A", cResult = "N/A", itemCondition = "N/A", timeInCondition = "N/A";
            // A reply that is not valid JSON makes this line throw, which leads straight to the
            // outer catch and its "Item not found." alert.
            JSONObject object, jsonObject = new JSONObject(response);
            if (jsonObject.has("arrItem"))
                object = jsonObject.getJSONObject("arrItem");
            else
                object = null;

            // A null object means the reply had no "arrItem" key, which is treated as an unknown
            // item.
            if (object != null) {
                if (object.has("itemid"))
                    itemId = object.getString("itemid");
                else
                    itemId = "N/A";
                if (object.has("itemphotoid"))
                    itemPhotoId = object.getString("itemphotoid");
                else
                    itemPhotoId = "N/A";
                if (object.has("itemphotopath"))
                    itemPhotoPath = object.getString("itemphotopath");
                else
                    itemPhotoPath = "N/A";
                if (object.has("itemphototitle"))
                    itemPhotoTitle = object.getString("itemphototitle");
                else
                    itemPhotoTitle = "N/A";
                if (object.has("manufacturer"))
                    manufacturer = object.getString("manufacturer");
                else
                    manufacturer = "N/A";
                if (object.has("model"))
                    model = object.getString("model");
                else
                    model = "N/A";
                if (object.has("serial_number"))
                    serialNumber = object.getString("serial_number");
                else
                    serialNumber = "N/A";
                if (object.has("barcode"))
                    barCode = object.getString("barcode");
                else
                    barCode = "N/A";
                if (object.has("owner_now"))
                    ownerNow = object.getString("owner_now");
                else
                    ownerNow = "N/A";
                if (object.has("owner_since"))
                    ownerSince = object.getString("owner_since");
                else
                    ownerSince = "N/A";
                if (object.has("siteid"))
                    siteId = object.getString("siteid");
                else
                    siteId = "N/A";
                if (object.has("location_now"))
                    locationNow = object.getString("location_now");
                else
                    locationNow = "N/A";
                if (object.has("location_since"))
                    locationSince = object.getString("location_since");
                else
                    locationSince = "N/A";
                if (object.has("value"))
                    value = object.getString("value");
                else
                    value = "N/A";
                if (object.has("notes"))
                    notes = object.getString("notes");
                else
                    notes = "N/A";
                if (object.has("warranty_date"))
                    warrantyDate = object.getString("warranty_date");
                else
                    warrantyDate = "N/A";
                if (object.has("purchase_date"))
                    purchaseDate = object.getString("purchase_date");
                else
                    purchaseDate = "N/A";
                if (object.has("replace_date"))
                    replaceDate = object.getString("replace_date");
                else
                    replaceDate = "N/A";
                if (object.has("added_date"))
                    date = object.getString("added_date");
                else
                    date = "N/A";
                if (object.has("pattest_date"))
                    attestDate = object.getString("pattest_date");
                else
                    attestDate = "N/A";
                if (object.has("pattest_status"))
                    attestState = object.getString("pattest_status");
                else
                    attestState = "N/A";
                if (object.has("quantity"))
                    quantity = object.getString("quantity");
                else
                    quantity = "N/A";
                if (object.has("pdf_name"))
                    pdf = object.getString("pdf_name");
                else
                    pdf = "N/A";
                if (object.has("current_value"))
                    currentValue = object.getString("current_value");
                else
                    currentValue = "N/A";
                if (object.has("itemstatusid"))
                    statusId = object.getString("itemstatusid");
                else
                    statusId = "N/A";
                if (object.has("itemstatusname"))
                    statusName = object.getString("itemstatusname");
                else
                    statusName = "N/A";
                if (object.has("categoryid"))
                    categoryId = object.getString("categoryid");
                else
                    categoryId = "N/A";
                if (object.has("categoryname"))
                    categoryName = object.getString("categoryname");
                else
                    categoryName = "N/A";
                if (object.has("userid"))
                    userId = object.getString("userid");
                else
                    userId = "N/A";
                if (object.has("userfirstname"))
                    userFirstName = object.getString("userfirstname");
                else
                    userFirstName = "N/A";
                if (object.has("userlastname"))
                    userLastName = object.getString("userlastname");
                else
                    userLastName = "N/A";
                if (object.has("usernickname"))
                    userNickName = object.getString("usernickname");
                else
                    userNickName = "N/A";
                if (object.has("locationid"))
                    locationId = object.getString("locationid");
                else
                    locationId = "N/A";
                if (object.has("locationname"))
                    locationName = object.getString("locationname");
                else
                    locationName = "N/A";
                if (object.has("sitename"))
                    siteName = object.getString("sitename");
                else
                    siteName = "N/A";
                if (object.has("supplier"))
                    suppliersName = object.getString("supplier");
                else
                    suppliersName = "N/A";
                if (object.has("suppliers_title"))
                    suppliersTitle = object.getString("suppliers_title");
                else
                    suppliersTitle = "N/A";
                // This reads the "value" key a second time, so value_repeat always equals value:
                // both hold the reply's value or both hold "N/A".
                if (object.has("value"))
                    value_repeat = object.getString("value");
                else
                    value_repeat = "N/A";
                if (object.has("age_of_assets"))
                    assetLife = object.getString("age_of_assets");
                else
                    assetLife = "N/A";

                if (object.has("itemconditionname"))
                    itemCondition = object.getString("itemconditionname");

                else
                    itemCondition = "N/A";

                if (object.has("item_manu"))
                    itemmanu = object.getString("item_manu");
                else
                    itemmanu = "N/A";

                if (object.has("lastfault"))
                    lastFault = object.getString("lastfault");
                else
                    lastFault = "N/A";
                if (object.has("lastcompliancecheck"))
                    lastCompliance = object.getString("lastcompliancecheck");
                else
                    lastCompliance = "N/A";
                if (object.has("complianceresult"))
                    cResult = object.getString("complianceresult");
                else
                    cResult = "N/A";
                if (object.has("timeincondition"))
                    timeInCondition = object.getString("timeincondition");
                else {
                    timeInCondition = "N/A";
                }
                if (object.has("manufacturer_name"))
                    manufacturer_name = object.getString("manufacturer_name");
                else
                    manufacturer_name = "N/A";
                // The log tag is built by joining "scanner" with the item_manu value just read.
                Log.e("scanner" + itemmanu, "...item search");
                // customf is non-null for every found item. It stays empty when there are no
                // custom fields.
                customf = new ArrayList<CustomField>();
                JSONArray array = null;
                // If "custom_field" is present but is not an array, only that part fails. array
                // becomes null and the item is still added, with no custom fields.
                try {


                    if (object.has("custom_field"))
                        array = object.getJSONArray("custom_field");
                    else
                        array = null;


                } catch (Exception e) {
                    array = null;
                }

                // Errors while reading the array entries are not caught here. They reach the outer
                // catch, so the whole item is dropped and "Item not found." is shown.
                if (array != null) {
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject customField = array.getJSONObject(index);
                        String id = "", account_id = "", field_name = "", content = "";
                        if (customField.has("id"))
                            id = customField.getString("id");
                        else
                            id = "N/A";
                        if (customField.has("account_id"))
                            account_id = customField.getString("account_id");
                        else
                            account_id = "N/A";
                        if (customField.has("field_name"))
                            field_name = customField.getString("field_name");
                        else
                            field_name = "N/A";
                        if (customField.has("content"))
                            content = customField.getString("content");
                        else
                            content = "N/A";

                        // Each entry's id, account_id, field_name and content are kept in array
                        // order, and "N/A" replaces any missing key.
                        customf.add(new CustomField(id, account_id, field_name, content));

                    }
                }

                // The constructor takes these values strictly by position, so its argument order
                // must match SearchItemCollection's parameter order exactly.
                SearchItemCollection collection = new SearchItemCollection(itemId, manufacturer, model, serialNumber, barCode,
                        ownerNow, ownerSince, siteId, locationNow, locationSince, value, notes, warrantyDate, purchaseDate,
                        replaceDate, date, attestDate, attestState, quantity, currentValue, pdf, categoryId, categoryName,
                        userId, userFirstName, userLastName, userNickName, itemPhotoId, itemPhotoTitle, itemPhotoPath, locationId,
                        locationName, suppliersName, suppliersTitle, siteName, statusId, statusName, customf, itemmanu, lastFault,
                        lastCompliance, cResult, timeInCondition, itemCondition, assetLife, value_repeat);
                // manufacturer_name is not a constructor argument, so it is set separately on the
                // new collection.
                collection.setManufacturer_name(manufacturer_name);
                itemList.add(collection);
                // The adapter holds the same itemList instance, so this refresh is enough to show
                // the new row.
                adapter.notifyDataSetChanged();
            } else
                util.showAlertMessage("Item not found.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Dismissing the alert resumes scanning at once.
                        restartPreviewAfterDelay(0L);
                    }
                });
        } catch (Exception e) {
            // Any JSON error ends here: the partly built item is discarded and the same
            // alert-then-rescan path as a missing "arrItem" is used.
            e.printStackTrace();
            util.showAlertMessage("Item not found.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    restartPreviewAfterDelay(0L);
                }
            });
        }
    }


    /**
     * Returns true on the first item whose barcode field matches, ignoring case, so "ab12" matches
     * "AB12". Each barcode field holds the server's "barcode" value, or "N/A" when the reply had
     * none. Returns false for an empty list.
     */
    private boolean is_alreadyAdded(String barcode) {
        boolean flag = false;
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).barcode.equalsIgnoreCase(barcode)) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * A failed request hides the progress dialog and shows the response text as the alert message.
     * Scanning is not restarted here, unlike the not-found path.
     */
    @Override
    public void onResultFailure(String response, int requestCode) {
        util.hideProgressDialog();
        util.showAlertMessage(response);
    }
}

package com.dordadex.ComplianceDue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.ItemType;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemListAdapter;
import com.dordadex.Scanner.SearchContainer;
import com.dordadex.Scanner.SearchItem;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.compliance.ComplianceActivity;
import com.dordadex.itemlookupparam.collection.CustomField;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing compliance checks due. collection and jsonlist are parallel lists: index i in
 * both is the same due entry, so every change must touch both in the same order.
 */
public class SafetyDueList extends Fragment implements NetworkListeners{

    TextView item;
    ListView listView;
    ItemListAdapter adapter;
    /**
     * The adapter holds this exact list object, so it is only ever changed in place with
     * clear/addAll and never reassigned.
     */
    ArrayList<SearchItemCollection> collection = new ArrayList<>();
    /**
     * backupCollection and backJson keep the full, unfiltered server result so loadAllChecks can
     * restore it after filtering.
     */
    ArrayList<SearchItemCollection>  backupCollection = new ArrayList<>();
    ArrayList<String>  jsonlist = new ArrayList<>();
    private ArrayList<String>   backJson = new ArrayList<>();
    private SearchContainer activity;
    String searchType;
    private Context context;
    private NetworkManager networkManager;
    boolean isfiltered = false;
    TextView location;
    RelativeLayout locrel;
    /**
     * Row last tapped. checkItemType reads jsonlist at this index, so it must be set before that
     * call.
     */
    int position = 0;
    private IWAUtil util;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (SearchContainer) getActivity();
        context = activity;
        // Arguments must carry "searchType"; every later equals call on it fails if it is missing.
        searchType = getArguments().getString("searchType");
        util = new IWAUtil(context);
        networkManager = new NetworkManager(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.search_result, null, false);
        initViews(view);
        // The request goes out each time the view is created, and its result replaces whatever the
        // lists held.
        callSafetyCheckDue();
        return view;
    }
    private void initViews(View view)
    {
        item = (TextView) view.findViewById(R.id.item);
        locrel = (RelativeLayout) view.findViewById(R.id.locationnameview);

        listView = (ListView) view.findViewById(R.id.listView);
        location = (TextView) view.findViewById(R.id.locationtxt);

        // The count shows 0 here; it is refreshed once the response has been parsed.
        adapter = new ItemListAdapter(collection, context);
        item.setText(
                String.format(context.getString(R.string.search_result_found),
                        collection.size()));
        if(searchType.equals(ItemType.Safety_Checks_Due.name())) {
            locrel.setVisibility(View.VISIBLE);
            location.setText("See All Checks Due");
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        location.setOnClickListener(clickListener);


    }

    private AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The parameter shadows the field, hence the qualified assignment.
                    SafetyDueList.this.position =  position;
                    checkItemType(
                            (SearchItemCollection) parent.getAdapter().getItem(
                                    position));


                }
            };
    private void checkItemType(SearchItemCollection collection) {

        if (searchType.equals(ItemType.Safety_Checks_Due.name())) {

            Intent intent = new Intent(context, ComplianceActivity.class);
            intent.putExtra("collection",collection);
            // This relies on jsonlist being in the same order as the adapter rows, including while
            // filtered.
            String checks = jsonlist.get(position);
            intent.putExtra("ItemType",ItemType.Safety_Checks_Due.name());
            intent.putExtra("checks", checks);

            activity.startActivity(intent);
        }

        activity.overridePendingTransition(R.anim.slideleft1,
                R.anim.slideleft2);


    }
    /**
     * One listener serves the location text and the container's header buttons, which are bound in
     * onResume; it dispatches on view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.locationtxt:

                    // Pixel difference of two dimensions, not 45 dp. For example, 120px minus 45px
                    // gives 75, so the view slides down from 75px above its place.
                    int dp_45 = (int) (getResources().getDimension(R.dimen.mulCompChildHeight) - getResources().getDimension(R.dimen.dimen_45));

                    translateAnimation(0, 0, -dp_45, 0, getView());
                    // Toggles between the view filtered to the current user and all checks.
                    if (isfiltered) {
                        loadAllChecks();
                    } else {
                        setFilterList();
                    }
                    // The count is refreshed after either branch because both change collection in
                    // place.
                    item.setText(
                            String.format(context.getString(R.string.search_result_found),
                                    collection.size()));
                    break;
                // Goes back to the search page for the same searchType.
                case R.id.secondButton:

                    activity.hideSecondButton(true);
                    activity.changePage(SearchItem.Create(searchType));
                    break;

                // Finishes this screen and opens DashBoard with the right-slide transition.
                case R.id.thirdButton:
                    activity.finish();

                    Intent intent = new Intent(context, DashBoard.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slideright1,
                            R.anim.slideright2);


                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();

        if (searchType.equals(ItemType.Safety_Checks_Due.name()))
            activity.changeHeaderTitle(context.getString(R.string.compliancecheckdue));
        else
            activity.changeHeaderTitle(context.getString(R.string.searchresult));
        // The header buttons are bound on every resume rather than once in onCreate.
        activity.setOnClickListener(clickListener, R.drawable.icon_home,
                R.string.home);

        activity.secondButtonClickLisner(clickListener, R.drawable.icon_search,
                R.string.searchlocation);
    }
    private void translateAnimation(int x1, int x2, int y1, int y2,
                                    View button) {

        // TranslateAnimation takes absolute pixel deltas in the order fromX, toX, fromY, toY.
        TranslateAnimation transAni = new TranslateAnimation(x1, x2, y1, y2);
        transAni.setDuration(200);
        // With fill disabled, the view snaps back to its layout position after the 200 ms slide.
        transAni.setFillAfter(false);
        transAni.setFillEnabled(false);
        button.setAnimation(transAni);
        transAni.start();
    }
    /**
     * Grey text marks the unfiltered state; white marks the filtered one.
     */
    private void loadAllChecks() {
        location.setTextColor(Color.GRAY);
        isfiltered = false;
        collection.clear();
        jsonlist.clear();

        // Both backups were copied together from the same parse, so index alignment is preserved.
        collection.addAll(backupCollection);
        jsonlist.addAll(backJson);
        adapter.notifyDataSetChanged();
    }

    // Keeps only the checks managed by the logged-in user
    private void setFilterList() {
        // This filters whatever collection currently holds, so calling it again while filtered
        // gives the same result. Entries whose manager is "false" or "" are dropped, and if userId
        // is null nothing is kept.
        isfiltered = true;
        location.setTextColor(Color.WHITE);
        ArrayList<SearchItemCollection> filteredItems = new ArrayList<>();
        ArrayList<String> jsonitemlist = new ArrayList<>();
        String userId = (String) util.getFromSharedPreference(VariableType.STRING, "userid");

        // The size is taken from collection but jsonlist is indexed too, so both lists must have
        // the same length.
        int size = collection.size();

        for(int i=0;i< size;i++) {
            String filter = jsonlist.get(i);
            String checkidmgr="";
            checkidmgr = getManagerOfChecks(filter);

            if(checkidmgr.equals(userId)){
                filteredItems.add(collection.get(i));
                jsonitemlist.add(jsonlist.get(i));

            }
        }



        // Refilled in place so the adapter, which shares collection, sees the change.
        collection.clear();
        jsonlist.clear();
        collection.addAll(filteredItems);
        jsonlist.addAll(jsonitemlist);

        adapter.notifyDataSetChanged();
    }

    /**
     * Request parameters, cleared before each call so repeated requests do not accumulate pairs.
     */
    List<BasicNameValuePair> list = new ArrayList<>();

    private void callSafetyCheckDue()
    {
        String un = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String ps = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        // Milliseconds since the epoch as a decimal string, for example "1700000000000".
        String timestamp = (new Date().getTime()) + "";

        list.clear();
        list.add(new BasicNameValuePair("password", ps));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("username", un));

        util.showProgressDialog("loading..");
        // The reply arrives through onResultSuccess or onResultFailure, and both hide the progress
        // dialog.
        networkManager.getData(
                NetworkManager.API + "complianceChecksdue", "POST",
                list, networkManager.isNetworkAvailable(), this, SafetyCheckDue);
    }
    private void onSafetyCheckDue(String data)
    {
        try {
            // The lists are cleared before parsing. If a JSONException occurs part-way, they keep
            // the rows parsed so far and the backups are not updated.
            collection.clear();
            jsonlist.clear();
            String itemId;
            String manufacturer;
            String model;
            String serialNumber;
            String barcode;
            String ownerName;
            String ownerSince;
            String siteId;
            String locationNow;
            String locationSince;
            String value;
            String notes;
            String warrantyDate;
            String purchaseDate;
            String replaceDate;
            String addedDate;
            String pattestDate;
            String pattestStatus;
            String quantity;
            String currentValue;
            String pdfName;
            String categoryId;
            String categoryName;
            String userid;
            String userFirstName;
            String userLastName;
            String userNickname;
            String itemPhotoId;
            String itemPhotoTitle;
            String itemPhotopath;
            String locationId;
            String locationName;
            String supplier;
            String supplierTitle;
            String siteName;
            String itemStatusId;
            String itemStatusName;
            String itemManu;
            String manufacturerName = "N/A";
            String lastLocationAuditDate;
            String lastAuditPresentItemCount;
            String lastAuditMissingItemCount;
            String itemConditionName;
            String item_manu_name;
            String lastfault;
            String lastCompliance;
            String complianceresult;
            String timeInCondition;
            String ageOfAssets;

            // The expected shape is
            // {"item_details":[{"item_details":{...},"Checks":[{"compliance":{"manager_of_check":...}}]}]}.
            // A missing outer or inner "item_details" throws and leads to the alert below.
            JSONObject json = new JSONObject(data);
            JSONArray itemDetails = json.getJSONArray("item_details");

            for (int i = 0; i < itemDetails.length(); i++) {
                JSONObject dueEntry = itemDetails.getJSONObject(i);
                JSONObject details = dueEntry.getJSONObject("item_details");
                // The whole due entry, including its "Checks", is kept as text. It is passed on to
                // ComplianceActivity and read by getManagerOfChecks.
                jsonlist.add(dueEntry.toString());


                // Missing keys become "N/A". A key present with a JSON null counts as present, so
                // it does not get "N/A".
                if (details.has("itemid")) {
                    itemId = details.getString("itemid");
                } else
                    itemId = "N/A";

                if (details.has("manufacturer")) {
                    manufacturer = details.getString("manufacturer");
                } else
                    manufacturer = "N/A";

                if (details.has("model")) {
                    model = details.getString("model");
                } else
                    model = "N/A";

                if (details.has("serial_number")) {
                    serialNumber = details.getString("serial_number");
                } else
                    serialNumber = "N/A";

                if (details.has("barcode")) {
                    barcode = details.getString("barcode");
                } else
                    barcode = "N/A";

                if (details.has("owner_name")) {
                    ownerName = details.getString("owner_name");
                } else
                    ownerName = "N/A";

                if (details.has("owner_since")) {
                    ownerSince = details.getString("owner_since");
                } else
                    ownerSince = "N/A";

                if (details.has("siteid")) {
                    siteId = details.getString("siteid");
                } else
                    siteId = "N/A";

                if (details.has("location_now")) {
                    locationNow = details.getString("location_now");
                } else
                    locationNow = "N/A";

                if (details.has("location_since")) {
                    locationSince = details.getString("location_since");
                } else
                    locationSince = "N/A";

                if (details.has("value")) {
                    value = details.getString("value");
                } else
                    value = "N/A";

                if (details.has("notes")) {
                    notes = details.getString("notes");
                } else
                    notes = "N/A";

                if (details.has("warranty_date")) {
                    warrantyDate = details.getString("warranty_date");
                } else
                    warrantyDate = "N/A";

                if (details.has("purchase_date")) {
                    purchaseDate = details.getString("purchase_date");
                } else
                    purchaseDate = "N/A";

                if (details.has("replace_date")) {
                    replaceDate = details.getString("replace_date");
                } else
                    replaceDate = "N/A";

                if (details.has("added_date")) {
                    addedDate = details.getString("added_date");
                } else
                    addedDate = "N/A";

                if (details.has("pattest_date")) {
                    pattestDate = details.getString("pattest_date");
                } else
                    pattestDate = "N/A";

                if (details.has("pattest_status")) {
                    pattestStatus = details.getString("pattest_status");
                } else
                    pattestStatus = "N/A";

                if (details.has("quantity")) {
                    quantity = details.getString("quantity");
                } else
                    quantity = "N/A";

                if (details.has("current_value")) {
                    currentValue = details.getString("current_value");
                } else
                    currentValue = "N/A";

                if (details.has("pdf_name")) {
                    pdfName = details.getString("pdf_name");
                } else
                    pdfName = "N/A";

                if (details.has("categoryid")) {
                    categoryId = details.getString("categoryid");
                } else
                    categoryId = "N/A";

                if (details.has("categoryname")) {
                    categoryName = details.getString("categoryname");
                } else
                    categoryName = "N/A";


                if (details.has("userid")) {
                    userid = details.getString("userid");
                } else
                    userid = "N/A";

                if (details.has("userfirstname")) {
                    userFirstName = details.getString("userfirstname");
                } else
                    userFirstName = "N/A";

                if (details.has("userlastname")) {
                    userLastName = details.getString("userlastname");
                } else
                    userLastName = "N/A";

                if (details.has("usernickname")) {
                    userNickname = details.getString("usernickname");
                } else
                    userNickname = "N/A";

                if (details.has("itemphotoid")) {
                    itemPhotoId = details.getString("itemphotoid");
                } else
                    itemPhotoId = "N/A";

                if (details.has("itemphototitle")) {
                    itemPhotoTitle = details.getString("itemphototitle");
                } else
                    itemPhotoTitle = "N/A";

                if (details.has("itemphotopath")) {
                    itemPhotopath = details.getString("itemphotopath");
                } else
                    itemPhotopath = "N/A";

                if (details.has("locationid")) {
                    locationId = details.getString("locationid");
                } else
                    locationId = "N/A";

                if (details.has("locationname")) {
                    locationName = details.getString("locationname");
                } else
                    locationName = "N/A";


                if (details.has("supplier")) {
                    supplier = details.getString("supplier");
                } else
                    supplier = "N/A";

                if (details.has("suppliers_title")) {
                    supplierTitle = details.getString("suppliers_title");
                } else
                    supplierTitle = "N/A";


                if (details.has("sitename")) {
                    siteName = details.getString("sitename");
                } else
                    siteName = "N/A";

                if (details.has("itemstatusid")) {
                    itemStatusId = details.getString("itemstatusid");
                } else
                    itemStatusId = "N/A";

                if (details.has("itemstatusname")) {
                    itemStatusName = details.getString("itemstatusname");
                } else
                    itemStatusName = "N/A";
                if (details.has("item_manu")) {
                    itemManu = details.getString("item_manu");
                }
                if (details.has("manufacturer_name")) {
                    manufacturerName = details.getString("manufacturer_name");
                } else
                    manufacturerName = "N/A";

                if (details.has("lastlocationauditdate")) {
                    lastLocationAuditDate = details.getString("lastlocationauditdate");
                } else
                    lastLocationAuditDate = "N/A";

                if (details.has("lastauditpresentitemcount")) {
                    lastAuditPresentItemCount = details.getString("lastauditpresentitemcount");
                } else
                    lastAuditPresentItemCount = "N/A";

                if (details.has("lastauditmissingitemcount")) {
                    lastAuditMissingItemCount = details.getString("lastauditmissingitemcount");
                } else
                    lastAuditMissingItemCount = "N/A";

                if (details.has("itemconditionname")) {
                    itemConditionName = details.getString("itemconditionname");
                } else
                    itemConditionName = "N/A";

                if (details.has("item_manu_name")) {
                    item_manu_name = details.getString("item_manu_name");
                } else
                    item_manu_name = "N/A";

                if (details.has("lastfault")) {
                    lastfault = details.getString("lastfault");
                } else
                    lastfault = "N/A";

                if (details.has("lastcompliancecheck")) {
                    lastCompliance = details.getString("lastcompliancecheck");
                } else
                    lastCompliance = "N/A";

                if (details.has("complianceresult")) {
                    complianceresult = details.getString("complianceresult");
                } else
                    complianceresult = "N/A";

                if (details.has("timeincondition")) {
                    timeInCondition = details.getString("timeincondition");
                } else
                    timeInCondition = "N/A";

                if (details.has("value")) {
                    value = details.getString("value");
                } else
                    value = "N/A";

                if (details.has("age_of_assets")) {
                    ageOfAssets = details.getString("age_of_assets");
                } else
                    ageOfAssets = "N/A";


                Log.e("status", itemStatusName);


                // No custom fields are parsed for due checks; the row gets an empty list.
                ArrayList<CustomField> arrs = new ArrayList<>();


                // Positional arguments; their order must match the SearchItemCollection
                // constructor exactly.
                SearchItemCollection rowItem = new SearchItemCollection(
                        itemId, manufacturer, model, serialNumber, barcode,
                        ownerName, ownerSince, siteId, locationNow,
                        locationSince, value, notes, warrantyDate,
                        purchaseDate, replaceDate, addedDate, pattestDate,
                        pattestStatus, quantity, currentValue, pdfName,
                        categoryId, categoryName, userid, userFirstName,
                        userLastName, userNickname, itemPhotoId,
                        itemPhotoTitle, itemPhotopath, locationId,
                        locationName, supplier, supplierTitle, siteName,
                        itemStatusId, itemStatusName, arrs,item_manu_name, lastfault, lastCompliance,complianceresult, timeInCondition,itemConditionName,ageOfAssets,value,
                        lastAuditMissingItemCount,lastLocationAuditDate,lastAuditPresentItemCount);

                // The manufacturer name is not a constructor argument, so it is set afterwards.
                rowItem.setManufacturer_name(manufacturerName);
                collection.add(rowItem);


            }

            // An empty result still runs the code below. The alert button closes this screen and
            // returns to DashBoard.
            if(collection.size()==0)
            {
                util.showAlertMessage("No Safety Due Found", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                        getActivity().startActivity(new Intent(context, DashBoard.class));
                        getActivity().overridePendingTransition(R.anim.slideright1,
                                R.anim.slideright2);
                    }
                });
            }



            backupCollection.clear();
            backJson.clear();

            // The backups must be copied before setFilterList, which shrinks collection in place.
            backupCollection = new ArrayList<>(collection);
            backJson  = new ArrayList<>(jsonlist);
            // The first view is filtered to the current user, so isfiltered is true and the first
            // tap on the location text shows all checks.
            setFilterList();
            item.setText(
                    String.format(context.getString(R.string.search_result_found),
                            collection.size()));



        }catch (JSONException je)
        {
            // Malformed JSON gets the same alert and exit path as an empty result.
            je.printStackTrace();
            util.showAlertMessage("No Safety Due Found", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                    getActivity().startActivity(new Intent(context, DashBoard.class));
                    getActivity().overridePendingTransition(R.anim.slideright1,
                            R.anim.slideright2);
                }
            });
        }

    }
    @Override
    public void onResultSuccess(String result, int request) {
        // The dialog is hidden before parsing so that the empty-result alert is not covered by it.
        util.hideProgressDialog();
        onSafetyCheckDue(result);
    }

    @Override
    public void onResultFailure(String result, int request) {
        util.hideProgressDialog();
        // The failure text is shown as given. No retry is made and the lists keep their previous
        // contents.
        util.showAlertMessage(result);
    }

    // Manager of the first check in the given JSON, "false" if unset, "" if there is no compliance data
    public String getManagerOfChecks(String checks){
        // Only the first element of "Checks" is consulted. A missing "Checks" key returns "", and
        // an empty array throws on index 0 and also returns "".
        String manager = "";
        try{
            JSONObject obj = new JSONObject(checks);
            JSONArray checkArray = null;
            JSONObject obj_checks = null;
            if(obj.has("Checks")){
                checkArray = obj.getJSONArray("Checks");
            }
            if(checkArray!=null){
                obj_checks = checkArray.getJSONObject(0);
                JSONObject complianceDetails = null;
                if (obj_checks.has("compliance")){
                    complianceDetails = obj_checks.getJSONObject("compliance");
                }
                if(complianceDetails!=null){
                    if(complianceDetails.has("manager_of_check")){
                        manager = complianceDetails.getString("manager_of_check");
                    }else
                        manager = "false";

                }else
                    return "";
            }

        }catch (Exception ex){
            // Any parse error maps to "", the same value as an entry with no compliance data.
            return "";
        }
        return manager;
    }
}

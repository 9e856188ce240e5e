/*
 * Lets the user pick a site and a location from two spinners, posts an item lookup for that
 * location, and passes the parsed audit results on to the next screen. The spinners are linked
 * both ways. Choosing a site narrows the location list to that site's entries, and choosing a
 * location moves the site spinner to that location's site. The is_site, is_location and loadData
 * flags stop the two listeners from reacting to each other or to the initial setup. The search
 * button is registered with the host SearchContainer in onResume. performSearch sends the request,
 * onResultSuccess feeds parseResponce, and goForAuditLocation starts AuditLocationActivity or
 * swaps in an ItemList fragment, depending on searchType.
 */
package com.dordadex.AuditLocation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.dordadex.ItemType;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.SearchContainer;
import com.dordadex.Scanner.SearchItem;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.LocationsAdapter;
import com.dordadex.itemlookupparam.adapter.SitesAdapter;
import com.dordadex.itemlookupparam.collection.CustomField;
import com.dordadex.itemlookupparam.collection.Locations;
import com.dordadex.itemlookupparam.collection.Owners;
import com.dordadex.itemlookupparam.collection.Sites;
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

public class AuditLocationSearch extends Fragment implements NetworkListeners {

    String home = "home";

    /**
     * Site choices copied from itemlookUpParam; index 0 is treated by getSiteId as "no site
     * chosen".
     */
    private ArrayList<Sites> sites = new ArrayList<>();
    private ArrayList<Owners> owners = new ArrayList<>();
    /**
     * Live list backing locationsAdapter; changeSiteLocation clears and refills it in place, so
     * the adapter must keep this same instance.
     */
    private ArrayList<Locations> locations = new ArrayList<>();
    /**
     * Unfiltered master copy of all locations, used to rebuild the live list for each site filter;
     * its first entry is always kept as the spinner's head item.
     */
    private ArrayList<Locations> locationsbackup = new ArrayList<>();
    IWAUtil util;

    /**
     * Comes from the fragment arguments set by Create; compared with
     * ItemType.Audit_Location.name() to pick the next screen.
     */
    private String searchType = "";
    /**
     * Cleared while changeSiteLocation runs, so the location listener skips calling
     * changeLocationsite during that time.
     */
    private boolean is_site = true;
    /**
     * Cleared by changeLocationsite and set again 500 ms later, so the site listener does not
     * re-filter locations during that window.
     */
    private boolean is_location = true;
    /**
     * Set once any site filter has matched and never reset; it allows the full location list to be
     * restored when a later site has no matching locations.
     */
    private boolean initilize = false;
    /**
     * False until 1500 ms after initSpinners, so the listener calls fired by attaching the
     * adapters are ignored.
     */
    private boolean loadData = false;
    private boolean isLocationDefaultSet = true,isSiteDefaultSet = true;

    private int pageCount = 1;
    ItemlookUpParam itemlookUpParam;

    /**
     * Results of the latest parse; cleared at the start of each parseResponce.
     */
    ArrayList<SearchItemCollection> itemCollections = new ArrayList<>();

    Context context;
    SearchContainer activity;
    NetworkManager networkManager;

    Spinner selectSite, selectLocation;
    /**
     * Static and shared by all instances; set to the searched location id in performSearch, then
     * overwritten by each parsed record, so it ends up holding the last record's locationid.
     */
    static String locationid="";
    /**
     * Static; holds the siteid of the last parsed record, which goForAuditLocation passes to
     * AuditLocationActivity.
     */
    static String siteid;
    private LocationsAdapter locationsAdapter;
    String locname;
    /**
     * Factory that stores the search type in the arguments bundle; onCreate reads it back, so the
     * fragment must be built through this method or getArguments() returns null there.
     */
    public static AuditLocationSearch Create(String pageSearch) {
        AuditLocationSearch pageFrag = new AuditLocationSearch();
        Bundle args = new Bundle();
        args.putString("searchType", pageSearch);
        pageFrag.setArguments(args);
        return pageFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = getArguments().getString("searchType");
        // The host activity must be a SearchContainer, otherwise this cast throws; it is kept as
        // both the Context and the page controller.
        context = activity = (SearchContainer) getActivity();

        Log.e("search item-type..", searchType);

        util = new IWAUtil(context);

        // Built from the string saved under "itemLookUp" in shared preferences; it supplies the
        // site and location lists that initSpinners copies.
        itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);

        networkManager = new NetworkManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Inflated with a null parent; the spinners are wired up before the view is returned.
        View inflatedView = inflater.inflate(R.layout.auditlocation_search2, null, false);
        initViews(inflatedView);
        return inflatedView;
    }

    private void initViews(View inflatedView) {
        selectSite = (Spinner) inflatedView.findViewById(R.id.selectSite);
        selectLocation = (Spinner) inflatedView.findViewById(R.id.selectLocation);

        initSpinners();
    }


    private void initSpinners() {
        // Copies are taken so that filtering locations never changes the lists held by
        // itemlookUpParam.
        sites = new ArrayList<Sites>(itemlookUpParam.getSites());

        locations = new ArrayList<Locations>(itemlookUpParam.getLocations());
        locationsbackup = new ArrayList<Locations>(itemlookUpParam.getLocations());
        selectSite.setAdapter(new SitesAdapter(context, sites));
        locationsAdapter = new LocationsAdapter(context,locations);
        selectLocation.setAdapter(locationsAdapter);



        //********* Spinner Listeners ****************

        selectSite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> objad, View selected, int i, long l) {
                // Reads the item from the spinner itself rather than from position i; its sitesId
                // is used to filter locations.
                Sites sitee = (Sites) selectSite.getSelectedItem();
                String id = sitee.sitesId;
                // Filters only after the startup delay and only while no location-driven site
                // change is in progress.
                if (loadData & is_location) {


                    changeSiteLocation(id);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> objAdapter) {

            }
        });
        selectLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> objad, View selected, int i, long l) {
                Locations locat = (Locations) selectLocation.getSelectedItem();
                // The location's own site id is used to move the site spinner to the matching
                // site.
                String id = locat.location_site_id;
                // Skipped while changeSiteLocation is rebuilding the location list.
                if (loadData && is_site) {

                    changeLocationsite(id);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> objAdapter) {

            }
        });


        // selection listeners only react once the initial spinner setup has settled
        new Handler().postDelayed(new Runnable() {
            // Runs on the main thread through the Handler's looper after 1500 ms, and enables both
            // listeners for good.
            @Override
            public void run() {
                loadData = true;
            }
        }, 1500);


    }

    /**
     * Selects the site whose sitesId equals the given location site id. If several sites match,
     * the last one wins. Sites with an empty id are never matched.
     */
    private void changeLocationsite(String id) {
        Log.e("changelocation site", "xxxxxxxxxxxxx");
        // Blocks the site listener's filter while the programmatic setSelection below fires it, so
        // picking a location does not narrow the location list.
        is_location = false;
        for (int i = 0; i < sites.size(); i++) {
            String siteid = sites.get(i).sitesId;
            Log.e("location_siteid",id);
            Log.e("siteid-",""+siteid+"...."+sites.get(i).sitesName);
            if (!"".equals(siteid) && siteid.equals(id)) {

                Log.e("siteid match " + id, "..." + siteid);
                Log.e("selected pos", "" + selectSite.getSelectedItemPosition() + "...");
                selectSite.setSelection(i);
                Log.e("item not selected ", "" + i + "......");

            }


        }
        // The flag is restored after a delay rather than at once, so that selection callbacks
        // delivered after this method returns are still ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                is_location = true;
            }
        }, 500);

    }


    /**
     * Rebuilds the live location list to hold the head entry plus every location whose
     * location_site_id equals id. Example: backup [head, A(5), B(7), C(5)] with id "5" gives
     * [head, A, C], and the location spinner is set to position 1. With id "9" nothing matches; if
     * an earlier call has matched, all four entries are restored, otherwise the list is left as it
     * was.
     */
    private void changeSiteLocation(String id) {
        Log.e("in change  sitelocation", "xxxxxx");
        is_site = false;
        Log.e("in change site", ".....");
        ArrayList<Locations> list = new ArrayList<>();
        list.clear();
        // Keeps the head entry at position 0, which the getters read as "nothing chosen".
        list.add(locationsbackup.get(0));
        int size = 0;
        boolean first = true;

        int i = 0;

        for (; i < locationsbackup.size(); i++) {

            String location_siteid = locationsbackup.get(i).location_site_id;
            if (!"".equals(location_siteid) && id.equals(location_siteid)) {
                if (first) {
                    // At the first match the list holds only the head entry, so this selects
                    // position 1, which will be the first matching location once the adapter is
                    // refreshed.
                    selectLocation.setSelection(list.size());
                    first = false;
                }

                list.add(locationsbackup.get(i));
                size = list.size();
                Log.e("size", "" + size);
                initilize = true;

            }


        }

        // A size above 1 means at least one location matched besides the head entry.
        if (size > 1) {
            locations.clear();
            for (Locations locat : list) {

                locations.add(locat);
                Log.e(locationsbackup.size() + "size", "after setting1");
            }
            locationsAdapter.notifyDataSetChanged();

        }
        // After the loop i always equals the backup size. The test therefore means: the backup is
        // not empty, nothing matched this time, and some earlier call did match.
        if (i == locationsbackup.size() && i != 0 && first && initilize) {
            locations.clear();
            for (Locations locat : locationsbackup) {

                locations.add(locat);
            }
            locationsAdapter.notifyDataSetChanged();

        }

        // Restored synchronously, unlike is_location, which is restored on a timer.
        is_site = true;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the header search button each time the fragment becomes visible, pointing
        // it at performSearch.
        activity.setOnClickListener(searchClickListener, R.drawable.icon_search, R.string.search);
        activity.changeHeaderTitle(getString(R.string.searchlocation));
        // Clears the stored search model; performSearch sets it again on the next search.
        SearchItem.searchItemModel = null;
        ItemList.count = 2;

    }

    @Override
    public void onResultFailure(String result, int statusCode) {
        // Hides the progress dialog shown by performSearch and shows the failure text as an alert.
        util.hideProgressDialog();
        util.showAlertMessage(result);
    }

    private void performSearch() {

        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        // Milliseconds since the epoch, sent as text.
        String timestamp = "" + new Date().getTime();

        String location_id = getLocationId();
        String loc_barcode = getLocationbarcode();

        // A location is required. Position 0 yields "-1" and stops the search here, but no site
        // (also "-1") is allowed.
        if(location_id.equals("-1"))
        {
            util.showAlertMessage("Please Select Location");
            return;
        }
        String sitesId = getSiteId();

        // Reuses the shared list field, so the parameters from the previous search are dropped
        // first.
        list.clear();
        list.add(new BasicNameValuePair("mode", "search"));
        list.add(new BasicNameValuePair("barcode_id", "-1"));
        list.add(new BasicNameValuePair("category_id", "-1"));
        list.add(new BasicNameValuePair("freetext", "-1"));
        list.add(new BasicNameValuePair("item_manu", "-1"));
        list.add(new BasicNameValuePair("location_id", location_id));
        list.add(new BasicNameValuePair("manufacturer", ""));
        list.add(new BasicNameValuePair("owner_id", "-1"));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("site_id", sitesId));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("username", username));
        // The page number is always sent as "1".
        list.add(new BasicNameValuePair("page", "1"));
        list.add(new BasicNameValuePair("serial_no", "-1"));
        locationid=location_id;
        // Records the same parameters in SearchItem's static model, with the location barcode in
        // the first slot.
        SearchItem.searchItemModel = new SearchItem.SearchItemModel(loc_barcode, "-1", "-1", "-1", location_id, "", "search", "-1", password, sitesId, timestamp, username, "-1");


        Log.d("location", location_id);
        Log.d("site", sitesId);
        Log.d("timestamp", timestamp);
        Log.d("username", username);
        Log.d("page", "" + pageCount);

        util.showProgressDialog("Loading...");
        // Posts to the itemLookup endpoint; the result comes back through onResultSuccess or
        // onResultFailure on this fragment.
        networkManager.getData(NetworkManager.API + "itemLookup", "POST", list, networkManager.isNetworkAvailable(), this, itemLookup2);

    }

    /**
     * Returns "-1" for the head entry at position 0; otherwise returns the selected location's
     * locationsId.
     */
    private String getLocationId() {
        String locationid = "-1";
        if (selectLocation.getSelectedItemPosition() == 0) {
            return locationid;

        } else {
            Locations location = (Locations) selectLocation.getSelectedItem();
            locationid = location.locationsId;

        }


        return locationid;
    }
    /**
     * Same position-0 rule as getLocationId, but returns the selected location's barcode.
     */
    private String getLocationbarcode() {
        String locationbarcode = "-1";
        if (selectLocation.getSelectedItemPosition() == 0) {
            return locationbarcode;

        } else {
            Locations location = (Locations) selectLocation.getSelectedItem();
            locationbarcode= location.locationsBarcode;

        }


        return locationbarcode;
    }

    /**
     * Returns "-1" when the head site at position 0 is selected; otherwise returns its sitesId.
     */
    private String getSiteId() {

        String sitId = "-1";
        if (selectSite.getSelectedItemPosition() == 0) {
            return sitId;

        } else {
            Sites site = (Sites) selectSite.getSelectedItem();
            sitId = site.sitesId;

        }

        return sitId;
    }

    /**
     * Request parameters, rebuilt by each performSearch call.
     */
    ArrayList<BasicNameValuePair> list = new ArrayList<>();

    @Override
    public void onResultSuccess(String result, int statusCode) {
        // This parse is only for logging; a malformed body is swallowed here and handled again in
        // parseResponce.
        try {
            Log.e("before json", result);
            JSONObject jsonobject = new JSONObject(result);
            Log.e("result form json", jsonobject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        util.hideProgressDialog();

        parseResponce(result);

    }

    /**
     * Turns each entry of arrAuditResults into a SearchItemCollection and then navigates. A
     * missing array or a malformed entry throws JSONException, which shows "No Location Found!"
     * and skips navigation. Entries parsed before the failure stay in itemCollections. An empty
     * array shows the same alert.
     */
    private void parseResponce(String result) {
        itemCollections.clear();
        try {
            JSONObject jsonObject = new JSONObject(result), obj = new JSONObject();

            JSONArray jarr = jsonObject.getJSONArray("arrAuditResults");
            if (jarr.length() == 0) {
                util.showAlertMessage("No Location Found!");
                return;
            }
            Log.e("jarr", jarr.toString());
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject object = jarr.getJSONObject(i);
                String itemid = "", manufacturer = "", model = "", serial_number = "", barcode = "",
                        owner_now = "", owner_since = "", siteid = "", location_now = "", location_since = "",
                        value = "", notes = "", warranty_date = "", purchase_date = "", replace_date = "", added_date = "",
                        pattest_date = "", pattest_status = "", quantity = "", current_value = "", categoryid = "",
                        categoryname = "", userid = "", userfirstname = "", userlastname = "", itemphotoid = "",
                        itemphototitle = "", itemphotopath = "", locationid = "", locationname = "", supplier = "", supplierstitle = "",
                        sitename = "", itemstatusid = "", itemstatusname = "", itemManu = "", manufacturerName = "", usernickname = "";
                String lastauditmissingitemcount = "", lastlocationauditdate = "", lastauditpresentitemcount = "";
                String age_of_assets = "", last_fault = "", last_compliance_check = "", compliance_result = "";
                String time_in_condition = "", item_condition_name = "";


                // Each missing key falls back to the text "N/A" rather than null.
                itemid = object.has("itemid")?object.getString("itemid"):"N/A";
                manufacturer = object.has("manufacturer")?object.getString("manufacturer"):"N/A";
                model = object.has("model")?object.getString("model"):"N/A";
                serial_number = object.has("serial_number")?object.getString("serial_number"):"N/A";
                barcode = object.has("barcode")?object.getString("barcode"):"N/A";
                owner_now = object.has("owner_now")?object.getString("owner_now"):"N/A";
                owner_since = object.has("owner_since")?object.getString("owner_since"):"N/A";
                // Also writes the static siteid, so after the loop it holds the last record's
                // site.
                siteid = AuditLocationSearch.siteid = object.has("siteid")?object.getString("siteid"):"N/A";
                location_now = object.has("location_now")?object.getString("location_now"):"N/A";
                location_since = object.has("location_since")?object.getString("location_since"):"N/A";
                value = object.has("value")?object.getString("value"):"N/A";
                notes = object.has("notes")?object.getString("notes"):"N/A";
                warranty_date = object.has("warranty_date")?object.getString("warranty_date"):"N/A";
                purchase_date = object.has("purchase_date")?object.getString("purchase_date") :"N/A";
                replace_date =  object.has("replace_date")?object.getString("replace_date"):"N/A";
                added_date = object.has("added_date")?object.getString("added_date"):"N/A";
                pattest_date = object.has("pattest_date")?object.getString("pattest_date"):"N/A";
                pattest_status = object.has("pattest_status")?object.getString("pattest_status"):"N/A";
                quantity = object.has("quantity")?object.getString("quantity"):"N/A";
                current_value = object.has("current_value")?object.getString("current_value"):"N/A";
                String pdfNames = validatePdf(object);

                categoryid = object.has("categoryid")?object.getString("categoryid"):"N/A";
                categoryname = object.has("categoryname")?object.getString("categoryname"):"N/A";
                userid = object.has("userid")?object.getString("userid"):"N/A";
                userfirstname = object.has("userfirstname")?object.getString("userfirstname"):"N/A";
                userlastname = object.has("userlastname")?object.getString("userlastname"):"N/A";
                usernickname = object.has("usernickname")? object.getString("usernickname"):"N/A";
                itemphotoid = object.has("itemphotoid")? object.getString("itemphotoid"):"N/A";
                itemphototitle = object.has("itemphototitle")? object.getString("itemphototitle"):"N/A";
                itemphotopath = object.has("itemphotopath")?object.getString("itemphotopath"):"N/A";
                // Also overwrites the static locationid, replacing the value stored by
                // performSearch.
                locationid = AuditLocationSearch.locationid = object.has("locationid")?object.getString("locationid"):"N/A";
                locationname = object.has("locationname")?object.getString("locationname"):"N/A";

                supplier = object.has("supplier")?object.getString("supplier"):"N/A";
                supplierstitle = object.has("suppliers_title")?object.getString("suppliers_title"):"N/A";
                sitename = object.has("sitename")?object.getString("sitename"):"N/A";
                itemstatusid = object.has("itemstatusid")?object.getString("itemstatusid"):"N/A";
                itemstatusname = object.has("itemstatusname")?object.getString("itemstatusname"):"N/A";

                Log.e("data till there", ".....");
                lastauditmissingitemcount = object.has("lastauditmissingitemcount")?object.getString("lastauditmissingitemcount"):"N/A";
                lastlocationauditdate = object.has("lastlocationauditdate")?object.getString("lastlocationauditdate"):"N/A";
                lastauditpresentitemcount = object.has("lastauditpresentitemcount")?object.getString("lastauditpresentitemcount"):"N/A";

                itemManu =  object.has("item_manu")?object.getString("item_manu"):"N/A";
                manufacturerName = object.has("manufacturer_name")?object.getString("manufacturer_name"):"N/A";

                age_of_assets =  object.has("age_of_assets")?object.getString("age_of_assets"):"N/A";
                last_fault = object.has("lastfault")?object.getString("lastfault"):"N/A";
                time_in_condition = object.has("timeincondition")?object.getString("timeincondition"):"N/A";
                item_condition_name =  object.has("itemconditionname")?object.getString("itemconditionname"):"N/A";
                last_compliance_check = object.has("lastcompliancecheck")?object.getString("lastcompliancecheck"):"N/A";
                compliance_result = object.has("complianceresult")?object.getString("complianceresult"):"N/A";
                value = object.has("value")?object.getString("value"):"N/A";

                Log.d("status", itemstatusname);
                Log.d("itemid", itemid);
                Log.d("image./././", itemphotopath);
                Log.d("location name", locationname);

                // custom field.
                List<CustomField> customFieldList = new ArrayList<>();
                // optJSONArray returns null when custom_field is absent or not an array, and that
                // case leaves the list empty.
                JSONArray jArrCustomField = object.optJSONArray("custom_field");

                if (jArrCustomField != null) {
                    for (int j = 0; j < jArrCustomField.length(); j++) {
                        Log.e("custom id...", jArrCustomField.toString());
                        String id, accountId, fieldName, content;
                        JSONObject obj_custom = jArrCustomField.getJSONObject(j);
                        id = obj_custom.has("id")? obj_custom.getString("id"):"N/A";
                        accountId = obj_custom.has("account_id")? obj_custom.getString("account_id"):"N/A";
                        fieldName = obj_custom.has("field_name")? obj_custom.getString("field_name"):"N/A";
                        content = obj_custom.has("content")? obj_custom.getString("content"):"N/A";
                        customFieldList.add(new CustomField(id, accountId, fieldName, content));

                        Log.e("custom id", id);
                    }
                }

                SearchItemCollection item = new SearchItemCollection(itemid, manufacturer, model, serial_number,
                        barcode, owner_now, owner_since, siteid, location_now,
                        location_since, value, notes, warranty_date, purchase_date, replace_date, added_date,
                        pattest_date, pattest_status, quantity, current_value, pdfNames, categoryid, categoryname,
                        userid, userfirstname, userlastname, usernickname, itemphotoid, itemphototitle, itemphotopath,
                        locationid, locationname, supplier, supplierstitle, sitename, itemstatusid, itemstatusname, customFieldList, itemManu,last_fault,
                        last_compliance_check, compliance_result, time_in_condition,item_condition_name,age_of_assets,value,
                        lastauditmissingitemcount,lastlocationauditdate,lastauditpresentitemcount);
                // The manufacturer name is not a constructor argument, so it is set afterwards.
                item.setManufacturer_name(manufacturerName);

                itemCollections.add(item);


            }

            goForAuditLocation(itemCollections);
        } catch (JSONException e) {
            e.printStackTrace();
            util.showAlertMessage("No Location Found!");
        }
    }

    private void goForAuditLocation(ArrayList<SearchItemCollection> collection) {
        // An Audit_Location search opens AuditLocationActivity with the results and the last
        // parsed siteid. Any other type shows the results in an ItemList inside the same
        // container.
        if (searchType.equals(ItemType.Audit_Location.name())) {
            Intent i = new Intent(getActivity(), AuditLocationActivity.class);
            i.putParcelableArrayListExtra("itemCollections", collection);
            i.putExtra("siteid", siteid);
            startActivity(i);
        } else {
            ItemList itemList = new ItemList();
            Bundle args = new Bundle();
            args.putParcelableArrayList("collection", collection);
            args.putString("searchType", searchType);
            itemList.setArguments(args);
            activity.changePage(itemList);
        }
    }
    /**
     * Joins the "pdf_name" entries of the given object into a comma separated string.
     *
     * @param object given JSONObject.
     */

    public String validatePdf(JSONObject object) {
        JSONArray jsonArray;
        JSONObject jsonObject;
        String pdf = "";

        // Example: [{"pdf_name":"a.pdf"},{"pdf_name":"b.pdf"}] gives "a.pdf,b.pdf". A missing key
        // gives "". A JSONException part way through returns the names joined so far.
        if (object.has("pdf_name")) {
            try {
                jsonArray = object.getJSONArray("pdf_name");

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    if (i == 0) {
                        pdf = jsonObject.getString("pdf_name");
                    } else {
                        pdf += "," + jsonObject.getString("pdf_name");

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("pdf",pdf+" ");
        return pdf;

    }

    /**
     * Handed to the host activity in onResume as the header button's click handler.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            performSearch();

        }
    };
}

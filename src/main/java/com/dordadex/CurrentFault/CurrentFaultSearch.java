/*
 * Displays a fault search form, sends the chosen filters to the "faultsLookup" endpoint and opens
 * a results page built from the reply. onCreate reads the search type from the fragment arguments
 * and builds the lookup lists from a shared-preference string. onCreateView binds the fields and
 * fills the spinners from those lists. The activity's header button, set again in each onResume,
 * calls changepage. changepage posts the filters and stores them in the static searchItemModel.
 * onResultSuccess parses the reply into two lists that line up by index, one of fault histories
 * and one of item details, and hands both to the next page chosen by the search type.
 */
package com.dordadex.CurrentFault;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dordadex.History.FaultsHistory;
import com.dordadex.History.History;
import com.dordadex.ItemType;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.CategoriesAdapter;
import com.dordadex.itemlookupparam.adapter.ItemAdapter;
import com.dordadex.itemlookupparam.adapter.LocationsAdapter;
import com.dordadex.itemlookupparam.adapter.ManufacturerAdapter;
import com.dordadex.itemlookupparam.adapter.OwnerAdapter;
import com.dordadex.itemlookupparam.adapter.SitesAdapter;
import com.dordadex.itemlookupparam.collection.Categories;
import com.dordadex.itemlookupparam.collection.CustomField;
import com.dordadex.itemlookupparam.collection.Items;
import com.dordadex.itemlookupparam.collection.Locations;
import com.dordadex.itemlookupparam.collection.Manufacturer;
import com.dordadex.itemlookupparam.collection.Owners;
import com.dordadex.itemlookupparam.collection.Sites;
import com.dordadex.itemlookupparam.collection.Users;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.service_due.ServiceDueActivity;
import com.dordadex.service_due.ServiceDueModelData;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentFaultSearch extends Fragment implements NetworkListeners {

    EditText freeTextSearch;
    EditText QRCode;
    String home = "home";
    CurrentFaultActivity activity;
    Context context;
    IWAUtil util;
    ItemlookUpParam itemlookUpParam;
    Spinner item;
    Spinner selectManufacture;
    Spinner selectCategory;
    Spinner selectLocation;
    Spinner selectSite;
    Spinner selectowner;

    /**
     * Search type that switches the form into missing-items mode: initViews hides the free-text
     * and QR rows, and results go to CurrentFaultMissingManual instead of SearchCurrentFaultList.
     */
    private String MissingManual_Search = "MISSING ITEMS";

    private LinearLayout freetxtLL;
    private LinearLayout qrcodeLL;
    private LinearLayout manufactureLL;
    private LinearLayout itemLL;
    private LinearLayout categoryLL;
    private LinearLayout siteLL;
    private LinearLayout locationLL;
    private LinearLayout ownerLL;

    private EditText freetextET;
    private EditText qrcodeET;
    private ArrayList<Items> item_model = new ArrayList<Items>();
    private ArrayList<Manufacturer> manf_model = new ArrayList<Manufacturer>();
    private ArrayList<Categories> cat_model = new ArrayList<Categories>();
    private ArrayList<Sites> site_model = new ArrayList<Sites>();
    private ArrayList<Users> user_model = new ArrayList<Users>();
    private ArrayList<Locations> location_model = new ArrayList<Locations>();
    private ArrayList<Owners> owner_model = new ArrayList<Owners>();
    /**
     * Empty until onCreate copies the "searchType" argument; initViews, the click listener and the
     * result routing all compare against it.
     */
    private String searchType = "";
    /**
     * Holds the parameters of the last submitted search; onResume resets it to null and changepage
     * sets it again. Being static, it can be read without a reference to this fragment.
     */
    public static SearchItemModel searchItemModel;
    /**
     * Filled in step with collection: entry i of each list comes from entry i of "arrResults".
     */
    private ArrayList<FaultsHistory> faultsHistoryArrayList = new ArrayList<FaultsHistory>();

    private ArrayList<SearchItemCollection> collection = new ArrayList<>();
    public static ArrayList<ServiceDueModelData> dueCollection = new ArrayList<>();

    /**
     * Both accepted search types run the same changepage; with any other searchType the header
     * button does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (searchType.equals(ItemType.Current_Faults.name())) {
                changepage();
            } else if (searchType.equals(MissingManual_Search))
                changepage();

        }
    };

    /**
     * Puts searchType into the arguments Bundle rather than a field, so Android restores it when
     * it recreates the fragment and onCreate can read it back.
     */
    public static CurrentFaultSearch Create(String searchType) {
        CurrentFaultSearch faultSearch = new CurrentFaultSearch();
        Bundle bundle = new Bundle();
        bundle.putString("searchType", searchType);
        faultSearch.setArguments(bundle);
        return (faultSearch);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires construction through Create; without arguments getArguments() returns null and
        // this line throws.
        searchType = getArguments().getString("searchType");

        // The cast assumes the host is a CurrentFaultActivity; any other host throws
        // ClassCastException here, before util and the network manager exist.
        context = activity = (CurrentFaultActivity) getActivity();
        Log.e("search item-type..", searchType);

        util = new IWAUtil(context);
        // All spinner lists come from this object, so it must exist before onCreateView runs
        // initSpinners; it is rebuilt from the stored "itemLookUp" string on each onCreate.
        itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        networkManager = new NetworkManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.itemsearch2, null, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.changeHeaderTitle("SEARCH FOR FAULTS");
        // Runs in onResume rather than onCreate, so the header title and button are set again each
        // time this page comes back into view.
        activity.setOnClickListener(clickListener, R.drawable.icon_search, R.string.search);
        searchItemModel = null;
        // Resets the shared ItemList.count static to 2 on each resume.
        ItemList.count = 2;
    }

    /**
     * Reads every filter from the form and stores the stored credentials, the filters and a
     * millisecond timestamp both as request pairs and as searchItemModel. It then shows a progress
     * dialog and posts to "faultsLookup". The reply comes back through onResultSuccess or
     * onResultFailure.
     */
    private void changepage() {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");

        String timestamp = "" + new Date().getTime();
        String manufacturer = getManufacture();
        String location_id = getLocationId();
        // Kept in the locname field alongside the request; it is "-1" when no location is picked.
        locname = getLocationName();
        String owner_id = getUSerId();
        String site_id = getSiteId();
        String category_id = getCategoryId();
        String item_manu = getItemManu();
        // The list field is reused for every search, so it is cleared first; without this a second
        // search would post each key twice.
        list.clear();
        String freetext = getFreeTxt();
        String barcode_id = getBarcode();
        String mode = "search";

        // The pairs are added in alphabetical key order, and the same values go into
        // SearchItemModel in that order.
        list.add(new BasicNameValuePair("barcode_id", barcode_id));
        list.add(new BasicNameValuePair("category_id", category_id));
        list.add(new BasicNameValuePair("freetext", freetext));
        list.add(new BasicNameValuePair("item_manu", item_manu));
        list.add(new BasicNameValuePair("location_id", location_id));
        list.add(new BasicNameValuePair("manufacturer", manufacturer));
        list.add(new BasicNameValuePair("mode", "search"));
        list.add(new BasicNameValuePair("owner_id", owner_id));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("site_id", site_id));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("username", username));

        searchItemModel = new SearchItemModel(barcode_id, category_id, freetext, item_manu, location_id, manufacturer, mode, owner_id, password, site_id, timestamp, username);


        Log.e("free text", freetext);
        Log.e("bar code", barcode_id);
        Log.e("location", location_id);
        Log.e("site", site_id);
        Log.e("owner", owner_id);
        Log.e("username", owner_id);
        Log.e("page", "1");
        util.showProgressDialog("Loading...");
        // Request code CurrentFault_2 is what onResultSuccess checks to route this reply to
        // onCurrentManualSearch.
        networkManager.getData(NetworkManager.API + "faultsLookup", "POST", list, networkManager.isNetworkAvailable(), this, CurrentFault_2);
    }

    /**
     * An empty field is sent as "-1"; for example, a blank QR box gives barcode_id=-1, while
     * "AB12" is sent as typed.
     */
    private String getBarcode() {

        return TextUtils.isEmpty(qrcodeET.getText().toString()) ? "-1" : qrcodeET.getText().toString();
    }

    private String getFreeTxt() {
        return TextUtils.isEmpty(freetextET.getText().toString()) ? "-1" : freetextET.getText().toString();
    }

    /**
     * Unlike the other spinner getters, no selection (position 0) sends an empty string here, not
     * "-1".
     */
    private String getManufacture() {

        return selectManufacture.getSelectedItemPosition() == 0 ? "" : ((Manufacturer) selectManufacture.getSelectedItem()).manu_id;
    }

    /**
     * Position 0 counts as no filter and gives "-1". Otherwise the selected object is cast to the
     * type its adapter in initSpinners holds, so changing an adapter's type needs the matching
     * cast changed here.
     */
    private String getItemManu() {
        return item.getSelectedItemPosition() == 0 ? "-1" : ((Items) item.getSelectedItem()).itemid;
    }

    private String getLocationId() {
        return selectLocation.getSelectedItemPosition() == 0 ? "-1" : ((Locations) selectLocation.getSelectedItem()).locationsId;
    }

    String locname;

    /**
     * Same selection rule as getLocationId, but it returns the location's name, so position 0
     * gives "-1" for both.
     */
    private String getLocationName() {
        return selectLocation.getSelectedItemPosition() == 0 ? "-1" : ((Locations) selectLocation.getSelectedItem()).locationsName;
    }

    private String getUSerId() {
        return selectowner.getSelectedItemPosition() == 0 ? "-1" : ((Owners) selectowner.getSelectedItem()).ownerId;
    }

    private String getCategoryId() {
        return selectCategory.getSelectedItemPosition() == 0 ? "-1" : ((Categories) selectCategory.getSelectedItem()).categoriesId;
    }

    private String getSiteId() {
        return selectSite.getSelectedItemPosition() == 0 ? "-1" : ((Sites) selectSite.getSelectedItem()).sitesId;
    }


    /**
     * Binds the spinners, row containers and text fields. It must run before initSpinners, which
     * sets adapters on these spinners, and before any getter that changepage calls.
     */
    private void initViews(View view) {
        item = (Spinner) view.findViewById(R.id.item);
        selectManufacture = (Spinner) view.findViewById(R.id.selectManufacture);
        selectSite = (Spinner) view.findViewById(R.id.selectSite);
        selectowner = (Spinner) view.findViewById(R.id.selectOwner);
        selectLocation = (Spinner) view.findViewById(R.id.selectLocation);
        selectCategory = (Spinner) view.findViewById(R.id.selectCategory);

        freetxtLL = (LinearLayout) view.findViewById(R.id.freetxtLL);
        qrcodeLL = (LinearLayout) view.findViewById(R.id.qrcodeLL);
        categoryLL = (LinearLayout) view.findViewById(R.id.categoryLL);
        itemLL = (LinearLayout) view.findViewById(R.id.itemLL);
        manufactureLL = (LinearLayout) view.findViewById(R.id.manufactureLL);
        siteLL = (LinearLayout) view.findViewById(R.id.siteLL);
        locationLL = (LinearLayout) view.findViewById(R.id.locationLL);
        ownerLL = (LinearLayout) view.findViewById(R.id.ownerLL);

        freetextET = (EditText) view.findViewById(R.id.freetextET);
        qrcodeET = (EditText) view.findViewById(R.id.qrcodeET);
        // Missing-items searches have no free-text or barcode input; the hidden fields stay empty,
        // so their getters still send "-1".
        if (searchType.equals(MissingManual_Search)) {
            freetxtLL.setVisibility(View.GONE);
            qrcodeLL.setVisibility(View.GONE);
        }
        initSpinners();
    }

    /**
     * Replaces the empty initial lists with the lookup data and gives each spinner an adapter over
     * its list. The adapter type must match the casts in the get…Id getters.
     */
    private void initSpinners() {

        manf_model = itemlookUpParam.getManufacturers();
        cat_model = itemlookUpParam.getCategories();
        site_model = itemlookUpParam.getSites();
        user_model = itemlookUpParam.getUsers();
        owner_model = itemlookUpParam.getOwner();
        location_model = itemlookUpParam.getLocations();
        item_model = itemlookUpParam.getItem();

        item.setAdapter(new ItemAdapter(context, item_model));
        selectManufacture.setAdapter(new ManufacturerAdapter(context, manf_model));
        selectCategory.setAdapter(new CategoriesAdapter(context, cat_model));
        selectSite.setAdapter(new SitesAdapter(context, site_model));
        selectowner.setAdapter(new OwnerAdapter(context, owner_model));
        selectLocation.setAdapter(new LocationsAdapter(context, location_model));
    }

    @Override
    public void onResultSuccess(String message, int requestCode) {
        // Only this request code is handled on success; the progress dialog stays up for any other
        // code.
        if (requestCode == CurrentFault_2) {
            util.hideProgressDialog();
            Log.d("result", message + "xxx");
            onCurrentManualSearch(message);

        }
    }

    ServiceDueActivity serviceDueActivity;
    NetworkManager networkManager;
    List<BasicNameValuePair> list = new ArrayList<>();
    ArrayList<SearchItemCollection> itemCollections = new ArrayList<>();

    @Override
    public void onResultFailure(String message, int requestCode) {
        util.hideProgressDialog();
        util.showAlertMessage(message);
    }
    /**
     * Walks "arrResults", turning each entry into a FaultsHistory with its notes and photos and a
     * SearchItemCollection from its "item_detail". Both land at the same index, and the next page
     * opens once the loop ends. Any JSONException drops the whole result and shows an alert
     * instead.
     */
    private void onCurrentManualSearch(String result) {

        try {
            // Both lists are cleared so a new search replaces the previous results instead of
            // appending to them.
            collection.clear();

            faultsHistoryArrayList.clear();
            JSONObject jobj = new JSONObject(result);
            // A reply without "arrResults" throws here and ends in the "Unable To Load Faults!"
            // alert.
            JSONArray jsonArray = jobj.getJSONArray("arrResults");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jo = jsonArray.getJSONObject(i);
                String itemid = ItemList.validateJson(jo, "itemid");
                String photoid = ItemList.validateJson(jo, "photoid");

                Log.d("item data", itemid);
                Log.d("item data", photoid);
                String account_id = ItemList.validateJson(jo, "account_id");
                String severity = ItemList.validateJson(jo, "severity");
                String jobnote = ItemList.validateJson(jo, "jobnote");
                String order_no = ItemList.validateJson(jo, "order_no");
                String fix_code = ItemList.validateJson(jo, "fix_code");
                String reason_code = ItemList.validateJson(jo, "reason_code");
                String ticket_action = ItemList.validateJson(jo, "ticket_action");
                String user_id = ItemList.validateJson(jo, "user_id");
                String fix_date = ItemList.validateJson(jo, "fix_date");
                String statusname = ItemList.validateJson(jo, "statusname");
                String firstname = ItemList.validateJson(jo, "firstname");
                String lastname = ItemList.validateJson(jo, "lastname");
                String dt = ItemList.validateJson(jo, "dt");
                String ticket_id = ItemList.validateJson(jo, "ticket_id");

                ArrayList<String> photoCollection = new ArrayList<>();
                // This local list of notes shadows the field named collection, which is why the
                // field is reached as this.collection later in the loop.
                ArrayList<History.NotesData> collection = new ArrayList<>();

                // jo.get throws when "notesData" is absent, which aborts the whole parse. A
                // present value that is not an array just leaves the note list empty.
                if (jo.get("notesData") instanceof JSONArray) {
                    JSONArray jarray = jo.getJSONArray("notesData");

                    for (int k = 0; k < jarray.length(); k++) {
                        JSONObject noteObject = jarray.getJSONObject(k);

                        String noteJobnote = ItemList.validateJson(noteObject, "jobnote");
                        String date = ItemList.validateJson(noteObject, "date");
                        String noteFirstname = ItemList.validateJson(noteObject, "firstname");
                        String noteLastname = ItemList.validateJson(noteObject, "lastname");
                        String noteSeverity = ItemList.validateJson(noteObject, "severity");
                        String noteReasonCode = ItemList.validateJson(noteObject, "reason_code");
                        String noteFixCode = ItemList.validateJson(noteObject, "fix_code");
                        String noteAction = ItemList.validateJson(noteObject, "action");

                        History.NotesData data = new History.NotesData(noteJobnote, date, noteFirstname, noteLastname, noteSeverity, noteReasonCode, noteFixCode, noteAction);
                        collection.add(data);

                    }
                }
                // photo_details may come as an array or as a single object
                if (jo.get("photo_details") instanceof JSONArray) {

                    JSONArray array = jo.getJSONArray("photo_details");

                    for (int j = 0; j < array.length(); j++) {
                        JSONObject photo_details = array.getJSONObject(j);

                        String filename = ItemList.validateJson(photo_details, "file_name");
                        // Each photo is stored as one "file_name,path" string; for example,
                        // file_name "f.jpg" with path "img/" gives "f.jpg,img/".
                        photoCollection.add(filename + "," + ItemList.validateJson(photo_details, "path"));
                    }
                }
                else if (jo.get("photo_details") instanceof JSONObject) {
                    // A single object gives a one-element photo list; any other type leaves the
                    // list empty.
                    JSONObject photo_details = jo.getJSONObject("photo_details");
                    String path = ItemList.validateJson(photo_details, "path");
                    photoCollection.add(ItemList.validateJson(photo_details, "file_name") + "," + path);
                }

                FaultsHistory history = new FaultsHistory(account_id, photoid, severity, jobnote, order_no, fix_code, reason_code, ticket_action, user_id, "", fix_date, statusname, itemid, "", firstname, lastname, dt, photoCollection, collection);
                // ticket_id is not a constructor argument, so it is set through the setter right
                // after construction.
                history.setTicket_id(ticket_id);
                faultsHistoryArrayList.add(history);

                // Every entry must carry an "item_detail" object; if one is missing or not an
                // object, the whole reply is discarded, not just that entry.
                JSONObject item_detail = jo.getJSONObject("item_detail");
                if (i == 17)
                    Log.d("json data ", jo.toString());

                String item_id = ItemList.validateJson(item_detail, "itemid");
                String manufacturer = ItemList.validateJson(item_detail, "manufacturer");
                String model = ItemList.validateJson(item_detail, "model");
                String serial_number = ItemList.validateJson(item_detail, "serial_number");
                String barcode = ItemList.validateJson(item_detail, "barcode");
                String owner_name = ItemList.validateJson(item_detail, "owner_name");
                String owner_since = ItemList.validateJson(item_detail, "owner_since");
                String siteid = ItemList.validateJson(item_detail, "siteid");
                String location_now = ItemList.validateJson(item_detail, "location_now");
                String location_since = ItemList.validateJson(item_detail, "location_since");
                String value = ItemList.validateJson(item_detail, "value");
                String notes = ItemList.validateJson(item_detail, "notes");
                String warranty_date = ItemList.validateJson(item_detail, "warranty_date");
                String purchase_date = ItemList.validateJson(item_detail, "purchase_date");
                String replace_date = ItemList.validateJson(item_detail, "replace_date");
                String added_date = ItemList.validateJson(item_detail, "added_date");
                String pattest_date = ItemList.validateJson(item_detail, "pattest_date");
                String pattest_status = ItemList.validateJson(item_detail, "pattest_status");
                String quantity = ItemList.validateJson(item_detail, "quantity");
                String current_value = ItemList.validateJson(item_detail, "current_value");
                String pdf_name = ItemList.validateJson(item_detail, "pdf_name");
                String categoryid = ItemList.validateJson(item_detail, "categoryid");
                String categoryname = ItemList.validateJson(item_detail, "categoryname");
                String userid = ItemList.validateJson(item_detail, "userid");
                String userfirstname = ItemList.validateJson(item_detail, "userfirstname");
                String userlastname = ItemList.validateJson(item_detail, "userlastname");
                String usernickname = ItemList.validateJson(item_detail, "usernickname");
                String itemphotoid = ItemList.validateJson(item_detail, "itemphotoid");
                String itemphototitle = ItemList.validateJson(item_detail, "itemphototitle");
                String itemphotopath = ItemList.validateJson(item_detail, "itemphotopath");
                String locationid = ItemList.validateJson(item_detail, "locationid");
                String locationname = ItemList.validateJson(item_detail, "locationname");
                String supplier = ItemList.validateJson(item_detail, "supplier");
                String supplier_name = ItemList.validateJson(item_detail, "supplier_name");
                String sitename = ItemList.validateJson(item_detail, "sitename");
                String itemstatusid = ItemList.validateJson(item_detail, "itemstatusid");
                String itemstatusname = ItemList.validateJson(item_detail, "itemstatusname");
                String item_manu_name = ItemList.validateJson(item_detail, "item_manu_name");
                String manufacturer_name = ItemList.validateJson(item_detail, "manufacturer_name");
                String lastlocationauditdate = ItemList.validateJson(item_detail, "lastlocationauditdate");
                String lastauditpresentitemcount_locaudit = ItemList.validateJson(item_detail, "lastauditpresentitemcount");
                lastauditpresentitemcount_locaudit = ItemList.validateJson(item_detail, "lastauditpresentitemcount");
                String itemconditionname = ItemList.validateJson(item_detail, "itemconditionname");
                String itemManuName = ItemList.validateJson(item_detail, "item_manu_name");
                String fault_date = ItemList.validateJson(item_detail, "fault_date");
                String lastcompliancecheck = ItemList.validateJson(item_detail, "lastcompliancecheck");
                String complianceresult = ItemList.validateJson(item_detail, "complianceresult");
                String timeincondition = ItemList.validateJson(item_detail, "timeincondition");
                value = ItemList.validateJson(item_detail, "value");
                String age_of_assets = ItemList.validateJson(item_detail, "age_of_assets");
                Log.e("status", itemstatusname);
                // No custom fields are read from this reply, so each item gets an empty list.
                ArrayList<CustomField> customField = new ArrayList<>();
                SearchItemCollection item = new SearchItemCollection(item_id, manufacturer, model, serial_number, barcode, owner_name, owner_since, siteid, location_now, location_since, value, notes, warranty_date, purchase_date, replace_date, added_date, pattest_date, pattest_status, quantity, current_value, pdf_name, categoryid, categoryname, userid, userfirstname, userlastname, usernickname, itemphotoid, itemphototitle, itemphotopath, locationid, locationname, supplier, supplier_name, sitename, itemstatusid, itemstatusname, customField, itemManuName, fault_date, lastcompliancecheck, complianceresult, timeincondition
                        , itemconditionname, age_of_assets, value, lastauditpresentitemcount_locaudit, lastlocationauditdate, lastauditpresentitemcount_locaudit);
                // The manufacturer name and item name are not constructor arguments; the item name
                // comes from "item_manu_name".
                item.setManufacturer_name(manufacturer_name);
                item.setItemname(item_manu_name);
                this.collection.add(item);
                Log.d("pos", i + "- ");
            }

            // The search type chosen in Create decides the results page; both pages receive the
            // same two index-aligned lists.
            if (searchType.equals(MissingManual_Search)) {
                activity.changePage(CurrentFaultMissingManual.Create(this.collection, faultsHistoryArrayList));
            } else {
                activity.changePage(SearchCurrentFaultList.Create(this.collection, faultsHistoryArrayList));
            }
        } catch (JSONException e) {
            // The progress dialog was already hidden in onResultSuccess, so only the alert is
            // shown here.
            Log.e("error>>", e.toString() + "....");
            util.showAlertMessage("Unable To Load Faults!");
        }
    }

    /**
     * Joins the "pdf_name" values of every object in the jo's "pdf_name" array with commas. For
     * example, two entries "a.pdf" and "b.pdf" give "a.pdf,b.pdf". It returns "" when the key is
     * absent.
     */
    public String validatePdf(JSONObject jo) {
        String pdf_name = "";
        if (jo.has("pdf_name")) {
            try {

                JSONArray jsonArray = jo.getJSONArray("pdf_name");

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);

                    // The first name goes in without a separator, so the result never starts with
                    // a comma.
                    if (j == 0) {
                        pdf_name = object.getString("pdf_name");
                    } else {
                        pdf_name = pdf_name + "," + object.getString("pdf_name");
                    }
                }

            } catch (JSONException e) {
                // On a parse error the names joined so far are still returned; if the first lookup
                // fails, that is "".
                e.printStackTrace();
            }
        }

        Log.d("pdf", pdf_name + " ");
        return pdf_name;
    }

    /**
     * Plain holder for the filters and credentials of one search, filled by changepage in the same
     * order as the posted pairs; all fields are public and mutable.
     */
    public static class SearchItemModel {
        public String barcode_id;
        public String category_id;
        public String freetext;
        public String item_manu;
        public String location_id;
        public String manufacturer;
        public String mode;
        public String owner_id;
        public String password;
        public String site_id;
        public String timestamp;
        public String username;


        public SearchItemModel(String barcode_id, String category_id, String freetext, String item_manu, String location_id, String manufacturer, String mode, String owner_id, String password, String site_id, String timestamp, String username) {
            this.barcode_id = barcode_id;
            this.category_id = category_id;
            this.freetext = freetext;
            this.item_manu = item_manu;
            this.location_id = location_id;
            this.manufacturer = manufacturer;
            this.mode = mode;
            this.owner_id = owner_id;
            this.password = password;
            this.site_id = site_id;
            this.timestamp = timestamp;
            this.username = username;
        }
    }


}

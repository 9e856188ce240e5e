/*
 * A search form fragment: it fills spinners from a stored lookup string, turns the user's filters
 * into form pairs, posts them to one of several server endpoints, and turns the JSON reply into
 * item lists that it passes to another page or activity. The searchType argument, fixed at
 * creation, picks the host activity type, which form rows are hidden, the header text, which
 * request the search button sends and how the reply is parsed. All requests share the list field,
 * and most parsers share itemCollections. Replies come back through onResultSuccess, keyed by the
 * request code given to NetworkManager.getData, and failures come back through onResultFailure.
 */
package com.dordadex.Scanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.dordadex.AuditLocation.AuditLocationActivity;
import com.dordadex.ItemType;
import com.dordadex.LocationCondition.LocationConditionActitvity;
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
import com.dordadex.service_due.ServiceDueList;
import com.dordadex.service_due.ServiceDueModelData;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the listener to every getData call, so both callbacks below receive the replies
 * to its own requests. It must be built through Create so that getArguments holds searchType. It
 * must be hosted by a ServiceDueActivity when searchType is "Service Due" and by a SearchContainer
 * for every other value, because onCreate casts getActivity to one of the two.
 */
public class SearchItem extends Fragment implements NetworkListeners {
    /**
     * Host for every searchType except "Service Due", for which it stays null. The handlers that
     * call activity.changePage are reached only for those other types, so this field is set
     * whenever they use it.
     */
    SearchContainer activity;
    /**
     * Helper built in onCreate for shared preferences, progress dialogs and alert messages; each
     * sender shows a dialog through it and each callback hides it.
     */
    IWAUtil util;
    /**
     * Host only in the "Service Due" mode; onResume and onServiceDueSearch use it in place of
     * activity.
     */
    ServiceDueActivity serviceDueActivity;
    /**
     * Whichever host was cast in onCreate; it backs util, the network manager, the spinner
     * adapters, string lookups and the intents started by the parsers.
     */
    Context context;
    NetworkManager networkManager;
    /**
     * Built in onCreate from the itemLookUp preference; initSpinners reads every spinner list from
     * it, so it must exist before onCreateView runs.
     */
    ItemlookUpParam itemlookUpParam;
    /**
     * Item spinner; getItemManu casts its selection to Items, matching the ItemAdapter bound in
     * initSpinners.
     */
    Spinner item;
    /**
     * Set together with locationname and locationbarcode from the arrLocation object in
     * onLocationSearch; each becomes "N/A" when its key is missing.
     */
    String locationid;
    EditText QRCode;
    Spinner selectLocation;
    EditText freeTextSearch;
    Spinner selectCategory;
    Spinner selectowner, selectManufacture, selectSite;
    String home = "home";
    /**
     * Empty until onCreate copies the argument; compared against ItemType names and the literal
     * "Service Due" throughout.
     */
    private String searchType = "";
    /**
     * Name of the location chosen in the spinner at the last search, or "-1" when none was chosen;
     * it is the locname extra that onItemSearch gives the audit and condition activities.
     */
    String locname;
    String locationname;
    String locationbarcode;

    /**
     * Spinner source lists; initSpinners replaces each one with the list from itemlookUpParam
     * before any adapter is built, so the initial empty lists are not what the spinners show.
     */
    private ArrayList<Items> items = new ArrayList<>();
    private ArrayList<Manufacturer> manufacturers = new ArrayList<>();
    private ArrayList<Categories> categories = new ArrayList<>();
    private ArrayList<Sites> sites = new ArrayList<>();
    private ArrayList<Users> users = new ArrayList<>();
    private ArrayList<Locations> locations = new ArrayList<>();

    private ArrayList<Owners> owners = new ArrayList<>();
    /**
     * Text inputs; getBarcode, getFreeTxt and getSerialNo send "-1" in place of an empty entry.
     */
    private EditText freetextET, qrcodeET, serialET;
    /**
     * Form rows that initViews hides for the location-only search types.
     */
    private LinearLayout freetxtLL, qrcodeLL, categoryLL, itemLL, manufactureLL, siteLL, locationLL, ownerLL, serialLL;
    /**
     * Static, so every instance shares it: changepage and performSearch set it to the values they
     * post, and each onResume clears it to null.
     */
    public static SearchItemModel searchItemModel;
    /**
     * Static list that onServiceDueSearch clears and refills before opening ServiceDueList.
     */
    public static ArrayList<ServiceDueModelData> dueCollection = new ArrayList<>();

    /**
     * Factory that stores searchType in the fragment arguments, which Android keeps when it
     * recreates the fragment, so onCreate can read it back. Pass either an ItemType name or
     * "Service Due".
     */
    public static SearchItem Create(String searchType) {
        SearchItem fr = new SearchItem();
        Bundle b = new Bundle();
        b.putString("searchType", searchType);
        fr.setArguments(b);
        return fr;
    }

    /**
     * Reads searchType first because the host cast depends on it. A fragment built without Create
     * has null arguments and fails on the first line that reads them. util, itemlookUpParam and
     * networkManager are created here, and onCreateView and the senders rely on all three.
     */
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = getArguments().getString("searchType");
        // Only the exact text "Service Due" selects the ServiceDueActivity host. Any other value
        // casts the host to SearchContainer, and a host of the other type throws
        // ClassCastException.
        if (searchType.equals("Service Due")) {
            serviceDueActivity = (ServiceDueActivity) getActivity();
            context = serviceDueActivity;
        } else {
            activity = (SearchContainer) getActivity();
            context = activity;
        }
        Log.e("search item-type..", searchType);
        util = new IWAUtil(context);
        // The string saved under itemLookUp holds the spinner data. It is passed to
        // ItemlookUpParam, whose getters initSpinners calls later.
        String lookUpParam = (String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp");
        itemlookUpParam = new ItemlookUpParam(lookUpParam, context);
        networkManager = new NetworkManager(context);
    }

    /**
     * Builds the form from itemsearch2 and wires it through initViews. initViews depends on
     * searchType and itemlookUpParam, which onCreate has already set.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.itemsearch2, null, false);
        initViews(view);
        return view;
    }

    /**
     * Runs each time the page returns to the front, so the header text and the search button are
     * bound again to this fragment's clickListener after another page has used the shared header.
     */
    public void onResume() {
        super.onResume();
        if (searchType.equals("Service Due")) {
            // The Service Due host exposes setSearchView, not setOnClickListener, and receives the
            // label as a resolved string instead of a resource id.
            serviceDueActivity.changeHeaderTitle(context.getString(R.string.Searchforitem));
            serviceDueActivity.setSearchView(clickListener, R.drawable.icon_search, getString(R.string.search));
        } else {
            activity.changeHeaderTitle(context.getString(R.string.Searchforitem));
            // For Current_Faults and Safety_Checks_Due, the generic title set just above is
            // replaced; every other type keeps it.
            if (searchType.equals(ItemType.Current_Faults.name())) {
                activity.changeHeaderTitle(context.getString(R.string.Searchforfault));
            }
            if (searchType.equals(ItemType.Safety_Checks_Due.name())) {
                activity.changeHeaderTitle(context.getString(R.string.searchlocation));
            }
            activity.setOnClickListener(clickListener, R.drawable.icon_search, R.string.search);
        }
        // Clears the shared search model; only changepage and performSearch fill it again, so
        // after a resume it is null until one of them runs.
        searchItemModel = null;
        // Resets the static ItemList.count to 2 on every resume.
        ItemList.count = 2;
    }

    /**
     * Routes the search button by searchType, tested in this order. Any type not matched,
     * Audit_Location among them, goes to performSearch. Example: "Service Due" fails the first
     * four ItemType checks and reaches performServiceDueSearch.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (searchType.equals(ItemType.Current_Faults.name())) {
                changepage();
            } else if(searchType.equals(ItemType.Condition_By_Location.name())){
                performConditionByLocation();
            } else if(searchType.equals(ItemType.Safety_Checks_Due.name())){
                sefetyDueLocationSearch();
            } else if(searchType.equals(ItemType.Service_Report.name())){
                serviceFirstLogCheck();
            } else if (searchType.equals("Service Due")) {
                performServiceDueSearch();
            }else if(searchType.equals(ItemType.Service_History.name())){
                serviceHistorySearch();
            } else{ performSearch();
            }
        }
    };
    /**
     * Form pairs for the next request, shared by all senders. Each sender clears it before adding
     * pairs, so pairs from an earlier search never appear in the next one.
     */
    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
    /**
     * Items parsed from the latest reply. The same list object is put into bundles and intents,
     * and the parsers that use it clear it before filling it again.
     */
    ArrayList<SearchItemCollection> itemCollections = new ArrayList<SearchItemCollection>();

    /**
     * Posts every filter to service_History in manualsearch mode. Spinners left at position 0 and
     * empty text fields go out as "-1". The reply is parsed by OnServiceHistory.
     */
    private void serviceHistorySearch(){
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        // Current time as a decimal count of milliseconds since the epoch, for example a 13-digit
        // string, sent with the stored credentials on every request.
        String timestamp = new Date().getTime() + "";
        String manu = getManufacture();
        // getManufacture returns "" when no manufacturer is chosen, unlike the other getters, so
        // the value is changed to "-1" here to match them.
        if (manu.equals("")) {
            manu = "-1";
        }
        String location = getLocationId();
        // Kept in a field so later handlers can read the chosen location name after the reply
        // comes back.
        locname = getLocationName();
        String owner = getUSerId();
        String site = getSiteId();
        String category = getCategoryId();
        String item = getItemManu();
        list.clear();
        String freeText = getFreeTxt();
        String barcode = getBarcode();
        list.add(new BasicNameValuePair("barcode_id", barcode));
        list.add(new BasicNameValuePair("category_id", category));
        list.add(new BasicNameValuePair("freetext", freeText));
        list.add(new BasicNameValuePair("item_manu", item));
        list.add(new BasicNameValuePair("location_id", location));
        list.add(new BasicNameValuePair("manufacturer", manu));
        list.add(new BasicNameValuePair("mode", "manualsearch"));
        list.add(new BasicNameValuePair("owner_id", owner));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("site_id", site));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("username", username));
        Log.e("free text", freeText);
        Log.e("bar code", barcode);
        Log.e("location", location);
        Log.e("site", site);
        Log.e("owner", owner);
        Log.e("username", owner);
        // The dialog stays up until onResultSuccess or onResultFailure hides it.
        util.showProgressDialog("Loading...");
        // ServiceHistory tags the reply, and onResultSuccess routes it to OnServiceHistory.
        networkManager.getData(NetworkManager.API + "service_History", "POST", list,
                networkManager.isNetworkAvailable(), this, ServiceHistory);
    }
    /**
     * Reads only the location spinner, the one row forSafetyDue leaves visible besides serial.
     * With no location chosen it shows an alert and sends nothing. Example: location id "42" gives
     * the URL API + "complianceChecksdue/42", with only the credentials and timestamp in the body.
     */
    private void sefetyDueLocationSearch(){
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";
        String location = getLocationId();
        if(location.equals("-1")){
            util.showAlertMessage("Please Select Location!");
            return;
        }
        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        util.showProgressDialog("Loading...");
        // Reply tagged SafetyCheckDue is parsed by onSafetyCheckDue.
        networkManager.getData(NetworkManager.API + "complianceChecksdue/" + location, "POST", list,
                networkManager.isNetworkAvailable(), this, SafetyCheckDue);

    }
    /**
     * Sends the code from getLocationBarcode as item_barcode, with search=true, to the location
     * endpoint; onconditionByLocationParsing parses the reply. If no code is typed and no location
     * is chosen, getLocationBarcode returns "-1" and nothing is sent.
     */
    private void performConditionByLocation(){
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";
        String itemBarcode = getLocationBarcode();
        if(itemBarcode.equals("-1")){
            util.showAlertMessage("Please Select Location or Enter Code");
            return;
        }
        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("item_barcode",itemBarcode));
        list.add(new BasicNameValuePair("search","true"));
        util.showProgressDialog("Loading...");
        networkManager.getData(NetworkManager.API + "location", "POST", list,
                networkManager.isNetworkAvailable(), this, locationSearch);

    }
    /**
     * A typed code takes priority over the spinner. Examples: " A7 " typed gives "A7" after
     * trimming; an empty field with the spinner at position 3 gives that Locations' barcode; an
     * empty field with position 0 gives "-1". Input made only of spaces trims to empty and falls
     * back to the spinner.
     */
    public String getLocationBarcode() {
        String qrcode= qrcodeET.getText().toString().trim();
        if(TextUtils.isEmpty(qrcode)){
            if (selectLocation.getSelectedItemPosition() != 0)
                qrcode = ((Locations) selectLocation.getSelectedItem()).locationsBarcode;
            else
                qrcode="-1";
        }
        return qrcode;
    }
    /**
     * Fault search: posts the filters to faultsLookup in search mode and records them in
     * searchItemModel with serial "-1", because no serial_no pair is sent on this path. The
     * manufacturer goes out as "" when none is chosen. onResultSuccess handles the CurrentFault_2
     * reply.
     */
    private void changepage() {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";
        String manu = getManufacture();
        String location = getLocationId();
        locname = getLocationName();
        String owner = getUSerId();
        String site = getSiteId();
        String category = getCategoryId();
        String item = getItemManu();
        String freeText = getFreeTxt();
        String barcode = getBarcode();
        list.clear();
        list.add(new BasicNameValuePair("barcode_id", barcode));
        list.add(new BasicNameValuePair("category_id", category));
        list.add(new BasicNameValuePair("freetext", freeText));
        list.add(new BasicNameValuePair("item_manu", item));
        list.add(new BasicNameValuePair("location_id", location));
        list.add(new BasicNameValuePair("manufacturer", manu));
        list.add(new BasicNameValuePair("mode", "search"));
        list.add(new BasicNameValuePair("owner_id", owner));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("site_id", site));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("username", username));

        // Argument order follows the SearchItemModel constructor: barcode, category, free text,
        // item, location, manufacturer, mode, owner, password, site, timestamp, username, serial.
        searchItemModel = new SearchItemModel(barcode, category, freeText, item, location, manu, "search", owner, password, site, timestamp, username, "-1");
        Log.e("free text", freeText);
        Log.e("bar code", barcode);
        Log.e("location", location);
        Log.e("site", site);
        Log.e("owner", owner);
        Log.e("username", owner);
        Log.e("page", "1");
        // Shown before the request so that the reply or failure callback can hide it.
        util.showProgressDialog("Loading...");
        networkManager.getData(NetworkManager.API + "faultsLookup", "POST", list,
                networkManager.isNetworkAvailable(), this, CurrentFault_2);
    }

    /**
     * Posts the filters to service_Due together with the logged-in user's id from the userid
     * preference and a loggeduserdue value of "0"; no mode pair is sent. onServiceDueSearch parses
     * the reply and opens its list through serviceDueActivity.
     */
    private void performServiceDueSearch() {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";
        String manu = getManufacture();
        String location = getLocationId();
        locname = getLocationName();
        String owner = getUSerId();
        String site = getSiteId();
        String category = getCategoryId();
        String item = getItemManu();
        list.clear();
        String freeText = getFreeTxt();
        String barcode = getBarcode();
        // The user id stored at login is sent as logged_userid, alongside the account credentials.
        String log_user = (String) util.getFromSharedPreference(VariableType.STRING, "userid");
        String logged_userdue = "0";
        list.add(new BasicNameValuePair("barcode_id", barcode));
        list.add(new BasicNameValuePair("category_id", category));
        list.add(new BasicNameValuePair("freetext", freeText));
        list.add(new BasicNameValuePair("item_manu", item));
        list.add(new BasicNameValuePair("location_id", location));
        list.add(new BasicNameValuePair("logged_userid", log_user));
        list.add(new BasicNameValuePair("loggeduserdue", logged_userdue));
        list.add(new BasicNameValuePair("manufacturer", manu));
        list.add(new BasicNameValuePair("owner_id", owner));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("site_id", site));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("username", username));
        Log.e("free text", freeText);
        Log.e("bar code", barcode);
        Log.e("location", location);
        Log.e("site", site);
        Log.e("owner", owner);
        Log.e("username", owner);
        util.showProgressDialog("Loading...");
        // Reply tagged ServiceDue is parsed by onServiceDueSearch.
        networkManager.getData(NetworkManager.API + "service_Due", "POST", list,
                networkManager.isNetworkAvailable(), this, ServiceDue);
    }

    /**
     * Service report search. It sends the same pairs as serviceHistorySearch, including
     * manualsearch mode and the change of an empty manufacturer to "-1", but it posts to
     * service_Logcheck and OnServiceReportLogCheck parses the reply. Unlike the other filter
     * senders, it does not set locname.
     */
    private void serviceFirstLogCheck() {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";
        String manu = getManufacture();
        if (manu.equals("")) {
            manu = "-1";
        }
        String location = getLocationId();
        String owner = getUSerId();
        String site = getSiteId();
        String category = getCategoryId();
        String item = getItemManu();
        list.clear();
        String freeText = getFreeTxt();
        String barcode = getBarcode();
        list.add(new BasicNameValuePair("barcode_id", barcode));
        list.add(new BasicNameValuePair("category_id", category));
        list.add(new BasicNameValuePair("freetext", freeText));
        list.add(new BasicNameValuePair("item_manu", item));
        list.add(new BasicNameValuePair("location_id", location));
        list.add(new BasicNameValuePair("manufacturer", manu));
        list.add(new BasicNameValuePair("mode", "manualsearch"));
        list.add(new BasicNameValuePair("owner_id", owner));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("site_id", site));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("username", username));
        Log.e("free text", freeText);
        Log.e("bar code", barcode);
        Log.e("location", location);
        Log.e("site", site);
        Log.e("owner", owner);
        Log.e("username", owner);
        util.showProgressDialog("Loading...");
        // The ServiceReport code routes the reply to OnServiceReportLogCheck.
        networkManager.getData(NetworkManager.API + "service_Logcheck", "POST", list,
                networkManager.isNetworkAvailable(), this, ServiceReport);
    }

    /**
     * Looks up one location by its id, placed in the URL path, for example locationbyid/42, with
     * mode search and the credentials in the body. It stops with an alert when no location is
     * chosen. Unlike the other senders it shows no progress dialog, although the locationbyid case
     * in onResultSuccess still calls hideProgressDialog.
     */
    private void performLocationSearch() {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";
        String locationId = getLocationId();
        if (locationId.equalsIgnoreCase("-1")) {
            util.showAlertMessage("Please select location.");
            return;
        }
        list.clear();
        list.add(new BasicNameValuePair("mode", "search"));
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        networkManager.getData(NetworkManager.API + "locationbyid/" + locationId, "POST", list,
                networkManager.isNetworkAvailable(), this, locationbyid);
    }

    /**
     * General item lookup for every searchType the click listener does not route elsewhere,
     * Audit_Location among them. It is the only sender that posts serial_no and page "1", and it
     * records the same values in searchItemModel. onItemSearch parses the reply.
     */
    private void performSearch() {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";
        String manu = getManufacture();
        String location = getLocationId();
        locname = getLocationName();
        String owner = getUSerId();
        String site = getSiteId();
        String category = getCategoryId();
        String item = getItemManu();
        String serial = getSerialNo();
        String freeText = getFreeTxt();
        String barcode = getBarcode();
        list.clear();
        list.add(new BasicNameValuePair("barcode_id", barcode));
        list.add(new BasicNameValuePair("category_id", category));
        list.add(new BasicNameValuePair("freetext", freeText));
        list.add(new BasicNameValuePair("item_manu", item));
        list.add(new BasicNameValuePair("location_id", location));
        list.add(new BasicNameValuePair("manufacturer", manu));
        list.add(new BasicNameValuePair("mode", "search"));
        list.add(new BasicNameValuePair("owner_id", owner));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("site_id", site));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("serial_no", serial));
        // Always asks for the first page; searchItemModel has no page field, so the page number is
        // not stored.
        list.add(new BasicNameValuePair("page", "1"));
        // Unlike changepage, this stores the real serial value, or "-1" when the field is empty.
        searchItemModel = new SearchItemModel(barcode, category, freeText, item, location, manu, "search", owner, password, site, timestamp, username, serial);
        Log.e("free text", freeText);
        Log.e("bar code", barcode);
        Log.e("location", location);
        Log.e("site", site);
        Log.e("owner", owner);
        Log.e("username", owner);
        Log.e("page", "1");
        util.showProgressDialog("Loading...");
        networkManager.getData(NetworkManager.API + "itemLookup", "POST", list,
                networkManager.isNetworkAvailable(), this, itemLookup2);
    }


    /**
     * Does not trim, unlike getLocationBarcode: a field holding only spaces is not empty and is
     * sent unchanged. An empty field becomes "-1".
     */
    private String getBarcode() {
        if(TextUtils.isEmpty(qrcodeET.getText().toString()))
            return "-1";
        else
        return qrcodeET.getText().toString();
    }

    /**
     * Empty text becomes "-1", the same marker the spinner getters use when nothing is chosen.
     */
    private String getFreeTxt() {
        if(TextUtils.isEmpty(freetextET.getText().toString()))
            return "-1";
        else
            return freetextET.getText().toString();
    }

    /**
     * Serial number for performSearch, or "-1" when the field is empty.
     */
    private String getSerialNo() {
        if(TextUtils.isEmpty(serialET.getText().toString()))
            return "-1";
        else
            return serialET.getText().toString();
    }

    /**
     * Treats position 0 as no choice, but returns "" rather than "-1" in that case.
     * serviceHistorySearch and serviceFirstLogCheck change it to "-1" themselves; changepage,
     * performSearch and performServiceDueSearch send the "" unchanged.
     */
    private String getManufacture() {
        if (selectManufacture.getSelectedItemPosition() != 0)
            return ((Manufacturer) selectManufacture.getSelectedItem()).manu_id;
        else
            return "";
    }

    /**
     * Returns the chosen Items' itemid, or "-1" at position 0; the cast depends on initSpinners
     * binding an ItemAdapter over Items.
     */
    private String getItemManu() {
        if (item.getSelectedItemPosition() != 0)
            return ((Items) item.getSelectedItem()).itemid;
        else
            return "-1";
    }

    /**
     * Returns the chosen Locations' locationsId, or "-1" at position 0; several senders check for
     * "-1" to tell that no location was chosen.
     */
    private String getLocationId() {
        if (selectLocation.getSelectedItemPosition() != 0)
            return ((Locations) selectLocation.getSelectedItem()).locationsId;
        else
            return "-1";
    }

    /**
     * Uses the same selection rule as getLocationId but returns the name; the senders keep the
     * result in locname.
     */
    private String getLocationName() {
        if (selectLocation.getSelectedItemPosition() != 0)
            return ((Locations) selectLocation.getSelectedItem()).locationsName;
        else
            return "-1";
    }

    /**
     * Reads the owner spinner and returns the Owners' ownerId for the owner_id pair, or "-1" at
     * position 0.
     */
    private String getUSerId() {
        if (selectowner.getSelectedItemPosition() != 0)
            return ((Owners) selectowner.getSelectedItem()).ownerId;
        else
            return "-1";
    }

    /**
     * Returns the chosen category id, or "-1" when the spinner is at position 0.
     */
    private String getCategoryId() {
        if (selectCategory.getSelectedItemPosition() != 0)
            return ((Categories) selectCategory.getSelectedItem()).categoriesId;
        else
            return "-1";
    }

    /**
     * Returns the chosen site id, or "-1" when the spinner is at position 0.
     */
    private String getSiteId() {
        if (selectSite.getSelectedItemPosition() != 0)
            return ((Sites) selectSite.getSelectedItem()).sitesId;
        else
            return "-1";
    }

    /**
     * Looks up every input and row, hides rows for the two location-only search types, then fills
     * the spinners. The getters read these fields when a search runs, and the search button is
     * bound only in onResume, after this has run.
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
        serialLL = (LinearLayout) view.findViewById(R.id.serialLL);

        freetextET = (EditText) view.findViewById(R.id.freetextET);
        qrcodeET = (EditText) view.findViewById(R.id.qrcodeET);
        serialET = (EditText) view.findViewById(R.id.serialET);
        // Both checks compare against ItemType names. Because a searchType has a single value, at
        // most one of the two hiding methods runs.
        if(searchType.equals(ItemType.Safety_Checks_Due.name())){
            forSafetyDue();
        }
        if(searchType.equals((ItemType.Condition_By_Location).name())){
            setConditionByLocationView();
        }
        // Runs for every searchType, so hidden spinners are still filled; their position 0 then
        // gives the getters their no-choice values.
        initSpinners();
    }

    /**
     * Leaves only the QR code and location rows visible, the two inputs getLocationBarcode reads
     * for performConditionByLocation.
     */
    private void setConditionByLocationView() {
        freetxtLL.setVisibility(View.GONE);

        categoryLL.setVisibility(View.GONE);
        itemLL.setVisibility(View.GONE);
        manufactureLL.setVisibility(View.GONE);
        siteLL.setVisibility(View.GONE);
        ownerLL.setVisibility(View.GONE);
        serialLL.setVisibility(View.GONE);
    }

    /**
     * Hides every row except location and serial; sefetyDueLocationSearch reads only the location
     * spinner.
     */
    private void forSafetyDue() {
        qrcodeLL.setVisibility(View.GONE);
        freetxtLL.setVisibility(View.GONE);
        categoryLL.setVisibility(View.GONE);
        itemLL.setVisibility(View.GONE);
        manufactureLL.setVisibility(View.GONE);
        siteLL.setVisibility(View.GONE);
        ownerLL.setVisibility(View.GONE);
    }

    /**
     * Replaces each field list with the matching list from itemlookUpParam and binds an adapter
     * over it. The getters cast getSelectedItem to these same element types, so each adapter must
     * stay paired with its list type.
     */
    private void initSpinners() {
        manufacturers = itemlookUpParam.getManufacturers();
        categories = itemlookUpParam.getCategories();
        sites = itemlookUpParam.getSites();
        users = itemlookUpParam.getUsers();
        owners = itemlookUpParam.getOwner();
        locations = itemlookUpParam.getLocations();
        items = itemlookUpParam.getItem();
        item.setAdapter(new ItemAdapter(context, items));
        selectManufacture.setAdapter(new ManufacturerAdapter(context, manufacturers));
        selectCategory.setAdapter(new CategoriesAdapter(context, categories));
        selectSite.setAdapter(new SitesAdapter(context, sites));
        selectowner.setAdapter(new OwnerAdapter(context, owners));
        selectLocation.setAdapter(new LocationsAdapter(context, locations));

    }

    /**
     * Each case hides the progress dialog before parsing. Request codes not listed here are
     * ignored.
     */
    @Override
    public void onResultSuccess(String result, int requestCode) {
        switch (requestCode) {
            case itemLookup2:
                // Item lookup replies from performSearch.
                util.hideProgressDialog();
                onItemSearch(result);
                break;
            case ServiceDue:
                util.hideProgressDialog();
                onServiceDueSearch(result);
                break;
            // The locationbyid reply from performLocationSearch; this case hides the dialog even
            // though that sender showed none.
            case locationbyid:
                util.hideProgressDialog();
                onLocationSearch(result);
                break;
            case ServiceHistory:
                util.hideProgressDialog();
                OnServiceHistory(result);
                // no break: continues into the faults lookup handling
            case CurrentFault_2:
                util.hideProgressDialog();
                Log.d("result", result+"xxx");
                break;
            case ServiceReport:
                util.hideProgressDialog();
                OnServiceReportLogCheck(result);
                break;
            // The location reply requested by performConditionByLocation.
            case locationSearch:
                util.hideProgressDialog();
                onconditionByLocationParsing(result);
                break;
            case SafetyCheckDue:
                util.hideProgressDialog();
                onSafetyCheckDue(result);
                break;
        }
    }

    /**
     * Expects a JSON array whose entries each hold an item_detail object and a service_detail
     * array; a missing part throws JSONException and shows the alert instead. For entry i,
     * itemCollections holds the item and history holds the service_detail text at index i, so the
     * two lists pair by index. An empty array still opens ItemList, with both lists empty.
     */
    private void OnServiceHistory(String result) {
        try {
            itemCollections.clear();
            ArrayList<String> history = new ArrayList<>();
            // These starting values are replaced for every entry before use, so only keys read
            // with has fall back to "N/A".
            String itemStringId = "N/A";
            String photo_id = "N/A";
            String photo_path = "N/A";
            String photo_title = "N/A";
            String manufacturer = "N/A";
            String item_model = "N/A";
            String serial_no = "N/A";
            String barcode = "N/A";
            String owner_now = "N/A";
            String owner_since = "N/A";
            String site_id = "N/A";
            String location_now = "N/A";
            String location_since = "N/A";
            String purchase_value = "N/A";
            String purchase_date = "N/A";
            String added_date = "N/A";
            String replace_date = "N/A";
            String notes = "N/A";
            String warranty_date = "N/A";
            String pattest_date = "N/A";
            String pattest_status = "N/A";
            String quantity = "N/A";
            String current_value = "N/A";
            String pdf = "N/A";
            String categoryid = "N/A";
            String categoryname = "N/A";
            String userid = "N/A";
            String logfirstname = "N/A";
            String loglastname = "N/A";
            String usernickname = "N/A";
            String locationid = "N/A";
            String locationname = "N/A";
            String supplier = "N/A";
            String supplierName = "N/A";
            String sitename = "N/A";
            String itemstatusname = "N/A";
            String itemstatusid = "N/A";
            String item_name = "N/A";
            String condition = "N/A";
            String manufatuterer_name = "N/A";
            // Parsing fails with JSONException if the reply is a JSON object instead of an array;
            // the catch then shows the alert.
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                JSONObject item_detail = object.getJSONObject("item_detail");
                itemStringId = item_detail.has("itemid") ? item_detail.getString("itemid") : "N/A";
                photo_id = item_detail.has("itemphotoid") ? item_detail.getString("itemphotoid") : "N/A";
                photo_path = item_detail.has("photopath") ? item_detail.getString("photopath") : "N/A";
                photo_title = item_detail.has("itemphototitle") ? item_detail.getString("itemphototitle") : "N/A";
                manufacturer = item_detail.has("manufacturer") ? item_detail.getString("manufacturer") : "N/A";
                item_model = item_detail.has("model") ? item_detail.getString("model") : "N/A";
                // Several fields are not read from the reply but set to "" for every entry:
                // serial, purchase value and dates, notes, warranty and PAT values, quantity,
                // current value, nickname and status.
                serial_no = "";
                barcode = item_detail.has("barcode") ? item_detail.getString("barcode") : "N/A";
                owner_now = item_detail.has("owner_now") ? item_detail.getString("owner_now") : "N/A";
                owner_since = item_detail.has("owner_since") ? item_detail.getString("owner_since") : "N/A";
                site_id = item_detail.has("siteid") ? item_detail.getString("siteid") : "N/A";
                location_now = item_detail.has("location_now") ? item_detail.getString("location_now") : "N/A";
                location_since = item_detail.has("location_since") ? item_detail.getString("location_since") : "N/A";
                purchase_value = "";
                purchase_date = "";
                added_date = "";
                replace_date = "";
                notes = "";
                warranty_date = "";
                pattest_date = "";
                pattest_status = "";
                quantity = "";
                current_value = "";
                // validatePdf joins the names in the pdf_name array into one comma-separated
                // string.
                pdf = validatePdf(item_detail);
                categoryid = item_detail.has("categoryid") ? item_detail.getString("categoryid") : "N/A";
                categoryname = item_detail.has("categoryname") ? item_detail.getString("categoryname") : "N/A";
                userid = item_detail.has("userid") ? item_detail.getString("userid") : "N/A";
                logfirstname = item_detail.has("logfirstname") ? item_detail.getString("logfirstname") : "N/A";
                loglastname = item_detail.has("loglastname") ? item_detail.getString("loglastname") : "N/A";
                usernickname = "";
                locationid = item_detail.has("locationid") ? item_detail.getString("locationid") : "N/A";
                locationname = item_detail.has("locationname") ? item_detail.getString("locationname") : "N/A";
                supplier = item_detail.has("supplier") ? item_detail.getString("supplier") : "N/A";
                supplierName = item_detail.has("supplier_name") ? item_detail.getString("supplier_name") : "N/A";
                sitename = item_detail.has("sitename") ? item_detail.getString("sitename") : "N/A";
                itemstatusname = "";
                itemstatusid = "";
                item_name = item_detail.has("item_manu_name") ? item_detail.getString("item_manu_name") : "N/A";
                condition = item_detail.has("condition_name") ? item_detail.getString("condition_name") : "N/A";
                manufatuterer_name = item_detail.has("manufacturer_name") ? item_detail.getString("manufacturer_name") : "N/A";
                ArrayList<CustomField> customFields = new ArrayList<>();
                // Trailing empty strings fill the constructor slots this reply does not provide,
                // and the custom field list is always empty here.
                SearchItemCollection collection = new SearchItemCollection(itemStringId, manufacturer, item_model, serial_no, barcode,
                        owner_now, owner_since, site_id, location_now, location_since, purchase_value, purchase_date,
                        added_date, replace_date, notes, warranty_date, pattest_date, pattest_status, quantity, current_value,
                        pdf, categoryid, categoryname, userid, logfirstname, loglastname, usernickname, photo_id, photo_title,
                        photo_path, locationid, locationname, supplier, supplierName, sitename, itemstatusname, itemstatusid,
                        customFields, item_name, "", "", "", "", condition, "", "");
                // The manufacturer name is not a constructor argument and is set after
                // construction.
                collection.setManufacturer_name(manufatuterer_name);
                itemCollections.add(collection);
                // Saved as the array's JSON text so that it fits in the string list of the bundle.
                history.add(object.getJSONArray("service_detail").toString());
            }
            ItemList fr = new ItemList();
            Bundle b = new Bundle();
            b.putParcelableArrayList("collection", itemCollections);
            b.putStringArrayList("historyCollection", history);
            b.putString("searchType", searchType);
            fr.setArguments(b);
            // activity is the SearchContainer set in onCreate for every type except "Service Due",
            // and Service_History is one of those types.
            activity.changePage(fr);
            activity.overridePendingTransition(com.dordadex.R.anim.slideleft1, com.dordadex.R.anim.slideleft2);

        } catch (JSONException e) {
            // Any malformed entry discards the whole reply; items parsed before it stay in
            // itemCollections, but no page opens.
            e.printStackTrace();
            util.showAlertMessage("No Result Found!");
        }

    }

    /**
     * Expects an object with a service_due array; each entry becomes a ServiceDueModelData in the
     * static dueCollection. A non-empty array opens ServiceDueList through serviceDueActivity. An
     * empty array shows the alert, and so does a missing key or a reply that is not JSON, through
     * the catch.
     */
    private void onServiceDueSearch(String result) {
        try {
            // Cleared first so that an empty or failed reply leaves no rows from an earlier
            // search.
            dueCollection.clear();
            JSONObject object = new JSONObject(result);
            JSONArray jsonArray = object.getJSONArray("service_due");
            JSONObject json_data = new JSONObject();
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    json_data = jsonArray.getJSONObject(i);
                    // Uses ItemList.validateJson for every key, instead of the has and getString
                    // pattern of the other parsers.
                    String barcode = ItemList.validateJson(json_data, "barcode");
                    String categoryid = ItemList.validateJson(json_data, "categoryid");
                    String categoryname = ItemList.validateJson(json_data, "categoryname");
                    String condition_id = ItemList.validateJson(json_data, "condition_id");
                    String condition_name = ItemList.validateJson(json_data, "condition_name");
                    String due_date = ItemList.validateJson(json_data, "due_date");
                    String frequency = ItemList.validateJson(json_data, "frequency");
                    String frequency_id = ItemList.validateJson(json_data, "frequency_id");
                    String item_manu = ItemList.validateJson(json_data, "item_manu");
                    String item_manu_name = ItemList.validateJson(json_data, "item_manu_name");
                    String itemid = ItemList.validateJson(json_data, "itemid");
                    String locationid = ItemList.validateJson(json_data, "locationid");
                    String locationname = ItemList.validateJson(json_data, "locationname");
                    String manufacturer = ItemList.validateJson(json_data, "manufacturer");
                    String manufacturer_name = ItemList.validateJson(json_data, "manufacturer_name");
                    String model = ItemList.validateJson(json_data, "model");
                    String owner_name = ItemList.validateJson(json_data, "owner_name");
                    String owner_now = ItemList.validateJson(json_data, "owner_now");
                    String photo_id = ItemList.validateJson(json_data, "photo_id");
                    String service_id = ItemList.validateJson(json_data, "service_id");
                    String service_name = ItemList.validateJson(json_data, "service_name");
                    String site = ItemList.validateJson(json_data, "site");
                    String siteid = ItemList.validateJson(json_data, "siteid");
                    String sitename = ItemList.validateJson(json_data, "sitename");
                    String start_date = ItemList.validateJson(json_data, "start_date");
                    String supplier_name = ItemList.validateJson(json_data, "supplier_name");
                    String userphotopath = ItemList.validateJson(json_data, "userphotopath");
                    String userphototitle = ItemList.validateJson(json_data, "userphototitle");
                    // Arguments follow the order of the keys read above, one for each field.
                    ServiceDueModelData data = new ServiceDueModelData(barcode, categoryid, categoryname, condition_id,
                            condition_name, due_date, frequency, frequency_id, item_manu, item_manu_name, itemid, locationid,
                            locationname, manufacturer, manufacturer_name, model, owner_name, owner_now, photo_id,
                            service_id, service_name, site, siteid, sitename, start_date, supplier_name, userphotopath, userphototitle);
                    dueCollection.add(data);

                }
                // The list is marked as a manual search in three places: the argument to Create,
                // the static ServiceDueList.searchType, and an entry pushed onto
                // ServiceDueActivity.counterList.
                ServiceDueList serviceDue = ServiceDueList.Create("manual search");
                ServiceDueList.searchType = "manual search";
                ServiceDueActivity.counterList.add("manual search");
                String classname = serviceDue.getClass().getName();
                // The page tag is the fragment's class name with "2" appended, so it ends in
                // ServiceDueList2.
                serviceDueActivity.changePage(serviceDue, classname + "2");

            } else if(dueCollection.size()==0){
                util.showAlertMessage("No Result Found !");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            util.showAlertMessage("No Result Found !");
        }
    }

    /**
     * Parses the locationbyid reply: an arrLocation object with location fields and an arrItems
     * array. The items, each with its custom fields, open in ItemList; an empty or missing
     * arrItems shows "No result found!". Any exception shows "No Item Found!", including a missing
     * arrLocation, which leaves arrLocation null so the has call below throws.
     */
    private void onLocationSearch(String result) {


        try {
            JSONObject object = new JSONObject(result);
            JSONObject arrLocation = null, jsonObject = null;
            if (object.has("arrLocation"))
                arrLocation = object.getJSONObject("arrLocation");

            JSONArray arrItems = null;
            if (arrLocation.has("arrItems"))
                arrItems = arrLocation.getJSONArray("arrItems");

            // Stored in the fields. The loop below declares locals with the same names, so item
            // values never overwrite these.
            locationid = arrLocation.has("locationid") ? arrLocation.getString("locationid") : "N/A";
            locationname = arrLocation.has("locationname") ? arrLocation.getString("locationname") : "N/A";
            locationbarcode = arrLocation.has("locationbarcode") ? arrLocation.getString("locationbarcode") : "N/A";

            // Cleared before the check, so a reply without items also empties the shared list.
            itemCollections.clear();
            if (arrItems != null && arrItems.length() > 0) {
                // we need to convert responce in SearchItemCollection
                if (arrItems.length() == 0) {
                    util.showAlertMessage("No Item Found!");
                    return;
                }
                for (int i = 0; i < arrItems.length(); i++) {

                    jsonObject = arrItems.getJSONObject(i);

                    String itemStringId = jsonObject.has("itemid") ? jsonObject.getString("itemid") : "N/A";
                    String manufacturer = jsonObject.has("manufacturer") ? jsonObject.getString("manufacturer") : "N/A";
                    String item_model = jsonObject.has("model") ? jsonObject.getString("model") : "N/A";
                    String serial_no = jsonObject.has("serial_number") ? jsonObject.getString("serial_number") : "N/A";
                    String barcode = jsonObject.has("barcode") ? jsonObject.getString("barcode") : "N/A";
                    String owner_now = jsonObject.has("owner_now") ? jsonObject.getString("owner_now") : "N/A";
                    String owner_since = jsonObject.has("owner_since") ? jsonObject.getString("owner_since") : "N/A";
                    String site_id = jsonObject.has("siteid") ? jsonObject.getString("siteid") : "N/A";
                    String location_now = jsonObject.has("location_now") ? jsonObject.getString("location_now") : "N/A";
                    String location_since = jsonObject.has("location_since") ? jsonObject.getString("location_since") : "N/A";
                    String purchase_value = jsonObject.has("value") ? jsonObject.getString("value") : "N/A";
                    String notes = jsonObject.has("notes") ? jsonObject.getString("notes") : "N/A";
                    String warranty_date = jsonObject.has("warranty_date") ? jsonObject.getString("warranty_date") : "N/A";
                    String purchase_date = jsonObject.has("purchase_date") ? jsonObject.getString("purchase_date") : "N/A";
                    String replace_date = jsonObject.has("replace_date") ? jsonObject.getString("replace_date") : "N/A";
                    String added_date = jsonObject.has("added_date") ? jsonObject.getString("added_date") : "N/A";
                    String pattest_date = jsonObject.has("pattest_date") ? jsonObject.getString("pattest_date") : "N/A";
                    String pattest_status = jsonObject.has("pattest_status") ? jsonObject.getString("pattest_status") : "N/A";
                    String quantity = jsonObject.has("quantity") ? jsonObject.getString("quantity") : "N/A";
                    String current_value = jsonObject.has("current_value") ? jsonObject.getString("current_value") : "N/A";
                    // Read here as a plain string, not joined through validatePdf as in
                    // onItemSearch.
                    String pdf = jsonObject.has("pdf_name") ? jsonObject.getString("pdf_name") : "N/A";
                    String categoryid = jsonObject.has("categoryid") ? jsonObject.getString("categoryid") : "N/A";
                    String categoryname = jsonObject.has("categoryname") ? jsonObject.getString("categoryname") : "N/A";
                    String userid = jsonObject.has("userid") ? jsonObject.getString("userid") : "N/A";
                    String logfirstname = jsonObject.has("userfirstname") ? jsonObject.getString("userfirstname") : "N/A";
                    String loglastname = jsonObject.has("userlastname") ? jsonObject.getString("userlastname") : "N/A";
                    String usernickname = jsonObject.has("usernickname") ? jsonObject.getString("usernickname") : "N/A";
                    String itemphotoid = jsonObject.has("itemphotoid") ? jsonObject.getString("itemphotoid") : "N/A";
                    String itemphototitle = jsonObject.has("itemphototitle") ? jsonObject.getString("itemphototitle") : "N/A";
                    String itemphotopath = jsonObject.has("itemphotopath") ? jsonObject.getString("itemphotopath") : "N/A";
                    // These locals hide the fields locationid and locationname inside the loop;
                    // they hold each item's own location.
                    String locationid = jsonObject.has("locationid") ? jsonObject.getString("locationid") : "N/A";
                    String locationname = jsonObject.has("locationname") ? jsonObject.getString("locationname") : "N/A";
                    String supplier = jsonObject.has("supplier") ? jsonObject.getString("supplier") : "N/A";
                    String supplierName = jsonObject.has("supplier_name") ? jsonObject.getString("supplier_name") : "N/A";
                    String sitename = jsonObject.has("sitename") ? jsonObject.getString("sitename") : "N/A";
                    String itemstatusid = jsonObject.has("itemstatusid") ? jsonObject.getString("itemstatusid") : "N/A";
                    String itemstatusname = jsonObject.has("itemstatusname") ? jsonObject.getString("itemstatusname") : "N/A";

                    // for customfield
                    List<CustomField> list = new ArrayList<CustomField>();

                    JSONArray cF = null;

                    // A custom_field value that is not an array throws; the exception is swallowed
                    // and the item keeps an empty custom field list.
                    try {
                        if (jsonObject.has("custom_field"))
                            cF = jsonObject.getJSONArray("custom_field");
                    } catch (Exception e2) {

                    }
                    if (cF != null) {

                        // Each element must be an object; one that is not throws, and the outer
                        // catch abandons the whole reply.
                        for (int j = 0; j < cF.length(); j++) {
                            JSONObject jcf = cF.getJSONObject(j);
                            String id = jcf.has("id") ? jcf.getString("id") : "N/A";
                            String account_id = jcf.has("account_id") ? jcf.getString("account_id") : "N/A";
                            String field_name = jcf.has("field_name") ? jcf.getString("field_name") : "N/A";
                            String content = "N/A";
                            content = jcf.has("content") ? jcf.getString("content") : "N/A";
                            System.out.println("@@@@@@@@@@@@cont=" + content);
                            CustomField cField = new CustomField(id, account_id, field_name, content);
                            list.add(cField);

                        }

                    }

                    // This shorter constructor takes no item name, fault, compliance, condition or
                    // audit values. Its order puts purchase value, then notes, warranty, purchase,
                    // replace and added dates.
                    SearchItemCollection env = new SearchItemCollection(itemStringId, manufacturer, item_model, serial_no, barcode,
                            owner_now, owner_since, site_id, location_now, location_since, purchase_value, notes,
                            warranty_date, purchase_date, replace_date, added_date, pattest_date, pattest_status,
                            quantity, current_value, pdf, categoryid, categoryname, userid, logfirstname, loglastname,
                            usernickname, itemphotoid, itemphototitle, itemphotopath, locationid, locationname, supplier,
                            supplierName, sitename, itemstatusid, itemstatusname, list);

                    itemCollections.add(env);
                }
                // Passes the shared itemCollections object and searchType to ItemList.Create.
                activity.changePage(ItemList.Create(itemCollections, searchType));

            } else {
                util.showAlertMessage("No result found!");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.showAlertMessage("No Item Found!");
            return;
        }


    }

    /**
     * Parses the itemLookup reply from its arrResults array. A missing or empty array shows "No
     * Item Found!", and so does any exception while parsing. Otherwise searchType decides whether
     * the items go to AuditLocationActivity, LocationConditionActitvity or an ItemList page.
     */
    private void onItemSearch(String result) {
        try {
            JSONObject object = new JSONObject(result);
            JSONArray arrResults = null;
            // Without arrResults the variable stays null, which the check below treats the same as
            // an empty array.
            if (object.has("arrResults"))
                arrResults = object.getJSONArray("arrResults");
            Log.e("json search result", object.toString());
            JSONObject jsonObject = null;
            itemCollections.clear();
            if (arrResults != null && arrResults.length() > 0) {
                // we need to convert responce in SearchItemCollection

                for (int i = 0; i < arrResults.length(); i++) {
                    jsonObject = arrResults.getJSONObject(i);
                    System.out.println("&&&&itemlookup2 =" + jsonObject);
                    String itemStringId = jsonObject.has("itemid") ? jsonObject.getString("itemid") : "N/A";
                    String manufacturer = jsonObject.has("manufacturer") ? jsonObject.getString("manufacturer") : "N/A";
                    String item_model = jsonObject.has("model") ? jsonObject.getString("model") : "N/A";
                    String serial_no = jsonObject.has("serial_number") ? jsonObject.getString("serial_number") : "N/A";
                    String barcode = jsonObject.has("barcode") ? jsonObject.getString("barcode") : "N/A";
                    String owner_now = jsonObject.has("owner_now") ? jsonObject.getString("owner_now") : "N/A";
                    String owner_since = jsonObject.has("owner_since") ? jsonObject.getString("owner_since") : "N/A";
                    String site_id = jsonObject.has("siteid") ? jsonObject.getString("siteid") : "N/A";
                    String location_now = jsonObject.has("location_now") ? jsonObject.getString("location_now") : "N/A";
                    String location_since = jsonObject.has("location_since") ? jsonObject.getString("location_since") : "N/A";
                    // purchase_value and purchase_Value below both read the key value; the long
                    // constructor receives both.
                    String purchase_value = jsonObject.has("value") ? jsonObject.getString("value") : "N/A";
                    String notes = jsonObject.has("notes") ? jsonObject.getString("notes") : "N/A";
                    String warranty_date = jsonObject.has("warranty_date") ? jsonObject.getString("warranty_date") : "N/A";
                    String purchase_date = jsonObject.has("purchase_date") ? jsonObject.getString("purchase_date") : "N/A";
                    String replace_date = jsonObject.has("replace_date") ? jsonObject.getString("replace_date") : "N/A";
                    String added_date = jsonObject.has("added_date") ? jsonObject.getString("added_date") : "N/A";
                    String pattest_date = jsonObject.has("pattest_date") ? jsonObject.getString("pattest_date") : "N/A";
                    String pattest_status = jsonObject.has("pattest_status") ? jsonObject.getString("pattest_status") : "N/A";
                    String quantity = jsonObject.has("quantity") ? jsonObject.getString("quantity") : "N/A";
                    String current_value = jsonObject.has("current_value") ? jsonObject.getString("current_value") : "N/A";
                    // For example, a pdf_name array of objects named a.pdf and b.pdf becomes
                    // "a.pdf,b.pdf"; with no pdf_name key the result is "".
                    String pdf = validatePdf(jsonObject);
                    String categoryid = jsonObject.has("categoryid") ? jsonObject.getString("categoryid") : "N/A";
                    String categoryname = jsonObject.has("categoryname") ? jsonObject.getString("categoryname") : "N/A";
                    String userid = jsonObject.has("userid") ? jsonObject.getString("userid") : "N/A";
                    String logfirstname = jsonObject.has("userfirstname") ? jsonObject.getString("userfirstname") : "N/A";
                    String loglastname = jsonObject.has("userlastname") ? jsonObject.getString("userlastname") : "N/A";
                    String usernickname = jsonObject.has("usernickname") ? jsonObject.getString("usernickname") : "N/A";
                    String itemphotoid = jsonObject.has("itemphotoid") ? jsonObject.getString("itemphotoid") : "N/A";
                    String itemphototitle = jsonObject.has("itemphototitle") ? jsonObject.getString("itemphototitle") : "N/A";
                    String itemphotopath = jsonObject.has("itemphotopath") ? jsonObject.getString("itemphotopath") : "N/A";
                    String locationid = jsonObject.has("locationid") ? jsonObject.getString("locationid") : "N/A";
                    String locationname = jsonObject.has("locationname") ? jsonObject.getString("locationname") : "N/A";
                    String supplier = jsonObject.has("supplier") ? jsonObject.getString("supplier") : "N/A";
                    String supplierName = jsonObject.has("supplier_name") ? jsonObject.getString("supplier_name") : "N/A";
                    String sitename = jsonObject.has("sitename") ? jsonObject.getString("sitename") : "N/A";
                    String itemstatusid = jsonObject.has("itemstatusid") ? jsonObject.getString("itemstatusid") : "N/A";
                    String itemstatusname = jsonObject.has("itemstatusname") ? jsonObject.getString("itemstatusname") : "N/A";
                    String purchase_Value = jsonObject.has("value") ? jsonObject.getString("value") : "N/A";
                    String age_of_assets = jsonObject.has("age_of_assets") ? jsonObject.getString("age_of_assets") : "N/A";
                    // Condition comes from itemconditionname and item name from item_manu here,
                    // while OnServiceHistory and OnServiceReportLogCheck read condition_name and
                    // item_manu_name.
                    String condition = jsonObject.has("itemconditionname") ? jsonObject.getString("itemconditionname") : "N/A";
                    String item_name= jsonObject.has("item_manu") ? jsonObject.getString("item_manu") : "N/A";
                    String last_fault = jsonObject.has("lastfault") ? jsonObject.getString("lastfault") : "N/A";
                    String last_check = jsonObject.has("lastcompliancecheck") ? jsonObject.getString("lastcompliancecheck") : "N/A";
                    String compliance = jsonObject.has("complianceresult") ? jsonObject.getString("complianceresult") : "N/A";
                    String timeincondition= jsonObject.has("timeincondition") ? jsonObject.getString("timeincondition") : "N/A";
                    String manufacturer_name = jsonObject.has("manufacturer_name") ? jsonObject.getString("manufacturer_name") : "N/A";
                    String lastauditmissingitemcount = jsonObject.has("lastauditmissingitemcount") ? jsonObject.getString("lastauditmissingitemcount") : "N/A";
                    String lastlocationauditdate = jsonObject.has("lastlocationauditdate") ? jsonObject.getString("lastlocationauditdate") : "N/A";
                    String lastauditpresentitemcount = jsonObject.has("lastauditpresentitemcount") ? jsonObject.getString("lastauditpresentitemcount") : "N/A";
                    Log.e("purchse value", purchase_Value);
                    Log.e("age of assets", age_of_assets);
                    Log.e("condition",condition);
                    Log.e("item name",item_name);
                    Log.e("last fault",last_fault);
                    Log.e("time in condition",timeincondition);
                    Log.e("manufacturer name",manufacturer_name);

                    // Custom fields are handled as in onLocationSearch: a value that is not an
                    // array leaves this list empty.
                    List<CustomField> list = new ArrayList<CustomField>();

                    JSONArray cF = null;

                    try {
                        if (jsonObject.has("custom_field"))
                            cF = jsonObject.getJSONArray("custom_field");
                    } catch (Exception e2) {

                    }
                    if (cF != null) {

                        for (int j = 0; j < cF.length(); j++) {
                            JSONObject jcf = cF.getJSONObject(j);
                            String id = jcf.has("id") ? jcf.getString("id") : "N/A";
                            String account_id = jcf.has("account_id") ? jcf.getString("account_id") : "N/A";
                            String field_name = jcf.has("field_name") ? jcf.getString("field_name") : "N/A";
                            String content = jcf.has("content") ? jcf.getString("content") : "N/A";
                            CustomField cField = new CustomField(id, account_id, field_name, content);
                            list.add(cField);

                        }

                    }

                    // Long constructor that also carries item name, fault, compliance, condition,
                    // age, value and audit count and date strings.
                    SearchItemCollection env = new SearchItemCollection(itemStringId, manufacturer, item_model, serial_no, barcode,
                            owner_now, owner_since, site_id, location_now, location_since, purchase_value, notes,
                            warranty_date, purchase_date, replace_date, added_date, pattest_date, pattest_status,
                            quantity, current_value, pdf, categoryid, categoryname, userid, logfirstname, loglastname,
                            usernickname, itemphotoid, itemphototitle, itemphotopath, locationid, locationname, supplier,
                            supplierName, sitename, itemstatusid, itemstatusname, list,item_name,last_fault,last_check,compliance,
                            timeincondition,condition,age_of_assets,purchase_Value,lastauditmissingitemcount,lastlocationauditdate,
                            lastauditpresentitemcount);
                    env.setManufacturer_name(manufacturer_name);
                    itemCollections.add(env);
                }
                // Audit_Location and Condition_By_Location open their own activities instead of a
                // page. Each receives the parsed list and locname, which is "-1" when no location
                // was chosen, and the return prevents ItemList from also opening.
                if (searchType.equals(ItemType.Audit_Location.name())) {
                    Intent intent = new Intent(context, AuditLocationActivity.class);
                    intent.putParcelableArrayListExtra("itemCollections", itemCollections);
                    intent.putExtra("locname",locname);
                    startActivity(intent);
                    // Slide animation for the activity that was just started.
                    activity.overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
                    return;
                }
                if (searchType.equals(ItemType.Condition_By_Location.name())) {
                    Intent intent = new Intent(context, LocationConditionActitvity.class);
                    intent.putParcelableArrayListExtra("itemCollections", itemCollections);
                    intent.putExtra("locname",locname);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
                    return;
                }
                // All other types show the results as an ItemList page inside the SearchContainer.
                activity.changePage(ItemList.Create(itemCollections, searchType));
            } else {
                util.showAlertMessage("No Item Found!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.showAlertMessage("No Item Found!");
        }

    }

    /**
     * Parses the service_Logcheck reply: an object with a log_check array, each entry holding
     * item_detail, service_overdue and service_due. If any of the three is missing, JSONException
     * stops parsing with "No Item Found!". Entry i fills index i of itemCollections, OverDueList
     * and DueList, so the three lists keep the same length.
     */
    private void OnServiceReportLogCheck(String result) {
        ArrayList<String> serviceOverDueCollection = new ArrayList<>();
        ArrayList<String> serviceDueCollection = new ArrayList<>();
        // Cleared before the null check, so a null reply also empties the shared list.
        itemCollections.clear();
        if (null != result) {
            try {
                JSONObject mainObject = new JSONObject(result);

                JSONArray log_Check = mainObject.getJSONArray("log_check");
                // we need to convert responce in SearchItemCollection
                for (int i = 0; i < log_Check.length(); i++) {
                    JSONObject jsonObject = log_Check.getJSONObject(i);
                    JSONObject item_detail = jsonObject.getJSONObject("item_detail");
                    String itemStringId = item_detail.has("itemid") ? item_detail.getString("itemid") : "N/A";
                    String photo_id = item_detail.has("itemphotoid") ? item_detail.getString("itemphotoid") : "N/A";
                    String photo_path = item_detail.has("photopath") ? item_detail.getString("photopath") : "N/A";
                    String photo_title = item_detail.has("itemphototitle") ? item_detail.getString("itemphototitle") : "N/A";
                    String manufacturer = item_detail.has("manufacturer") ? item_detail.getString("manufacturer") : "N/A";
                    String item_model = item_detail.has("model") ? item_detail.getString("model") : "N/A";
                    String serial_no = item_detail.has("serial_number") ? item_detail.getString("serial_number") : "N/A";
                    String barcode = item_detail.has("barcode") ? item_detail.getString("barcode") : "N/A";
                    String owner_now = item_detail.has("owner_now") ? item_detail.getString("owner_now") : "N/A";
                    String owner_since = item_detail.has("owner_since") ? item_detail.getString("owner_since") : "N/A";
                    String site_id = item_detail.has("siteid") ? item_detail.getString("siteid") : "N/A";
                    String location_now = item_detail.has("location_now") ? item_detail.getString("location_now") : "N/A";
                    String location_since = item_detail.has("location_since") ? item_detail.getString("location_since") : "N/A";
                    String purchase_value = item_detail.has("value") ? item_detail.getString("value") : "N/A";
                    String notes = item_detail.has("notes") ? item_detail.getString("notes") : "N/A";
                    String warranty_date = item_detail.has("warranty_date") ? item_detail.getString("warranty_date") : "N/A";
                    String purchase_date = item_detail.has("purchase_date") ? item_detail.getString("purchase_date") : "N/A";
                    String replace_date = item_detail.has("replace_date") ? item_detail.getString("replace_date") : "N/A";
                    String added_date = item_detail.has("added_date") ? item_detail.getString("added_date") : "N/A";
                    String pattest_date = item_detail.has("pattest_date") ? item_detail.getString("pattest_date") : "N/A";
                    String pattest_status = item_detail.has("pattest_status") ? item_detail.getString("pattest_status") : "N/A";
                    String quantity = item_detail.has("quantity") ? item_detail.getString("quantity") : "N/A";
                    // The PDF names are joined by validatePdf, as in the item lookup parser.
                    String pdf = validatePdf(item_detail);
                    String current_value = item_detail.has("current_value") ? item_detail.getString("current_value") : "N/A";
                    String itemstatusid = item_detail.has("itemstatusid") ? item_detail.getString("itemstatusid") : "N/A";
                    String itemstatusname = item_detail.has("itemstatusname") ? item_detail.getString("itemstatusname") : "N/A";
                    String categoryid = item_detail.has("categoryid") ? item_detail.getString("categoryid") : "N/A";
                    String categoryname = item_detail.has("categoryname") ? item_detail.getString("categoryname") : "N/A";
                    String userid = item_detail.has("userid") ? item_detail.getString("userid") : "N/A";
                    String logfirstname = item_detail.has("userfirstname") ? item_detail.getString("userfirstname") : "N/A";
                    String loglastname = item_detail.has("userlastname") ? item_detail.getString("userlastname") : "N/A";
                    String usernickname = item_detail.has("usernickname") ? item_detail.getString("usernickname") : "N/A";
                    String locationid = item_detail.has("locationid") ? item_detail.getString("locationid") : "N/A";
                    String locationname = item_detail.has("locationname") ? item_detail.getString("locationname") : "N/A";
                    String supplier = item_detail.has("supplier") ? item_detail.getString("supplier") : "N/A";
                    String supplierName = item_detail.has("supplier_name") ? item_detail.getString("supplier_name") : "N/A";
                    String sitename = item_detail.has("sitename") ? item_detail.getString("sitename") : "N/A";
                    String purchase_Value = item_detail.has("value") ? item_detail.getString("value") : "N/A";
                    String age_of_assets = item_detail.has("age_of_assets") ? item_detail.getString("age_of_assets") : "N/A";
                    String condition= item_detail.has("condition_name") ? item_detail.getString("condition_name") : "N/A";
                    String item_name=item_detail.has("item_manu_name") ? item_detail.getString("item_manu_name") : "N/A";
                    String lastFault=item_detail.has("lastfault") ? item_detail.getString("lastfault") : "N/A";
                    String last_check=item_detail.has("lastcompliancecheck") ? item_detail.getString("lastcompliancecheck") : "N/A";
                    String complianceresult=item_detail.has("complianceresult") ? item_detail.getString("complianceresult") : "N/A";
                    String time_in_condition=item_detail.has("timeincondition") ? item_detail.getString("timeincondition") : "N/A";
                    String manufacturer_name=item_detail.has("manufacturer_name") ? item_detail.getString("manufacturer_name") : "N/A";
                    // No custom fields are read for this reply.
                    List<CustomField> list1 = new ArrayList<CustomField>();
                    // Mid-length constructor: it has the item, fault, compliance and condition
                    // strings but no audit counts.
                    SearchItemCollection env = new SearchItemCollection(itemStringId, manufacturer, item_model, serial_no, barcode,
                            owner_now, owner_since, site_id, location_now, location_since, purchase_value, notes,
                            warranty_date, purchase_date, replace_date, added_date, pattest_date, pattest_status,
                            quantity, current_value, pdf, categoryid, categoryname, userid, logfirstname, loglastname,
                            usernickname, photo_id, photo_title, photo_path, locationid, locationname, supplier,
                            supplierName, sitename, itemstatusid, itemstatusname, list1,item_name,lastFault,last_check,complianceresult,
                            time_in_condition,condition,age_of_assets,purchase_Value);
                    env.setManufacturer_name(manufacturer_name);
                    itemCollections.add(env);
                    // Both arrays are stored as JSON text, so that they fit in the bundle's string
                    // lists.
                    serviceOverDueCollection.add(jsonObject.getJSONArray("service_overdue").toString());
                    serviceDueCollection.add(jsonObject.getJSONArray("service_due").toString());
                }
                // Each entry adds one string to each list, so the sum is twice the entry count.
                // Three entries give 6 and open ItemList; only an empty log_check gives 0 and the
                // alert.
                if ((serviceOverDueCollection.size() + serviceDueCollection.size()) == 0) {
                    util.showAlertMessage("No Result Found");
                    return;
                }
                // The arguments carry the items, both due lists and searchType; ItemList gets them
                // through its arguments, not through Create.
                ItemList fr = new ItemList();
                Bundle b = new Bundle();
                b.putParcelableArrayList("collection", itemCollections);
                b.putStringArrayList("OverDueList", serviceOverDueCollection);
                b.putStringArrayList("DueList", serviceDueCollection);
                b.putString("searchType", searchType);
                fr.setArguments(b);
                activity.changePage(fr);

            } catch (JSONException e) {
                Log.e("json exception", e.toString());
                util.showAlertMessage("No Item Found!");
            }
        } else {

            util.showAlertMessage("No Item Found!");
        }


    }

    /**
     * Treats every request code the same way: it hides the dialog and shows the message it
     * receives, unchanged.
     */
    public void onResultFailure(String msg, int requestCode) {
        util.hideProgressDialog();
        util.showAlertMessage(msg);
    }

    /**
     * Parses the location reply for Condition_By_Location and opens LocationConditionActitvity
     * with the items. getJSONObject and getJSONArray run before the has results are checked, so a
     * missing arrLocation or arrItems throws, and the outer catch shows "No result found!". An
     * empty arrItems still starts the activity, with an empty list, and no locname extra is sent.
     */
    private void onconditionByLocationParsing(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            Log.e("audit location result",result);
            JSONObject obj = new JSONObject();
            boolean arrLOcation_bool = jsonObject.has("arrLocation");
            JSONObject arrLocation = jsonObject.getJSONObject("arrLocation");

            Log.e("respnce null", arrLocation.toString());
            if (arrLOcation_bool == false) {
                util.showAlertMessage("No result found..!",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                return;
            }

            boolean arrientBool = arrLocation.has("arrItems");

            JSONArray arrItems = arrLocation.getJSONArray("arrItems");
            Log.e("arr items", arrItems.toString());
            if (arrientBool == false) {

                util.showAlertMessage("No result found!",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                return;
            }

            // Clears the shared list only after both containers are found, so a reply missing
            // either one leaves the earlier results in place.
            itemCollections.clear();
            for (int i = 0; i < arrItems.length(); i++) {
                JSONObject setventryobj = arrItems.getJSONObject(i);

                Log.e("in json array",",,,,,,,");
                String itemStringId = setventryobj.has("itemid") ?setventryobj.getString("itemid") : "N/A";
                String manufacturer = setventryobj.has("manufacturer") ? setventryobj.getString("manufacturer") : "N/A";
                String item_model = setventryobj.has("model") ? setventryobj.getString("model") : "N/A";
                String serial_no = setventryobj.has("serial_number") ? setventryobj.getString("serial_number") : "N/A";
                String barcode = setventryobj.has("barcode") ? setventryobj.getString("barcode") : "N/A";
                String owner_now = setventryobj.has("owner_now") ? setventryobj.getString("owner_now") : "N/A";
                String owner_since = setventryobj.has("owner_since") ? setventryobj.getString("owner_since") : "N/A";
                String site_id = setventryobj.has("siteid") ? setventryobj.getString("siteid") : "N/A";
                String location_now = setventryobj.has("location_now") ? setventryobj.getString("location_now") : "N/A";
                String location_since = setventryobj.has("location_since") ? setventryobj.getString("location_since") : "N/A";
                String purchase_value = setventryobj.has("value") ? setventryobj.getString("value") : "N/A";
                String notes = setventryobj.has("notes") ? setventryobj.getString("notes") : "N/A";
                String warranty_date = setventryobj.has("warranty_date") ? setventryobj.getString("warranty_date") : "N/A";
                String purchase_date = setventryobj.has("purchase_date") ? setventryobj.getString("purchase_date") : "N/A";
                String replace_date = setventryobj.has("replace_date") ? setventryobj.getString("replace_date") : "N/A";
                String added_date = setventryobj.has("added_date") ? setventryobj.getString("added_date") : "N/A";
                String pattest_date = setventryobj.has("pattest_date") ? setventryobj.getString("pattest_date") : "N/A";
                String pattest_status = setventryobj.has("pattest_status") ? setventryobj.getString("pattest_status") : "N/A";
                String quantity = setventryobj.has("quantity") ? setventryobj.getString("quantity") : "N/A";
                String current_value = setventryobj.has("current_value") ? setventryobj.getString("current_value") : "N/A";
                // PDF names are joined through validatePdf here, unlike onLocationSearch.
                String pdf = validatePdf(setventryobj);
                String categoryid = setventryobj.has("categoryid") ? setventryobj.getString("categoryid") : "N/A";
                String categoryname = setventryobj.has("categoryname") ? setventryobj.getString("categoryname") : "N/A";
                String userid = setventryobj.has("userid") ? setventryobj.getString("userid") : "N/A";
                String logfirstname = setventryobj.has("userfirstname") ? setventryobj.getString("userfirstname") : "N/A";
                String loglastname = setventryobj.has("userlastname") ? setventryobj.getString("userlastname") : "N/A";
                String usernickname = setventryobj.has("usernickname") ? setventryobj.getString("usernickname") : "N/A";
                String itemphotoid = setventryobj.has("itemphotoid") ? setventryobj.getString("itemphotoid") : "N/A";
                String itemphototitle = setventryobj.has("itemphototitle") ? setventryobj.getString("itemphototitle") : "N/A";
                String itemphotopath = setventryobj.has("itemphotopath") ? setventryobj.getString("itemphotopath") : "N/A";
                String locationid = setventryobj.has("locationid") ? setventryobj.getString("locationid") : "N/A";
                String locationname = setventryobj.has("locationname") ? setventryobj.getString("locationname") : "N/A";
                String supplier = setventryobj.has("supplier") ? setventryobj.getString("supplier") : "N/A";
                // Supplier name comes from suppliers_title here, not supplier_name as in the item
                // lookup parsers.
                String supplierName = setventryobj.has("suppliers_title") ? setventryobj.getString("suppliers_title") : "N/A";
                String sitename = setventryobj.has("sitename") ? setventryobj.getString("sitename") : "N/A";
                String itemstatusid = setventryobj.has("itemstatusid") ? setventryobj.getString("itemstatusid") : "N/A";
                String itemstatusname = setventryobj.has("itemstatusname") ? setventryobj.getString("itemstatusname") : "N/A";

                // item_name and item_name1 both read item_manu; item_name1 goes to the
                // constructor, and item_name is set again afterwards through setItemname.
                String item_name = setventryobj.has("item_manu") ? setventryobj.getString("item_manu") : "N/A";
                String manufacturer_name = setventryobj.has("manufacturer_name") ? setventryobj.getString("manufacturer_name") : "N/A";
                String lastlocationauditdate = setventryobj.has("lastlocationauditdate") ? setventryobj.getString("lastlocationauditdate") : "N/A";
                String lastauditpresentitemcount = setventryobj.has("lastauditpresentitemcount") ? setventryobj.getString("lastauditpresentitemcount") : "N/A";
                String lastauditmissingitemcount = setventryobj.has("lastauditmissingitemcount") ? setventryobj.getString("lastauditmissingitemcount") : "N/A";
                String condition= setventryobj.has("itemconditionname") ? setventryobj.getString("itemconditionname") : "N/A";
                String item_name1=setventryobj.has("item_manu") ? setventryobj.getString("item_manu") : "N/A";
                String lastFault=setventryobj.has("lastfault") ? setventryobj.getString("lastfault") : "N/A";
                String last_check=setventryobj.has("lastcompliancecheck") ? setventryobj.getString("lastcompliancecheck") : "N/A";
                String complianceresult=setventryobj.has("complianceresult") ? setventryobj.getString("complianceresult") : "N/A";
                String time_in_condition=setventryobj.has("timeincondition") ? setventryobj.getString("timeincondition") : "N/A";
                String purchase_value1=setventryobj.has("value") ? setventryobj.getString("value") : "N/A";
                String age_of_assets=setventryobj.has("age_of_assets") ? setventryobj.getString("age_of_assets") : "N/A";
Log.e("status",itemstatusname);

                // for customfield
                List<CustomField> list = new ArrayList<CustomField>();

                JSONArray cF = null;

                try {

                    // No has check here: a missing or non-array custom_field throws, the exception
                    // is swallowed, cF stays null, and the item gets no custom fields.
                    cF = setventryobj.getJSONArray("custom_field");

                } catch (Exception e2) {

                }
                // loop for custome field

                SearchItemCollection env;
                try {
                    if (cF != null) {
                        for (int j = 0; j < cF.length(); j++) {
                            Log.e("custom id...",cF.toString());
                            JSONObject jcf = cF.getJSONObject(j);
                            String id = jcf.has("id") ? jcf.getString("id") : "N/A";;
                            String account_id = jcf.has("account_id") ? jcf.getString("account_id") : "N/A";;
                            String field_name = jcf.has("field_name") ? jcf.getString("field_name") : "N/A";;
                            String content =  jcf.has("content") ? jcf.getString("content") : "N/A";;
                            CustomField cField = new CustomField(id, account_id,
                                    field_name, content);
                            list.add(cField);
                            Log.e("custom id",id);
                        }
                    }

                     // Same long constructor as onItemSearch, with the audit count and date values
                     // last.
                     env = new SearchItemCollection(itemStringId, manufacturer,
                            item_model, serial_no, barcode, owner_now,
                            owner_since, site_id, location_now,
                            location_since, purchase_value, notes,
                            warranty_date, purchase_date, replace_date,
                            added_date, pattest_date, pattest_status,
                            quantity, current_value, pdf, categoryid,
                            categoryname, userid, logfirstname,
                            loglastname, usernickname, itemphotoid,
                            itemphototitle, itemphotopath, locationid,
                            locationname, supplier, supplierName, sitename,
                            itemstatusid, itemstatusname, list,item_name1,lastFault,last_check,complianceresult,
                        time_in_condition,condition,age_of_assets,purchase_value1,lastauditmissingitemcount,lastlocationauditdate,
                        lastauditpresentitemcount);
                    Log.e("audit date",lastlocationauditdate);
                    env.setItemname(item_name);
                    env.setManufacturer_name(manufacturer_name);
                }catch (Exception e){
                    throw e;
                }

                itemCollections.add(env);


            }

            Log.d("startcondition location", "xxxxx");
            // Starts a new activity rather than changing a page, so no slide animation is applied
            // here.
            Intent intent = new Intent(context, LocationConditionActitvity.class);
            intent.putParcelableArrayListExtra("itemCollections", itemCollections);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("json exception",e.toString());
            util.showAlertMessage("No result found!",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

        }
    }

    private void onSafetyCheckDue(String result) {
        // Treats an empty body, the text "null" or an empty JSON array as no result and does not
        // parse them.
        if (result.equals("") || result.equals("null") || result.equals(null) || result.equals("[]")) {
            util.showAlertMessage("No Result Found!");
        } else {
            // Expects an object with an item_details array whose entries each contain a nested
            // item_details object with the item fields. It builds a local list rather than using
            // itemCollections, then opens ItemList with that list and the checks strings, or shows
            // an alert when the array is empty.
            try {
                ArrayList<SearchItemCollection> searchItemCollections=new ArrayList<>();
                ArrayList<String> checks=new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray item_details=jsonObject.getJSONArray("item_details");
                for(int i=0;i<item_details.length();i++){
                    JSONObject obj=item_details.getJSONObject(i);
                    JSONObject json_data=obj.getJSONObject("item_details");
                    // The whole entry, nested object included, is kept as JSON text; index i of
                    // checks belongs to the item at index i of searchItemCollections.
                    checks.add(obj.toString());
                    String itemStringId = json_data.has("itemid") ? json_data.getString("itemid") : "N/A";
                    String manufacturer = json_data.has("manufacturer") ? json_data.getString("manufacturer") : "N/A";
                    String item_model = json_data.has("model") ? json_data.getString("model") : "N/A";
                    String serial_no = json_data.has("serial_number") ? json_data.getString("serial_number") : "N/A";
                    String barcode = json_data.has("barcode") ? json_data.getString("barcode") : "N/A";
                    // owner_now is filled from owner_name in this reply.
                    String owner_now = json_data.has("owner_name") ? json_data.getString("owner_name") : "N/A";
                    String owner_since = json_data.has("owner_since") ? json_data.getString("owner_since") : "N/A";
                    String site_id = json_data.has("siteid") ? json_data.getString("siteid") : "N/A";
                    String location_now = json_data.has("location_now") ? json_data.getString("location_now") : "N/A";
                    String location_since = json_data.has("location_since") ? json_data.getString("location_since") : "N/A";
                    String purchase_value = json_data.has("value") ? json_data.getString("value") : "N/A";
                    String notes = json_data.has("notes") ? json_data.getString("notes") : "N/A";
                    String warranty_date = json_data.has("warranty_date") ? json_data.getString("warranty_date") : "N/A";
                    String purchase_date = json_data.has("purchase_date") ? json_data.getString("purchase_date") : "N/A";
                    String replace_date = json_data.has("replace_date") ? json_data.getString("replace_date") : "N/A";
                    String added_date = json_data.has("added_date") ? json_data.getString("added_date") : "N/A";
                    String pattest_date = json_data.has("pattest_date") ? json_data.getString("pattest_date") : "N/A";
                    String pattest_status = json_data.has("pattest_status") ? json_data.getString("pattest_status") : "N/A";
                    String quantity = json_data.has("quantity") ? json_data.getString("quantity") : "N/A";
                    String current_value = json_data.has("current_value") ? json_data.getString("current_value") : "N/A";
                    // Read as a plain string, not through validatePdf.
                    String pdf = json_data.has("pdf_name") ? json_data.getString("pdf_name") : "N/A";
                    String categoryid = json_data.has("categoryid") ? json_data.getString("categoryid") : "N/A";
                    String categoryname = json_data.has("categoryname") ? json_data.getString("categoryname") : "N/A";
                    String userid = json_data.has("userid") ? json_data.getString("userid") : "N/A";
                    String logfirstname = json_data.has("userfirstname") ? json_data.getString("userfirstname") : "N/A";
                    String loglastname = json_data.has("userlastname") ? json_data.getString("userlastname") : "N/A";
                    String usernickname = json_data.has("usernickname") ? json_data.getString("usernickname") : "N/A";
                    String itemphotoid = json_data.has("itemphotoid") ? json_data.getString("itemphotoid") : "N/A";
                    String itemphototitle = json_data.has("itemphototitle") ? json_data.getString("itemphototitle") : "N/A";
                    String itemphotopath = json_data.has("itemphotopath") ? json_data.getString("itemphotopath") : "N/A";
                    String locationid = json_data.has("locationid") ? json_data.getString("locationid") : "N/A";
                    String locationname = json_data.has("locationname") ? json_data.getString("locationname") : "N/A";
                    String supplier = json_data.has("supplier") ? json_data.getString("supplier") : "N/A";
                    String supplierName = json_data.has("suppliers_title") ? json_data.getString("suppliers_title") : "N/A";
                    String sitename = json_data.has("sitename") ? json_data.getString("sitename") : "N/A";
                    String itemstatusid = json_data.has("itemstatusid") ? json_data.getString("itemstatusid") : "N/A";
                    String itemstatusname = json_data.has("itemstatusname") ? json_data.getString("itemstatusname") : "N/A";
                    String item_name = json_data.has("item_manu") ? json_data.getString("item_manu") : "N/A";
                    String manufacturer_name = json_data.has("manufacturer_name") ? json_data.getString("manufacturer_name") : "N/A";
                    String lastlocationauditdate = json_data.has("lastlocationauditdate") ? json_data.getString("lastlocationauditdate") : "N/A";
                    String lastauditpresentitemcount = json_data.has("lastauditpresentitemcount") ? json_data.getString("lastauditpresentitemcount") : "N/A";
                    String lastauditmissingitemcount = json_data.has("lastauditmissingitemcount") ? json_data.getString("lastauditmissingitemcount") : "N/A";
                    String condition= json_data.has("itemconditionname") ? json_data.getString("itemconditionname") : "N/A";
                    // The constructor gets item_manu_name here, whereas the condition parser
                    // passes item_manu.
                    String item_name1=json_data.has("item_manu_name") ? json_data.getString("item_manu_name") : "N/A";
                    String lastFault=json_data.has("lastfault") ? json_data.getString("lastfault") : "N/A";
                    String last_check=json_data.has("lastcompliancecheck") ? json_data.getString("lastcompliancecheck") : "N/A";
                    String complianceresult=json_data.has("complianceresult") ? json_data.getString("complianceresult") : "N/A";
                    String time_in_condition=json_data.has("timeincondition") ? json_data.getString("timeincondition") : "N/A";
                    String purchase_value1=json_data.has("value") ? json_data.getString("value") : "N/A";
                    String age_of_assets=json_data.has("age_of_assets") ? json_data.getString("age_of_assets") : "N/A";

                    Log.e("status",itemstatusname);

                    List<CustomField> list1=new ArrayList<>();
                    SearchItemCollection collection=new SearchItemCollection(itemStringId, manufacturer,
                            item_model, serial_no, barcode, owner_now,
                            owner_since, site_id, location_now,
                            location_since, purchase_value, notes,
                            warranty_date, purchase_date, replace_date,
                            added_date, pattest_date, pattest_status,
                            quantity, current_value, pdf, categoryid,
                            categoryname, userid, logfirstname,
                            loglastname, usernickname, itemphotoid,
                            itemphototitle, itemphotopath, locationid,
                            locationname, supplier, supplierName, sitename,
                            itemstatusid, itemstatusname, list1,item_name1,lastFault,last_check,complianceresult,
                            time_in_condition,condition,age_of_assets,purchase_value1,lastauditmissingitemcount,lastlocationauditdate,
                            lastauditpresentitemcount);
                    collection.setManufacturer_name(manufacturer_name);
                    searchItemCollections.add(collection);
                }
                // An item_details array that parses but is empty leads here and shows the alert.
                if(searchItemCollections.size()>0){
                    ItemList fr = new ItemList();
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("collection", searchItemCollections);
                    b.putStringArrayList("checks", checks);
                    b.putString("searchType", searchType);
                    fr.setArguments(b);
                    activity.changePage(fr);
                }
                else{
                    util.showAlertMessage("No Result Found!");
                }

            } catch (JSONException e) {
                // A missing item_details array, or an entry without the nested object, ends here
                // with the same alert.
                e.printStackTrace();
                util.showAlertMessage("No Result Found!");
            }
        }
    }

    /**
     * Joins, with commas, the pdf_name value of each object in the pdf_name array, and returns ""
     * when the key is absent or the array is empty. A JSONException stops the loop but keeps what
     * was already joined: if the second object has no pdf_name, the result is "a.pdf"; if pdf_name
     * is not an array, the result is "".
     */
    public String validatePdf(JSONObject jsonObject) {
        String pdf = "";
        if (jsonObject.has("pdf_name")) {
            try {
                JSONArray pdfArray = jsonObject.getJSONArray("pdf_name");
                for (int i = 0; i < pdfArray.length(); i++) {
                    JSONObject object = pdfArray.getJSONObject(i);

                    // The first name sets pdf with no leading comma; each later name is added
                    // after a comma.
                    if (i == 0) {
                        pdf = object.getString("pdf_name");
                    } else
                        pdf += "," + object.getString("pdf_name");
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        Log.d("pdf", pdf + " ");
        return pdf;
    }

    /**
     * Holder for the parameters of the last search posted by changepage or performSearch, kept in
     * the static searchItemModel. Its fields match the request pairs by name, except that page is
     * not stored.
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
        public String serial_no;


        /**
         * Copies each argument into the field of the same name, with serialNo going to serial_no;
         * both callers pass "search" as mode.
         */
        public SearchItemModel(String barcode_id, String category_id, String freetext, String item_manu, String location_id, String manufacturer, String mode, String owner_id, String password, String site_id, String timestamp, String username, String serialNo) {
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
            this.serial_no = serialNo;
        }


    }
}

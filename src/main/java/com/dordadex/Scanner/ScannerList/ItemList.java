/*
 * Shows a page of search results as a scrolling list, fetches more pages from the server as the
 * user nears the bottom, and opens a follow-up screen for a tapped row according to the search
 * type the fragment was created with. Create packs the first rows and the search type into the
 * arguments; onCreate reads them back, and onCreateView wires the list, a loading footer and a
 * scroll listener before asking the server for the total match count. Both network calls report
 * back through onResultSuccess or onResultFailure, keyed by request ID, and new pages are parsed
 * into SearchItemCollection objects appended to the collection the adapter shows. The isLoading
 * flag, the static page counter and the shared request-parameter list tie these steps together,
 * and the extra per-row argument lists must line up with the collection by index.
 */
package com.dordadex.Scanner.ScannerList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.CheckCondition.CheckConditionActivity;
import com.dordadex.DashBoard.DashBoard;
import com.dordadex.Fixitem.FixitemActivity;
import com.dordadex.History.HistoryActivity;
import com.dordadex.ItemType;
import com.dordadex.R;
import com.dordadex.Scanner.SearchContainer;
import com.dordadex.Scanner.SearchItem;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.addsimilar.AddSimilarActivity;
import com.dordadex.compliance.ComplianceActivity;
import com.dordadex.itemlookupparam.collection.CustomField;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.owenership.OwernerShipActivity;
import com.dordadex.pattest.PatTestActivity;
import com.dordadex.reportfault.ReportFaultActivity;
import com.dordadex.service_history.ServiceHistoryActivity;
import com.dordadex.service_report.ServiceReportActivity;
import com.dordadex.service_report.ServiceReportDueFragment;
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
 * Implements NetworkListeners so the NetworkManager can deliver both the count response and the
 * page responses back to this fragment.
 */
public class ItemList extends Fragment implements NetworkListeners {
    /**
     * Host activity cast to SearchContainer; used to start screens, swap fragments through
     * changePage and set the header. It is null until onCreate runs.
     */
    SearchContainer activity;
    /**
     * Refers to the same host object as activity, kept as a Context for resources, inflaters and
     * helper construction.
     */
    Context context;
    TextView item;
    ListView listView;
    ItemListAdapter adapter;
    String searchType;
    RelativeLayout locrel;
    TextView location;
    /**
     * Rows shown by the adapter. Replaced by the argument list in onCreate; later pages are
     * appended here and onActivityResult overwrites single entries, each followed by an adapter
     * refresh.
     */
    ArrayList<SearchItemCollection> collection = new ArrayList<SearchItemCollection>();
    /**
     * JSON array strings for Service_History searches, read from the historyCollection argument
     * and indexed by the tapped row position in checkItemType, so the list must line up with
     * collection.
     */
    ArrayList<String> historyDetailModelsList = new ArrayList<String>();
    /**
     * Request code for the PAT test screen; onActivityResult only reacts to results carrying this
     * code.
     */
    int patReqCode = 1045;
    /**
     * Per-row check JSON for Safety_Checks_Due searches, read from the checks argument and indexed
     * by the tapped position.
     */
    ArrayList<String> jsonlist = new ArrayList<String>();
    /**
     * Per-row overdue and due service JSON arrays for Service_Report searches; both lists are
     * indexed by the same tapped position.
     */
    ArrayList<String> serviceReport_overDuelist = new ArrayList<String>();
    ArrayList<String> serviceReport_dueList = new ArrayList<String>();
    private NetworkManager networkManager;
    /**
     * Loading row shown under the list while more pages may come; removed once paging stops.
     */
    private View footerView;
    /**
     * True while a page request is in flight, and left true for good once paging stops (empty
     * page, failed page request or no search model), which keeps the scroll listener from asking
     * again. Only a successful page response sets it back to false.
     */
    private boolean isLoading = false;
    private IWAUtil util;
    /**
     * Starts the next page load when the list is scrolled to its end.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Loads when the last visible row reaches the end of the list; totalItemCount includes
            // the footer row. Example: first 5, visible 6, total 12 gives 12 > 12, which is false,
            // so nothing loads; with total 11 it gives 12 > 11 and a page is requested.
            if (((firstVisibleItem + visibleItemCount + 1) > totalItemCount) && !isLoading) {
                loadMoreItems();
                Log.d("on scroll", "data updating");
            } else {
                Log.d("on scroll", "data not update");
            }


        }
    };
    /**
     * Next page number sent by loadMoreItems, incremented after each request. It is static, so
     * every instance of this fragment shares it, and nothing in this file sets it back to 2.
     */
    public static int count = 2;
    /**
     * Row index of the last tapped item; checkItemType uses it to pick the matching entry from the
     * per-row lists, and onActivityResult uses it to replace that row.
     */
    int position = 0;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // No header views are added, so pos is also the index into collection and into the
            // per-row lists.
            position = pos;
            checkItemType((SearchItemCollection) parent.getAdapter().getItem(pos));

        }
    };
    private TextView locationTV;
    private LinearLayout locationLL;
    /**
     * Total match count reported by the server; used only for the header text.
     */
    private int totalItemCounter;
    /**
     * Home action installed on the host header in onResume: closes the host activity and opens the
     * dashboard with a slide animation.
     */
    View.OnClickListener homeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            activity.finish();
            Intent intent = new Intent(context, DashBoard.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
        }
    };

    /**
     * Builds the fragment with the first rows and the search type in its arguments. For
     * Safety_Checks_Due, Service_Report and Service_History searches, onCreateView also reads
     * string lists from this same bundle, one entry per row.
     */
    public static ItemList Create(ArrayList<SearchItemCollection> arrayList, String searchtype) {
        ItemList mainFrag = new ItemList();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("collection", arrayList);
        bundle.putString("searchType", searchtype);
        mainFrag.setArguments(bundle);
        return mainFrag;
    }

    /**
     * Reads the arguments into fields and creates the helper and network manager. The host must be
     * a SearchContainer, or the cast throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activity = (SearchContainer) getActivity();
        collection = getArguments().getParcelableArrayList("collection");
        searchType = getArguments().getString("searchType");
        util = new IWAUtil(context);
        networkManager = new NetworkManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result, null, false);
        // Picks up the per-row lists that checkItemType indexes by position; for other search
        // types they stay empty.
        if (searchType.equals(ItemType.Safety_Checks_Due.name())) {
            jsonlist = getArguments().getStringArrayList("checks");
        }
        if (searchType.equals(ItemType.Service_Report.name())) {
            serviceReport_overDuelist = getArguments().getStringArrayList("OverDueList");
            serviceReport_dueList = getArguments().getStringArrayList("DueList");
        }

        if (searchType.equals(ItemType.Service_History.name())) {
            historyDetailModelsList = getArguments().getStringArrayList("historyCollection");
        }

        // The views must exist before the count request, because its no-model path uses listView,
        // footerView and item.
        initViews(view);
        prformgetItemCount();
        return view;
    }

    /**
     * Asks the server for the total number of matches for the current criteria, so the header
     * shows the full count rather than only the rows loaded so far. Without a search model there
     * is nothing to page through, so the footer is dropped and the header shows the local size.
     */
    private void prformgetItemCount() {

        // The criteria come from the static SearchItem.searchItemModel; loadMoreItems sends the
        // same fields with a different page number.
        if (SearchItem.searchItemModel != null) {
            String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");

            String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");

            // Current time in milliseconds since the epoch, sent as a decimal string.
            String timestamp = "" + (new Date()).getTime();

            String manufacturer = SearchItem.searchItemModel.manufacturer;
            String location = SearchItem.searchItemModel.location_id;
            String owner = SearchItem.searchItemModel.owner_id;
            String site = SearchItem.searchItemModel.site_id;
            String category = SearchItem.searchItemModel.category_id;
            String item_manu = SearchItem.searchItemModel.item_manu;
            String freetext = SearchItem.searchItemModel.freetext;
            String barcode = SearchItem.searchItemModel.barcode_id;
            String serialNo = SearchItem.searchItemModel.serial_no;

            // The shared parameter list is cleared first so no entries from an earlier request
            // remain.
            list.clear();
            list.add(new BasicNameValuePair("barcode_id", barcode));
            list.add(new BasicNameValuePair("category_id", category));
            list.add(new BasicNameValuePair("freetext", freetext));
            list.add(new BasicNameValuePair("item_manu", item_manu));
            list.add(new BasicNameValuePair("location_id", location));
            list.add(new BasicNameValuePair("manufacturer", manufacturer));
            list.add(new BasicNameValuePair("mode", "search"));
            list.add(new BasicNameValuePair("owner_id", owner));
            list.add(new BasicNameValuePair("password", password));
            list.add(new BasicNameValuePair("site_id", site));
            list.add(new BasicNameValuePair("timestamp", timestamp));
            list.add(new BasicNameValuePair("username", username));
            list.add(new BasicNameValuePair("serial_no", serialNo));
            list.add(new BasicNameValuePair("page", "1"));

            util.showProgressDialog("Loading...");
            // The response returns through onResultSuccess under the itemLookupCount request ID.
            networkManager.getData(NetworkManager.API + "getCountSearchResults", "POST", list, networkManager.isNetworkAvailable(), this, itemLookupCount);
        } else {
            listView.removeFooterView(footerView);
            item.setText(String.format(context.getString(R.string.search_result_found), collection.size()));
        }
    }

    /**
     * Binds the views, attaches the adapter and click handling, fills the header count from the
     * local rows, then adds the loading footer and the scroll listener.
     */
    private void initViews(View v) {
        item = (TextView) v.findViewById(R.id.item);
        locrel = (RelativeLayout) v.findViewById(R.id.locationnameview);
        listView = (ListView) v.findViewById(R.id.listView);
        location = (TextView) v.findViewById(R.id.locationtxt);
        adapter = new ItemListAdapter(collection, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        locationLL = (LinearLayout) v.findViewById(R.id.locationLL);
        locationTV = (TextView) v.findViewById(R.id.location);

        // For location searches the location name is taken from the first row, so this search type
        // requires a non-empty collection.
        if (searchType.equals(ItemType.Search_Location.name())) {
            String locationname = collection.get(0).locationname;
            locationLL.setVisibility(View.VISIBLE);
            locationTV.setText(locationname + "");
        }
        item.setText(String.format(context.getString(R.string.search_result_found), collection.size()));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.listloader, null);
        // Passing false for isSelectable keeps the footer from being clicked, so item clicks only
        // come from real rows.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Requests the next page with the same criteria as the count request, using the static counter
     * as the page number. The scroll listener calls it only while isLoading is false, and it sets
     * isLoading right after sending, so the listener will not start another request until
     * onResultSuccess clears the flag.
     */
    private void loadMoreItems() {

        if (SearchItem.searchItemModel != null) {
            String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
            String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");

            String timestamp = "" + (new Date()).getTime();

            String manufacturer = SearchItem.searchItemModel.manufacturer;
            String location = SearchItem.searchItemModel.location_id;
            String owner = SearchItem.searchItemModel.owner_id;
            String site = SearchItem.searchItemModel.site_id;
            String category = SearchItem.searchItemModel.category_id;
            String item_manu = SearchItem.searchItemModel.item_manu;

            list.clear();
            String freetext = SearchItem.searchItemModel.freetext;
            String barcode = SearchItem.searchItemModel.barcode_id;
            String serialNo = SearchItem.searchItemModel.serial_no;

            list.add(new BasicNameValuePair("barcode_id", barcode));
            list.add(new BasicNameValuePair("category_id", category));
            list.add(new BasicNameValuePair("freetext", freetext));
            list.add(new BasicNameValuePair("item_manu", item_manu));
            list.add(new BasicNameValuePair("location_id", location));
            list.add(new BasicNameValuePair("manufacturer", manufacturer));
            list.add(new BasicNameValuePair("mode", "search"));
            list.add(new BasicNameValuePair("owner_id", owner));
            list.add(new BasicNameValuePair("password", password));
            list.add(new BasicNameValuePair("site_id", site));
            list.add(new BasicNameValuePair("timestamp", timestamp));
            list.add(new BasicNameValuePair("username", username));
            list.add(new BasicNameValuePair("serial_no", serialNo));
            // Example: the first call sends page 2 and leaves count at 3.
            list.add(new BasicNameValuePair("page", count + ""));
            count++;
            Log.e("free text", freetext);
            Log.e("bar code", barcode);
            Log.e("location", location);
            Log.e("site", site);
            Log.e("owner", owner);

            Log.e("username", owner);
            Log.e("page", "1");
            // Handled in onResultSuccess under itemLookup2, which appends the parsed rows.
            networkManager.getData(NetworkManager.API + "itemLookup", "POST", list, networkManager.isNetworkAvailable(), this, itemLookup2);
            isLoading = true;
        } else {
            // No search model to query, so paging is switched off for this list.
            listView.removeFooterView(footerView);
            isLoading = true;
        }
    }

    /**
     * Request parameters shared by both request builders; each one clears and refills it before
     * calling getData.
     */
    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();


    /**
     * Opens the screen matching the search type for the tapped row, passing the row as the
     * collection extra. The branches form one else-if chain, so at most one runs; an unmatched
     * search type starts nothing but still applies the slide-left transition at the end. The
     * Safety_Checks_Due, Service_History and Service_Report branches read their extra data from
     * the per-row lists at the tapped position.
     */
    private void checkItemType(SearchItemCollection collection) {
        if (searchType.equals(ItemType.View_Item.name()) || searchType.equals(ItemType.Search_Location.name())) {
            Intent intent = new Intent(context, ViewItemActivity.class);
            intent.putExtra("collection", collection);
            activity.startActivity(intent);
        } else if (searchType.equals(ItemType.Safety_Check.name())) {
            Intent intent = new Intent(context, ComplianceActivity.class);
            intent.putExtra("collection", collection);
            intent.putExtra("ItemType", ItemType.Safety_Check.name());
            activity.startActivity(intent);
        } else if (searchType.equals(ItemType.Add_Similar.name())) {
            Intent intent = new Intent(context, AddSimilarActivity.class);
            intent.putExtra("collection", collection);
            activity.startActivity(intent);
        } else if (searchType.equals(ItemType.Ownership.name()) || searchType.equals(ItemType.Change_Location.name())) {
            Intent intent = new Intent(context, OwernerShipActivity.class);
            intent.putExtra("collection", collection);
            intent.putExtra("searchType", searchType);
            activity.startActivity(intent);
        } else if (searchType.equals(ItemType.Report_Fault.name())) {
            Intent intent = new Intent(context, ReportFaultActivity.class);
            intent.putExtra("collection", collection);
            activity.startActivity(intent);
        } else if (searchType.equals(ItemType.Fix_Update_Fault.name())) {
            Intent intent = new Intent(context, FixitemActivity.class);
            intent.putExtra("collection", collection);
            activity.startActivity(intent);
        } else if (searchType.equals(ItemType.Condition_Check.name())) {
            Intent intent = new Intent(context, CheckConditionActivity.class);
            intent.putExtra("collection", collection);
            activity.startActivity(intent);
        } else if (searchType.equals(ItemType.View_Docs.name())) {
            Intent intent = new Intent(context, ViewDocActivity.class);
            intent.putExtra("collection", collection);
            activity.startActivity(intent);
        } else if (searchType.equals(ItemType.Pat_Test.name())) {
            Intent intent = new Intent(context, PatTestActivity.class);
            intent.putExtra("collection", collection);
            // Started through the fragment for a result, so onActivityResult receives the updated
            // row under patReqCode.
            startActivityForResult(intent, patReqCode);
        } else if (searchType.equals(ItemType.History.name())) {
            Intent intent = new Intent(context, HistoryActivity.class);
            intent.putExtra("collection", collection);
            activity.startActivity(intent);
        } else if (searchType.equals(ItemType.Safety_Checks_Due.name())) {
            Intent intent = new Intent(context, ComplianceActivity.class);
            intent.putExtra("collection", collection);
            // Entry for the tapped row; the checks list must hold at least position + 1 entries.
            String checksjson = jsonlist.get(position);
            intent.putExtra("ItemType", ItemType.Safety_Checks_Due.name());
            intent.putExtra("checks", checksjson);
            activity.startActivity(intent);
        } else if (searchType.equals(ItemType.Service_History.name())) {
            // The row's history JSON must parse as a non-empty array; an empty or unparseable
            // value shows an alert and returns before the final transition call.
            String historuDetailModelJson = historyDetailModelsList.get(position);
            try {
                JSONArray jsonArray = new JSONArray(historuDetailModelJson);
                if (jsonArray.length() == 0) {

                    util.showAlertMessage("No History Found For this Asset");
                    return;
                }
            } catch (JSONException e) {
                util.showAlertMessage("No History Found For this Asset");
                e.printStackTrace();
                return;
            }
            Intent intent = new Intent(context, ServiceHistoryActivity.class);
            intent.putExtra("collection", collection);
            intent.putExtra("historyCollection", historuDetailModelJson);
            intent.putExtra("searchType", "manual search");
            startActivity(intent);

        } else if (searchType.equals(ItemType.Service_Report.name())) {
            JSONArray jarray_overDueItems, jarray_dueItems;
            try {
                // Both service lists are parsed for the tapped row, and the sum of their lengths
                // chooses the screen.
                jarray_overDueItems = new JSONArray(serviceReport_overDuelist.get(position));
                jarray_dueItems = new JSONArray(serviceReport_dueList.get(position));
                // Exactly one service in total: open the report screen directly with whichever
                // array holds it. Example: due length 0 and overdue length 1 sends the overdue
                // array.
                if ((jarray_dueItems.length() + jarray_overDueItems.length()) == 1) {
                    if (jarray_dueItems.length() == 1) {
                        Intent intent = new Intent(context, ServiceReportActivity.class);
                        intent.putExtra("collection", collection);
                        intent.putExtra("Duesitem", jarray_dueItems.toString());
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                    } else {
                        Intent intent = new Intent(context, ServiceReportActivity.class);
                        intent.putExtra("collection", collection);
                        intent.putExtra("Duesitem", jarray_overDueItems.toString());
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                    }
                } else if ((jarray_dueItems.length() + jarray_overDueItems.length()) > 1) {
                    String overDuelist = serviceReport_overDuelist.get(position);
                    String duelist = serviceReport_dueList.get(position);
                    Fragment fragment = ServiceReportDueFragment.Create(overDuelist, duelist, collection);
                    activity.changePage(fragment);
                    activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                } else if ((jarray_dueItems.length() + jarray_overDueItems.length()) == 0) {
                    util.showAlertMessage("Service isn't available for this asset");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                util.showAlertMessage("Service isn't available for this asset");
            }

        }

        // Runs after every branch that does not return early, including the Service_Report ones
        // that already set a slide-right transition.
        activity.overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
    }

    /**
     * Puts the row returned by the PAT test screen back at the row last tapped and refreshes the
     * list, so the updated item shows without reloading. Other request codes and cancelled results
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == patReqCode) {
            SearchItemCollection item = data.getParcelableExtra("collection");
            collection.set(position, item);
            adapter.notifyDataSetChanged();
            listView.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header title: the compliance-due title for Safety_Checks_Due searches, the generic
        // result title otherwise; set on every resume.
        if (searchType.equals(ItemType.Safety_Checks_Due.name())) {
            activity.changeHeaderTitle(context.getString(R.string.compliancecheckdue));
        } else {
            activity.changeHeaderTitle(context.getString(R.string.searchresult));
        }
        // Replaces the host's header action with the home button that leads to the dashboard.
        activity.setOnClickListener(homeClickListener, R.drawable.icon_home, R.string.home);
    }

    /**
     * Returns the string under key, or an empty string when the key is absent, holds JSON null,
     * holds an empty string or holds a non-string value such as a number. The first check works
     * because JSONObject.NULL equals null. Example: {"a":"x","b":5} gives "x" for a and "" for b.
     */
    public static String validateJson(JSONObject jsonObject, String key) {
        String value = "";
        try {
            if (jsonObject.has(key)) {
                if (jsonObject.get(key).equals(null)) {
                    value = "";
                } else if (jsonObject.get(key).equals("")) {
                    value = "";
                } else if (jsonObject.get(key) instanceof String) {
                    value = jsonObject.getString(key);
                }
            }
        } catch (JSONException e) {
            value = "";
        }
        return value;
    }

    @Override
    public void onResultSuccess(String result, int RequestID) {
        // Routes responses by the request ID given to getData.
        switch (RequestID) {
            case itemLookupCount:
                util.hideProgressDialog();
                onItemlookCount(result);
                break;
            case itemLookup2:
                util.hideProgressDialog();
                // Clearing the flag here lets the scroll listener ask for the next page.
                isLoading = false;
                onUpdateData(result);
                break;
        }
    }

    /**
     * Reads the server total from the count field and shows it in the header; if the response is
     * not JSON or lacks an integer count, the header falls back to the number of rows held
     * locally.
     */
    private void onItemlookCount(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            totalItemCounter = jsonObject.getInt("count");
            item.setText(String.format(context.getString(R.string.search_result_found), totalItemCounter));
        } catch (JSONException e) {
            e.printStackTrace();
            item.setText(String.format(context.getString(R.string.search_result_found), collection.size()));
        }
    }


    /**
     * Parses a page response, appends one row per entry of arrResults, then refreshes the adapter
     * once. A response without arrResults, or with an empty array, marks the end: isLoading stays
     * true and the footer is removed, so no more pages are requested. Any exception while parsing
     * shows an alert and resets the header to the local row count.
     */
    private void onUpdateData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Here we will get Search Result in JSON
            JSONArray arrResults = null;
            if (jsonObject.has("arrResults")) {
                arrResults = jsonObject.getJSONArray("arrResults");
            }
            Log.e("json search result", jsonObject.toString());
            if (arrResults != null && arrResults.length() > 0) {
                for (int i = 0; i < arrResults.length(); i++) {
                    JSONObject jObj = arrResults.getJSONObject(i);
                    System.out.println("&&&&itemlookup2 =" + jObj);
                    // Each field falls back to N/A only when its key is absent; a present value is
                    // turned into a string by getString, whatever its JSON type.
                    String strItemId = jObj.has("itemid") ? jObj.getString("itemid") : "N/A";

                    String strManufacturer = jObj.has("manufacturer") ? jObj.getString("manufacturer") : "N/A";
                    String strModel = jObj.has("model") ? jObj.getString("model") : "N/A";
                    String strSerialNumber = jObj.has("serial_number") ? jObj.getString("serial_number") : "N/A";
                    String strBarcode = jObj.has("barcode") ? jObj.getString("barcode") : "N/A";
                    String strOwnerNow = jObj.has("owner_now") ? jObj.getString("owner_now") : "N/A";
                    String strOwnerSince = jObj.has("owner_since") ? jObj.getString("owner_since") : "N/A";
                    String strSiteid = jObj.has("siteid") ? jObj.getString("siteid") : "N/A";
                    String strLocationNow = jObj.has("location_now") ? jObj.getString("location_now") : "N/A";
                    String strLocationSince = jObj.has("location_since") ? jObj.getString("location_since") : "N/A";
                    String strValue = jObj.has("value") ? jObj.getString("value") : "N/A";
                    String strNotes = jObj.has("notes") ? jObj.getString("notes") : "N/A";
                    String strWarrantyDate = jObj.has("warranty_date") ? jObj.getString("warranty_date") : "N/A";
                    String strPurchaseDate = jObj.has("purchase_date") ? jObj.getString("purchase_date") : "N/A";
                    String strReplaceDate = jObj.has("replace_date") ? jObj.getString("replace_date") : "N/A";
                    String strAddedDate = jObj.has("added_date") ? jObj.getString("added_date") : "N/A";
                    String strPattestDate = jObj.has("pattest_date") ? jObj.getString("pattest_date") : "N/A";
                    String strPattestStatus = jObj.has("pattest_status") ? jObj.getString("pattest_status") : "N/A";
                    String strQuantity = jObj.has("quantity") ? jObj.getString("quantity") : "N/A";
                    String strCurrentValue = jObj.has("current_value") ? jObj.getString("current_value") : "N/A";
                    // PDF names are taken from a nested array and joined into one comma-separated
                    // string.
                    String strPdfNames = validatePdf(jObj);
                    String strCategoryId = jObj.has("categoryid") ? jObj.getString("categoryid") : "N/A";
                    String strCategoryName = jObj.has("categoryname") ? jObj.getString("categoryname") : "N/A";
                    String strUserId = jObj.has("userid") ? jObj.getString("userid") : "N/A";
                    String strUserFirstName = jObj.has("userfirstname") ? jObj.getString("userfirstname") : "N/A";
                    String strUserLastName = jObj.has("userlastname") ? jObj.getString("userlastname") : "N/A";
                    String strUserNickName = jObj.has("usernickname") ? jObj.getString("usernickname") : "N/A";
                    String strItemPhotoId = jObj.has("itemphotoid") ? jObj.getString("itemphotoid") : "N/A";
                    String strItemPhotoTitle = jObj.has("itemphototitle") ? jObj.getString("itemphototitle") : "N/A";
                    String strItemPhotoPath = jObj.has("itemphotopath") ? jObj.getString("itemphotopath") : "N/A";
                    String strLocationId = jObj.has("locationid") ? jObj.getString("locationid") : "N/A";
                    String strLocationName = jObj.has("locationname") ? jObj.getString("locationname") : "N/A";
                    String strSupplierId = jObj.has("supplier") ? jObj.getString("supplier") : "N/A";
                    String strSupplierName = jObj.has("supplier_name") ? jObj.getString("supplier_name") : "N/A";
                    String strSite = jObj.has("sitename") ? jObj.getString("sitename") : "N/A";
                    String strItemStatusId = jObj.has("itemstatusid") ? jObj.getString("itemstatusid") : "N/A";
                    String strItemStatusName = jObj.has("itemstatusname") ? jObj.getString("itemstatusname") : "N/A";
                    // Reads the same value key as strValue; both are passed to the constructor.
                    String strpurchaseValue = jObj.has("value") ? jObj.getString("value") : "N/A";
                    String strageofassets = jObj.has("age_of_assets") ? jObj.getString("age_of_assets") : "N/A";
                    String strcondition = jObj.has("itemconditionname") ? jObj.getString("itemconditionname") : "N/A";
                    String itemname = jObj.has("item_manu") ? jObj.getString("item_manu") : "N/A";
                    String strlastfault = jObj.has("lastfault") ? jObj.getString("lastfault") : "N/A";
                    String strlastComplianceCheck = jObj.has("lastcompliancecheck") ? jObj.getString("lastcompliancecheck") : "N/A";
                    String complainanceresult = jObj.has("complianceresult") ? jObj.getString("complianceresult") : "N/A";
                    String strtimeincondition = jObj.has("timeincondition") ? jObj.getString("timeincondition") : "N/A";
                    String strmanufacturername = jObj.has("manufacturer_name") ? jObj.getString("manufacturer_name") : "N/A";
                    String lastAuditMissingItemCount = jObj.has("lastauditmissingitemcount") ? jObj.getString("lastauditmissingitemcount") : "N/A";
                    String lastLocationAuditDate = jObj.has("lastlocationauditdate") ? jObj.getString("lastlocationauditdate") : "N/A";
                    String lastAuditPresentItemCount = jObj.has("lastauditpresentitemcount") ? jObj.getString("lastauditpresentitemcount") : "N/A";

                    Log.e("purchse value", strpurchaseValue);
                    Log.e("age of assets", strageofassets);
                    Log.e("condition", strcondition);
                    Log.e("item name", itemname);
                    Log.e("last fault", strlastfault);
                    Log.e("time in condition", strtimeincondition);
                    Log.e("manufacturer name", strmanufacturername);

                    // Stays empty when the custom_field key is missing or is not an array.
                    List<CustomField> customFieldList = new ArrayList<CustomField>();

                    JSONArray custom_field = null;
                    try {
                        if (jObj.has("custom_field")) {
                            custom_field = jObj.getJSONArray("custom_field");
                        }
                    } catch (Exception e) {
                        // custom fields are optional; a malformed value is skipped
                    }
                    if (!(custom_field == null)) {
                        for (int jj = 0; jj < custom_field.length(); jj++) {

                            JSONObject customField = custom_field.getJSONObject(jj);
                            // Each custom field entry must be an object; keys missing inside it
                            // become N/A.
                            String sID = customField.has("id") ? customField.getString("id") : "N/A";
                            String sAccount_ID = customField.has("account_id") ? customField.getString("account_id") : "N/A";
                            String sField_Name = customField.has("field_name") ? customField.getString("field_name") : "N/A";
                            String sContent = customField.has("content") ? customField.getString("content") : "N/A";

                            customFieldList.add(new CustomField(sID, sAccount_ID, sField_Name, sContent));
                        }
                    }

                    // Argument order must match the SearchItemCollection constructor exactly;
                    // every argument except the custom field list is a String, so a swapped pair
                    // would still compile.
                    SearchItemCollection sic = new SearchItemCollection(strItemId, strManufacturer, strModel, strSerialNumber, strBarcode, strOwnerNow, strOwnerSince, strSiteid, strLocationNow, strLocationSince, strValue, strNotes, strWarrantyDate, strPurchaseDate, strReplaceDate, strAddedDate, strPattestDate, strPattestStatus, strQuantity, strCurrentValue, strPdfNames, strCategoryId, strCategoryName, strUserId, strUserFirstName, strUserLastName, strUserNickName, strItemPhotoId, strItemPhotoTitle, strItemPhotoPath, strLocationId, strLocationName, strSupplierId, strSupplierName, strSite, strItemStatusId, strItemStatusName, customFieldList, itemname, strlastfault, strlastComplianceCheck, complainanceresult, strtimeincondition, strcondition, strageofassets, strpurchaseValue, lastAuditMissingItemCount, lastLocationAuditDate, lastAuditPresentItemCount);
                    sic.setManufacturer_name(strmanufacturername);
                    // Appended to collection; the adapter is told about all new rows at once after
                    // the loop.
                    this.collection.add(sic);

                }
                adapter.notifyDataSetChanged();

            } else {
                isLoading = true;
                listView.removeFooterView(footerView);
            }

        } catch (Exception e) {
            e.printStackTrace();
            util.showAlertMessage("No Item Found!");
            item.setText(String.format(context.getString(R.string.search_result_found), collection.size()));

        }

    }

    /**
     * Hides the progress dialog and shows the failure message. A failed count request leaves
     * paging alone, while a failed page request removes the footer and leaves isLoading true for
     * good, ending further page loads.
     */
    @Override
    public void onResultFailure(String result, int RequestID) {
        util.hideProgressDialog();
        util.showAlertMessage(result);
        if (RequestID != itemLookupCount) {
            listView.removeFooterView(footerView);
            isLoading = true;
        }
    }

    /**
     * Joins the pdf_name value of each object in the pdf_name array into a comma-separated string,
     * e.g. [{"pdf_name":"a.pdf"},{"pdf_name":"b.pdf"}] gives "a.pdf,b.pdf". A missing key or a
     * non-array value gives an empty string, and if a later entry fails to parse, the names joined
     * so far are returned.
     */
    public String validatePdf(JSONObject jObj) {
        String pdf = "";
        if (jObj.has("pdf_name")) {
            JSONObject pdfObject = null;
            try {
                JSONArray jarray = jObj.getJSONArray("pdf_name");
                for (int j = 0; j < jarray.length(); j++) {
                    pdfObject = jarray.getJSONObject(j);
                    // The first name starts the string, so no leading comma is added.
                    if (j == 0)
                        pdf = pdfObject.getString("pdf_name");
                    else
                        pdf += "," + pdfObject.getString("pdf_name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.d("pdf", pdf + " ");
        return pdf;
    }


}

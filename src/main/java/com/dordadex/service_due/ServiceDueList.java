/*
 * Shows a list of service-due records and lets the user open one for a service report, search, or
 * fetch every service due. The mode comes from the static searchType. "manual search" shows
 * results copied from SearchItem, "AllServiceDue Search" shows records fetched by an earlier
 * instance, and any other value requests records from the server in onCreateView. Records live in
 * static lists shared by all instances, and the adapter reads collection by reference, so replies
 * are written into that same list and followed by notifyDataSetChanged. Server replies arrive in
 * onResultSuccess and are routed by request code to one of two parsers.
 */
package com.dordadex.service_due;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.SearchItem;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.service_report.ServiceReportFragment;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDueList extends Fragment implements NetworkListeners {
    Context context;
    ServiceDueActivity activity;
    private IWAUtil util;
    private NetworkManager networkManager;

    /**
     * Stores the mode in the fragment arguments; onCreate copies it into the static searchType.
     */
    public static ServiceDueList Create(String type) {
        ServiceDueList list = new ServiceDueList();
        Bundle bundle = new Bundle();
        bundle.putString("searchtype", type);
        list.setArguments(bundle);
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment can only be hosted by ServiceDueActivity, whose footer and
        // navigation methods it calls.
        activity = (ServiceDueActivity) getActivity();
        context = activity;
        searchType = getArguments().getString("searchtype");

        util = new IWAUtil(context);
        networkManager = new NetworkManager(context);
    }

    TextView item;
    ListView listView;
    ServiceDueListAdapter adapter;
    /**
     * Static, so it is shared by all instances. ServiceDueActivity.checkSearchType and
     * onallServiceSearch also write it, and onCreateView and onResume branch on its value.
     */
    public static String searchType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_result, null, false);
        // Clears the shared list before choosing a source, so in the default mode no records from
        // an earlier screen show while the request runs.
        collection.clear();
        if (searchType.equals("manual search")) {

            collection = (ArrayList<ServiceDueModelData>) getArguments().getSerializable("collection");
            // Copies the search screen's results into a new list, so filterList changes this copy
            // and not SearchItem.dueCollection; the adapter created next binds to this new list.
            collection = new ArrayList<ServiceDueModelData>(SearchItem.dueCollection);

            filterList();
            initViews(view);

        } else if (searchType.equals("AllServiceDue Search")) {

            // onallServiceSearch fills allServicedue just before it creates this fragment.
            collection = new ArrayList<ServiceDueModelData>(allServicedue);

            filterList();
            initViews(view);

        } else {


            // The adapter is bound to the empty collection first; loadData's reply then fills that
            // same list object in onItemSearch.
            initViews(view);

            loadData();
        }

        return view;


    }

    // Drops entries whose frequency id is "1".
    private void filterList() {

        // Collects the kept entries apart and then refills collection in place, so the adapter,
        // which holds collection by reference, keeps seeing current data. Each record's
        // frequency_id must be non-null, or the equals call throws.
        ArrayList<ServiceDueModelData> temp = new ArrayList<ServiceDueModelData>();
        for (int i = 0; i < collection.size(); i++) {

            ServiceDueModelData data = collection.get(i);

            if (!data.frequency_id.equals("1")) {
                temp.add(data);

            }
        }
        collection.clear();
        collection.addAll(temp);
    }

    private void initViews(View view) {
        item = (TextView) view.findViewById(R.id.item);
        listView = (ListView) view.findViewById(R.id.listView);

        adapter = new ServiceDueListAdapter(collection, context);
        item.setText(String.format(context.getString(R.string.search_result_found), collection.size()));

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

    }

    int position = 0;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Pushes "Complete Service", so going back from the report removes that label and
            // checkSearchType restores this list's mode.
            ServiceDueList.this.position = position;
            ServiceDueActivity.counterList.add("Complete Service");
            checkItemType((ServiceDueModelData) parent.getAdapter().getItem(position));
        }
    };

    /**
     * setDueList and setDueListManualSearch install this on the footer. In manual-search mode only
     * the second button reaches it, because the third stays on the activity's Home listener. The
     * slide-right transition runs after every click, including ids neither case handles.
     */
    View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.secondButton:
                    searchAllServiceDue();
                    break;
                case R.id.thirdButton:
                    goforSearch();


            }
            activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
        }
    };

    /**
     * Opens the report screen for the tapped record. It always passes the search type "Service
     * Due", whatever this list's mode, and puts the record under "collection" as a Serializable.
     */
    private void checkItemType(ServiceDueModelData serviceDueModelData) {
        ServiceReportFragment reportFragment = new ServiceReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchtype", "Service Due");
        bundle.putSerializable("collection", serviceDueModelData);
        reportFragment.setArguments(bundle);
        activity.changePage(reportFragment);
        activity.overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (searchType.equals("manual search")) {
            activity.setDueListManualSearch(footerClickListener);
            activity.changeHeaderTitle("Service Due");
        } else if (searchType.equals("AllServiceDue Search")) {
            activity.changeHeaderTitle("All Service Due");
            activity.setAllserviceDue();
        } else {
            activity.setDueList(footerClickListener);
            activity.changeHeaderTitle("Service Due");
        }

    }

    /**
     * Sends the same POST as loadData, except loggeduserdue is "-1" and the reply carries the
     * ServiceDue request code, so onResultSuccess hands it to onallServiceSearch. Credentials and
     * the user id come from shared preferences, and the timestamp is the current time in
     * milliseconds as text.
     */
    private void searchAllServiceDue() {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String time = new Date().getTime() + "";
        String userId = (String) util.getFromSharedPreference(VariableType.STRING, "userid");

        // The list field is reused by both requests, so it is cleared before each fill.
        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", time));
        list.add(new BasicNameValuePair("logged_userid", userId));
        list.add(new BasicNameValuePair("loggeduserdue", "-1"));

        util.showProgressDialog("Loading...");
        networkManager.getData(NetworkManager.API + "service_Due", "POST",
                list, networkManager.isNetworkAvailable(), ServiceDueList.this, ServiceDue);

    }

    /**
     * Pushes "Search Item" and passes the current mode on to the search screen.
     */
    private void goforSearch() {
        ServiceDueActivity.counterList.add("Search Item");
        activity.changePage(SearchItem.Create(searchType));
    }

    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
    /**
     * The list this screen shows and the adapter reads. Being static, it is shared by every
     * instance of this fragment.
     */
    private static ArrayList<ServiceDueModelData> collection = new ArrayList<ServiceDueModelData>();
    /**
     * Holds the all-service-due results from onallServiceSearch until the fragment it opens copies
     * them.
     */
    private static ArrayList<ServiceDueModelData> allServicedue = new ArrayList<ServiceDueModelData>();

    /**
     * Requests service-due records with loggeduserdue "0"; the reply carries request code 941007,
     * which onResultSuccess sends to onItemSearch.
     */
    private void loadData() {

        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String time = new Date().getTime() + "";
        String userId = (String) util.getFromSharedPreference(VariableType.STRING, "userid");

        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", time));
        list.add(new BasicNameValuePair("logged_userid", userId));
        list.add(new BasicNameValuePair("loggeduserdue", "0"));
        util.showProgressDialog("Loading...");
        networkManager.getData(NetworkManager.API + "service_Due", "POST",
                list, networkManager.isNetworkAvailable(), ServiceDueList.this, 941007);

    }

    /**
     * Each branch hides the progress dialog its request opened before parsing; any other request
     * code is ignored.
     */
    @Override
    public void onResultSuccess(String result, int requestType) {
        switch (requestType) {
            case 941007:
                util.hideProgressDialog();
                onItemSearch(result);
                break;
            case ServiceDue:
                util.hideProgressDialog();
                onallServiceSearch(result);

                break;
        }
    }

    /**
     * Parses the "service_due" array into allServicedue without filtering, since filterList runs
     * in the new fragment's onCreateView. An empty array shows "No Result Found!" and stays on
     * this screen; otherwise a new list in "AllServiceDue Search" mode opens on top.
     */
    private void onallServiceSearch(String response) {
        try {
            allServicedue.clear();
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("service_due");
            JSONObject jsonObject = new JSONObject();

            if (array != null && array.length() > 0) {

                for (int i = 0; i < array.length(); i++) {

                    jsonObject = array.getJSONObject(i);
                    String barcode = ItemList.validateJson(jsonObject, "barcode");
                    String categoryid = ItemList.validateJson(jsonObject, "categoryid");
                    String categoryname = ItemList.validateJson(jsonObject, "categoryname");
                    String condition_id = ItemList.validateJson(jsonObject, "condition_id");
                    String condition_name = ItemList.validateJson(jsonObject, "condition_name");
                    String due_date = ItemList.validateJson(jsonObject, "due_date");
                    String frequency = ItemList.validateJson(jsonObject, "frequency");
                    String frequency_id = ItemList.validateJson(jsonObject, "frequency_id");
                    String item_manu = ItemList.validateJson(jsonObject, "item_manu");
                    String item_manu_name = ItemList.validateJson(jsonObject, "item_manu_name");
                    String itemid = ItemList.validateJson(jsonObject, "itemid");
                    String locationid = ItemList.validateJson(jsonObject, "locationid");
                    String locationname = ItemList.validateJson(jsonObject, "locationname");
                    String manufacturer = ItemList.validateJson(jsonObject, "manufacturer");
                    String manufacturer_name = ItemList.validateJson(jsonObject, "manufacturer_name");
                    String model = ItemList.validateJson(jsonObject, "model");
                    String owner_name = ItemList.validateJson(jsonObject, "owner_name");
                    String owner_now = ItemList.validateJson(jsonObject, "owner_now");
                    String photo_id = ItemList.validateJson(jsonObject, "photo_id");
                    String service_id = ItemList.validateJson(jsonObject, "service_id");
                    String service_name = ItemList.validateJson(jsonObject, "service_name");
                    String site = ItemList.validateJson(jsonObject, "site");
                    String siteid = ItemList.validateJson(jsonObject, "siteid");
                    String sitename = ItemList.validateJson(jsonObject, "sitename");
                    String start_date = ItemList.validateJson(jsonObject, "start_date");
                    String supplier_name = ItemList.validateJson(jsonObject, "supplier_name");
                    String userphotopath = ItemList.validateJson(jsonObject, "userphotopath");
                    String userphototitle = ItemList.validateJson(jsonObject, "userphototitle");
                    ServiceDueModelData data = new ServiceDueModelData(barcode, categoryid, categoryname, condition_id, condition_name, due_date, frequency,
                            frequency_id, item_manu, item_manu_name, itemid, locationid, locationname, manufacturer, manufacturer_name,
                            model, owner_name, owner_now, photo_id, service_id, service_name, site, siteid, sitename, start_date, supplier_name,
                            userphotopath, userphototitle);
                    allServicedue.add(data);

                }


            }

            if (allServicedue.size() == 0) {
                util.showAlertMessage("No Result Found!");

            } else {

                ServiceDueList serviceDueList = new ServiceDueList();
                // searchType and the breadcrumb are set before the new fragment is shown, so a
                // later back step can restore this mode through checkSearchType.
                searchType = "AllServiceDue Search";
                ServiceDueActivity.counterList.add("AllServiceDue Search");
                // This instance only supplies the class name, which gets "3" appended and is
                // passed as changePage's second argument.
                String name = serviceDueList.getClass().getName();
                activity.changePage(ServiceDueList.Create("AllServiceDue Search"),name+"3");

            }


        } catch (JSONException e) {
            e.printStackTrace();
            util.showAlertMessage("No Result Found!");
        }
    }

    /**
     * Serves both requests: it hides the progress dialog and shows the failure text as given.
     */
    @Override
    public void onResultFailure(String result, int requestType) {
        util.hideProgressDialog();
        util.showAlertMessage(result);
    }

    /**
     * Refills collection in place from the "service_due" array, filters it, then updates the count
     * text and the list.
     */
    public void onItemSearch(String response) {

        try {
            // Cleared first, so a failed parse never leaves stale rows from an earlier reply.
            collection.clear();
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("service_due");
            JSONObject jsonObject = new JSONObject();

            if (array != null) {

                for (int i = 0; i < array.length(); i++) {

                    jsonObject = array.getJSONObject(i);
                    String barcode = ItemList.validateJson(jsonObject, "barcode");
                    String categoryid = ItemList.validateJson(jsonObject, "categoryid");
                    String categoryname = ItemList.validateJson(jsonObject, "categoryname");
                    String condition_id = ItemList.validateJson(jsonObject, "condition_id");
                    String condition_name = ItemList.validateJson(jsonObject, "condition_name");
                    String due_date = ItemList.validateJson(jsonObject, "due_date");
                    String frequency = ItemList.validateJson(jsonObject, "frequency");
                    String frequency_id = ItemList.validateJson(jsonObject, "frequency_id");
                    String item_manu = ItemList.validateJson(jsonObject, "item_manu");
                    String item_manu_name = ItemList.validateJson(jsonObject, "item_manu_name");
                    String itemid = ItemList.validateJson(jsonObject, "itemid");
                    String locationid = ItemList.validateJson(jsonObject, "locationid");
                    String locationname = ItemList.validateJson(jsonObject, "locationname");
                    String manufacturer = ItemList.validateJson(jsonObject, "manufacturer");
                    String manufacturer_name = ItemList.validateJson(jsonObject, "manufacturer_name");
                    String model = ItemList.validateJson(jsonObject, "model");
                    String owner_name = ItemList.validateJson(jsonObject, "owner_name");
                    String owner_now = ItemList.validateJson(jsonObject, "owner_now");
                    String photo_id = ItemList.validateJson(jsonObject, "photo_id");
                    String service_id = ItemList.validateJson(jsonObject, "service_id");
                    String service_name = ItemList.validateJson(jsonObject, "service_name");
                    String site = ItemList.validateJson(jsonObject, "site");
                    String siteid = ItemList.validateJson(jsonObject, "siteid");
                    String sitename = ItemList.validateJson(jsonObject, "sitename");
                    String start_date = ItemList.validateJson(jsonObject, "start_date");
                    String supplier_name = ItemList.validateJson(jsonObject, "supplier_name");
                    String userphotopath = ItemList.validateJson(jsonObject, "userphotopath");
                    String userphototitle = ItemList.validateJson(jsonObject, "userphototitle");
                    ServiceDueModelData data = new ServiceDueModelData(barcode, categoryid, categoryname, condition_id, condition_name, due_date, frequency,
                            frequency_id, item_manu, item_manu_name, itemid, locationid, locationname, manufacturer, manufacturer_name,
                            model, owner_name, owner_now, photo_id, service_id, service_name, site, siteid, sitename, start_date, supplier_name,
                            userphotopath, userphototitle);
                    collection.add(data);

                }
                filterList();

                // When filtering leaves nothing, the alert's button closes the whole activity;
                // until then the count text below still shows zero.
                if (collection.size() == 0) {

                    util.showAlertMessage("No Result Found!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            getActivity().finish();
                        }
                    });

                }
                item.setText(String.format(context.getString(R.string.search_result_found), collection.size()));
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // collection was cleared and may hold the records parsed before the error, so the list
            // shows those, possibly none.
            adapter.notifyDataSetChanged();
            util.showAlertMessage("No Result Found!");
        }
    }
}

/*
 * Fetches the user's current faults from the server, splits them into missing and other entries,
 * and lists one group; tapping a row opens a CurrentFault detail fragment. A fragment created
 * while isMissing is false posts credentials to the currentItemsFaults endpoint and fills its
 * lists from the reply in onResultSuccess. One created by showMissingItem, which sets isMissing
 * first, takes its lists from its arguments instead. Each fault is kept as a FaultsHistory and its
 * item as a SearchItemCollection at the same index in paired lists, which row clicks rely on.
 * onResume reconfigures the host activity's header and footer for the mode in use.
 */
package com.dordadex.CurrentFault;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.History.FaultsHistory;
import com.dordadex.History.History;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.ScannerList.ItemListAdapter;
import com.dordadex.Scanner.collection.SearchItemCollection;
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

public class CurrentFaultList extends Fragment implements NetworkListeners {

    CurrentFaultActivity activity;
    Context context;
    RelativeLayout locrel;
    ListView listView;
    TextView location, item;
    ItemListAdapter adapter;
    /**
     * Static, so these two lists are shared by every instance of this fragment, including the
     * missing-list instance opened from the full list.
     */
    static ArrayList<SearchItemCollection> collection = new ArrayList<SearchItemCollection>();
    static ArrayList<SearchItemCollection> missingCollection = new ArrayList<SearchItemCollection>();
    /**
     * Filled by setFaults; element i here and element i of notMissingFaults describe the same
     * fault.
     */
    ArrayList<SearchItemCollection> notMissingCollection = new ArrayList<SearchItemCollection>();
    /**
     * Every parsed fault in reply order, matched index by index with collection.
     */
    ArrayList<FaultsHistory> faultsHistoryArrayList = new ArrayList<FaultsHistory>();
    ArrayList<FaultsHistory> missingFaults = new ArrayList<FaultsHistory>();
    ArrayList<FaultsHistory> notMissingFaults = new ArrayList<FaultsHistory>();
    private IWAUtil util;
    private NetworkManager manager;
    private String MissingManual_Search = "MISSING ITEMS";


    /**
     * Instances made here carry no arguments, so they rely on isMissing being false, which sends
     * onCreateView down the network path rather than into getData.
     */
    public static CurrentFaultList Create() {

        CurrentFaultList fragment = new CurrentFaultList();
        Bundle args = new Bundle();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be CurrentFaultActivity, whose changePage and footer
        // methods this fragment calls.
        activity = (CurrentFaultActivity) getActivity();
        context = activity;
        util = new IWAUtil(context);
        manager = new NetworkManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result, null, false);

        initViews(view);
        // With isMissing false the lists come from the server; otherwise they come from the
        // arguments that showMissingItem set.
        if (CurrentFaultActivity.isMissing != true) {
            loadData();
        } else {
            getData();
        }
        return view;
    }

    private void initViews(View view) {
        item = (TextView) view.findViewById(R.id.item);
        locrel = (RelativeLayout) view.findViewById(R.id.locationnameview);
        listView = (ListView) view.findViewById(R.id.listView);
        location = (TextView) view.findViewById(R.id.locationtxt);


        // The adapter is bound to the list for the current mode, and parsing later refills that
        // same list in place, so notifyDataSetChanged updates the rows. Until then the count shows
        // the list's current size, for example 0 for a new full-list fragment.
        if (CurrentFaultActivity.isMissing) {
            adapter = new ItemListAdapter(missingCollection, context);
            item.setText(String.format(context.getString(R.string.search_result_found), missingCollection.size()));
        } else {
            item.setText(String.format(context.getString(R.string.search_result_found), notMissingCollection.size()));
            adapter = new ItemListAdapter(notMissingCollection, context);
        }

        listView.setAdapter(adapter);


        listView.setOnItemClickListener(itemClickListener);


    }

    /**
     * The position is stored before checkItemType, which indexes the paired lists by it rather
     * than using the item passed in.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            position = pos;
            checkItemType((SearchItemCollection) parent.getAdapter().getItem(pos));
        }
    };

    /**
     * Takes the item and the fault at the same position from the pair of lists for the current
     * mode. It passes them to a new CurrentFault fragment under the keys collection and FaultData.
     * This depends on setFaults keeping each pair of lists aligned by index.
     */
    private void checkItemType(SearchItemCollection item) {
        if (CurrentFaultActivity.isMissing) {


            CurrentFault fragment = new CurrentFault();

            SearchItemCollection collectionsItem = missingCollection.get(position);
            FaultsHistory data = missingFaults.get(position);

            Bundle args = new Bundle();
            args.putParcelable("collection", collectionsItem);
            args.putSerializable("FaultData", data);
            fragment.setArguments(args);

            activity.changePage(fragment);


        } else {


            CurrentFault fragment = new CurrentFault();

            SearchItemCollection collectionsItem = notMissingCollection.get(position);
            FaultsHistory data = notMissingFaults.get(position);

            Bundle args = new Bundle();
            args.putParcelable("collection", collectionsItem);
            args.putSerializable("FaultData", data);
            fragment.setArguments(args);

            activity.changePage(fragment);

        }

        // Runs after changePage in both branches and applies the slide-left transition.
        activity.overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
    }


    /**
     * Passed to the host's setNotMissingView for the second button. It dispatches on view id so it
     * can also serve a footer whose third button is home, which finishes this activity and opens
     * DashBoard with a slide-right transition.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.secondButton:
                    showMissingItem();
                    break;
                case R.id.thirdButton:
                    activity.finish();
                    Intent intent = new Intent(context, DashBoard.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                    break;
            }

        }
    };


    /**
     * Posts the stored username and password, plus the current time in milliseconds as a string,
     * to the currentItemsFaults endpoint. The reply comes back to onResultSuccess under request
     * code CurrentFault_2. The progress dialog shown here is hidden there or in onResultFailure.
     */
    private void loadData() {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";


        // The pairs are appended to the list field declared further down.
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("username", username));

        util.showProgressDialog("loading..");
        manager.getData(NetworkManager.API + "currentItemsFaults", "POST",
                list, manager.isNetworkAvailable(), this, CurrentFault_2);
    }

    /**
     * Runs on every resume, so the shared header and footer are reset for this fragment's mode
     * after another fragment has changed them. Missing mode leaves only back; the full mode offers
     * missing items and search.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (CurrentFaultActivity.isMissing) {
            activity.changeHeaderTitle("Current Missing Assets");
            activity.setMisingView();
        } else {
            activity.changeHeaderTitle(getString(R.string.currentdamage));
            activity.setNotMissingView(clickListener);
        }
    }

    /**
     * The static flag is set before changePage, so the new instance takes the getData path and
     * binds its adapter to the missing list. An empty missing list shows an alert instead of
     * opening a fragment.
     */
    private void showMissingItem() {


        if (missingFaults.size() > 0) {
            CurrentFaultActivity.isMissing = true;
            CurrentFaultList fragment = new CurrentFaultList();

            Bundle args = new Bundle();
            args.putParcelableArrayList("collection", missingCollection);
            args.putSerializable("data", missingFaults);
            fragment.setArguments(args);

            activity.changePage(fragment);
        } else {
            util.showAlertMessage("No Missing Fault Found!");
        }


    }


    /**
     * Reads the lists that showMissingItem stored under collection and data, then refreshes the
     * count and the rows; it needs those arguments to be present.
     */
    private void getData() {
        missingCollection = getArguments().getParcelableArrayList("collection");
        missingFaults = (ArrayList<FaultsHistory>) getArguments().getSerializable("data");
        item.setText(String.format(context.getString(R.string.search_result_found), missingCollection.size()));
        adapter.notifyDataSetChanged();
    }

    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

    /**
     * Row index written by itemClickListener and read by checkItemType.
     */
    int position = 0;

    /**
     * Rebuilds collection and faultsHistoryArrayList from the reply's Current_Faults array, then
     * splits them with setFaults and refreshes the rows and count. A JSONException, including one
     * for an absent required key, goes to the catch, which shows an alert and skips setFaults, so
     * the displayed lists keep their earlier contents.
     */
    private void ParseFaultHistory(String result) {
        try {
            collection.clear();

            faultsHistoryArrayList.clear();


            JSONObject object = new JSONObject(result);
            JSONArray jsonArray = object.getJSONArray("Current_Faults");

            for (int i = 0; i < jsonArray.length(); i++) {

                // getting json array values
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String itemid = ItemList.validateJson(jsonObject, "itemid");
                String photoid = ItemList.validateJson(jsonObject, "photoid");
                Log.d("item data", itemid);
                Log.d("item data", photoid);
                String account_id = ItemList.validateJson(jsonObject, "account_id");
                String severity = ItemList.validateJson(jsonObject, "severity");
                String jobnote = ItemList.validateJson(jsonObject, "jobnote");
                String order_no = ItemList.validateJson(jsonObject, "order_no");
                String fix_code = ItemList.validateJson(jsonObject, "fix_code");
                String reason_code = ItemList.validateJson(jsonObject, "reason_code");
                String ticket_action = ItemList.validateJson(jsonObject, "ticket_action");
                String user_id = ItemList.validateJson(jsonObject, "user_id");
                String fix_date = ItemList.validateJson(jsonObject, "fix_date");
                String statusname = ItemList.validateJson(jsonObject, "statusname");
                String firstname = ItemList.validateJson(jsonObject, "firstname");
                String lastname = ItemList.validateJson(jsonObject, "lastname");
                String dt = ItemList.validateJson(jsonObject, "dt");
                String ticket_id = ItemList.validateJson(jsonObject, "ticket_id");
                ArrayList<String> filename = new ArrayList<String>();
                ArrayList<History.NotesData> historyNotesDatas = new ArrayList<>();
                // JSONObject.get throws when notesData is absent, so the key must exist; any value
                // other than an array leaves the notes list empty.
                if (jsonObject.get("notesData") instanceof JSONArray) {
                    JSONArray notesArray = jsonObject.getJSONArray("notesData");

                    for (int l = 0; l < notesArray.length(); l++) {
                        JSONObject noteObject = notesArray.getJSONObject(l);
                        String noteJobnote = ItemList.validateJson(noteObject, "jobnote");
                        String date = ItemList.validateJson(noteObject, "date");
                        String noteFirstname = ItemList.validateJson(noteObject, "firstname");
                        String noteLastname = ItemList.validateJson(noteObject, "lastname");
                        String noteSeverity = ItemList.validateJson(noteObject, "severity");
                        String reasonCode = ItemList.validateJson(noteObject, "reason_code");
                        String fixCode = ItemList.validateJson(noteObject, "fix_code");
                        String action = ItemList.validateJson(noteObject, "action");


                        historyNotesDatas.add(new History.NotesData(noteJobnote, date, noteFirstname, noteLastname, noteSeverity, reasonCode, fixCode, action));

                    }
                }


                // photo_details may be an array or a single object, and each entry becomes one
                // string of file name and path joined by a comma, for example file_name a.jpg and
                // path p/ give a.jpg,p/. Any other value leaves the list empty, but the key must
                // exist because get throws when it is absent.
                if (jsonObject.get("photo_details") instanceof JSONArray) {
                    JSONArray photo_details = jsonObject.getJSONArray("photo_details");

                    for (int l = 0; l < photo_details.length(); l++) {
                        JSONObject fileObject = photo_details.getJSONObject(l);
                        String path = ItemList.validateJson(fileObject, "path");
                        String name = ItemList.validateJson(fileObject, "file_name");
                        String file = name + "," + path;
                        filename.add(file);
                    }
                } else if (jsonObject.get("photo_details") instanceof JSONObject) {
                    JSONObject photo_details = jsonObject.getJSONObject("photo_details");
                    String path = ItemList.validateJson(photo_details, "path");
                    String name = ItemList.validateJson(photo_details, "file_name");
                    String file = name + "," + path;
                    filename.add(file);
                }
                FaultsHistory history = new FaultsHistory(account_id, photoid, severity, jobnote, order_no, fix_code, reason_code, ticket_action,
                        user_id, "", fix_date, statusname, itemid, "", firstname, lastname, dt, filename, historyNotesDatas);
                history.setTicket_id(ticket_id);
                faultsHistoryArrayList.add(history);

                // getJSONObject throws unless item_details is an object. This entry's fault is
                // already in faultsHistoryArrayList by then, but the exception skips setFaults, so
                // the unequal lists are never paired.
                JSONObject itemDetails = jsonObject.getJSONObject("item_details");
                if (i == 17) {
                    Log.d("json data ", jsonObject.toString());
                }
                String itemDetailsId = ItemList.validateJson(itemDetails, "itemid");
                String manufacturer = ItemList.validateJson(itemDetails, "manufacturer");
                String model = ItemList.validateJson(itemDetails, "model");
                String serial_number = ItemList.validateJson(itemDetails, "serial_number");
                String barcode = ItemList.validateJson(itemDetails, "barcode");
                String owner_name = ItemList.validateJson(itemDetails, "owner_name");
                String owner_since = ItemList.validateJson(itemDetails, "owner_since");
                String siteid = ItemList.validateJson(itemDetails, "siteid");
                String location_now = ItemList.validateJson(itemDetails, "location_now");
                String location_since = ItemList.validateJson(itemDetails, "location_since");
                String val = ItemList.validateJson(itemDetails, "value");
                String notes = ItemList.validateJson(itemDetails, "notes");
                String warranty_date = ItemList.validateJson(itemDetails, "warranty_date");
                String pruchase_date = ItemList.validateJson(itemDetails, "purchase_date");
                String replace_date = ItemList.validateJson(itemDetails, "replace_date");
                String added_date = ItemList.validateJson(itemDetails, "added_date");
                String pattest_date = ItemList.validateJson(itemDetails, "pattest_date");
                String pattest_status = ItemList.validateJson(itemDetails, "pattest_status");
                String quantity = ItemList.validateJson(itemDetails, "quantity");
                String cur_val = ItemList.validateJson(itemDetails, "current_value");
                String pdfname = ItemList.validateJson(itemDetails, "pdf_name");
                String categoryid = ItemList.validateJson(itemDetails,
                        "categoryid");
                String categoryname = ItemList.validateJson(itemDetails,
                        "categoryname");
                String userid = ItemList.validateJson(itemDetails, "userid");
                String userfirstname = ItemList.validateJson(itemDetails,
                        "userfirstname");
                String userlastname = ItemList.validateJson(itemDetails,
                        "userlastname");
                String usernickname = ItemList.validateJson(itemDetails,
                        "usernickname");
                String itemphotoid = ItemList.validateJson(itemDetails,
                        "itemphotoid");
                String itemphototitle = ItemList.validateJson(itemDetails,
                        "itemphototitle");
                String itemphotopath = ItemList.validateJson(itemDetails,
                        "itemphotopath");

                String locationid = ItemList.validateJson(itemDetails,
                        "locationid");
                String locationname = ItemList.validateJson(itemDetails,
                        "locationname");
                String supplier = ItemList.validateJson(itemDetails,
                        "supplier");
                String supplier_name = ItemList.validateJson(itemDetails,
                        "supplier_name");
                String sitename = ItemList.validateJson(itemDetails,
                        "sitename");

                String itemstatusid = ItemList.validateJson(itemDetails, "itemstatusid");

                String itemstatusname = ItemList.validateJson(itemDetails, "itemstatusname");
                String item_manu_name = ItemList.validateJson(itemDetails, "item_manu_name");
                String manufacturer_name = ItemList.validateJson(itemDetails, "manufacturer_name");

                String lastlocationauditdate = ItemList.validateJson(itemDetails, "lastlocationauditdate");
                String lastauditpresentitemcount = ItemList.validateJson(itemDetails, "lastauditpresentitemcount");
                String lastauditpresentitemcount1 = ItemList.validateJson(itemDetails, "lastauditpresentitemcount");

                String itemconditionname = ItemList.validateJson(itemDetails, "itemconditionname");
                String ItemManuName = ItemList.validateJson(itemDetails, "item_manu_name");

                String FaultDate = ItemList.validateJson(itemDetails, "fault_date");
                String LastComplianceCheck = ItemList.validateJson(itemDetails, "lastcompliancecheck");
                String ComplianceResult = ItemList.validateJson(itemDetails, "complianceresult");
                String TimeInCondition = ItemList.validateJson(itemDetails, "timeincondition");
                String AssetCondition = ItemList.validateJson(itemDetails, "value");
                String AgeOfAssets = ItemList.validateJson(itemDetails, "age_of_assets");
                Log.e("status", itemstatusname);

                // No custom fields are read here; each item gets an empty list.
                ArrayList<CustomField> customFieldArrayList = new ArrayList<>();

                SearchItemCollection aItem = new SearchItemCollection(itemDetailsId, manufacturer, model, serial_number, barcode,
                        owner_name, owner_since, siteid, location_now, location_since, val, notes, warranty_date, pruchase_date,
                        replace_date, added_date, pattest_date, pattest_status, quantity, cur_val, pdfname, categoryid, categoryname,
                        userid, userfirstname, userlastname, usernickname, itemphotoid, itemphototitle, itemphotopath, locationid,
                        locationname, supplier, supplier_name, sitename, itemstatusid, itemstatusname, customFieldArrayList,
                        ItemManuName, FaultDate, LastComplianceCheck, ComplianceResult, TimeInCondition, itemconditionname, AgeOfAssets,
                        AssetCondition, lastauditpresentitemcount1, lastlocationauditdate, lastauditpresentitemcount);

                aItem.setManufacturer_name(manufacturer_name);
                aItem.setItemname(item_manu_name);

                // One item is added per array element, at the same index i as the fault added
                // above.
                collection.add(aItem);

                Log.d("pos", i + "- ");
            }

            // setFaults clears and refills the lists in place rather than replacing them, so the
            // adapter built in initViews sees the new rows after notifyDataSetChanged.
            setFaults();
            adapter.notifyDataSetChanged();

            if (CurrentFaultActivity.isMissing) {
                item.setText(String.format(context.getString(R.string.search_result_found), missingCollection.size()));
            } else {
                item.setText(String.format(context.getString(R.string.search_result_found), notMissingCollection.size()));
            }

        } catch (JSONException e) {

            Log.e("error>>", e.toString() + "....");
            util.showAlertMessage("Unable To Load Faults!");
        }
    }

    /**
     * Partitions the faults by an exact, case-sensitive match of statusname against Missing, and
     * moves each fault together with the item at the same index. For statuses Open, Missing, Open,
     * the missing lists get entry 1 and the other lists get entries 0 and 2.
     * notMissingFaults.get(1) and notMissingCollection.get(1) then both come from entry 2.
     */
    private void setFaults() {
        // missingCollection is static, so clearing it also empties the list seen by any other
        // instance that holds it.
        missingCollection.clear();
        missingFaults.clear();
        notMissingFaults.clear();
        notMissingCollection.clear();

        for (int i = 0; i < faultsHistoryArrayList.size(); i++) {
            if (faultsHistoryArrayList.get(i).statusname.equals("Missing")) {
                missingFaults.add(faultsHistoryArrayList.get(i));
                missingCollection.add(collection.get(i));
            } else {
                notMissingFaults.add(faultsHistoryArrayList.get(i));
                notMissingCollection.add(collection.get(i));
            }
        }

    }

    /**
     * Only the CurrentFault_2 reply is handled; the progress dialog from loadData is hidden before
     * parsing.
     */
    @Override
    public void onResultSuccess(String resposne, int requestCode) {
        if (requestCode == CurrentFault_2) {
            util.hideProgressDialog();

            ParseFaultHistory(resposne);
        }
    }

    /**
     * Hides the progress dialog for any request code and shows the failure text as an alert.
     */
    @Override
    public void onResultFailure(String resposne, int requestCode) {
        util.hideProgressDialog();
        util.showAlertMessage(resposne);
    }
}

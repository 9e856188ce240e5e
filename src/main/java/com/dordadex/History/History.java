/*
 * Shows the service history of one asset, given as a parcelable item and a location name in the
 * fragment arguments. On view creation it shows the asset's photo and title lines, then posts the
 * stored username, password and a timestamp to the item-history endpoint. The JSON reply is parsed
 * into fault, condition and safety-check records, each kept in its own list. Each record becomes a
 * tappable text row in that section's layout. A tap opens a ConditionFragment through the hosting
 * HistoryActivity, with the record and a status code. If no section has data, or the request or
 * parsing fails, an alert closes the activity.
 */
package com.dordadex.History;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by a HistoryActivity, because onCreate, the row listeners and the audit callback
 * all cast getActivity() to it. It also receives its own network results as the NetworkListeners
 * callback target.
 */
public class History extends Fragment implements NetworkListeners {


    /**
     * Handles taps on condition rows. The Holder tag's position is an index into
     * conditionHistoriesList, which setCustomView sets from the same list, so the record opened
     * matches the row tapped. Status "1" marks a condition record for the detail page.
     */
    View.OnClickListener conditionLisner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Holder holder = (Holder) view.getTag();
            Log.d("con pos", holder.position + "jjj");
            ConditionHistory item = (ConditionHistory) conditionHistoriesList.get(holder.position);
            ConditionFragment detail = new ConditionFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("collection", item);
            bundle.putString("status", "1");
            detail.setArguments(bundle);
            ((HistoryActivity) getActivity()).changePage(detail, detail.getClass().getName());
        }
    };
    /**
     * Handles taps on fault rows, indexing faultList by the row's Holder position. Besides the
     * record and status "3", it also passes the current asset collection under "oldCollection".
     * The condition and safety handlers do not pass it.
     */
    View.OnClickListener faultLisner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Holder holder = (Holder) view.getTag();
            Log.d("falt pos", holder.position + "xxx");
            FaultsHistory faultsHistory = (FaultsHistory) faultList.get(holder.position);
            ConditionFragment detail = new ConditionFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("collection", faultsHistory);
            bundle.putParcelable("oldCollection", collection);
            bundle.putString("status", "3");
            detail.setArguments(bundle);
            ((HistoryActivity) getActivity()).changePage(detail, detail.getClass().getName());
        }
    };
    /**
     * Handles taps on safety-check rows, indexing safetyList by the Holder position and sending
     * the record with status "2".
     */
    View.OnClickListener safetyLisner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Holder holder = (Holder) view.getTag();
            Log.d("saf pos", holder.position + "xxx");
            SafetyHistories safetyHistories = (SafetyHistories) safetyList.get(holder.position);
            ConditionFragment detail = new ConditionFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("collection", safetyHistories);
            bundle.putString("status", "2");
            detail.setArguments(bundle);
            ((HistoryActivity) getActivity()).changePage(detail, detail.getClass().getName());
        }
    };
    /**
     * Holds the hosting activity as a Context, set in onCreate. The image loader, network manager,
     * util helper and row inflation in setCustomView all use it.
     */
    Context context;
    SearchItemCollection collection;
    String locname;
    IWAUtil util;
    private ImageLoader loader;
    private HistoryAdapter safetyAdapter, conditionAdapter, faultAdapter;
    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
    int patReqCode = 1045;

    NetworkManager manager;
    private ImageView picIV, holderIV;
    private TextView titleTV1, titleTV2;
    private TextView headerTitle;
    private LinearLayout safetyLL, faultLL, conditionLL;


    /**
     * Hold the parsed records as Object so that setCustomView and getTxtData can take any of the
     * three record types. initViews replaces them with new empty lists each time the view is
     * built, so rows never pile up from an earlier response.
     */
    private ArrayList<Object> safetyList, faultList, conditionHistoriesList;
    private ListView safetyLV, faultLV, conditionLV;
    private TextView safetyTV, faultTV, conditionTV;
    HistoryActivity activity;

    /**
     * Factory for the fragment: it stores the asset and location name in the arguments bundle,
     * which onCreate reads back. Creating the fragment any other way leaves getArguments() without
     * these keys.
     */
    public static History Create(SearchItemCollection collection, String locname) {
        System.out.println("History create");
        History history = new History();
        Bundle bundle = new Bundle();
        bundle.putParcelable("collection", collection);
        bundle.putString("locname", locname);
        history.setArguments(bundle);
        return history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with a ClassCastException if the host is any other activity type. context
        // points at the same activity object.
        activity = (HistoryActivity) getActivity();
        context = activity;
        collection = getArguments().getParcelable("collection");
        locname = getArguments().getString("locname");
        util = new IWAUtil(context);
        loader = new ImageLoader(context);
        manager = new NetworkManager(context);
        // The header lives in the activity's layout, not this fragment's, so that layout must
        // already contain titleStrip when onCreate runs. onResume sets its text.
        headerTitle = (TextView) getActivity().findViewById(R.id.titleStrip);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout's root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.history2, null, false);
        // Order matters here. initViews must run first, so the section layouts exist and the three
        // lists are fresh before the request is sent. onLoadView needs picIV, holderIV and the
        // title views that initViews looks up.
        initViews(view);
        loadData();

        onLoadView();
        return view;

    }

    /**
     * Fills the header area from the asset. An empty or "N/A" photo path shows the placeholder
     * image instead of loading one. Other paths are loaded from NetworkManager.IMAGE plus the
     * path, at 80dp square.
     */
    private void onLoadView() {
        if (!"".equals(collection.itemphotopath) && !"N/A".equals(collection.itemphotopath))
            loader.DisplayImage(NetworkManager.IMAGE + collection.itemphotopath, R.drawable.placeholder, picIV, (int) context.getResources().getDimension(R.dimen.dimen_80), (int) context.getResources().getDimension(R.dimen.dimen_80), -1);
        else
            holderIV.setVisibility(View.VISIBLE);
        // Builds the first title from manufacturer, model and item name, each followed by a space
        // and skipped when it holds the literal text "null". For example "M1", "null", "Drill"
        // gives "M1 Drill".
        String titles = "";
        if (!collection.getManufacturer_name().equals("null"))
            titles += collection.getManufacturer_name() + " ";
        if (!collection.model.equals("null"))
            titles += collection.model + " ";
        if (!collection.itemname.equals("null"))
            titles += collection.itemname + "";
        titleTV1.setText(titles);

        // Reuses titles for the second line: barcode, item name, category and location. Each is
        // left out when it equals the string "null".
        titles = "";
        if (!collection.barcode.equals("null"))
            titles += collection.barcode + " ";
        if (!collection.itemname.equals("null"))
            titles += collection.itemname + " ";
        if (!collection.categoryname.equals("null"))
            titles += collection.categoryname + "";
        if (!collection.locationname.equals("null"))
            titles += collection.locationname;
        titleTV2.setText(titles);
    }

    /**
     * Sends the history request. The credentials come from shared preferences. The current time in
     * milliseconds goes in as the timestamp. The reply arrives in onResultSuccess or
     * onResultFailure under the ItemHistory request id.
     */
    private void loadData() {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = "" + (new Date()).getTime();
        // The parameter list is a field, so it is cleared first. Otherwise a second call would
        // send each parameter twice.
        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        // The dialog stays up until one of the callbacks hides it for the ItemHistory id.
        util.showProgressDialog("loading..");
        // The item id goes into the URL path. The current network availability is passed along so
        // that the manager can decide how to handle an offline call.
        manager.getData(NetworkManager.API + "itemHistory/" + collection.itemid, "POST", list, manager.isNetworkAvailable(), this, ItemHistory);

    }

    /**
     * Looks up the photo, title and section views in the freshly inflated layout. It then resets
     * the three record lists that the parsers fill.
     */
    private void initViews(View view) {
        picIV = (ImageView) view.findViewById(R.id.picIV);
        holderIV = (ImageView) view.findViewById(R.id.placeholder);
        titleTV1 = (TextView) view.findViewById(R.id.titleTV1);
        titleTV2 = (TextView) view.findViewById(R.id.titleTV2);
        safetyLL = (LinearLayout) view.findViewById(R.id.safetyLL);
        faultLL = (LinearLayout) view.findViewById(R.id.faultLL);
        conditionLL = (LinearLayout) view.findViewById(R.id.conditionLL);

        safetyTV = (TextView) view.findViewById(R.id.safetyTV);
        faultTV = (TextView) view.findViewById(R.id.faultTV);
        conditionTV = (TextView) view.findViewById(R.id.conditionTV);


        // New lists here keep row positions aligned with list indices, which the tap listeners
        // rely on.
        safetyList = new ArrayList<>();
        faultList = new ArrayList<>();
        conditionHistoriesList = new ArrayList<>();

    }

    /**
     * Sets the shared activity header each time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        headerTitle.setText("Asset History");

    }

    /**
     * Routes results by request id. Results with any id other than the two checked here are
     * ignored, and nothing hides the dialog for them.
     */
    @Override
    public void onResultSuccess(String result, int requestId) {
        // On the audit id, the alert's OK button clicks the activity's third button, so what
        // happens next is up to that button's handler.
        if (requestId == locationAudit) {
            util.hideProgressDialog();
            util.showAlertMessage("Audit Data Submitted!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.thirdButton.performClick();
                }
            });

        } else if (requestId == ItemHistory) {
            // The dialog is hidden before parsing, so it is gone even if parsing ends in an alert.
            util.hideProgressDialog();
            onLoadData(result);
        }
    }

    /**
     * Parses the reply in a fixed order: faults, conditions, then safety checks. Each parser
     * returns true only if it found records and added rows. When all three return false, an alert
     * closes the activity with a slide-right transition.
     */
    private void onLoadData(String result) {
        boolean isExist = false;
        boolean isCondition = false;
        boolean issafety = false;
        // An empty reply skips parsing and goes straight to the closing alert in the else branch.
        if (!result.equals("")) {
            try {

                // object.get throws JSONException for a missing key, so all three keys must be
                // present even when empty. If one is missing, the catch shows the closing alert,
                // even if earlier sections already added rows.
                JSONObject object = new JSONObject(result);
                // Parsing runs only for a JSONArray. Any other value for the key, such as a string
                // or null, leaves that section's flag false.
                if (object.get("arrItemTicketHistory") instanceof JSONArray) {
                    isExist = ParseFaultHistory(object.getJSONArray("arrItemTicketHistory"));

                }
                if (object.get("conditionhistory") instanceof JSONArray) {
                    isCondition = ParseConditionHistory(object.getJSONArray("conditionhistory"));
                }
                if (object.get("arrItemComplianceHistory") instanceof JSONArray) {
                    issafety = ParseSafetyCheckHistory(object.getJSONArray("arrItemComplianceHistory"));
                }
                if (!isExist && !issafety && !isCondition)
                    util.showAlertMessage("There is no faults and safety check for this asset", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                        }
                    });

            } catch (JSONException e) {
                // Reaching here means the reply was not valid JSON or a record lacked a field that
                // the parsers read with getString or getJSONArray.
                e.printStackTrace();
                util.showAlertMessage("There is no faults and safety check for this asset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                    }
                });

            }
        } else {
            // Same closing alert and transition as the other no-data cases, used for an empty
            // response body.
            util.showAlertMessage("There is no faults and safety check for this asset", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                }
            });
        }
    }

    /**
     * Turns each compliance entry into a SafetyHistories with its task list. It shows the safety
     * section and adds its rows, then returns true. An empty array returns false and leaves the
     * section hidden.
     */
    private boolean ParseSafetyCheckHistory(JSONArray array) throws JSONException {
        if (!array.toString().equals("[]") && !array.equals(null)) {
            safetyLL.setVisibility(View.VISIBLE);
            for (int j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);
                // Every field is read with getString, so a missing key throws. A JSON null comes
                // back as the text "null", which is stored as an empty string.
                String test_id = object.getString("test_id").equals("null") ? "" : object.getString("test_id");
                String test_type = object.getString("test_type").equals("null") ? "" : object.getString("test_type");
                String test_date = object.getString("test_date").equals("null") ? "" : object.getString("test_date");
                String due_date = object.getString("due_date").equals("null") ? "" : object.getString("due_date");
                String test_item_id = object.getString("test_item_id").equals("null") ? "" : object.getString("test_item_id");
                String test_notes = object.getString("test_notes").equals("null") ? "" : object.getString("test_notes");
                String test_person = object.getString("test_person").equals("null") ? "" : object.getString("test_person");
                String result = object.getString("result").equals("null") ? "" : object.getString("result");
                String barcode1 = object.getString("barcode").equals("null") ? "" : object.getString("barcode");
                String manufacturer = object.getString("manufacturer").equals("null") ? "" : object.getString("manufacturer");
                String model = object.getString("model").equals("null") ? "" : object.getString("model");
                String serial_number = object.getString("serial_number").equals("null") ? "" : object.getString("serial_number");
                String location_name = object.getString("location_name").equals("null") ? "" : object.getString("location_name");
                String owner_name = object.getString("owner_name").equals("null") ? "" : object.getString("owner_name");
                String site_name = object.getString("site_name").equals("null") ? "" : object.getString("site_name");
                String total_tasks = object.getString("total_tasks").equals("null") ? "" : object.getString("total_tasks");
                String test_type_name = object.getString("test_type_name").equals("null") ? "" : object.getString("test_type_name");
                // Each entry must carry a "tasks" array. Each task keeps its name and result, with
                // "null" mapped to an empty string.
                ArrayList<Tasks> tasksArrayList = new ArrayList<>();
                JSONArray jsonArray = object.getJSONArray("tasks");
                for (int jj = 0; jj < jsonArray.length(); jj++) {
                    JSONObject task = jsonArray.getJSONObject(jj);
                    String task_name = task.getString("task_name").equals("null") ? "" : task.getString("task_name");
                    String result1 = task.getString("result").equals("null") ? "" : task.getString("result");
                    tasksArrayList.add(new Tasks(task_name, result1));
                }
                SafetyHistories histories = new SafetyHistories(test_id, test_type, test_date, due_date, test_item_id, test_notes, test_person, result, barcode1, manufacturer, model, serial_number, location_name, owner_name, site_name, total_tasks, test_type_name, tasksArrayList);
                safetyList.add(histories);


            }
            // Rows are built once after the loop, from the whole list, so each row's position is
            // its index in safetyList.
            setCustomView(safetyList);

            return true;
        }
        return false;
    }

    /**
     * Turns each condition-history entry into a ConditionHistory, shows the condition section,
     * adds its rows and returns true. An empty array returns false.
     */
    private boolean ParseConditionHistory(JSONArray array) throws JSONException {
        if (!array.toString().equals("[]")) {
            conditionLL.setVisibility(View.VISIBLE);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String condition_now = object.getString("condition_now").equals("null") ? "" : object.getString("condition_now");
                String barcode = object.getString("barcode").equals("null") ? "" : object.getString("barcode");
                String date = object.getString("date").equals("null") ? "" : object.getString("date");
                String firstname = object.getString("firstname").equals("null") ? "" : object.getString("firstname");
                String lastname = object.getString("lastname").equals("null") ? "" : object.getString("lastname");
                String purchase_date = object.getString("purchase_date").equals("null") ? "" : object.getString("purchase_date");
                String notes = object.getString("notes").equals("null") ? "" : object.getString("notes");
                String path = object.getString("path").equals("null") ? "" : object.getString("path");
                String warranty_date = object.getString("warranty_date").equals("null") ? "" : object.getString("warranty_date");
                String replace_date = object.getString("replace_date").equals("null") ? "" : object.getString("replace_date");
                String condition = object.getString("condition").equals("null") ? "" : object.getString("condition");
                String current_date = object.getString("current_date").equals("null") ? "" : object.getString("current_date");
                String enddate = object.getString("enddate").equals("null") ? "" : object.getString("enddate");

                // Photos are stored as "file_name,path" strings. The JSON value may be an array of
                // photo objects or a single object. Any other value, such as a string, leaves the
                // list empty.
                ArrayList<String> photodetails = new ArrayList<>();
                if (object.get("photodetails") instanceof JSONArray) {
                    JSONArray photo_details = object.getJSONArray("photodetails");
                    for (int y = 0; y < photo_details.length(); y++) {
                        JSONObject jsonObject = photo_details.getJSONObject(y);
                        String path1 = jsonObject.getString("path");
                        String file_name = jsonObject.getString("file_name");
                        Log.e("xxxxxx", path1);
                        photodetails.add(file_name + "," + path1);
                    }

                }
                // Unlike the fault parser, these photo fields are read without the "null"-to-empty
                // mapping, so a JSON null is stored as the text "null".
                if (object.get("photodetails") instanceof JSONObject) {
                    Log.e("xxxxxx", "false");
                    JSONObject jsonObject = object.getJSONObject("photodetails");
                    String path1 = jsonObject.getString("path");
                    String file_name = jsonObject.getString("file_name");
                    Log.e("xxxxxx", path1);
                    photodetails.add(file_name + "," + path1);
                }

                ConditionHistory history = new ConditionHistory(condition_now, barcode, date, firstname, lastname, purchase_date, notes, path, warranty_date, replace_date, condition, current_date, enddate, photodetails);
                conditionHistoriesList.add(history);



            }
            setCustomView(conditionHistoriesList);
            return true;
        }
        return false;
    }

    /**
     * Turns each ticket-history entry into a FaultsHistory with its notes and photos, shows the
     * fault section, adds its rows and returns true. An empty array returns false.
     */
    private boolean ParseFaultHistory(JSONArray array) throws JSONException {
        if (!array.toString().equals("[]") && !array.equals(null)) {
            Log.d("json res", array.toString());
            faultLL.setVisibility(View.VISIBLE);
            for (int i1 = 0; i1 < array.length(); i1++) {

                JSONObject object = array.getJSONObject(i1);
                String id = object.getString("id").equals("null") ? "" : object.getString("id");
                String photoid = object.getString("photoid").equals("null") ? "" : object.getString("photoid");
                String severity = object.getString("severity").equals("null") ? "" : object.getString("severity");
                String jobnote = object.getString("jobnote").equals("null") ? "" : object.getString("jobnote");
                String order_no = object.getString("order_no").equals("null") ? "" : object.getString("order_no");
                String fix_code = object.getString("fix_code").equals("null") ? "" : object.getString("fix_code");
                String reason_code = object.getString("reason_code").equals("null") ? "" : object.getString("reason_code");
                String ticket_action = object.getString("ticket_action").equals("null") ? "" : object.getString("ticket_action");
                String user_id = object.getString("user_id").equals("null") ? "" : object.getString("user_id");
                String date = object.getString("date").equals("null") ? "" : object.getString("date");
                String fix_date = object.getString("fix_date").equals("null") ? "" : object.getString("fix_date");
                String statusname = object.getString("statusname").equals("null") ? "" : object.getString("statusname");
                String itemid = object.getString("itemid").equals("null") ? "" : object.getString("itemid");
                String username = object.getString("username").equals("null") ? "" : object.getString("username");
                String firstname = object.getString("firstname").equals("null") ? "" : object.getString("firstname");
                String lastname = object.getString("lastname").equals("null") ? "" : object.getString("lastname");
                String dt = object.getString("dt").equals("null") ? "" : object.getString("dt");
                // Filled below from photo_details as "file_name,path" strings, with either part
                // emptied when it is "null".
                ArrayList<String> photos = new ArrayList<>();

                ArrayList<NotesData> notesList = new ArrayList<>();
                // Every fault entry must have a notesData array, or getJSONArray throws and the
                // whole reply falls into the closing alert.
                JSONArray jsonArray = object.getJSONArray("notesData");
                for (int ii = 0; ii < jsonArray.length(); ii++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(ii);
                    String jobnote1 = jsonObject.getString("jobnote").equals("null") ? "" : jsonObject.getString("jobnote");
                    String date1 = jsonObject.getString("date").equals("null") ? "" : jsonObject.getString("date");
                    String firstname1 = jsonObject.getString("firstname").equals("null") ? "" : jsonObject.getString("firstname");
                    String lastname1 = jsonObject.getString("lastname").equals("null") ? "" : jsonObject.getString("lastname");
                    String severity1 = jsonObject.getString("severity").equals("null") ? "" : jsonObject.getString("severity");
                    String reason_code1 = jsonObject.getString("reason_code").equals("null") ? "" : jsonObject.getString("reason_code");
                    String fix_code1 = jsonObject.getString("fix_code").equals("null") ? "" : jsonObject.getString("fix_code");
                    String action = jsonObject.getString("action").equals("null") ? "" : jsonObject.getString("action");
                    NotesData notesData = new NotesData(jobnote1, date1, firstname1, lastname1, severity1, reason_code1, fix_code1, action);
                    notesList.add(notesData);
                }
                // photo_details may be an array or a single object. Any other value leaves the
                // photos list empty.
                if (object.get("photo_details") instanceof JSONArray) {
                    JSONArray photo_details = object.getJSONArray("photo_details");
                    for (int j = 0; j < photo_details.length(); j++) {
                        JSONObject jsonObject = photo_details.getJSONObject(j);
                        String path = jsonObject.getString("path").equals("null") ? "" : jsonObject.getString("path");
                        String file_name = jsonObject.getString("file_name").equals("null") ? "" : jsonObject.getString("file_name");
                        photos.add(file_name + "," + path);
                    }
                } else if (object.get("photo_details") instanceof JSONObject) {
                    JSONObject jsonObject = object.getJSONObject("photo_details");
                    String path = jsonObject.getString("path").equals("null") ? "" : jsonObject.getString("path");
                    String file_name = jsonObject.getString("file_name").equals("null") ? "" : jsonObject.getString("file_name");
                    photos.add(file_name + "," + path);
                }
                FaultsHistory faultsHistory = new FaultsHistory(id, photoid, severity, jobnote, order_no, fix_code, reason_code, ticket_action, user_id, date, fix_date, statusname, itemid, username, firstname, lastname, dt, photos, notesList);
                faultList.add(faultsHistory);


            }
            setCustomView(faultList);
            return true;
        }
        return false;
    }

    /**
     * A failed history request shows the error and closes the activity when dismissed. Failures
     * for any other request id only show the error.
     */
    @Override
    public void onResultFailure(String error, int requestId) {
        if (requestId == ItemHistory) {
            util.hideProgressDialog();
            util.showAlertMessage(error, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                }
            });

        } else {
            util.hideProgressDialog();
            util.showAlertMessage(error);
        }
    }

    /**
     * Sets a ListView's height to the sum of its rows so it can sit inside a scrolling parent
     * without scrolling itself. It returns false when the list has no adapter. The adapter must be
     * a HistoryAdapter, and each row view must be a TextView carrying a HistoryAdapter.ViewHolder
     * tag.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        HistoryAdapter listAdapter = (HistoryAdapter) listView.getAdapter();
        if (listAdapter != null) {

            // Each row is built fresh through getView with no recycled view, then measured.
            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
                // natural height, not one fitted to the list's width.
                item.measure(0, 0);
                TextView textView = (TextView) item;
                HistoryAdapter.ViewHolder holder = (HistoryAdapter.ViewHolder)item.getTag();
                Log.d("line count", holder.textView.getLineCount() + "..xxx");
                Log.d("fauly height", HistoryAdapter.faultHeight + "..xxx");
                Log.d("width ", holder.line + "tex hght" + holder.textView.getHeight());
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // For example, three rows of 40px with a 2px divider give 120 + 2 × 2 = 124px.
            params.height = totalItemsHeight + totalDividersHeight ;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    /**
     * Adds one tappable TextView row per record to the layout matching its type. A condition,
     * fault or safety record gets the listener that opens its own detail page. Objects of any
     * other type are inflated but never added to a layout.
     */
    public void setCustomView(ArrayList<Object> objects) {
        for (int i1 = 0; i1 < objects.size(); i1++) {
            View view = LayoutInflater.from(context).inflate(R.layout.textviewspinner, null, false);
            Holder holder = new Holder();
            holder.textView = (TextView) view;
            // The position is the index in the list passed in. The listeners look it up in the
            // matching field list, so callers must pass that same field list.
            holder.position = i1;
            holder.textView.setText(getTxtData(objects.get(i1)));
            // IDs are just indices, so rows in different sections share the same IDs. Lookups go
            // through the Holder tag instead.
            holder.textView.setId(i1);
            holder.textView.setTag(holder);
            // The three checks are separate ifs, but an object matches only one record type, so
            // each row is added to at most one section.
            if (objects.get(i1) instanceof ConditionHistory) {
                holder.textView.setOnClickListener(conditionLisner);
                conditionLL.addView(view);
            }
            if (objects.get(i1) instanceof FaultsHistory) {
                holder.textView.setOnClickListener(faultLisner);
                faultLL.addView(view);
            }
            if (objects.get(i1) instanceof SafetyHistories) {
                holder.textView.setOnClickListener(safetyLisner);
                safetyLL.addView(view);
            }
        }

    }

    /**
     * Builds the one-line label for a record. A condition row gets date, condition, recorder name
     * and the years and months left until its end date. A fault row gets date, severity, name,
     * reason, fix date and fix code. A safety row gets test date, type name, Pass or Fail, and
     * tester. Any other object yields "xx".
     */
    private String getTxtData(Object obj) {
        String txt1 = "xx";
        // Default remaining-time text, used when either date is empty, "null" or "N/A".
        String txt2 = " 0 year 0 month ";
        if (obj instanceof ConditionHistory) {
            ConditionHistory history = (ConditionHistory) obj;
            Log.d("date", history.enddate + "...." + history.current_date);
            // The months are computed only if both dates hold real values. Otherwise the default
            // text stays in the label.
            if (!history.enddate.equals("") && !history.enddate.equals("null") && !history.enddate.equals("N/A") && !history.equals(null) && !history.current_date.equals("") && !history.current_date.equals("null") && !history.current_date.equals("N/A")) {
                String[] split = history.current_date.split("/");
                String[] split1 = history.enddate.split("-");
                // current_date is taken as slash-separated with the year third, and enddate as
                // dash-separated with the year first. For example, current "15/03/2020" and end
                // "2023-08-01" give (2023 - 2020) × 12 + 8 - 3 = 41 months, shown as "3 year 5
                // month ".
                int months = (Integer.parseInt(split1[0]) - Integer.parseInt(split[2])) * 12 + Integer.parseInt(split1[1]) - Integer.parseInt(split[1]);
                txt2 = months / 12 + " year " + months % 12 + " month ";
            }
            txt1 = history.current_date + " " + history.condition + " " + history.firstname + " " + history.lastname + " " + txt2;
            Log.d("condition adapter", txt1);

        }
        if (obj instanceof FaultsHistory) {
            FaultsHistory history = (FaultsHistory) obj;
            txt1 = history.dt + " " + history.severity + " " + history.firstname + " " + history.lastname + " " + history.reason_code + " " + history.fix_date + " " + history.fix_code;
            Log.d("fault adapter", txt1);
        }
        if (obj instanceof SafetyHistories) {
            SafetyHistories histories = (SafetyHistories) obj;
            // Only the exact string "1" counts as Pass. Any other value, including an empty
            // result, shows Fail.
            String res = histories.result.equals("1") ? "Pass" : "Fail";
            txt1 = histories.test_date + " " + histories.test_type_name + " " + res + " " + histories.test_person;
            Log.d("safety adapter", txt1);
        }
        return txt1;
    }

    /**
     * Tag stored on each row so that a tap can find the row's index in the record list it came
     * from.
     */
    class Holder {
        int position;
        TextView textView;

    }

    /**
     * One task within a safety check, made serializable so that it travels inside a
     * SafetyHistories placed in the detail fragment's bundle.
     */
    public static class Tasks implements Serializable {
        public Tasks(String task_name, String result) {
            this.task_name = task_name;
            this.result = result;
        }

        public String task_name, result;

    }

    /**
     * One note on a fault ticket. It is serializable so that it can go into the detail bundle with
     * its FaultsHistory, and each field holds an empty string where the reply had "null".
     */
    public static class NotesData implements Serializable {

        public NotesData(String jobnote, String date_, String firstname, String lastname, String severity, String reason_code, String fix_code, String action_) {
            this.jobnote = jobnote;
            this.date_ = date_;
            this.firstname = firstname;
            this.lastname = lastname;
            this.severity = severity;
            this.reason_code = reason_code;
            this.fix_code = fix_code;
            this.action_ = action_;
        }

        public String jobnote, date_, firstname, lastname, severity, reason_code, fix_code, action_;
    }
}

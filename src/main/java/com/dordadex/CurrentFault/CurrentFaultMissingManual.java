/*
 * Shows the items attached to the current fault as a list the user taps to mark found, then posts
 * the found and missing item ids to the server. Create packs the items into the fragment
 * arguments, onCreate reads them back and builds the util and network helpers, and initViews sizes
 * a checked array to the list and shares it with the adapter. onResume passes the click listener
 * to the host activity, whose second button submits and whose third returns to the dashboard.
 * Server replies arrive through onResultSuccess and onResultFailure, both of which close the
 * progress dialog.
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
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.List;

public class CurrentFaultMissingManual extends Fragment implements NetworkListeners {

    TextView item;
    ListView listView;

    TextView location;
    RelativeLayout locrel;
    Context context;
    ArrayList<SearchItemCollection> collection = new ArrayList<>();
    ArrayList<FaultsHistory> faultsHistoryArrayList = new ArrayList<>();
    ManualMissingAdapter adapter;
    CurrentFaultActivity activity;
    private String MissingManual_Search = "MISSING ITEMS";
    private IWAUtil util;
    private NetworkManager manager;



    int position = 0;


    /**
     * Stores the items as a parcelable list under "collection" and the fault history under
     * "faultList"; build the fragment through here, because onCreate reads "collection" from the
     * arguments.
     */
    public static CurrentFaultMissingManual Create(ArrayList<SearchItemCollection> data, ArrayList<FaultsHistory> faultsHistoryArrayList) {
        CurrentFaultMissingManual fragment = new CurrentFaultMissingManual();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("collection", data);
        bundle.putSerializable("faultList", faultsHistoryArrayList);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a CurrentFaultActivity or this cast throws; onResume and the dashboard
        // button call its methods.
        activity = (CurrentFaultActivity) getActivity();
        context = activity;
        // Replaces the empty default list with the items from the arguments; initViews sizes the
        // checked array from this list.
        collection = getArguments().getParcelableArrayList("collection");
        util = new IWAUtil(context);
        manager = new NetworkManager(context);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result, null, false);
        initViews(view);
        return view;
    }

    /**
     * One flag per row, true meaning found; the adapter holds the same array, so index i matches
     * collection.get(i) in both places.
     */
    private boolean[] checked;

    private void initViews(View view) {
        item = (TextView) view.findViewById(R.id.item);
        locrel = (RelativeLayout) view.findViewById(R.id.locationnameview);
        listView = (ListView) view.findViewById(R.id.listView);
        location = (TextView) view.findViewById(R.id.locationtxt);

        // Created after the list is loaded and starts all false, so every item counts as missing
        // until it is tapped.
        checked = new boolean[collection.size()];
        adapter = new ManualMissingAdapter(collection, context, checked);
        // Puts the item count into the results string, so a list of 3 items is formatted with 3.
        item.setText(String.format(context.getString(R.string.search_result_found), collection.size()));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The parameter shadows the field, so the qualified name is needed to store the tapped
            // row for checkItemType.
            CurrentFaultMissingManual.this.position = position;
            SearchItemCollection itemCollection = (SearchItemCollection) parent.getAdapter().getItem(position);

            checkItemType(itemCollection);
        }
    };

    private void checkItemType(SearchItemCollection itemCollection) {
        // Flips the flag at the stored row rather than using the passed item; notifyDataSetChanged
        // then redraws so the adapter shows the new state.
        if (checked[position]) {
            checked[position] = false;
        } else {
            checked[position] = true;
        }
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onResume() {
        super.onResume();
        activity.changeHeaderTitle("Current Missing Assets");
        // Registered on every resume so the activity's buttons go to this fragment's listener.
        activity.setManualMisingView(clickListener);
    }

    /**
     * Kept as a field and cleared on each submit, so repeated taps do not pile up parameters.
     */
    List<BasicNameValuePair> list = new ArrayList<>();

    private void submitItems() {

        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String items_missing = "";
        String items_present = "";

        // Splits ids into two comma-separated strings by flag; for ids 4, 7 and 9 with only 7
        // checked, items_present becomes "7" and items_missing becomes "4,9", and the isEmpty test
        // keeps out a leading comma.
        for (int i = 0; i < collection.size(); i++) {
            if (checked[i]) {
                items_present += (items_present.isEmpty() ? "" : ",") + collection.get(i).itemid;
            }else{
                items_missing += (items_missing.isEmpty() ? "" : ",") + collection.get(i).itemid;
            }
        }


        list.clear();

        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));

        list.add(new BasicNameValuePair("items_present", items_present));
        list.add(new BasicNameValuePair("items_missing", items_missing));

        Log.d("username", username);
        Log.d("items_present", items_present);
        Log.d("items_missing", items_missing);





        util.showProgressDialog("Loading...");
        // Posts to setMissingFound with itemfound as the request id, which onResultSuccess matches
        // to close the dialog.
        manager.getData(NetworkManager.API + "setMissingFound", "POST", list, manager.isNetworkAvailable(), this, itemfound);
    }

    @Override
    public void onResultSuccess(String body, int requestId) {
        // Only the itemfound id closes the dialog here; any other id leaves it open.
        switch (requestId) {
            case itemfound:
                util.hideProgressDialog();
                break;
        }
    }

    @Override
    public void onResultFailure(String body, int requestId) {
        // Any failure closes the dialog and shows the response body as an alert.
        util.hideProgressDialog();
        util.showAlertMessage(body);

    }





    /*
     * LISTENER */

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.secondButton:
                    submitItems();

                    break;
                case R.id.thirdButton:
                    // Finishes the current activity before opening the dashboard, so it is no
                    // longer on the back stack, and plays the slide-right animation.
                    activity.finish();
                    Intent intent = new Intent(context, DashBoard.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                    break;
            }
        }
    };

}

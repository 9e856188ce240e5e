/*
 * Runs a location audit over the items passed in the "itemCollections" extra. The user marks items
 * present by tapping a row, choosing a condition, typing a code or scanning one. Two arrays
 * indexed like the item list hold the state: flags marks presence and positions holds each item's
 * chosen index in the condition list. Submit turns that state into comma-joined present, missing
 * and id:condition strings and posts them to the first item's location. The reply is checked for
 * booError. The list must not be empty, because several steps read its first item.
 */
package com.dordadex.LocationCondition;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.Scanner;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.NewConditionAdapter;
import com.dordadex.itemlookupparam.adapter.Scanqr;
import com.dordadex.itemlookupparam.collection.NewConditions;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationConditionActitvity extends FragmentMethods implements NetworkListeners {

    Context context = this;

    /**
     * Request code for the scanner activity. It is also sent as that activity's "scanKeyCode"
     * extra, as a string, and matched in onActivityResult.
     */
    private int scanReqCode = 1046;
    private ArrayList<SearchItemCollection> collection;
    private ArrayList<NewConditions> conditions;
    /**
     * flags[i] and positions[i] describe collection.get(i). The adapter is handed these same array
     * references, so changes show after notifyDataSetChanged.
     */
    private boolean[] flags;
    private int[] positions;
    private LocationConditionAdapter adapter;
    private ItemlookUpParam itemlookUpParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);

        util = new IWAUtil(context);
        manager = new NetworkManager(context);
        // Both the condition list and the QR pre-code come from the look-up string cached under
        // "itemLookUp".
        itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        collection = getIntent().getParcelableArrayListExtra("itemCollections");

        // The second button rescans and the third submits; see onClickListener.
        initHeaderAndFooter("Audit & Log Condition", R.drawable.rescan, getString(R.string.scan_assets), R.drawable.tick, getString(R.string.submit), onClickListener);
        initViews();
    }

    private void initViews() {
        // With a non-null root and no third argument, the layout is attached to fragmentContainer,
        // so the activity's findViewById reaches its views.
        LayoutInflater.from(context).inflate(R.layout.search_resultaudit, (ViewGroup) findViewById(R.id.fragmentContainer));
        TextView item = (TextView) findViewById(R.id.item);
        ListView listView = (ListView) findViewById(R.id.listView);
        TextView locationname = (TextView) findViewById(R.id.locname);
        TextView previousdate = (TextView) findViewById(R.id.previousauditdate);
        TextView previousresult = (TextView) findViewById(R.id.previousauditresult);

        conditions = itemlookUpParam.getNewcondition();
        flags = new boolean[collection.size()];
        positions = new int[collection.size()];
        // Each item starts at the index of the first condition whose name equals its
        // itemcondition, or at 3 when none match. For example, with names [New, Good, Fair, Poor]
        // and itemcondition "Good", positions[i] is 1. flags all start false, so every item counts
        // as missing until it is marked.
        for (int i = 0; i < collection.size(); i++) {
            positions[i] = 3;
            for (int j = 0; j < conditions.size(); j++) {
                if (conditions.get(j).name.equals(collection.get(i).itemcondition)) {
                    positions[i] = j;
                    break;
                }
            }
        }
        adapter = new LocationConditionAdapter(collection, context, flags, conditions, conditionClick, positions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles presence, so tapping a present row marks it missing again.
                flags[position] = !flags[position];
                adapter.notifyDataSetChanged();
            }
        });

        item.setText(String.format(context.getString(R.string.search_result_found), collection.size()));
        String locname = getIntent().getStringExtra("locname");
        // The "locname" extra wins; without it, the first item's location name is shown.
        locationname.setText(locname != null ? locname : collection.get(0).locationname);

        String date = collection.get(0).lastlocationauditdate;
        String present = collection.get(0).lastauditpresentitemcount;
        String missing = collection.get(0).lastauditmissingitemcount;
        // Empty strings become "NA" for the date and "0" for the counts. A null value is not
        // matched and is passed to setText unchanged.
        date = ("".equals(date) ? "NA" : date);
        present = ("".equals(present) ? "0" : present);
        missing = ("".equals(missing) ? "0" : missing);
        previousdate.setText(date);
        previousresult.setText("Present " + present + " Missing " + missing);
    }

    /**
     * Condition picker for a row. The tapped view's tag must hold that row's index as an Integer.
     * Choosing a condition stores its index, marks the item present and writes the name straight
     * into the tapped view before the list refreshes.
     */
    View.OnClickListener conditionClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final int row = (Integer) v.getTag();
            new AlertDialog.Builder(context).setAdapter(new NewConditionAdapter(context, conditions), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    positions[row] = which;
                    flags[row] = true;
                    ((TextView) v).setText(conditions.get(which).name);
                    adapter.notifyDataSetChanged();
                }
            }).show();
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.firstButton:
                    RemoveFragment();
                    break;
                case R.id.secondButton:
                    scanOption();
                    break;
                case R.id.thirdButton:
                    submitData();
                    break;
            }
        }
    };

    /**
     * Entry 0 asks for a code by hand and prefixes it with the QR pre-code before matching. Any
     * other entry opens Scanner for a result, and that result is matched exactly as returned.
     */
    private void scanOption() {
        new AlertDialog.Builder(context).setAdapter(new Scanqr(context), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    final EditText editText = new EditText(context);
                    new AlertDialog.Builder(context).setView(editText).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            findItem(itemlookUpParam.getQRPreCode() + editText.getText().toString());
                        }
                    }).show();
                } else {
                    Intent intent = new Intent(context, Scanner.class);
                    intent.putExtra("scanKeyCode", "" + scanReqCode);
                    intent.putExtra("headerTxt", getString(R.string.scan_your_qr_code));
                    startActivityForResult(intent, scanReqCode);
                    overridePendingTransition(R.anim.slidedwn1, R.anim.ideal);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is handled, so cancelling the scanner
        // changes nothing.
        if (requestCode == scanReqCode && resultCode == RESULT_OK) {
            findItem(data.getStringExtra("scanKeyCode"));
        }
    }

    /**
     * Compares barcodes ignoring case and stops at the first match, so with duplicate barcodes
     * only the earliest item is marked. Unlike a row tap, this only ever marks an item present.
     * When nothing matches, an alert is shown.
     */
    private void findItem(String barcode) {
        for (int i = 0; i < collection.size(); i++) {
            if (collection.get(i).barcode.equalsIgnoreCase(barcode)) {
                flags[i] = true;
                adapter.notifyDataSetChanged();
                return;
            }
        }
        util.showAlertMessage("Item not found in this location");
    }

    /**
     * Each id is appended with a leading comma, and the first comma is removed afterwards. For
     * example, item 7 present with condition c2, 8 missing and 9 present with c1 give "7,9", "8"
     * and "7:c2,9:c1". Conditions are sent only for present items, and an empty group stays "".
     */
    private void submitData() {
        String item_present = "", item_missing = "", item_conditions = "";
        for (int i = 0; i < collection.size(); i++) {
            SearchItemCollection singleitem = collection.get(i);
            if (flags[i]) {
                item_present = item_present + "," + singleitem.itemid;
                item_conditions = item_conditions + "," + singleitem.itemid + ":" + conditions.get(positions[i]).id;
            } else {
                item_missing = item_missing + "," + singleitem.itemid;
            }
        }
        if (!TextUtils.isEmpty(item_present)) item_present = item_present.substring(1);
        if (!TextUtils.isEmpty(item_missing)) item_missing = item_missing.substring(1);
        if (!TextUtils.isEmpty(item_conditions)) item_conditions = item_conditions.substring(1);

        List<BasicNameValuePair> list = loginParams();
        list.add(new BasicNameValuePair("mode", "submit"));
        // Every item is reported under the first item's locationname and location_now id.
        list.add(new BasicNameValuePair("locationname", collection.get(0).locationname));
        list.add(new BasicNameValuePair("items_present", item_present));
        list.add(new BasicNameValuePair("items_missing", item_missing));
        list.add(new BasicNameValuePair("item_conditions", item_conditions));
        postData(NetworkManager.API + "locationAudit/" + collection.get(0).location_now, list, locationAudit);
    }

    /**
     * Only the locationAudit request is handled, and the progress dialog is hidden only in that
     * branch. A false booError shows success and finishes the activity when the alert's button is
     * pressed. A true value, a missing key or a reply that is not JSON shows the failure alert and
     * keeps the marks, so the user can submit again.
     */
    @Override
    public void onResultSuccess(String result, int requestCode) {
        if (requestCode == locationAudit) {
            util.hideProgressDialog();
            try {
                JSONObject json = new JSONObject(result);
                // getBoolean throws JSONException when booError is missing or not a boolean, and
                // the catch below handles that.
                if (!json.getBoolean("booError")) {
                    util.showAlertMessage("Audit Data Submitted!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                } else {
                    util.showAlertMessage("Unable Submit Audit Data!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                util.showAlertMessage("Unable Submit Audit Data!");
            }
        }
    }
}

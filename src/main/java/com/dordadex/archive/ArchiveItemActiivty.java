/*
 * Lets the user archive or remove a batch of items passed in the "collection" intent extra,
 * picking an action and a reason code, and sends one request for all of them. onCreate loads the
 * items and lookup data, and initViews fills the two spinners and swaps the reason list when the
 * action changes. The second footer button runs submitData, and onResultSuccess reports the
 * server's answer. Both reason lists come from the lookup JSON stored in shared preferences under
 * "itemLookUp".
 */
package com.dordadex.archive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.ReasonItemAdapter;
import com.dordadex.itemlookupparam.collection.ReasonItem;
import com.dordadex.multiownership.MultiOwnerAdapter;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveItemActiivty extends FragmentMethods implements NetworkListeners {

    /**
     * Request code passed to postData and checked in onResultSuccess, so only the archive response
     * is handled here.
     */
    private static final int ARCHIVE_ITEMS = 941038;

    Context context = this;

    private Spinner actionSp, reasonSP;
    private ReasonItemAdapter archiveAdapter, removeAdapter;
    private ArrayList<SearchItemCollection> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);

        util = new IWAUtil(context);
        manager = new NetworkManager(context);
        // The items arrive as a parcelable list, and this same list backs the list view and the
        // comma-joined id string in submitData.
        itemList = getIntent().getParcelableArrayListExtra("collection");

        initHeaderAndFooter("Archive/Remove Items", onClickListener);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.archive_items, (ViewGroup) findViewById(R.id.fragmentContainer));
        ((ListView) findViewById(R.id.itemLV)).setAdapter(new MultiOwnerAdapter(itemList, context, false));
        actionSp = (Spinner) findViewById(R.id.actionSp);
        reasonSP = (Spinner) findViewById(R.id.reasonSP);

        ItemlookUpParam itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        archiveAdapter = new ReasonItemAdapter(context, itemlookUpParam.getReasonCodeArchive());
        removeAdapter = new ReasonItemAdapter(context, itemlookUpParam.getReasonCodeRemoveAsstes());

        ArrayList<String> action = new ArrayList<String>();
        action.add("Archive");
        action.add("Remove");
        // The spinner text itself is sent as archive_action, so these two strings are part of the
        // request.
        actionSp.setAdapter(new ArrayAdapter<String>(context, R.layout.textviewspinner, action));
        reasonSP.setAdapter(archiveAdapter);
        actionSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is Archive and 1 is Remove. Setting a new adapter also moves the
                // reason selection back to its first entry, so an earlier reason choice is
                // dropped.
                reasonSP.setAdapter(position == 0 ? archiveAdapter : removeAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.firstButton:
                    RemoveFragment();
                    break;
                case R.id.secondButton:
                    submitData();
                    break;
                case R.id.thirdButton:
                    goHome();
                    break;
            }
        }
    };

    private void submitData() {
        // Position 0 of the reason list counts as no choice, so a real reason must sit at position
        // 1 or later.
        if (reasonSP.getSelectedItemPosition() <= 0) {
            util.showAlertMessage("Please select Reason code");
            return;
        }
        String itemIds = "";
        // Joins the item ids with commas and no spaces; for example, ids 12, 7 and 30 give
        // "12,7,30".
        for (int i = 0; i < itemList.size(); i++) {
            if (i != 0)
                itemIds += ",";
            itemIds += itemList.get(i).itemid;
        }
        // The login fields from loginParams come first, followed by the archive fields.
        List<BasicNameValuePair> list = loginParams();
        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("item_id", itemIds));
        list.add(new BasicNameValuePair("archive_action", (String) actionSp.getSelectedItem()));
        // The reason id comes from the selected ReasonItem of whichever adapter the action spinner
        // last put in place.
        list.add(new BasicNameValuePair("reason_id", ((ReasonItem) reasonSP.getSelectedItem()).id));
        postData(NetworkManager.API + "archiveItems", list, ARCHIVE_ITEMS);
    }

    @Override
    public void onResultSuccess(String result, int requestCode) {
        if (requestCode == ARCHIVE_ITEMS) {
            util.hideProgressDialog();
            try {
                JSONObject json = new JSONObject(result);
                String msg = ItemList.validateJson(json, "msg");
                // If the booError key is missing, getBoolean throws, and the catch block then
                // shows the generic failure message.
                if (!json.getBoolean("booError")) {
                    // An empty server message is replaced by a default chosen from the current
                    // action spinner position.
                    if ("".equals(msg)) {
                        msg = actionSp.getSelectedItemPosition() == 0 ? "Items Archived!" : "Items Removed!";
                    }
                    util.showAlertMessage(msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Returns home with FLAG_ACTIVITY_CLEAR_TOP only after the user
                            // dismisses the success alert.
                            goHome(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    });
                } else {
                    // On failure the server's message is shown if it is non-empty; otherwise a
                    // fixed text is shown.
                    util.showAlertMessage("".equals(msg) ? "Unable to archive items!" : msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                util.showAlertMessage("Unable to archive items!");
            }
        }
    }
}

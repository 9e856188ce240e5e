/*
 * Moves several items, given in the "collection" intent extra, to one chosen site and location,
 * and optionally to a new owner. The items are sent one at a time. The second footer button resets
 * itemPosition and posts the first item. Each successful response then moves on to the next, until
 * the list ends or a request fails. The site and location spinners are filled by
 * OwernerShipActivity.setSiteLocation, so choosing a site narrows the locations.
 */
package com.dordadex.multiownership;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.OwnerAdapter;
import com.dordadex.itemlookupparam.collection.Locations;
import com.dordadex.itemlookupparam.collection.Owners;
import com.dordadex.itemlookupparam.collection.Sites;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.owenership.OwernerShipActivity;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiOwnership extends FragmentMethods implements NetworkListeners {

    Context context = this;

    private Spinner selectSite, selectLocation, selectOwner;

    private ArrayList<SearchItemCollection> itemList;
    /**
     * Index of the item whose request is in flight; submitItem and onResultSuccess both use it to
     * walk the list in order.
     */
    private int itemPosition;
    private ItemlookUpParam itemlookUpParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);

        util = new IWAUtil(context);
        manager = new NetworkManager(context);
        itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        itemList = getIntent().getParcelableArrayListExtra("collection");

        initHeaderAndFooter("Move Multiple Items", onClickListener);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ownership, (ViewGroup) findViewById(R.id.fragmentContainer));
        // Hides the single-item header and the user row of the shared ownership layout; the items
        // appear in the list view instead.
        findViewById(R.id.itemHeaderLL).setVisibility(View.GONE);
        findViewById(R.id.userLL).setVisibility(View.GONE);
        ((ListView) findViewById(R.id.itemLV)).setAdapter(new MultiOwnerAdapter(itemList, context, false));
        selectSite = (Spinner) findViewById(R.id.selectSite);
        selectLocation = (Spinner) findViewById(R.id.selectLocation);
        selectOwner = (Spinner) findViewById(R.id.selectOwner);

        OwernerShipActivity.setSiteLocation(context, selectSite, selectLocation, itemlookUpParam);
        selectOwner.setAdapter(new OwnerAdapter(context, itemlookUpParam.getOwner()));
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.firstButton:
                    RemoveFragment();
                    break;
                case R.id.secondButton:
                    // Position 0 counts as no choice for site and location. The owner spinner is
                    // not checked, because position 0 there means each item keeps its own owner.
                    if (selectSite.getSelectedItemPosition() <= 0) {
                        util.showAlertMessage("Please Select Site");
                    } else if (selectLocation.getSelectedItemPosition() <= 0) {
                        util.showAlertMessage("Please Select Location");
                    } else {
                        // Restarting at 0 means a retry after a failure sends every item again,
                        // including those already moved.
                        itemPosition = 0;
                        submitItem();
                    }
                    break;
                case R.id.thirdButton:
                    goHome();
                    break;
            }
        }
    };

    private void submitItem() {
        SearchItemCollection item = itemList.get(itemPosition);
        // At owner position 0 each item keeps its own owner_now; otherwise every item gets the
        // chosen owner.
        String owner_id = selectOwner.getSelectedItemPosition() <= 0 ? item.owner_now : ((Owners) selectOwner.getSelectedItem()).ownerId;

        List<BasicNameValuePair> list = loginParams();
        // The user is always the item's own userid, since this screen offers no user choice.
        list.add(new BasicNameValuePair("user_id", item.userid));
        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("site_id", ((Sites) selectSite.getSelectedItem()).sitesId));
        list.add(new BasicNameValuePair("location_id", ((Locations) selectLocation.getSelectedItem()).locationsId));
        list.add(new BasicNameValuePair("owner_id", owner_id));
        // The item id goes in the URL path, so one request is made per item.
        postData(NetworkManager.API + "itemownership/" + item.itemid, list, itemownership);
    }

    @Override
    public void onResultSuccess(String result, int requestCode) {
        if (requestCode == itemownership) {
            // Stays empty when the response is not valid JSON, which then leads to the failure
            // branch.
            String success = "";
            try {
                success = ItemList.validateJson(new JSONObject(result), "success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Worked case: with three items where the second fails, the first is moved, the alert
            // names the second barcode, and the third is never sent.
            if (!success.equals("YES")) {
                util.hideProgressDialog();
                util.showAlertMessage("unable to change ownership for " + itemList.get(itemPosition).barcode);
            } else if (++itemPosition < itemList.size()) {
                submitItem();
            } else {
                util.hideProgressDialog();
                util.showAlertMessage("Ownership has been changed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goHome(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                });
            }
        }
    }
}

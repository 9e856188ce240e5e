/*
 * Edits one item, passed in the "collection" intent extra, in one of two modes chosen by the
 * "searchType" extra: changing its site and location, or changing its owner and user. initViews
 * shows only the spinners for the active mode and preselects the item's current values. submitData
 * takes the fields the mode does not edit from the item itself and posts all of them to the
 * itemownership endpoint, with the item id in the path. The static setSiteLocation is also used by
 * the multi-item screen to link its site and location spinners.
 */
package com.dordadex.owenership;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.dordadex.FragmentMethods;
import com.dordadex.ItemType;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.LocationsAdapter;
import com.dordadex.itemlookupparam.adapter.OwnerAdapter;
import com.dordadex.itemlookupparam.adapter.SitesAdapter;
import com.dordadex.itemlookupparam.adapter.UsersAdapter;
import com.dordadex.itemlookupparam.collection.Locations;
import com.dordadex.itemlookupparam.collection.Owners;
import com.dordadex.itemlookupparam.collection.Sites;
import com.dordadex.itemlookupparam.collection.Users;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OwernerShipActivity extends FragmentMethods implements NetworkListeners {

    Context context = this;

    private Spinner selectSite, selectLocation, selectOwner, selectUser;

    private SearchItemCollection collection;
    /**
     * True only when searchType equals the Change_Location name; any other value, or none, gives
     * ownership mode.
     */
    private boolean isChangeLocation;
    private ItemlookUpParam itemlookUpParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);

        util = new IWAUtil(context);
        manager = new NetworkManager(context);
        itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        collection = getIntent().getParcelableExtra("collection");
        isChangeLocation = ItemType.Change_Location.name().equals(getIntent().getStringExtra("searchType"));

        initHeaderAndFooter(isChangeLocation ? "Change Location" : "Ownership", onClickListener);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ownership, (ViewGroup) findViewById(R.id.fragmentContainer));
        // The multi-item list view in the shared layout is not used for a single item.
        findViewById(R.id.itemLV).setVisibility(View.GONE);
        selectSite = (Spinner) findViewById(R.id.selectSite);
        selectLocation = (Spinner) findViewById(R.id.selectLocation);
        selectOwner = (Spinner) findViewById(R.id.selectOwner);
        selectUser = (Spinner) findViewById(R.id.selectUser);
        setItemHeader(findViewById(R.id.fragmentContainer), collection);

        if (isChangeLocation) {
            findViewById(R.id.ownerLL).setVisibility(View.GONE);
            findViewById(R.id.userLL).setVisibility(View.GONE);

            setSiteLocation(context, selectSite, selectLocation, itemlookUpParam);
            // Preselects the item's site by id, and leaves the default position when nothing
            // matches. When the site listener from setSiteLocation runs, it keeps the location
            // chosen below only if that location is in the site's filtered list.
            for (int i = 0; i < selectSite.getCount(); i++) {
                if (((Sites) selectSite.getItemAtPosition(i)).sitesId.equals(collection.siteid)) {
                    selectSite.setSelection(i);
                    break;
                }
            }
            // Searches the location adapter's current list, which setSiteLocation started as a
            // full copy of all locations.
            for (int i = 0; i < selectLocation.getCount(); i++) {
                if (((Locations) selectLocation.getItemAtPosition(i)).locationsId.equals(collection.locationid)) {
                    selectLocation.setSelection(i);
                    break;
                }
            }
        } else {
            findViewById(R.id.siteLL).setVisibility(View.GONE);
            findViewById(R.id.locationLL).setVisibility(View.GONE);

            // In ownership mode the list index is used directly as the spinner position, so a
            // match at index 3 selects position 3. With no match, the spinner stays on its first
            // entry.
            ArrayList<Owners> owners = itemlookUpParam.getOwner();
            ArrayList<Users> users = itemlookUpParam.getUsers();
            selectOwner.setAdapter(new OwnerAdapter(context, owners));
            selectUser.setAdapter(new UsersAdapter(context, users));
            for (int i = 0; i < owners.size(); i++) {
                if (owners.get(i).ownerId.equals(collection.owner_now)) {
                    selectOwner.setSelection(i);
                    break;
                }
            }
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).usersId.equals(collection.userid)) {
                    selectUser.setSelection(i);
                    break;
                }
            }
        }
    }

    /** Fills the site and location spinners; choosing a site keeps only its locations, and the chosen location if it is one of them. */
    public static void setSiteLocation(Context context, Spinner selectSite, final Spinner selectLocation, ItemlookUpParam itemlookUpParam) {
        final ArrayList<Sites> sites = itemlookUpParam.getSites();
        final ArrayList<Locations> allLocations = itemlookUpParam.getLocations();
        // A separate copy backs the adapter, so filtering it in place never loses entries from
        // allLocations.
        final ArrayList<Locations> locations = new ArrayList<Locations>(allLocations);
        final LocationsAdapter locationsAdapter = new LocationsAdapter(context, locations);
        selectSite.setAdapter(new SitesAdapter(context, sites));
        selectLocation.setAdapter(locationsAdapter);
        selectSite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The current location id is read before the list is cleared, because the old
                // position would point at a different entry after filtering.
                String locationid = ((Locations) selectLocation.getSelectedItem()).locationsId;
                String siteid = sites.get(position).sitesId;
                locations.clear();
                // Entry 0 of allLocations is always kept, so position 0 still means no choice; at
                // site position 0 every location is kept.
                locations.add(allLocations.get(0));
                for (int i = 1; i < allLocations.size(); i++) {
                    // For example, with sites [none, A, B] and locations [none, L1 of A, L2 of B,
                    // L3 of A], picking A leaves [none, L1, L3]. If L2 was chosen, the selection
                    // falls back to 0.
                    if (position == 0 || siteid.equals(allLocations.get(i).location_site_id)) {
                        locations.add(allLocations.get(i));
                    }
                }
                locationsAdapter.notifyDataSetChanged();
                // Reset to 0 first, so a location missing from the filtered list is not left at a
                // stale index.
                selectLocation.setSelection(0);
                for (int i = 0; i < locations.size(); i++) {
                    if (locations.get(i).locationsId.equals(locationid)) {
                        selectLocation.setSelection(i);
                        break;
                    }
                }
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
                    // Only change-location mode is validated; ownership mode submits whatever
                    // owner and user are selected, position 0 included.
                    if (isChangeLocation && selectSite.getSelectedItemPosition() <= 0) {
                        util.showAlertMessage("Please Select Site");
                    } else if (isChangeLocation && selectLocation.getSelectedItemPosition() <= 0) {
                        util.showAlertMessage("Please Select Location");
                    } else {
                        submitData();
                    }
                    break;
                case R.id.thirdButton:
                    goHome();
                    break;
            }
        }
    };

    private void submitData() {
        String user_id, site_id, location_id, owner_id;
        // Each mode sends the fields it edits from the spinners and copies the rest from the item,
        // so the request always carries all four ids.
        if (isChangeLocation) {
            user_id = collection.userid;
            site_id = ((Sites) selectSite.getSelectedItem()).sitesId;
            location_id = ((Locations) selectLocation.getSelectedItem()).locationsId;
            owner_id = collection.owner_now;
        } else {
            user_id = ((Users) selectUser.getSelectedItem()).usersId;
            site_id = collection.siteid;
            location_id = collection.locationid;
            owner_id = ((Owners) selectOwner.getSelectedItem()).ownerId;
        }

        List<BasicNameValuePair> list = loginParams();
        list.add(new BasicNameValuePair("user_id", user_id));
        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("site_id", site_id));
        list.add(new BasicNameValuePair("location_id", location_id));
        list.add(new BasicNameValuePair("owner_id", owner_id));
        // Same endpoint and request code as the multi-item screen, with the item id in the URL
        // path.
        postData(NetworkManager.API + "itemownership/" + collection.itemid, list, itemownership);
    }

    @Override
    public void onResultSuccess(String result, int requestCode) {
        if (requestCode == itemownership) {
            // The progress dialog is hidden before parsing, so every outcome below leaves it
            // closed.
            util.hideProgressDialog();
            try {
                // Only a "success" value of exactly "YES" counts as success; any other value, or
                // invalid JSON, shows the failure alert.
                if (ItemList.validateJson(new JSONObject(result), "success").equals("YES")) {
                    util.showAlertMessage(isChangeLocation ? "Location has been changed" : "Ownership has been changed", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Plain goHome here, unlike the clear-top variant used by the
                            // multi-item screen.
                            goHome();
                        }
                    });
                } else {
                    util.showAlertMessage("unable to change ownership");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                util.showAlertMessage("unable to change ownership");
            }
        }
    }
}

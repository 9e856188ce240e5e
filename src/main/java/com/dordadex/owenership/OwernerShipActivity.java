package com.dordadex.owenership;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.FragmentMethods;
import com.dordadex.ItemType;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.imageload.ImageLoader;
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
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OwernerShipActivity extends FragmentMethods implements NetworkListeners {

    Context context = this;
    RelativeLayout firstButton, secondButton, thirdButton;
    ImageView imageView1, imageView2, imageView3;
    TextView textView1, textView2, textView3, headerTitle;
    private ImageView takephoto;

    private Spinner selectSite, selectLocation, selectOwner, selectUser;
    private ArrayList<Sites> sites;
    private ArrayList<Locations> locations, allLocations;
    private LocationsAdapter locationsAdapter;

    private SearchItemCollection collection;
    private boolean isChangeLocation;
    private ItemlookUpParam itemlookUpParam;
    private IWAUtil util;
    private NetworkManager manager;
    private ImageLoader loader;
    private List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);

        util = new IWAUtil(context);
        manager = new NetworkManager(context);
        loader = new ImageLoader(context);
        itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        collection = getIntent().getParcelableExtra("collection");
        isChangeLocation = ItemType.Change_Location.name().equals(getIntent().getStringExtra("searchType"));

        initHeaderAndFooter();
        initViews();
    }

    private void initHeaderAndFooter() {
        headerTitle = (TextView) findViewById(R.id.titleStrip);
        takephoto = (ImageView) findViewById(R.id.takephoto);
        firstButton = (RelativeLayout) findViewById(R.id.firstButton);
        secondButton = (RelativeLayout) findViewById(R.id.secondButton);
        thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textView1 = (TextView) findViewById(R.id.borderText1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        textView2 = (TextView) findViewById(R.id.borderText2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        textView3 = (TextView) findViewById(R.id.borderText3);

        headerTitle.setText(isChangeLocation ? "Change Location" : "Ownership");
        takephoto.setVisibility(View.GONE);

        imageView1.setBackgroundResource(R.drawable.icon_back);
        textView1.setText(context.getString(R.string.back));
        imageView2.setBackgroundResource(R.drawable.tick);
        textView2.setText(context.getString(R.string.save));
        imageView3.setBackgroundResource(R.drawable.icon_home);
        textView3.setText(context.getString(R.string.home));

        firstButton.setOnClickListener(onClickListener);
        secondButton.setOnClickListener(onClickListener);
        thirdButton.setOnClickListener(onClickListener);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ownership, (ViewGroup) findViewById(R.id.fragmentContainer));
        findViewById(R.id.itemLV).setVisibility(View.GONE);
        selectSite = (Spinner) findViewById(R.id.selectSite);
        selectLocation = (Spinner) findViewById(R.id.selectLocation);
        selectOwner = (Spinner) findViewById(R.id.selectOwner);
        selectUser = (Spinner) findViewById(R.id.selectUser);
        setItemHeader();

        if (isChangeLocation) {
            findViewById(R.id.ownerLL).setVisibility(View.GONE);
            findViewById(R.id.userLL).setVisibility(View.GONE);

            sites = itemlookUpParam.getSites();
            allLocations = itemlookUpParam.getLocations();
            locations = new ArrayList<Locations>(allLocations);
            selectSite.setAdapter(new SitesAdapter(context, sites));
            locationsAdapter = new LocationsAdapter(context, locations);
            selectLocation.setAdapter(locationsAdapter);
            for (int i = 0; i < sites.size(); i++) {
                if (sites.get(i).sitesId.equals(collection.siteid)) {
                    selectSite.setSelection(i);
                    break;
                }
            }
            for (int i = 0; i < locations.size(); i++) {
                if (locations.get(i).locationsId.equals(collection.locationid)) {
                    selectLocation.setSelection(i);
                    break;
                }
            }
            selectSite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String locationid = ((Locations) selectLocation.getSelectedItem()).locationsId;
                    String siteid = sites.get(position).sitesId;
                    locations.clear();
                    locations.add(allLocations.get(0));
                    for (int i = 1; i < allLocations.size(); i++) {
                        if (position == 0 || siteid.equals(allLocations.get(i).location_site_id)) {
                            locations.add(allLocations.get(i));
                        }
                    }
                    locationsAdapter.notifyDataSetChanged();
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
        } else {
            findViewById(R.id.siteLL).setVisibility(View.GONE);
            findViewById(R.id.locationLL).setVisibility(View.GONE);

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

    private void setItemHeader() {
        ImageView picIV = (ImageView) findViewById(R.id.picIV);
        ImageView placeholder = (ImageView) findViewById(R.id.placeholder);
        TextView titleTV1 = (TextView) findViewById(R.id.titleTV1);
        TextView titleTV2 = (TextView) findViewById(R.id.titleTV2);
        String Title = "";
        String Barcode = "";

        if (!collection.getManufacturer_name().equals("null")) {
            Title += collection.getManufacturer_name() + " ";
        }
        if (!collection.model.equals("null")) {
            Title += collection.model + " ";
        }
        if (!collection.itemname.equals("null")) {
            Title += collection.itemname;
        }
        titleTV1.setText(Title);

        if (!collection.barcode.equals("null")) {
            Barcode += collection.barcode + " ";
        }
        if (!collection.itemname.equals("null")) {
            Barcode += collection.itemname + " ";
        }
        if (!collection.categoryname.equals("null")) {
            Barcode += collection.categoryname + " ";
        }
        if (!collection.locationname.equals("null")) {
            Barcode += collection.locationname;
        }
        titleTV2.setText(Barcode);

        if (!"".equals(collection.itemphotopath) && !"N/A".equals(collection.itemphotopath)) {
            loader.DisplayImage(NetworkManager.IMAGE + collection.itemphotopath, R.drawable.placeholder, picIV,
                    (int) context.getResources().getDimension(R.dimen.dimen_80),
                    (int) context.getResources().getDimension(R.dimen.dimen_80), -1);
        } else {
            placeholder.setVisibility(View.VISIBLE);
        }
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

    private void goHome() {
        finish();
        startActivity(new Intent(context, DashBoard.class));
        overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
    }

    private void submitData() {
        String user_id, site_id, location_id, owner_id;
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

        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = "" + new Date().getTime();

        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("user_id", user_id));
        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("site_id", site_id));
        list.add(new BasicNameValuePair("location_id", location_id));
        list.add(new BasicNameValuePair("owner_id", owner_id));

        util.showProgressDialog("Loading...");
        manager.getData(NetworkManager.API + "itemownership/" + collection.itemid, "POST", list, manager.isNetworkAvailable(), this, itemownership);
    }

    @Override
    public void onResultSuccess(String result, int requestCode) {
        if (requestCode == itemownership) {
            util.hideProgressDialog();
            try {
                if (ItemList.validateJson(new JSONObject(result), "success").equals("YES")) {
                    util.showAlertMessage(isChangeLocation ? "Location has been changed" : "Ownership has been changed", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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

    @Override
    public void onResultFailure(String result, int requestCode) {
        util.hideProgressDialog();
        util.showAlertMessage(result);
    }
}

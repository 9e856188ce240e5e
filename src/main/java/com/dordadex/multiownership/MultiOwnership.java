package com.dordadex.multiownership;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.LocationsAdapter;
import com.dordadex.itemlookupparam.adapter.OwnerAdapter;
import com.dordadex.itemlookupparam.adapter.SitesAdapter;
import com.dordadex.itemlookupparam.collection.Locations;
import com.dordadex.itemlookupparam.collection.Owners;
import com.dordadex.itemlookupparam.collection.Sites;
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

public class MultiOwnership extends FragmentMethods implements NetworkListeners {

    Context context = this;
    RelativeLayout firstButton, secondButton, thirdButton;
    ImageView imageView1, imageView2, imageView3;
    TextView textView1, textView2, textView3, headerTitle;
    private ImageView takephoto;

    private Spinner selectSite, selectLocation, selectOwner;
    private ArrayList<Sites> sites;
    private ArrayList<Locations> locations, allLocations;
    private LocationsAdapter locationsAdapter;

    private ArrayList<SearchItemCollection> itemList;
    private int itemPosition;
    private ItemlookUpParam itemlookUpParam;
    private IWAUtil util;
    private NetworkManager manager;
    private List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);

        util = new IWAUtil(context);
        manager = new NetworkManager(context);
        itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        itemList = getIntent().getParcelableArrayListExtra("collection");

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

        headerTitle.setText("Move Multiple Items");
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
        findViewById(R.id.itemHeaderLL).setVisibility(View.GONE);
        findViewById(R.id.userLL).setVisibility(View.GONE);
        ((ListView) findViewById(R.id.itemLV)).setAdapter(new MultiOwnerAdapter(itemList, context, false));
        selectSite = (Spinner) findViewById(R.id.selectSite);
        selectLocation = (Spinner) findViewById(R.id.selectLocation);
        selectOwner = (Spinner) findViewById(R.id.selectOwner);

        sites = itemlookUpParam.getSites();
        allLocations = itemlookUpParam.getLocations();
        locations = new ArrayList<Locations>(allLocations);
        selectSite.setAdapter(new SitesAdapter(context, sites));
        locationsAdapter = new LocationsAdapter(context, locations);
        selectLocation.setAdapter(locationsAdapter);
        selectOwner.setAdapter(new OwnerAdapter(context, itemlookUpParam.getOwner()));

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
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.firstButton:
                    RemoveFragment();
                    break;
                case R.id.secondButton:
                    if (selectSite.getSelectedItemPosition() <= 0) {
                        util.showAlertMessage("Please Select Site");
                    } else if (selectLocation.getSelectedItemPosition() <= 0) {
                        util.showAlertMessage("Please Select Location");
                    } else {
                        itemPosition = 0;
                        submitItem();
                    }
                    break;
                case R.id.thirdButton:
                    finish();
                    startActivity(new Intent(context, DashBoard.class));
                    overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                    break;
            }
        }
    };

    private void submitItem() {
        SearchItemCollection item = itemList.get(itemPosition);
        String owner_id = selectOwner.getSelectedItemPosition() <= 0 ? item.owner_now : ((Owners) selectOwner.getSelectedItem()).ownerId;

        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = "" + new Date().getTime();

        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("user_id", item.userid));
        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("site_id", ((Sites) selectSite.getSelectedItem()).sitesId));
        list.add(new BasicNameValuePair("location_id", ((Locations) selectLocation.getSelectedItem()).locationsId));
        list.add(new BasicNameValuePair("owner_id", owner_id));

        util.showProgressDialog("Loading...");
        manager.getData(NetworkManager.API + "itemownership/" + item.itemid, "POST", list, manager.isNetworkAvailable(), this, itemownership);
    }

    @Override
    public void onResultSuccess(String result, int requestCode) {
        if (requestCode == itemownership) {
            String success = "";
            try {
                success = ItemList.validateJson(new JSONObject(result), "success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
                        finish();
                        Intent intent = new Intent(context, DashBoard.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                    }
                });
            }
        }
    }

    @Override
    public void onResultFailure(String result, int requestCode) {
        util.hideProgressDialog();
        util.showAlertMessage(result);
    }
}

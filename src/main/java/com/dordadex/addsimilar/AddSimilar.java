/*
 * Prefills an add-item form from an existing item passed in as a parcelable collection, then posts
 * a copy of that item to the itemcopy endpoint with a new asset ID code, serial, photo, quantity
 * and placement. onCreate wires the host activity's submit button and header views, and
 * onCreateView builds the form: initSpinners loads the site, owner, location, condition and
 * supplier lists from cached lookup data, and loadTopView then selects the item's current values.
 * The site, location and owner spinners filter one another through the change methods, guarded by
 * shared boolean flags. Their listeners stay idle for two seconds so the initial selections do not
 * start any filtering. submitDetails validates the form and collects it into the shared name-value
 * list, and onResultSuccess routes the itemcopy reply and an optional supplier-list reload by
 * request code.
 */
package com.dordadex.addsimilar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.R;
import com.dordadex.Scanner.Scanner;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.View.picker.DatePickerFragment;
import com.dordadex.additem.AddItem;
import com.dordadex.additem.AddItemFragment;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.ArrSuppliersAdapter;
import com.dordadex.itemlookupparam.adapter.LocationsAdapter;
import com.dordadex.itemlookupparam.adapter.NewConditionAdapter;
import com.dordadex.itemlookupparam.adapter.OwnerAdapter;
import com.dordadex.itemlookupparam.adapter.SitesAdapter;
import com.dordadex.itemlookupparam.collection.ArrSuppliers;
import com.dordadex.itemlookupparam.collection.Categories;
import com.dordadex.itemlookupparam.collection.CustomField;
import com.dordadex.itemlookupparam.collection.Locations;
import com.dordadex.itemlookupparam.collection.NewConditions;
import com.dordadex.itemlookupparam.collection.Owners;
import com.dordadex.itemlookupparam.collection.Sites;
import com.dordadex.itemlookupparam.collection.Users;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives dates picked in DatePickerFragment through onDateSet and network replies through
 * onResultSuccess and onResultFailure, which tell requests apart by their integer request code.
 */
public class AddSimilar extends Fragment implements DatePickerFragment.DateChangeListener, NetworkListeners {
    /**
     * Id of the selected condition, written by the condition spinner's listener and sent as
     * item_condition; it stays null until that listener has fired once.
     */
    String condition;
    Context context;
    Button purchaseDateBT;
    EditText quantity, manualEnterSerialNo, manualEnterQRCode, addsupplier;
    private EditText purchsepriceET;
    private TextView purchaseDateTV;
    /**
     * Camera request code; it must differ from 192 and 193, which onActivityResult uses for the
     * two scanner results.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 102;
    private ImageView takePhoto;
    TextView itemdetails;
    IWAUtil util;
    CheckedTextView addAnother;
    NetworkManager manager;
    private TextView headingItemTV, manuDetailTV, catDetailTV, headerTop, serialQrTV;
    private TextView QrTV;
    LinearLayout quantityLayout,ll;
    Button scanQr, scanSerial;
    private ArrayList<ArrSuppliers> suppliers = new ArrayList<>();
    Spinner selectSite, selectUser, selectLocation, selectCondition, supplier;
    /**
     * owners backs the owner adapter and is refilled in place when filtering, while ownersbackup
     * keeps the full list so a later filter can start again from every owner.
     */
    private ArrayList<Owners> owners, ownersbackup;
    /**
     * sitesbackup plays the same role for sites: changeLocationsite filters from it and refills
     * sites.
     */
    private ArrayList<Sites> sites = new ArrayList<Sites>(), sitesbackup;
    private ArrayList<Users> users = new ArrayList<Users>();
    /**
     * updateLocation is the unfiltered location list that changeSiteLocation searches and restores
     * from; locations backs the location adapter.
     */
    private ArrayList<Locations> locations = new ArrayList<Locations>(), updateLocation;
    AddItem addItemActivity;
    AddSimilarActivity addSimilarActivity;
    /**
     * Spinner positions captured at the end of loadTopView; the listeners compare current
     * positions against them to tell whether a spinner still shows the item's original value.
     */
    private int site_dafault_pos, owner_default_pos, location_default_pos;
    private SitesAdapter sitesAdapter;
    private OwnerAdapter ownerAdapter;
    private LocationsAdapter locationsAdapter;
    /**
     * Each isdefault_*_notSet flag starts true and is cleared once the user has changed that
     * spinner while the others were still at their defaults; after that, changes to the other
     * spinners no longer refilter it.
     */
    private boolean isdefault_site_notSet = true;
    private DatePickerFragment datePickerFragment;
    private boolean loadsite = false;
    private boolean isdefault_owner_notSet = true;
    private boolean isdefault_location_notSet = true;
    private boolean loadlocation = false;
    /**
     * False for the first two seconds after initClickListener, so the selection callbacks caused
     * by the setSelection calls in loadTopView do not start any filtering.
     */
    private boolean loadTopViewData = false;
    /**
     * is_site is cleared while a site change refilters the other spinners, and is_location while a
     * location change does; each listener only cascades when the other flag is true.
     */
    private boolean is_site = true;
    private boolean initilize = false, is_location = true;
    /**
     * These two flags stop owner refiltering from one side when the other spinner is still at its
     * default position.
     */
    private boolean setDefaultOwnerfromSite = true;
    private boolean setDefaultownerfromLocation = true;
    ImageLoader loader;
    SearchItemCollection collection;
    ItemlookUpParam itemlookUpParam;
    private InputMethodManager inputMethodManager;
    TextView uniqrTV;
    String textfield;
    TextView customfieldtxt;
    /**
     * Factory that stores the item under the "collection" key, which onCreate reads back from the
     * arguments.
     */
    public static AddSimilar Create(SearchItemCollection collection) {
        AddSimilar fragment = new AddSimilar();
        Bundle bundle = new Bundle();
        bundle.putParcelable("collection", collection);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host can be AddItem or AddSimilarActivity, and either one supplies the Context used
        // for utilities, network calls and adapters.
        if (getActivity() instanceof AddItem) {
            Log.e("additem instance", ".....");
            addItemActivity = (AddItem) getActivity();
            context = addItemActivity;
        } else {
            Log.e("add similar instance", ".....");
            addSimilarActivity = (AddSimilarActivity) getActivity();
            context = addSimilarActivity;
        }
        addSimilarActivity = new AddSimilarActivity();
        if (addSimilarActivity == null) {
            Log.e("again activity", "NULLL");
        }
        ((RelativeLayout) getActivity().findViewById(R.id.secondButton)).setOnClickListener(new
                View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDetails();

            }
        });
        takePhoto = (ImageView) getActivity().findViewById(R.id.takephoto);
        headerTop = (TextView) getActivity().findViewById(R.id.titleStrip);
        util = new IWAUtil(context);
        manager = new NetworkManager(context);
        loader=new ImageLoader(context);
       // The item being copied; loadTopView, submitDetails and initImageBitmap all read from it.
       collection = getArguments().getParcelable("collection");
        // Lookup data (sites, owners, locations, suppliers, conditions, categories, QR pre-code)
        // is parsed from a string cached in shared preferences under "itemLookUp".
        itemlookUpParam = new ItemlookUpParam(((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp")), context);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.addsimilar, null, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        headingItemTV = (TextView) view.findViewById(R.id.itemDetailTV);
        manuDetailTV = (TextView) view.findViewById(R.id.manuDetailTV);
        catDetailTV = (TextView) view.findViewById(R.id.catDetailTV);
        quantityLayout = (LinearLayout) view.findViewById(R.id.quantityLayout);
        quantity = (EditText) view.findViewById(R.id.quantity);
        manualEnterSerialNo = (EditText) view.findViewById(R.id.manualEnterSerialNo);
        addsupplier = (EditText) view.findViewById(R.id.addsupplier);
        manualEnterQRCode = (EditText) view.findViewById(R.id.manualEnterQRCode);
        scanQr = (Button) view.findViewById(R.id.scanserialno);
        purchaseDateBT = (Button) view.findViewById(R.id.purchasedate);
        purchaseDateTV = (TextView) view.findViewById(R.id.purchase_date_text);
        scanSerial = (Button) view.findViewById(R.id.scanqrnumber);
        purchsepriceET = (EditText) view.findViewById(R.id.purchaseprice);
        scanQr.setOnClickListener(onClickListener);
        scanSerial.setOnClickListener(onClickListener);
        purchaseDateBT.setOnClickListener(onClickListener);
        selectSite = (Spinner) view.findViewById(R.id.selectSite);
        selectUser = (Spinner) view.findViewById(R.id.selectUser);
        selectLocation = (Spinner) view.findViewById(R.id.selectLocation);
        supplier = (Spinner) view.findViewById(R.id.selectsupplier);
        selectCondition = (Spinner) view.findViewById(R.id.selectCondition);
        addAnother = (CheckedTextView) view.findViewById(R.id.addAnother);
        itemdetails = (TextView) view.findViewById(R.id.item);
        QrTV = (TextView) view.findViewById(R.id.scanqrTV);
        serialQrTV = (TextView) view.findViewById(R.id.serialqrTV);
        ll=(LinearLayout)view.findViewById(R.id.customfieldedt);
        uniqrTV = (TextView) view.findViewById(R.id.qrcodepretext);
        // Shows the QR pre-code that getQRCode puts in front of a manually typed code.
        uniqrTV.setText(itemlookUpParam.getQRPreCode());
        datePickerFragment = new DatePickerFragment();
        // Order matters: loadTopView reads the lists and adapters that initSpinners sets up, and
        // initClickListener starts the two-second delay only after the initial selections have
        // been made.
        initSpinners();
        loadTopView();
        initClickListener();
        // Focusing quantity or price erases the value prefilled from the copied item, so the user
        // types a fresh number.
        quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    quantity.setText("");
                }
            }
        });
        purchsepriceET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    purchsepriceET.setText("");
                }
            }
        });
    }

    /**
     * Copies the item's name, manufacturer, category, photo and current selections into the form,
     * then records the resulting spinner positions as the defaults.
     */
    private void loadTopView() {
        headingItemTV.setText(collection.getItemname());
        manuDetailTV.setText(collection.getManufacturer_name());
        catDetailTV.setText(collection.categoryname);
        Log.e("manufacturer name", collection.getManufacturer_name());
        Log.e("manufacturer name", collection.manufacturer_name);
        Log.e("Show image data", ".....1");
        // The image is loaded from the server image path at 80dp square, with a placeholder shown
        // until it arrives.
        if (!collection.itemphotopath.equals("")) {
            Log.e("Show image data", ".....2");
            Log.e("Show image data", "....." + collection.itemphotopath);
            loader.DisplayImage(NetworkManager.IMAGE + collection.itemphotopath, R.drawable.placeholder, takePhoto, (int) context.getResources().getDimension(R.dimen.dimen_80), (int) context.getResources().getDimension(R.dimen.dimen_80), -1);
        } else {
            Log.e("image", "nulllll");
        }
        // If the loop ends without a break, ownerPos equals owners.size(), which the check below
        // detects.
        int ownerPos;
        for (ownerPos = 0; ownerPos < owners.size(); ownerPos++) {
            if (owners.get(ownerPos).ownerId.equals(collection.owner_now)) {
                selectUser.setSelection(ownerPos);
                break;
            }
        }
        // No matching owner: fall back to the first real entry
        if (ownerPos == owners.size()) {
            selectUser.setSelection(1);
        }
        NewConditionAdapter conditionAdapter = (NewConditionAdapter) selectCondition.getAdapter();
        String cond = collection.itemcondition;
        // There is no break, so if several conditions share the name, the last matching one ends
        // up selected.
        for (int i = 0; i < conditionAdapter.getCount(); i++) {
            String con = conditionAdapter.getItem(i).name;
            Log.e("condition", con);
            Log.e("send condition", cond);
            if (con.equals(cond)) {
                selectCondition.setSelection(i);
            }
        }
        // When no supplier id matches, the supplier spinner keeps its initial selection.
        String supplierId = collection.supplier;
        for (int i = 0; i < suppliers.size(); i++) {
            if (supplierId.equals(suppliers.get(i).supplier_id)) {
                supplier.setSelection(i);
                break;
            }
        }
        LocationsAdapter locationAdapter = (LocationsAdapter) selectLocation.getAdapter();
        for (int i = 0; i < locationAdapter.getCount(); i++) {
            if (locationAdapter.getItem(i).locationsId.equals(collection.locationid)) {
                selectLocation.setSelection(i);
                break;
            }
        }
        SitesAdapter siteAdapter = (SitesAdapter) selectSite.getAdapter();
        for (int i = 0; i < siteAdapter.getCount(); i++) {
            if (siteAdapter.getItem(i).sitesId.equals(collection.siteid)) {
                selectSite.setSelection(i);
                break;
            }
        }
        String data = collection.purchase_date;
        if (data != null) {
            purchaseDateTV.setText(data);
        }
        String price = collection.value;
        if (price != null) {
            purchsepriceET.setText(price);
        }
        // A category matches by trimmed id or name, both compared case-insensitively; its
        // isQuanitity flag decides whether itemdetails is shown, and only the first match is used.
        List<Categories> categories = itemlookUpParam.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).categoriesId.trim().equalsIgnoreCase(collection.categoryid) || categories.get(i).categoriesName.trim().equalsIgnoreCase(collection.categoryname)) {
                itemdetails.setVisibility(categories.get(i).isQuanitity ? View.VISIBLE : View.GONE);
                break;
            }
        }
        quantity.setText(collection.quantity);
        Log.e("end loading top view", "xxxxxx");
        // These defaults feed the listeners' comparisons, so they must be read after every
        // setSelection above.
        site_dafault_pos = selectSite.getSelectedItemPosition();
        location_default_pos = selectLocation.getSelectedItemPosition();
        owner_default_pos = selectUser.getSelectedItemPosition();
        Log.e("owner", owner_default_pos + "");
        Log.e("site", site_dafault_pos + "");
        Log.e("location", location_default_pos + "");

    }

    /**
     * The displayed lists are copies of the lookup lists, so clearing them during filtering leaves
     * the lookup data and the backups untouched.
     */
    private void initSpinners() {
        sites = new ArrayList<Sites>(itemlookUpParam.getSites());
        locations = new ArrayList<Locations>(itemlookUpParam.getLocations());
        owners = new ArrayList<Owners>(itemlookUpParam.getOwner());
        sitesbackup = new ArrayList<Sites>((itemlookUpParam.getSites()));
        ownersbackup = new ArrayList<Owners>((itemlookUpParam.getOwner()));
        updateLocation = new ArrayList<Locations>((itemlookUpParam.getLocations()));
        // Suppliers are not copied; onResultSuccess later replaces this reference with a freshly
        // parsed list.
        suppliers = itemlookUpParam.getSuppliers();
        users = itemlookUpParam.getUsers();
        selectCondition.setAdapter(new NewConditionAdapter(context, itemlookUpParam.getNewcondition()));
        supplier.setAdapter(new ArrSuppliersAdapter(context, suppliers));
        sitesAdapter = new SitesAdapter(context, sites);
        selectSite.setAdapter(sitesAdapter);
        ownerAdapter = new OwnerAdapter(context, owners);
        selectUser.setAdapter(ownerAdapter);
        locationsAdapter = new LocationsAdapter(context, locations);
        selectLocation.setAdapter(locationsAdapter);
    }

    private void initClickListener() {
        Log.e(" click lisner", "..........");
        takePhoto.setOnClickListener(onClickListener);
        addAnother.setOnClickListener(onClickListener);
        quantityLayout.setOnClickListener(onClickListener);
        // Keeps the condition field in step with the spinner; the getter returns a NewConditions
        // object whose id is sent on submit.
        selectCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                condition = ((NewConditions) selectCondition.getSelectedItem()).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Site change: refilters locations and owners to those belonging to the new site, unless
        // the user has already fixed them or a location change is in progress.
        selectSite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (loadTopViewData) {
                    String siteid = sites.get(position).sitesId;
                    String ownerid = ((Owners) selectUser.getSelectedItem()).ownerId;
                    int item = selectLocation.getSelectedItemPosition();
                    // If the location is still at its default position, the user is driving from
                    // the site, so later location changes must not move the site back.
                    if (item == location_default_pos) {
                        isdefault_site_notSet = false;
                    }
                    loadsite = true;
                    Log.e("site id", siteid + ",,,,,,,,");
                    // In the same case, a later location change also stops refiltering owners, so
                    // the site keeps control of the owner list.
                    if (selectLocation.getSelectedItemPosition() == location_default_pos && is_location) {
                        setDefaultOwnerfromSite = false;
                    }
                    // locationid here is not used; only the site id drives changeSiteLocation.
                    if (isdefault_location_notSet && is_location) {
                        String locationid = locations.get(selectLocation.getSelectedItemPosition()).locationsId;
                        changeSiteLocation(siteid);
                    }
                    // Owners are refiltered by site only while the owner is untouched and no
                    // location change has claimed the owner list.
                    if (isdefault_owner_notSet && is_location && (setDefaultownerfromLocation)) {
                        changeSiteOwner(siteid, ownerid);
                        Log.e("owner call", "....");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Picking an owner while site and location are both at their defaults marks the owner as
        // chosen by hand, which stops both site and location changes from refiltering owners.
        selectUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (loadTopViewData) {
                    if (selectSite.getSelectedItemPosition() == site_dafault_pos && selectLocation.getSelectedItemPosition() == location_default_pos) {
                        isdefault_owner_notSet = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Location change: selects the location's site and refilters owners to that location, the
        // mirror of the site listener.
        selectLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (loadTopViewData) {
                    String loction_id = ((Locations) selectLocation.getSelectedItem()).locationsId;
                    String location_site_id = ((Locations) selectLocation.getSelectedItem()).location_site_id;
                    String ownerid = ((Owners) selectUser.getSelectedItem()).ownerId;
                    // The site is still at its default, so further site changes must not refilter
                    // locations.
                    if (selectSite.getSelectedItemPosition() == site_dafault_pos) {
                        Log.e("default location seting", "done");
                        isdefault_location_notSet = false;
                    }
                    loadlocation = true;
                    if (selectSite.getSelectedItemPosition() == site_dafault_pos && is_site) {
                        setDefaultownerfromLocation = false;
                    }
                    // location_site_id is the site the location belongs to; changeLocationsite
                    // narrows the site spinner to it.
                    if (isdefault_site_notSet && is_site) {
                        changeLocationsite(location_site_id);
                    }
                    if ((isdefault_owner_notSet && is_site) && setDefaultOwnerfromSite) {
                        changelocationOnwer(loction_id, ownerid);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Opens the listeners after two seconds, letting the posted selection callbacks from
        // loadTopView pass first.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTopViewData = true;

            }
        }, 2000);
    }

    /**
     * The listener is cleared and then registered with the target TextView, so onDateSet writes
     * into purchaseDateTV.
     */
    private void showDatePickerDialog(TextView fromDate) {
        datePickerFragment.show(getFragmentManager(), AddItemFragment.class.toString());
        datePickerFragment.ClearListener();
        datePickerFragment.setOnDateChangeListener(fromDate, this);
    }

    /**
     * resolveActivity guards against the case where no app can handle the capture intent, which
     * would otherwise make startActivityForResult throw.
     */
    private void capturePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
            getActivity().overridePendingTransition(R.anim.ideal, R.anim.slideup1);
        }
    }

    /**
     * Routes results by request code: 102 is the camera, 192 fills QrTV (the serial) and 193 fills
     * serialQrTV (the asset ID code).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // The camera returns a thumbnail bitmap in the "data" extra, which becomes imageBitmap
            // for upload.
            Bundle extras = data.getExtras();
            imageBitmap = (Bitmap) extras.get("data");
            takePhoto.setImageBitmap(imageBitmap);
        } else {
            // The scanner returns its text under the same "scanKeyCode" key that scanActivity used
            // to send it the request code.
            if (requestCode == 192 && resultCode == Activity.RESULT_OK) {
                String value = data.getStringExtra("scanKeyCode");
                QrTV.setText(value);
            } else {
                if (requestCode == 193 && resultCode == Activity.RESULT_OK) {
                    String value = data.getStringExtra("scanKeyCode");
                    serialQrTV.setText(value);
                }
            }
        }
    }

    /**
     * Passes the request code as a string extra and a header text to the Scanner activity, then
     * starts it for a result under the same code.
     */
    private void scanActivity(int requestCode, String txt) {
        Intent scannerIntent = new Intent(context, Scanner.class);
        scannerIntent.putExtra("scanKeyCode", "" + requestCode);
        scannerIntent.putExtra("headerTxt", txt);
        startActivityForResult(scannerIntent, requestCode);
        getActivity().overridePendingTransition(R.anim.slidedwn1, R.anim.ideal);

    }

    /**
     * One click handler shared by several views, dispatching on the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Toggles the check mark; onSubmitDetails reads it to decide whether to stay on
                // the form after a successful copy.
                case R.id.addAnother:
                    ((CheckedTextView) v).toggle();
                    break;

                case R.id.takephoto:
                    capturePhoto();
                    break;

                case R.id.purchasedate:
                    showDatePickerDialog(purchaseDateTV);
                    break;
                // The scanqrnumber button (field scanSerial) scans a serial number under request
                // 192, and the scanserialno button (field scanQr) scans the asset code under 193.
                case R.id.scanqrnumber:
                    scanActivity(192, getString(R.string.scanSerialNo));
                    break;
                case R.id.scanserialno:
                    scanActivity(193, getString(R.string.scan_your_qr_code));
                    break;

                // Tapping anywhere in the quantity row focuses the field, which also clears it,
                // and forces the soft keyboard open.
                case R.id.quantityLayout:
                    quantity.requestFocus();
                    inputMethodManager.showSoftInput(quantity, InputMethodManager.SHOW_FORCED);
                    break;

            }

        }
    };
    /**
     * Photo to upload; it is null unless a camera result arrived or initImageBitmap found an
     * existing image.
     */
    Bitmap imageBitmap = null;

    /**
     * The header belongs to the host activity, so its title is set again each time this fragment
     * resumes.
     */
    @Override
    public void onResume() {
        headerTop.setText(getString(R.string.addsimilar));
        super.onResume();
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitDetails();
        }
    };

    /**
     * Gathers the form, validates it, builds the request pairs in the shared list and posts them
     * to itemcopy/{itemid} with request code itemcopy.
     */
    private void submitDetails() {
        // Must run before getItemImage and getPhotoPresent so that the existing photo shown in
        // takePhoto is resent with the copy.
        initImageBitmap();
        String owner_now, item_value, item_condition, add_another, purchase_date,
                item_barcode, item_serial_number, item_image_data, photo_present, site_id,
                user_id, mode, username, password, location_id, timestamp, item_quantity, item_supplier, supplier;

        String savedUsername = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String userId = (String) util.getFromSharedPreference(VariableType.STRING, "userid");
        String savedPassword = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        String time = "" + currentTime;
        String supplierId = getsupplier();
        String supplierText = getsuppliertext();
        String barcode = getQRCode();
        String serialNumber = getSerailCode();
        String imageData = getItemImage();
        String photoPresent = getPhotoPresent();
        String siteId = getSiteId();
        String locationId = getLocationId();
        String purchaseDate = purchaseDateTV.getText().toString();
        String itemCondition = condition;
        String itemValue = purchsepriceET.getText().toString();
        String ownerNow = getOwnerId();
        boolean addAnotherChecked = addAnother.isChecked();
        // Typing a supplier name sets issupplieradded, which after a successful add-another makes
        // onSubmitDetails reload the supplier list.
        if (!supplierText.equalsIgnoreCase("")) {
            issupplieradded = true;
        } else {
            issupplieradded = false;
        }
        if (barcode != null) {
            Log.e("Qrcode", barcode);
            Log.e("serial number", serialNumber);
        }
        // The checkbox is sent as "1" or "0".
        String addAnotherValue = addAnotherChecked ? "1" : "0";
        String quantityText = quantity.getText().toString().trim();
        int quantityCount = 0;
        // An empty or non-numeric quantity leaves quantityCount at 0; for example "abc" makes
        // parseInt throw, and the catch keeps 0.
        try {
            quantityCount = TextUtils.isEmpty(quantityText) ? 0 : Integer.parseInt(quantityText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each message starts with a newline, so both problems can appear together in one alert.
        String error = "";
        if (TextUtils.isEmpty(barcode))
            error += "" + "\nPlease enter asset ID Code.";

        // A quantity of zero only counts as an error when the quantity row is visible.
        if (quantityCount == 0 && quantityLayout.getVisibility() == View.VISIBLE)
            error += "\nPlease enter atleast one quantity.";

        if (!TextUtils.isEmpty(error)) {
            util.showAlertMessage(error);
            return;
        }
        owner_now = ownerNow;
        item_value = itemValue;
        item_condition = itemCondition;
        add_another = addAnotherValue;
        purchase_date = purchaseDate;
        item_barcode = barcode;
        item_serial_number = serialNumber;
        item_image_data = imageData;
        photo_present = photoPresent;
        site_id = siteId;
        user_id = userId;
        location_id = locationId;
        mode = "submit";
        username = savedUsername;
        password = savedPassword;
        timestamp = time;
        item_quantity = quantityText;
        item_supplier = supplierId;
        supplier = supplierText;
        // The list is shared with loadSuppliers, so it is emptied before the copy's pairs are
        // added.
        list.clear();
        list.add(new BasicNameValuePair("owner_now", owner_now));
        list.add(new BasicNameValuePair("item_value", item_value));
        list.add(new BasicNameValuePair("item_condition", item_condition));
        list.add(new BasicNameValuePair("add_another", add_another));
        list.add(new BasicNameValuePair("purchase_date", purchase_date));
        list.add(new BasicNameValuePair("item_barcode", item_barcode));
        list.add(new BasicNameValuePair("item_serial_number", item_serial_number));
        list.add(new BasicNameValuePair("item_image_data", item_image_data));
        list.add(new BasicNameValuePair("photo_present", photo_present));
        list.add(new BasicNameValuePair("site_id", site_id));
        list.add(new BasicNameValuePair("user_id", user_id));
        list.add(new BasicNameValuePair("location_id", location_id));
        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("item_quantity", item_quantity));
        list.add(new BasicNameValuePair("item_supplier", item_supplier));
        list.add(new BasicNameValuePair("supplier", supplier));
        Log.e("ADD similar", "TAGGGGGS");
        Log.e("owner_now", owner_now);
        Log.e("item_value", item_value);
        Log.e("item_condition", item_condition);
        Log.e("add_another", add_another);
        Log.e("purchase_date", purchase_date);
        Log.e("item_barcode", item_barcode);
        Log.e("item_serial_number", item_serial_number);
        Log.e("item_image_data", item_image_data);
        Log.e("photo_present", photo_present);
        Log.e("site_id", site_id);
        Log.e("user_id", user_id);
        Log.e("location_id", location_id);
        Log.e("mode", "submit");
        Log.e("username", username);
        Log.e("timestamp", timestamp);
        Log.e("item_quantity", item_quantity);
        Log.e("item_supplier", item_supplier);
        Log.e("supplier", supplier);
        // Each custom field of the copied item is sent with its id as the key, after the fixed
        // pairs and before the request goes out.
        ArrayList<CustomField> customFields = new ArrayList<CustomField>();
        customFields=(ArrayList<CustomField>)(collection.fields);
        if(customFields.size()!=0) {
            getCustomfieldData(customFields);
        }
        util.showProgressDialog("Loading...");
        Log.e("add similar api--", NetworkManager.API + "itemcopy/" + collection.itemid);
        // The reply comes back to onResultSuccess with code itemcopy, or to onResultFailure, and
        // both of these hide the progress dialog shown above.
        manager.getData(NetworkManager.API + "itemcopy/" + collection.itemid, "POST", list, manager.isNetworkAvailable(), this, itemcopy);
    }

    /**
     * Appends one pair per custom field, with the field id as the name and its content as the
     * value, to the list submitDetails is building.
     */
    private void getCustomfieldData(ArrayList<CustomField> customFields) {
        String fln; String fln_data;
        for(int i=0;i<customFields.size();i++){
            Log.e("getcustom data","xxxxxxxx");
            CustomField f=customFields.get(i);
            fln=f.id;
            fln_data=f.content;
            list.add(new BasicNameValuePair(fln,fln_data));
            Log.e(fln,fln_data);
        }
    }

    /**
     * Position 0 of each spinner is treated as the "none" entry and sent as "-1"; any other
     * position sends the selected item's id. getLocationId, getOwnerId and getSiteId follow the
     * same rule.
     */
    private String getsupplier() {
        if (supplier.getSelectedItemPosition() == 0) {
            return "-1";
        } else {
            return ((ArrSuppliers) supplier.getSelectedItem()).supplier_id;
        }
    }

    /**
     * Returns the typed supplier name trimmed, or "" when the field is empty.
     */
    private String getsuppliertext() {
        if (TextUtils.isEmpty(addsupplier.getText().toString())) {
            return "";
        } else {
            return addsupplier.getText().toString().trim();
        }
    }

    private String getLocationId() {
        if (selectLocation.getSelectedItemPosition() == 0) {
            return "-1";
        } else {
            return ((Locations) selectLocation.getSelectedItem()).locationsId;
        }
    }

    private String getOwnerId() {
        if (selectUser.getSelectedItemPosition() == 0) {
            return "-1";
        } else {
            return ((Owners) selectUser.getSelectedItem()).ownerId;
        }
    }

    private String getSiteId() {
        if (selectSite.getSelectedItemPosition() == 0) {
            return "-1";
        } else {
            return ((Sites) selectSite.getSelectedItem()).sitesId;
        }
    }

    /**
     * Sent as the text "true" or "false" alongside the encoded image.
     */
    private String getPhotoPresent() {
        if (imageBitmap == null)
            return "false";
        else
            return "true";
    }

    /**
     * When the copied item has a stored photo, takes whatever bitmap takePhoto currently shows,
     * which is the loaded image or a new capture.
     */
    private void initImageBitmap() {
        // Without a stored path, or with "N/A", imageBitmap is left as it is, so only a fresh
        // camera capture would be sent.
        if (TextUtils.isEmpty(collection.itemphotopath) || collection.itemphotopath.equalsIgnoreCase("N/A")) {
            return;
        }

        // A drawable that is not a BitmapDrawable makes the cast throw; the exception is logged
        // and imageBitmap keeps its previous value.
        try {
            Drawable drawable = takePhoto.getDrawable();
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            imageBitmap = bitmapDrawable.getBitmap();
        } catch (Exception e) {
            Log.e("Exception e==" + e, "");
        }
    }

    /**
     * Returns "" when there is no photo, otherwise the bitmap as Base64-encoded PNG.
     */
    private String getItemImage() {
        String encodedImage = "";
        if (imageBitmap == null) {
            return encodedImage;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT wraps its output with line breaks.
        encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * A scanned serial in QrTV wins; otherwise the manually typed serial is used as typed,
     * untrimmed.
     */
    private String getSerailCode() {
        String serailcode = "";
        if (TextUtils.isEmpty(QrTV.getText().toString())) {
            serailcode = manualEnterSerialNo.getText().toString();
        } else {
            serailcode = QrTV.getText().toString();
        }
        return serailcode;
    }

    /**
     * Narrows the owner spinner to owners whose owner_site_id equals siteid, keeping the first
     * entry as the placeholder, then reselects the previously chosen owner if it survives the
     * filter.
     */
    private void changeSiteOwner(String siteid, String ownerid) {
        Log.e("changesite owner", "xxxxxxxxxxxxx");
        int k = 0;
        // Cleared during the reselections below so the location listener does not cascade while
        // this runs; it is restored at the end.
        is_site = false;
        Log.e("in change site", ".....");
        ArrayList<Owners> filteredOwners = new ArrayList<>();
        filteredOwners.clear();
        // The current first entry of owners is kept as the placeholder, so position 0 still means
        // "none" and position 1 is the first real match.
        filteredOwners.add(owners.get(0));
        boolean isOwnerFirst = true;
        String ownerSiteId = "";
        int i = 0;
        for (i = 0; i < ownersbackup.size(); i++) {
            ownerSiteId = ownersbackup.get(i).owner_site_id;
            Log.e("site id", siteid);
            Log.e("ownerid-", ownerSiteId + "...." + ownersbackup.get(i).owner_site_name);
            if (ownerSiteId != "" && siteid.equals(ownerSiteId)) {
                Log.e("siteid match owner" + siteid, "..." + ownerSiteId);
                // The first match's index i is its position in ownersbackup, which may not match
                // the spinner's current list; the selection of 1 below overrides it whenever there
                // is a match.
                if (isOwnerFirst) {
                    Log.e("selected pos", selectUser.getSelectedItemPosition() + "...");
                    selectUser.setSelection(i);//set selected pos
                    Log.e("is owner first2 ", i + "......");
                    isOwnerFirst = false;
                }
                filteredOwners.add(ownersbackup.get(i));
                k = filteredOwners.size();
                Log.e("size filtered", "" + k);
            }
        }
        // k > 1 means at least one owner matched. For example, a backup of [placeholder, A at site
        // 5, B at site 7, C at site 5] with siteid "5" leaves owners as [placeholder, A, C] with A
        // selected.
        if (k > 1) {
            owners.clear();
            for (Owners owner : filteredOwners) {
                Log.e("owner", "in filter adapter");
                owners.add(owner);
            }
            selectUser.setAdapter(ownerAdapter);
            selectUser.setSelection(1);
            ownerAdapter.notifyDataSetChanged();
        }
        // The loop always leaves i equal to the backup size, so this restores every owner when
        // nothing matched and the backup is not empty.
        if (ownersbackup.size() == i && isOwnerFirst && i != 0) {
            Log.e("owner site backup", "...yyyy");
            owners.clear();
            owners.addAll(ownersbackup);
            ownerAdapter.notifyDataSetChanged();
        }
        // The owner chosen before filtering is kept if it is still listed, overriding the
        // selection of position 1.
        if (!ownerid.equalsIgnoreCase("")) {
            for (int j = 0; j < ownerAdapter.getCount(); j++) {
                String owner = ownerAdapter.getItem(j).ownerId;
                if (ownerid.equalsIgnoreCase(owner)) {
                    selectUser.setSelection(j);
                    break;
                }
            }
        }
        is_site = true;
    }

    /**
     * Narrows the location spinner to locations whose location_site_id equals siteid, with the
     * first location kept as the placeholder, and selects the first match.
     */
    private void changeSiteLocation(String siteid) {
        Log.e("change site location", "xxxxxxxxxxxxx");
        boolean isFirst = true;
        int k = 0;
        is_site = false;
        Log.e("in change site", ".....");
        ArrayList<Locations> filteredLocations = new ArrayList<>();
        ArrayList<Owners> filteredOwners = new ArrayList<>();
        filteredOwners.clear();
        filteredOwners.add(owners.get(0));
        filteredLocations.clear();
        // The placeholder is taken from the unfiltered updateLocation, so it stays the original
        // first entry even after earlier filtering.
        filteredLocations.add(updateLocation.get(0));
        int i = 0;
        for (i = 0; i < updateLocation.size(); i++) {
            String locationSiteId = updateLocation.get(i).location_site_id;
            if (locationSiteId != "" && siteid.equals(locationSiteId)) {
                if (isFirst) {
                    selectLocation.setSelection(i);//set selected pos
                    isFirst = false;
                }
                filteredLocations.add(updateLocation.get(i));
                k = filteredLocations.size();
                Log.e("size", "" + k);
                // initilize stays true once any site has had a matching location, which lets the
                // restore branch below run.
                initilize = true;
            }
        }
        // With matches, the adapter's list is refilled in place and position 1, the first matching
        // location, is selected.
        if (k > 1) {
            locations.clear();
            for (Locations lc : filteredLocations) {
                locations.add(lc);
                Log.e(updateLocation.size() + "size", "after setting1");
            }
            selectLocation.setAdapter(locationsAdapter);
            selectLocation.setSelection(1);
            locationsAdapter.notifyDataSetChanged();
        }
        // Restores every location only when this site had no match and some earlier site did, so
        // the full list comes back after an earlier filter.
        if (i == updateLocation.size() && i != 0 && isFirst && initilize) {
            locations.clear();
            for (Locations lc : updateLocation) {
                locations.add(lc);
            }
            locationsAdapter.notifyDataSetChanged();
            selectLocation.setSelection(1);
        }
        is_site = true;
    }

    /**
     * Narrows the owner spinner to owners whose owner_location_id equals locationid, then restores
     * the prior owner if it is still listed, the location counterpart of changeSiteOwner.
     */
    private void changelocationOnwer(String locationid, String ownerid) {
        Log.e("changelocation owner", "xxxxxxxxxxxxx");
        boolean isFirst = true;
        int k = 0;
        // Cleared while the spinners are reselected so the site listener does not cascade back; it
        // is restored at the end.
        is_location = false;
        ArrayList<Owners> filteredOwners = new ArrayList<>();
        filteredOwners.clear();
        filteredOwners.add(owners.get(0));
        int i = 0;
        for (i = 0; i < ownersbackup.size(); i++) {
            String ownerLocationId = ownersbackup.get(i).owner_location_id;
            if (ownerLocationId != "" && locationid.equals(ownerLocationId)) {
                if (isFirst) {
                    Log.e("selected pos", selectUser.getSelectedItemPosition() + "...");
                    selectUser.setSelection(i);//set selected pos
                    isFirst = false;
                }
                filteredOwners.add(ownersbackup.get(i));
                k = filteredOwners.size();
                Log.e("size", "" + k);
            }
        }
        // With matches the list becomes [placeholder, matches...] and position 1 is selected.
        if (k > 1) {
            owners.clear();
            for (Owners owner : filteredOwners) {
                owners.add(owner);
            }
            ownerAdapter.notifyDataSetChanged();
            selectUser.setAdapter(ownerAdapter);
            selectUser.setSelection(1);
            ownerAdapter.notifyDataSetChanged();
        }
        // No match, so every owner is restored and position 1 is selected.
        if (ownersbackup.size() == i && isFirst && i != 0) {
            owners.clear();
            owners.addAll(ownersbackup);
            ownerAdapter.notifyDataSetChanged();
            selectUser.setSelection(1);
        }
        // Reselects the owner chosen before filtering if it is present in the refreshed adapter.
        if (!ownerid.equalsIgnoreCase("")) {
            for (int j = 0; j < ownerAdapter.getCount(); j++) {
                String owner = ownerAdapter.getItem(j).ownerId;
                if (ownerid.equalsIgnoreCase(owner)) {
                    selectUser.setSelection(j);
                    break;
                }
            }
        }
        is_location = true;
    }

    /**
     * The argument is the chosen location's site id; sites whose sitesId equals it are kept, which
     * normally leaves the placeholder plus that one site, selected at position 1.
     */
    private void changeLocationsite(String locationid) {
        Log.e("changelocation site", "xxxxxxxxxxxxx");
        boolean isFirst = true;
        int k = 0;
        is_location = false;
        ArrayList<Sites> filteredSites = new ArrayList<>();
        filteredSites.clear();
        // The placeholder comes from sitesbackup, so it stays the original first site even after
        // earlier filtering.
        filteredSites.add(sitesbackup.get(0));
        int i = 0;
        String siteId = "";
        for (i = 0; i < sitesbackup.size(); i++) {
            siteId = sitesbackup.get(i).sitesId;
            Log.e("location_siteid", locationid);
            Log.e("siteid-", siteId + "...." + sitesbackup.get(i).sitesName);
            if (siteId != "" && siteId.equals(locationid)) {
                Log.e("siteid match " + locationid, "..." + siteId);
                if (isFirst) {
                    Log.e("selected pos", selectSite.getSelectedItemPosition() + "...");
                    selectSite.setSelection(i);//set selected pos
                    Log.e("item not selected ", i + "......");
                    Log.e("is owner first ", i + "......");
                    isFirst = false;
                }
                filteredSites.add(sitesbackup.get(i));
                k = filteredSites.size();
                Log.e("size", "" + k);
            }
        }
        // One or more matching sites: sites is refilled with [placeholder, matches...] and
        // position 1 is selected.
        if (k > 1) {
            sites.clear();
            for (Sites site : filteredSites) {
                Log.e("sites", "in filter adapter");
                sites.add(site);
            }
            selectSite.setAdapter(sitesAdapter);
            sitesAdapter.notifyDataSetChanged();
            selectSite.setSelection(1);
        }
        // No site matched, so the full site list is restored.
        if (sitesbackup.size() == i && isFirst && i != 0) {
            Log.e("add backup", ".......");
            sites.clear();
            sites.addAll(sitesbackup);
            sitesAdapter.notifyDataSetChanged();
            selectSite.setSelection(1);
        }
        is_location = true;
    }

    /**
     * A scanned code in serialQrTV is sent as scanned; otherwise the typed code is trimmed and
     * prefixed with the QR pre-code, so a pre-code "P" and an input of "123" give "P123". An empty
     * result fails validation in submitDetails.
     */
    private String getQRCode() {
        if (TextUtils.isEmpty(serialQrTV.getText().toString())) {
            if (TextUtils.isEmpty(manualEnterQRCode.getText().toString())) {
                return "";
            }
            return itemlookUpParam.getQRPreCode() + manualEnterQRCode.getText().toString().trim();
        } else {
            return serialQrTV.getText().toString();
        }
    }

    /**
     * Dispatches on the request code given to manager.getData: loadSuppliers for the supplier
     * reload and itemcopy for the submit.
     */
    @Override
    public void onResultSuccess(String result, int request_code) {
        switch (request_code) {
            // The new list replaces the cached suppliers, and the spinner gets a fresh adapter
            // built over it.
            case loadSuppliers:
                itemlookUpParam.setSuppliers(result);
                suppliers = itemlookUpParam.getSuppliers();
                supplier.setAdapter(new ArrSuppliersAdapter(context, suppliers));
                // Selects the supplier just added by matching its title to the typed text, so this
                // must run before addsupplier is cleared below.
                for (int i = 0; i < suppliers.size(); i++) {
                    if (getsuppliertext().equals(suppliers.get(i).supplier_title)) {
                        supplier.setSelection(i);
                        break;
                    }
                }
                // Clears the per-copy codes and the supplier name for the next copy, then hides
                // the dialog left open by onSubmitDetails.
                manualEnterQRCode.setText("");
                manualEnterSerialNo.setText("");
                serialQrTV.setText("");
                QrTV.setText("");
                addsupplier.setText("");
                util.hideProgressDialog();
                break;

            // Reply to the itemcopy POST sent by submitDetails.
            case itemcopy:
                onSubmitDetails(result);
                break;
        }
    }

    /**
     * Parses the copy reply and either returns to the dashboard, resets the form for another copy,
     * or shows the server's error.
     */
    private void onSubmitDetails(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

             // Success means the reply has no "booError" key at all; its value is never read.
             boolean ok = jsonObject.has("booError") ? false : true;
            boolean add = addAnother.isChecked();
            // strError is read in every case, and a missing key throws, which leads to the generic
            // failure alert in the catch.
            String error = jsonObject.getString("strError");
            // Success without add-another: the dashboard opens and this activity finishes once the
            // message is dismissed.
            if (ok && !add) {
                util.hideProgressDialog();
                util.showAlertMessage(error, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                        getActivity().startActivity(new Intent(context,DashBoard.class));
                        getActivity().overridePendingTransition(R.anim.slideright1, R.anim.slideright2);

                    }
                });
            } else if (ok && add) {
                // Add-another success keeps the form; when a new supplier was typed, the progress
                // dialog stays open until the supplier reload finishes.
                util.showAlertMessage(error);
                if (issupplieradded) {
                    loadSuppliers();
                } else {
                    manualEnterQRCode.setText("");
                    manualEnterSerialNo.setText("");
                    serialQrTV.setText("");
                    QrTV.setText("");
                    addsupplier.setText("");
                    util.hideProgressDialog();
                }
            } else {
                // Failure reported by the server: its strError text is shown.
                util.hideProgressDialog();
                util.showAlertMessage(error);
            }

        } catch (Exception e) {
            // Invalid JSON or a missing strError ends here.
            e.printStackTrace();
            util.hideProgressDialog();
            util.showAlertMessage("Unable To Add Item.");
        }
    }

    /**
     * Request pairs shared by submitDetails and loadSuppliers; each of them clears it before
     * adding its pairs.
     */
    List<BasicNameValuePair> list = new ArrayList<>();
    /**
     * Set in submitDetails from the typed supplier name and read in onSubmitDetails.
     */
    boolean issupplieradded = false;

    /**
     * Requests the supplier list again so that a supplier typed during the last copy shows up in
     * the spinner; onResultSuccess handles the reply.
     */
    private void loadSuppliers() {
        list.clear();
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", "" + (new Date().getTime())));
        manager.getData(NetworkManager.API + "supplierlist", "POST", list, manager.isNetworkAvailable(), this, loadSuppliers);
    }


    /**
     * Any failed request, submit or supplier reload, hides the progress dialog and shows the
     * returned text.
     */
    @Override
    public void onResultFailure(String result, int request_code) {
        util.hideProgressDialog();
        util.showAlertMessage(result);
    }

    /**
     * Formats the picked date as dd/mm/yyyy into the TextView registered in showDatePickerDialog.
     */
    @Override
    public void onDateSet(TextView textView, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (textView != null) {
            // Day and month are padded to two digits, so a day of 5 gives "05".
            String day = (dayOfMonth < 10) ? "0" + dayOfMonth : "" + dayOfMonth;
            // DatePicker months start at 0, so monthOfYear 8 becomes 9 and is written "09".
            String month = (monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
            String yearstr = "" + year;
            textView.setText(day + "/" + month + "/" + yearstr);
        }
    }
}

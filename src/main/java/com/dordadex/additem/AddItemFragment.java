/*
 * Builds and submits a form that adds an inventory item. Spinner data comes from the "itemLookUp"
 * preference string, parsed in onCreate. The user fills the fields, scans codes, takes a photo and
 * attaches PDFs, and the host's footer click sends everything as name-value pairs to the "itemadd"
 * endpoint. The site, location and owner spinners are linked: picking one filters the others
 * through the change* methods, and boolean flags plus remembered default positions decide when
 * that filtering may run. Replies come back through onResultSuccess. That method may first reload
 * the lookup data, then either returns to the dashboard, opens the add-similar page, or resets the
 * form through receiveData so another item with the same ownership can be entered.
 */
package com.dordadex.additem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.dordadex.addsimilar.AddSimilar;
import com.dordadex.documentScanner.ScanActivity;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.ArrItemStatusesAdapter;
import com.dordadex.itemlookupparam.adapter.ArrSuppliersAdapter;
import com.dordadex.itemlookupparam.adapter.CategoriesAdapter;
import com.dordadex.itemlookupparam.adapter.CustomFieldAdapter;
import com.dordadex.itemlookupparam.adapter.ItemAdapter;
import com.dordadex.itemlookupparam.adapter.LocationsAdapter;
import com.dordadex.itemlookupparam.adapter.ManufacturerAdapter;
import com.dordadex.itemlookupparam.adapter.NewConditionAdapter;
import com.dordadex.itemlookupparam.adapter.OwnerAdapter;
import com.dordadex.itemlookupparam.adapter.SitesAdapter;
import com.dordadex.itemlookupparam.collection.ArrItemStatuses;
import com.dordadex.itemlookupparam.collection.ArrSuppliers;
import com.dordadex.itemlookupparam.collection.Categories;
import com.dordadex.itemlookupparam.collection.CustomField;
import com.dordadex.itemlookupparam.collection.Items;
import com.dordadex.itemlookupparam.collection.Locations;
import com.dordadex.itemlookupparam.collection.Manufacturer;
import com.dordadex.itemlookupparam.collection.NewConditions;
import com.dordadex.itemlookupparam.collection.Owners;
import com.dordadex.itemlookupparam.collection.Sites;
import com.dordadex.itemlookupparam.collection.Users;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by an AddItem activity. It is its own date-change listener for every date picker
 * it opens, and its own network callback for both the item-add request and the lookup reload.
 */
@SuppressLint("InlinedApi")
public class AddItemFragment extends Fragment implements DatePickerFragment.DateChangeListener,
		NetworkListeners {

	static int MY_PERMISSION_CAMERA = 1157;
	/**
	 * Host activity, cast from getActivity() in onCreate; used for the header/footer hook, page
	 * changes, activity launches and transition animations.
	 */
	AddItem activity;
	LinearLayout ll;
	TextView customtxt;
	Spinner newconditionsp;
	Spinner selectcategory, selectsupplier, selectitem, selectLocation,
			selectowner;
	Spinner selectstatus, selectsite, selectManufacture;
	Button warrantyexpire, purchasedate, replacementdue;
	CheckedTextView patrequired, addsimilar, addownershipitem;
	EditText enterserialno, enterqrcode;
	LinearLayout scanqrnumber, scanserialno;
	private ArrayList<Manufacturer> manufacturers = new ArrayList<>();
	private ArrayList<Categories> categories = new ArrayList<>();
	private ArrayList<ArrItemStatuses> itemStatuses = new ArrayList<>();
	/**
	 * Unfiltered copy of all locations. The location adapter's list (locations) is filtered from
	 * it in changeSiteLocation and refilled from it when nothing matches or the form is reset.
	 */
	private ArrayList<Locations> updateLocation;
	private ArrayList<NewConditions> newcondition = new ArrayList<>();
	/**
	 * Backing list of locationsAdapter. It is cleared and refilled in place, so the adapter shows
	 * the change after notifyDataSetChanged without being replaced.
	 */
	private ArrayList<Locations> locations;
	private LocationsAdapter locationsAdapter;

	/**
	 * sites is the list the site adapter shows and gets filtered in place; sitesbackup is the full
	 * list it is rebuilt from and the list receiveData searches by name.
	 */
	private ArrayList<Sites> sites, sitesbackup;
	private SitesAdapter sitesAdapter;

	private ArrayList<Items> items = new ArrayList<>();
	private ArrayList<Users> users;
	private ArrayList<ArrSuppliers> supplier = new ArrayList<>();
	/**
	 * owners backs ownerAdapter and is narrowed by the change*Owner methods; ownersbackup keeps
	 * the full list for matching by location and for restoring.
	 */
	private ArrayList<Owners> owners, ownersbackup;
	private OwnerAdapter ownerAdapter;
	private NewConditionAdapter newConditionAdapter;
	/**
	 * Argument bundle reused for every opening of datePickerFragment; the warranty and replacement
	 * pickers put their "min" date into it.
	 */
	Bundle bundle = new Bundle();
	Context context;
	EditText purchasepriceET, currentvalueET;
	NetworkManager networkManager;
	IWAUtil util;
	DatePickerFragment datePickerFragment;
	TextView purchasedateValue, warrexpireValue,qrcodepretext;
	TextView replacedateValue;
	/**
	 * Purchase date plus one year in epoch milliseconds, set in onDateSet and used as the warranty
	 * and replacement pickers' minimum. The pickers that read it refuse to open while the purchase
	 * date text is empty.
	 */
	private long time;
	/**
	 * Request codes that onActivityResult uses to tell the camera, serial-scan and QR-scan results
	 * apart.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 191;
	private static int SCANNER = 192;
	private static int SCANNER_QR = 193;
	ImageView takephoto;
	/**
	 * Raw JSON of the last add reply, kept so onAddItem can process it after a lookup reload has
	 * finished.
	 */
	private String addItemResult;

	private TextView serialqrTV;
	private TextView qrscanTV;
	EditText quantity, manufactureET, supplierET, model, notes, itemEntry;

	EditText customfieldedt;
	int chk = 0;
	/**
	 * Id of the selected condition, written by the condition spinner listener and sent as
	 * item_condition.
	 */
	String condition;
	/**
	 * Id of the chosen item, or "" for the placeholder row. CheckItemManu overwrites it when the
	 * typed item name matches an existing item.
	 */
	String manu;
	/**
	 * Selected manufacturer id. CheckItemManu replaces it with the id of an existing manufacturer
	 * whose name equals the typed one.
	 */
	String manufacture;
	/**
	 * Typed manufacturer name. Cleared by CheckItemManu when it matches an existing manufacturer,
	 * so only the id is sent.
	 */
	String item_make;
	/**
	 * Typed item name, sent as item_manu. Cleared by CheckItemManu on a match with an existing
	 * item.
	 */
	String item_manu;
	/**
	 * Typed supplier name, sent as "supplier". Cleared by CheckItemManu on a match with an
	 * existing supplier.
	 */
	String supplier_ET;
	/**
	 * Set by CheckItemManu to the id of the supplier whose title matches the typed supplier name.
	 */
	String supplierstr;
	/**
	 * Owner id taken from the owner spinner. Position 0 stores "", so addItem's owner check fails
	 * until a real owner is chosen.
	 */
	String ownerID;
	/**
	 * Lookup data parsed once in onCreate. It supplies the spinner lists, the default status index
	 * and the QR prefix.
	 */
	ItemlookUpParam itemlookUpParam;
	private TextView headerTitle;
	private RelativeLayout hideconditionRL;
	/**
	 * Set by CheckItemManu to whether the item, manufacturer and supplier text fields are
	 * non-empty. checkForUpdate reads them to decide whether lookup data must be reloaded after an
	 * add.
	 */
	private boolean isItemedit, ismanufactureedit, issupplieredit;
	/**
	 * Starts true and is set true whenever a location matches in changeSiteLocation. It must be
	 * true there for the full location list to be restored when no location matches.
	 */
	private boolean initilize = true;

	/**
	 * Resets the form for another item with the same status, site, location and owner, given by
	 * display name in the bundle. Nothing happens for a null bundle. The four strings must be
	 * present, because each is compared with equals against the list names. First it turns off the
	 * cascade flags, clears the inputs, and restores the filtered lists from their backups. Then
	 * it selects entries by name. One second later a Handler re-enables the flags.
	 */
	private void receiveData(Bundle bundle) {

		if (bundle != null) {

			// Flags go off before any setSelection below. Otherwise the spinner listeners would
			// start site/location/owner filtering while the form is being reset.
			is_location = false;
			is_site = false;
			loadspinners = false;
			loadsite = false;
			loadlocation = false;
			// Rebuild each adapter's list from its full backup. This undoes filtering left over
			// from the previous item, so the indexes found in the backups below are valid adapter
			// positions.
			locations.clear();
			sites.clear();
			owners.clear();
			// Drop the previous photo and attached PDFs, or they would be sent again with the next
			// item.
			imageBitmap = null;
			takephoto.setImageResource(R.drawable.ic_camera);
			pdfList.clear();
			pdfContainerLL.removeAllViews();
			locations.addAll(updateLocation);
			sites.addAll(sitesbackup);
			owners.addAll(ownersbackup);
			locationsAdapter.notifyDataSetChanged();
			sitesAdapter.notifyDataSetChanged();
			ownerAdapter.notifyDataSetChanged();
			purchasedateValue.setText("");
			warrexpireValue.setText("");
			purchasepriceET.setText("");
			qrscanTV.setText("");
			serialqrTV.setText("");
			replacedateValue.setText("");
			// Reload the QR prefix label, because the QR text is cleared just below.
			qrcodepretext.setText(itemlookUpParam.getQRPreCode());
			selectitem.setSelection(0);
			selectsupplier.setSelection(0);
			selectManufacture.setSelection(0);
			selectcategory.setSelection(0);
			currentvalueET.setText("");
			itemEntry.setText("");
			patrequired.setChecked(false);
			addownershipitem.setChecked(false);
			addsimilar.setChecked(false);
			// Quantity returns to its default of 1. The focus listener empties it as soon as the
			// field is focused.
			quantity.setText("1");
			model.setText("");
			manufactureET.setText("");
			supplierET.setText("");
			enterserialno.setText("");
			enterqrcode.setText("");
			notes.setText("");
			// Tells the condition listener to blank the shown text of its next selected row.
			is_recevingData = true;
			newconditionsp.setSelection(0);

			headerTitle.setText("Add Same Ownership");

			String status = bundle.getString("status");
			String site = bundle.getString("site");
			String location = bundle.getString("location");
			String owner = bundle.getString("owner");
			bundle.getInt("newCondtion_data");
			// Match by display name against the backup lists and stop at the first match.
			// Default_pos_* store the found positions, so the listeners can tell these
			// programmatic selections from user choices. A name with no match, such as "N/A",
			// leaves that spinner's selection unchanged.
			for (int i = 0; i < sitesbackup.size(); i++) {
				String sitename = sitesbackup.get(i).sitesName;
				
				if (site.equals(sitename)) {
					selectsite.setSelection(i);
					Default_pos_site = i;
					break;

				}
			}
			for (int i = 0; i < updateLocation.size(); i++) {
				String locationsname = updateLocation.get(i).locationsName;
				
				if (location.equals(locationsname)) {
					selectLocation.setSelection(i);
					Default_pos_location = i;
					break;

				}
			}

			for (int i = 0; i < ownersbackup.size(); i++) {
				String ownername = ownersbackup.get(i).ownersName;
		
				if (owner.equals(ownername)) {
					selectowner.setSelection(i);
					Default_pos_owner = i;
					break;

				}
			}

			// Status has no remembered default position; it is only reselected by name.
			for (int i = 0; i < itemStatuses.size(); i++) {
				String statusname = itemStatuses.get(i).statusname;
				
				Log.e("status", statusname + "........" + status);
				if (status.equals(statusname)) {
					selectstatus.setSelection(i);
					break;

				}

			}

			// Re-enables filtering after a 1000 ms delay. Selection callbacks delivered before
			// then still see the flags off.
			Handler handler = new Handler();

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					is_location = true;
					is_site = true;
					// The isdefault_*_notSet flags go back to true here, so linked filtering works
					// again for the next item.
					isdefault_site_notSet = true;
					isdefault_owner_notSet = true;
					isdefault_location_notSet = true;
					loadspinners = true;
					loadsite = true;
					loadlocation = true;

				}
			}, 1000);

		}

	}

	/**
	 * Static factory; the fragment needs no arguments because it reads its data from shared
	 * preferences.
	 */
	public static AddItemFragment Create() {
		return new AddItemFragment();
	}

	/**
	 * Requires the host to be an AddItem, since the cast would fail otherwise. itemlookUpParam
	 * must exist before onCreateView runs, because initViews and initSpinners read from it right
	 * away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (AddItem) getActivity();
		context = activity;
		
		util = new IWAUtil(context);
		// The title view is looked up in the activity's layout, not the fragment's, so the host
		// must contain R.id.titleStrip.
		headerTitle = (TextView) getActivity().findViewById(R.id.titleStrip);
		networkManager = new NetworkManager(context);
		itemlookUpParam = new ItemlookUpParam(
				(String) util.getFromSharedPreference(VariableType.STRING,
						"itemLookUp"), context);
	}

	/**
	 * initViews must run before initClick, because initClick attaches listeners to the views
	 * initViews assigns. takephoto is also taken from the activity's view tree, not from the
	 * inflated form.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the root's XML layout parameters are not resolved against
		// container.
		View view = inflater.inflate(R.layout.add_item_view, null, false);
		takephoto = (ImageView) getActivity().findViewById(R.id.takephoto);

		initViews(view);
		initClick();
		return view;
	}

	/**
	 * All these views share onClickListener, which dispatches on view id; the add-PDF row is wired
	 * in initViews instead.
	 */
	private void initClick() {
		scanqrnumber.setOnClickListener(onClickListener);
		scanserialno.setOnClickListener(onClickListener);
		warrantyexpire.setOnClickListener(onClickListener);
		purchasedate.setOnClickListener(onClickListener);
		patrequired.setOnClickListener(onClickListener);
		addsimilar.setOnClickListener(onClickListener);
		addownershipitem.setOnClickListener(onClickListener);
		replacementdue.setOnClickListener(onClickListener);
		takephoto.setOnClickListener(onClickListener);

	}

	/**
	 * The scanner reports back under Document_Scanner_Req with "PDFPATH" and "PDFNAME" extras,
	 * which onActivityResult adds to pdfList.
	 */
	private void openDocumentScanner() {

		Intent scanner = new Intent(context, ScanActivity.class);
		scanner.putExtra("Add PDF", true);
		startActivityForResult(scanner, Document_Scanner_Req);
	}

	/**
	 * Keeps the two add options mutually exclusive. Example: addsimilar is checked and the user
	 * taps an unchecked addownershipitem. addsimilar is toggled off first, then addownershipitem
	 * on. Tapping an option that is already checked only unchecks it, because the guard needs it
	 * to be unchecked.
	 */
	private void stateChangeChecked(View v) {

		if (R.id.addownershipitem == v.getId()) {
			if (addsimilar.isChecked() && !addownershipitem.isChecked()) {
				addsimilar.toggle();
			}
			addownershipitem.toggle();

		}
		if (R.id.addsimilar == v.getId()) {
			if (addownershipitem.isChecked() && !addsimilar.isChecked()) {
				addownershipitem.toggle();
			}
			addsimilar.toggle();
		}

	}

	/**
	 * The request code is also sent as the "scanKeyCode" string extra. onActivityResult reads the
	 * scanned value back from an extra with that same name.
	 */
	private void scanActivity(int requestCode, String title) {

		Intent i = new Intent(context, Scanner.class);
		i.putExtra("scanKeyCode", requestCode + "");
		i.putExtra("headerTxt", title);
		startActivityForResult(i, requestCode);
		activity.overridePendingTransition(R.anim.slidedwn1, R.anim.ideal);
	}

	/**
	 * Binds every field and then calls initSpinners. That order matters: initSpinners sets
	 * adapters and listeners on spinners that must already be bound.
	 */
	private void initViews(View v) {
		hideconditionRL = (RelativeLayout) v.findViewById(R.id.hideconditionRl);
		ll = (LinearLayout) v.findViewById(R.id.customfieldedt);

		scanqrnumber = (LinearLayout) v.findViewById(R.id.scanqrnumber);
		scanserialno = (LinearLayout) v.findViewById(R.id.scanserialno1);
		warrantyexpire = (Button) v.findViewById(R.id.warrantyexpire);
		purchasedate = (Button) v.findViewById(R.id.purchasedate);
		purchasedateValue = (TextView) v.findViewById(R.id.purchase_date_text);
		warrexpireValue = (TextView) v.findViewById(R.id.warranty_date_text);
		purchasepriceET = (EditText) v.findViewById(R.id.purchaseprice);
		replacedateValue = (TextView) v.findViewById(R.id.replace_date_text);
		qrcodepretext = (TextView) v.findViewById(R.id.qrcodepretext);
		// Shows the QR prefix before the typed code; getQRCode puts the same prefix in front of
		// typed codes.
		qrcodepretext.setText(itemlookUpParam.getQRPreCode());
		replacementdue = (Button) v.findViewById(R.id.replacementdue);
		selectitem = (Spinner) v.findViewById(R.id.selectitem);
		selectsupplier = (Spinner) v.findViewById(R.id.supplier);
		selectowner = (Spinner) v.findViewById(R.id.selectowner);

		selectManufacture = (Spinner) v.findViewById(R.id.selectManufacture);
		selectcategory = (Spinner) v.findViewById(R.id.selectcategory);
		selectstatus = (Spinner) v.findViewById(R.id.selectstatus);
		selectsite = (Spinner) v.findViewById(R.id.selectsite);
		newconditionsp = (Spinner) v.findViewById(R.id.conditionSP);
		currentvalueET = (EditText) v.findViewById(R.id.currentvalue);
		itemEntry = (EditText) v.findViewById(R.id.itemManual);
		selectLocation = (Spinner) v.findViewById(R.id.selectLocation);

		patrequired = (CheckedTextView) v.findViewById(R.id.patrequired);
		addownershipitem = (CheckedTextView) v
				.findViewById(R.id.addownershipitem);
		addsimilar = (CheckedTextView) v.findViewById(R.id.addsimilar);
		quantity = (EditText) v.findViewById(R.id.quantity);
		customtxt = (TextView) v.findViewById(R.id.customfiledtxt);
		model = (EditText) v.findViewById(R.id.model);

		manufactureET = (EditText) v.findViewById(R.id.manufacture);
		supplierET = (EditText) v.findViewById(R.id.addsupplier);
		enterserialno = (EditText) v.findViewById(R.id.enterserialno);
		enterqrcode = (EditText) v.findViewById(R.id.enterqrcode);
		notes = (EditText) v.findViewById(R.id.notes);
		qrscanTV = (TextView) v.findViewById(R.id.scanqrTV);
		serialqrTV = (TextView) v.findViewById(R.id.serialqrTV);
		pdfContainerLL = (LinearLayout) v.findViewById(R.id.pdfContainerLL);
		addPdfLL = (LinearLayout) v.findViewById(R.id.addPdfLL);
		addPdfLL.setOnClickListener(onClickListener);
		// date picker fragment
		datePickerFragment = new DatePickerFragment();

		initSpinners();
		// Focusing quantity empties it, so the default "1" is dropped and the user must type a
		// value. Leaving it empty makes addItem reject the form while quantity is visible.
		quantity.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					quantity.setText("");
				}

			}
		});
	}

	/**
	 * Shared click handler that dispatches on view id. The scanqrnumber row starts the SCANNER
	 * request, whose result fills serialqrTV. The scanserialno1 row starts SCANNER_QR, whose
	 * result fills qrscanTV. The three date buttons open the picker for their own value views.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {

			case R.id.scanqrnumber:
				scanActivity(SCANNER, getString(R.string.serialNumber));
				break;
			case R.id.scanserialno1:
				scanActivity(SCANNER_QR, getString(R.string.scan_your_qr_code));
				break;
			case R.id.warrantyexpire:
				showDatePickerDialog(warrexpireValue);
				break;
			case R.id.purchasedate:
				showDatePickerDialog(purchasedateValue);
				break;
			case R.id.replacementdue:
				showDatePickerDialog(replacedateValue);
				break;
			// PAT-required is an independent check box; only the two add options are linked by
			// stateChangeChecked.
			case R.id.patrequired:
				((CheckedTextView) view).toggle();
				break;

			case R.id.addsimilar:
				stateChangeChecked(view);
				break;
			case R.id.addownershipitem:
				stateChangeChecked(view);
				break;
			case R.id.takephoto:
				Log.e("take photo", "click");
				capturePhoto();
				break;
			case R.id.addPdfLL:
				openDocumentScanner();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Loads the lookup lists into the spinners and installs every selection listener. Location,
	 * site and owner lists are copied, because the change* methods clear and refill them in place.
	 * Separate backup copies keep the full lists through that filtering. The other spinners use
	 * the lookup lists directly. For most spinners, row 0 acts as the placeholder, and the get*
	 * helpers return "" for it.
	 */
	private void initSpinners() {

		locations = new ArrayList<>(itemlookUpParam.getLocations());
		manufacturers = itemlookUpParam.getManufacturers();
		categories = itemlookUpParam.getCategories();
		itemStatuses = itemlookUpParam.getItemStatuses();
		sites = new ArrayList<>(itemlookUpParam.getSites());
		sitesbackup = new ArrayList<Sites>(itemlookUpParam.getSites());
		users = itemlookUpParam.getUsers();
		items = itemlookUpParam.getItem();
		supplier = itemlookUpParam.getSuppliers();
		owners = new ArrayList<>(itemlookUpParam.getOwner());
		ownersbackup = new ArrayList<>(itemlookUpParam.getOwner());
		updateLocation = new ArrayList<>(itemlookUpParam.getLocations());
		newcondition = new ArrayList<>(itemlookUpParam.getNewcondition());
		// Also stores the full location list in the static ListSetting.backuplocation.
		ListSetting.backuplocation = itemlookUpParam.getLocations();
		newConditionAdapter = new NewConditionAdapter(context, newcondition);
		newconditionsp.setAdapter(newConditionAdapter);
		selectManufacture.setAdapter(new ManufacturerAdapter(context,
				manufacturers));
		selectcategory.setAdapter(new CategoriesAdapter(context, categories));
		selectstatus.setAdapter(new ArrItemStatusesAdapter(context,
				itemStatuses));
		// Status starts at the lookup's indexForStatusOK position instead of row 0.
		selectstatus.setSelection(itemlookUpParam.indexForStatusOK);
		sitesAdapter = new SitesAdapter(context, sites);
		selectsite.setAdapter(sitesAdapter);
		selectsupplier.setAdapter(new ArrSuppliersAdapter(context, supplier));
		ownerAdapter = new OwnerAdapter(context, owners);
		selectowner.setAdapter(ownerAdapter);
		locationsAdapter = new LocationsAdapter(context, locations);
		selectLocation.setAdapter(locationsAdapter);

		selectitem.setAdapter(new ItemAdapter(context, items));

		chk = 0;

		// Picking a location narrows sites to that location's site (changeLocationsite) and owners
		// to those tied to the location (changelocationOnwer). Every step is gated by
		// loadlocation, which is false only until the first callback. So the callback fired when
		// the adapter is set only sets loadlocation to true.
		selectLocation.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Log.e("location spinner", "called");
				// The current owner id is read before filtering, so changelocationOnwer can
				// reselect that owner if it survives the filter.
				final String location = ((Locations) selectLocation
						.getSelectedItem()).locationsId;
				final String site_id = ((Locations) selectLocation
						.getSelectedItem()).location_site_id;
				final String ownerid = ((Owners) selectowner.getSelectedItem()).ownerId;
				// A location picked while the site still sits at its remembered default position
				// clears the remembered defaults. It also sets isdefault_location_notSet to false,
				// which stops later site picks from filtering locations.
				if (selectsite.getSelectedItemPosition() == Default_pos_site
						&& loadlocation) {
					Default_pos_location = 0;
					Default_pos_site = 0;
					Default_pos_owner = 0;
					isdefault_location_notSet = false;
					Log.e("location default set", "sssssssss");
				}
				// A location picked while no site is chosen clears setDefaultfromLocation. That
				// stops the site listener from filtering owners.
				if (loadlocation) {
					if (selectsite.getSelectedItemPosition() == 0) {
						Log.e("fromlocationdefault", "ownerset");
						setDefaultfromLocation = false;
					}
				}

				// Site filtering needs isdefault_site_notSet (cleared by the site listener) and
				// is_site. is_site is false while changeSiteOwner or changeSiteLocation runs, and
				// from receiveData until its delayed reset.
				if (isdefault_site_notSet && is_site && loadlocation) {
					changeLocationsite(site_id);
				}
				// Owner filtering here also needs setDefaultFromSite, which the site listener
				// clears when a site is picked while the location is at position 0.
				if (isdefault_owner_notSet && is_site && loadlocation
						&& setDefaultFromSite) {

					changelocationOnwer(location, ownerid);

				}

				loadlocation = true;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Records ownerID for the request. A pick made while both location and site sit at their
		// remembered default positions sets isdefault_owner_notSet to false. That stops location
		// and site changes from filtering owners again.
		selectowner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Log.e("spinner owner", "callled");
				if (selectLocation.getSelectedItemPosition() == Default_pos_location
						&& selectsite.getSelectedItemPosition() == Default_pos_site
						&& loadowner) {
					isdefault_owner_notSet = false;

					Log.e("owner default set", "sssssssss");
				}

				loadowner = true;
				if (position == 0) {
					ownerID = "";
				} else {
					// owners is the list the adapter shows, so the position indexes it directly,
					// even after filtering.
					ownerID = owners.get(position).ownerId;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// site
		selectsite.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Picking a site narrows locations to that site (changeSiteLocation). When a location
			// is selected, it also narrows owners to that location (changeSiteOwner). The first
			// callback, fired by setAdapter, only sets loadsite to true.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Log.e("site spinner", "called");
				// sites is the adapter's possibly filtered list, so position lines up with it.
				final String siteid = sites.get(position).sitesId;
				final String ownerid = ((Owners) selectowner.getSelectedItem()).ownerId;

				// A site picked while the location sits at its remembered default position sets
				// isdefault_site_notSet to false. That stops later location picks from filtering
				// sites, and the remembered defaults are zeroed.
				if (selectLocation.getSelectedItemPosition() == Default_pos_location
						&& loadsite) {
					isdefault_site_notSet = false;

					Default_pos_location = 0;
					Default_pos_site = 0;
					Default_pos_owner = 0;

					Log.e("site default set", "sssssssss");

				}

				Log.e("site id", siteid + ",,,,,,,,");

				if (isdefault_location_notSet && is_location && loadsite) {
					changeSiteLocation(siteid);

				}
				if (isdefault_owner_notSet && is_location && loadsite
						& setDefaultfromLocation) {
					// Owners are filtered by the currently selected location's id, read from the
					// location adapter's list at the selected position.
					String location = locations.get(
							selectLocation.getSelectedItemPosition()).locationsId;

					changeSiteOwner(location, ownerid);

				}



				// A site picked while the location is at position 0 clears setDefaultFromSite.
				// That stops the location listener from filtering owners.
				if (loadsite) {
					if (selectLocation.getSelectedItemPosition() == 0) {
						Log.e("fromsitedefaultownerset", ".....");
						setDefaultFromSite = false;
					}
				}

				loadsite = true;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		selectitem.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				Items item = items.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Stores the condition id. After receiveData, is_recevingData makes the next callback
		// replace the selected row's shown text with a space, then clears the flag so later picks
		// display normally.
		newconditionsp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				NewConditions item = (NewConditions) newconditionsp
						.getSelectedItem();
				condition = item.id;

				if (is_recevingData) {
					final TextView textview = (TextView) view
							.findViewById(R.id.textviewSP);
					is_recevingData = false;
					textview.setText(" ");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Only logs the pick; getStatusId reads the spinner directly at submit time.
		selectstatus.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				Log.d("",
						itemStatuses.get(position).toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Rebuilds the custom-field area for the chosen category. Picks are ignored until
		// loadspinners is true, which happens 1000 ms after initSpinners or after receiveData's
		// delay. The placeholder row is ignored too, so the callback from the initial setAdapter
		// builds nothing.
		selectcategory.setOnItemSelectedListener(new OnItemSelectedListener() {
			@SuppressLint({ "ResourceAsColor", "InlinedApi" })
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					final int position, long id) {

				if (loadspinners
						&& selectcategory.getSelectedItemPosition() != 0) {
					Log.e("category select", "xxxxxxxxx");
					ll.removeAllViews();
					ArrayList<com.dordadex.itemlookupparam.collection.CustomField> customfieldArraylist = new ArrayList();
					customfieldArraylist = categories.get(position).customfieldArraylist;

					SetDynamicCustomField(customfieldArraylist);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Manufacturer Spinner OnItemSelectedListener
		selectManufacture
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					private String manuid;

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						if (position == 0) {
							manuid = "";

						} else {

							Manufacturer supplier = (Manufacturer) parent
									.getAdapter().getItem(position);
							manuid = supplier.manu_id;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// The condition spinner starts at the row at index 4 of the lookup's condition list.
		newconditionsp.setSelection(4);

		// loadspinners turns true only after 1000 ms, so category callbacks that arrive during
		// setup do not build custom fields.
		android.os.Handler loadingHandler = new android.os.Handler();
		loadingHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadspinners = true;
			}
		}, 1000);

	}

	/**
	 * Cascade flags. Each isdefault_*_notSet starts true. A listener turns it false once the user
	 * picks while the related spinners sit at their remembered defaults, and receiveData turns it
	 * back true. While a flag is false, the matching list is no longer filtered.
	 */
	boolean isdefault_site_notSet = true;
	boolean isdefault_owner_notSet = true;
	boolean isdefault_location_notSet = true;
	/**
	 * load* flags make the location, site and owner listeners skip their first setup callback.
	 * loadspinners gates the category listener.
	 */
	boolean loadlocation = false, loadsite = false, loadowner = false,
			loadspinners = false;
	/**
	 * Each is cleared when a site or location is picked while the other sits at position 0.
	 * setDefaultFromSite blocks owner filtering from the location listener, and
	 * setDefaultfromLocation blocks it from the site listener.
	 */
	boolean setDefaultFromSite = true, setDefaultfromLocation = true;
	private boolean is_recevingData = false;
	/**
	 * Positions selected by receiveData. The listeners compare current selections against them to
	 * spot those programmatic picks, and zero them once they do.
	 */
	int Default_pos_site = 0, Default_pos_location = 0, Default_pos_owner = 0;
	/**
	 * Value view of the most recently built date-type custom field.
	 */
	private TextView textview;
	private LinearLayout addPdfLL;
	/**
	 * Request code for the document scanner started by openDocumentScanner.
	 */
	private int Document_Scanner_Req = 10101;
	private LinearLayout pdfContainerLL;

	/**
	 * Replaces the custom-field area with one row per field, choosing the widget by field_value.
	 * pick_list_type gives a spinner filled from content. value_type and num give a numeric
	 * EditText. date_type gives a TextView that opens the date picker. Any other value gives a
	 * plain EditText. Each input view takes the field's id, parsed as an int, as its view id, so
	 * the ids must be numeric and distinct within the list; getCustomfieldData finds the views by
	 * those ids. With no fields, the area and its heading are hidden.
	 */
	protected void SetDynamicCustomField(
			ArrayList<CustomField> customfieldArraylist) {
		Log.e("category select", "xxxxxxxxx");
		ll.removeAllViews();
		Log.e("size of custom", customfieldArraylist.size() + " ");
		if (customfieldArraylist.size() > 0) {
			for (int i = 0; i < customfieldArraylist.size(); i++) {
				View lv = null;

				CustomField object = customfieldArraylist.get(i);
				final String field_value = object.field_value;
				Log.e("inout type", field_value + ".....");
				if (field_value.equals("pick_list_type")) {
					LayoutInflater layoutInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					lv = layoutInflater.inflate(R.layout.custonview_spinner,
							null);
					TextView textview = (TextView) lv
							.findViewById(R.id.customTV2);

					textview.setText(customfieldArraylist.get(i).field_name);
					Spinner spinner = (Spinner) lv.findViewById(R.id.customSP);
					spinner.setId(Integer
							.parseInt(customfieldArraylist.get(i).id));
					spinner.setOnItemSelectedListener(itemlistener);

					// Choices are the comma-separated parts of content. "Red,Green,Blue" gives
					// three rows, and "Red, Green" gives "Red" and " Green", since split keeps
					// spaces and drops only trailing empty parts.
					String[] customArray = object.content.split(",");

					ArrayList<String> itemList = new ArrayList<>();
					for (int j = 0; j < customArray.length; j++) {
						String string = customArray[j];
						Log.e("data custom", string);
						itemList.add(string);
					}
					CustomFieldAdapter customFieldAdapter = new CustomFieldAdapter(
							itemList, context);
					spinner.setAdapter(customFieldAdapter);
				} else if (field_value.equals("value_type")
						|| field_value.equals("num")) {
					LayoutInflater layoutInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					lv = layoutInflater.inflate(
							R.layout.customview_edittxt, null);
					TextView textview = (TextView) lv
							.findViewById(R.id.customTV);
					textview.setText(customfieldArraylist.get(i).field_name);
					EditText edittext = (EditText) lv
							.findViewById(R.id.customET);
					// value_type and num both accept digits only.
					edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
					edittext.setId(Integer
							.parseInt(customfieldArraylist.get(i).id));
				} else if (field_value.equals("date_type")) {
					LayoutInflater layoutInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					lv = layoutInflater.inflate(
							R.layout.customview_txt, null);
					TextView textview = (TextView) lv
							.findViewById(R.id.customTV);
					textview.setText(customfieldArraylist.get(i).field_name);
					 // The date view is passed to showDatePickerDialog when tapped. Its id is the
					 // field id, not one of the fixed date ids, so no purchase-date check or
					 // minimum applies, and onDateSet writes the formatted date straight into it.
					 this.textview = (TextView) lv.findViewById(R.id.customTxt);
					 this.textview.setId(Integer.parseInt(customfieldArraylist.get(i).id));
					this.textview.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							showDatePickerDialog((TextView) v);
						}});
				}else {
					LayoutInflater layoutInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					lv = layoutInflater.inflate(
							R.layout.customview_edittxt, null);
					TextView textview = (TextView) lv
							.findViewById(R.id.customTV);
					textview.setText(customfieldArraylist.get(i).field_name);
					EditText edittext = (EditText) lv
							.findViewById(R.id.customET);
					edittext.setId(Integer
							.parseInt(customfieldArraylist.get(i).id));
				}

				// Visibility is set on each pass, so any non-empty list leaves the area and its
				// heading shown.
				ll.addView(lv);
				ll.setVisibility(View.VISIBLE);
				customtxt.setVisibility(View.VISIBLE);
			}

		} else {
			ll.setVisibility(View.GONE);
			customtxt.setVisibility(View.GONE);
		}

	}

	/**
	 * Narrows the owner spinner to owners whose owner_location_id equals locationid. The current
	 * first row of owners stays on top. If any owner matches, owners is replaced by that list and
	 * row 1 is selected. If none match, owners is refilled from ownersbackup. Finally a non-empty
	 * ownerid still present in the adapter is reselected. Example: backup [placeholder, A(loc 5),
	 * B(loc 7), C(loc 5)] with location 5 gives [placeholder, A, C]. A previous owner C then ends
	 * up at index 2. is_location is false while this runs.
	 */
	private void changelocationOnwer(String locationid, String ownerid) {

		Log.e("inchange location owner", "xxxxxxx");
		boolean is_owner_first = true;

		is_location = false;
		int finaluncheck_position = 0;
		int size;

		ArrayList<Owners> owner = new ArrayList<>();
		owner.clear();
		owner.add(owners.get(0));
		int j = 0;
		for (; j < ownersbackup.size(); j++) {
			String potioid = ownersbackup.get(j).owner_location_id;

			if (potioid != "" && locationid.equals(potioid)) {
				if (is_owner_first) {

					Log.e("selected pos", selectowner.getSelectedItemPosition()
							+ "...");
					selectowner.setSelection(j);

					is_owner_first = false;
				}

				owner.add(ownersbackup.get(j));

				size = owner.size();
				finaluncheck_position = size;

				Log.e("size", "" + size);

			}

		}
		// finaluncheck_position is the filtered list's size including the top row, so a value
		// above 1 means at least one owner matched.
		if (finaluncheck_position > 1) {
			owners.clear();

			for (Owners myaddress : owner) {
				owners.add(myaddress);
			}
			selectowner.setAdapter(ownerAdapter);
			selectowner.setSelection(1);
			ownerAdapter.notifyDataSetChanged();

		}

		// no owner matched the location: restore the full list
		if (ownersbackup.size() == j) {
			if (is_owner_first) {
				// j equals the backup's size after the loop, so j != 0 just means the backup has
				// entries.
				if (j != 0) {
					owners.clear();
					owners.addAll(ownersbackup);
					ownerAdapter.notifyDataSetChanged();
				}
			}

		}
		// Searched in the adapter, which now shows either the filtered or the restored list. An
		// owner not in it keeps the selection made above.
		if (!ownerid.equalsIgnoreCase("")) {
			for (int i = 0; i < ownerAdapter.getCount(); i++) {

				if (ownerid.equalsIgnoreCase(ownerAdapter.getItem(i).ownerId)) {
					selectowner.setSelection(i);
					break;

				}
			}

		}

		// Location-driven filtering of owners has finished, so the site listener may filter again.
		is_location = true;

	}

	/**
	 * Cleared while a filter method runs and by receiveData until its delayed reset. The site
	 * listener checks is_location, and the location listener checks is_site, before filtering the
	 * other list.
	 */
	boolean is_location = true;
	boolean is_site = true;

	/**
	 * Narrows the site spinner to sites whose sitesId equals the selected location's site id.
	 * sitesbackup's first row stays on top. A match replaces sites and selects row 1. With no
	 * match and a non-empty backup, the full site list is restored. Example: backup [placeholder,
	 * S1, S2] with locationSiteid equal to S2's id gives [placeholder, S2] with S2 selected.
	 */
	private void changeLocationsite(String locationSiteid) {
		Log.e("in change location site", "xxxxxx");
		boolean is_sites_first = true;
		is_location = false;
		int finaluncheck_position = 0;
		int size;

		ArrayList<Sites> site = new ArrayList<>();
		site.clear();

		site.add(sitesbackup.get(0));
		int j = 0;
		for (; j < sitesbackup.size(); j++) {

			String site_id = sitesbackup.get(j).sitesId;
			Log.e("location_siteid", locationSiteid);
			Log.e("siteid-", site_id + "...." + sitesbackup.get(j).sitesName);

			// The first match is selected at its backup index before the list is replaced. The
			// later setSelection(1) then points at the same site in the filtered list.
			if (site_id != "" && site_id.equals(locationSiteid)) {
				Log.e("siteid match " + locationSiteid, "..." + site_id);

				if (is_sites_first) {

					Log.e("selected pos", selectowner.getSelectedItemPosition()
							+ "...");
					selectsite.setSelection(j);

					Log.e("item not selected ", "" + j + "......");
					Log.e("is owner first ", "" + j + "......");

					is_sites_first = false;
				}

				site.add(sitesbackup.get(j));

				size = site.size();
				finaluncheck_position = size;

				Log.e("size", "" + size);

			}

		}
		// A size above 1 means at least one site matched besides the top row.
		if (finaluncheck_position > 1) {
			sites.clear();

			for (Sites filteruser : site) {
				Log.e("sites", "in filter adapter");
				sites.add(filteruser);
			}
			selectsite.setAdapter(sitesAdapter);
			selectsite.setSelection(1);

			sitesAdapter.notifyDataSetChanged();

		}

		// Reached only when no site matched. The full list comes back so the user can pick any
		// site.
		if (sitesbackup.size() == j) {

			if (is_sites_first) {

				if (j != 0) {
					Log.e("add backup", ".......");
					sites.clear();
					sites.addAll(sitesbackup);
					sitesAdapter.notifyDataSetChanged();
				}
			}

		}

		is_location = true;
	}

	/**
	 * Same owner filtering as changelocationOnwer, but called from the site listener with the
	 * currently selected location's id. It clears is_site instead of is_location while it runs.
	 */
	private void changeSiteOwner(String locationsid, String ownerid) {
		Log.e("in change site owner", "xxxxxx");
		boolean is_owner_first = true;
		is_site = false;
		int j = 0;
		Log.e("in change site", ".....");
		int finaluncheck_position = 0;
		int size;
		ArrayList<Owners> owner = new ArrayList<>();
		owner.clear();

		owner.add(owners.get(0));

		for (; j < ownersbackup.size(); j++) {

			String owner_id = ownersbackup.get(j).owner_location_id;
			Log.e("site id", locationsid);
			Log.e("ownerid-", owner_id + "...."
					+ ownersbackup.get(j).owner_site_name);

			if (owner_id != "" && locationsid.equals(owner_id)) {
				Log.e("siteid match owner" + locationsid, "..." + owner_id);

				if (is_owner_first) {

					Log.e("selected pos", selectowner.getSelectedItemPosition()
							+ "...");
					selectowner.setSelection(j);

					Log.e("is owner first2 ", "" + j + "......");

					is_owner_first = false;
				}
				owner.add(ownersbackup.get(j));

				size = owner.size();
				finaluncheck_position = size;

				Log.e("size filtered", "" + size);

			}

		}

		// At least one owner matched the location, so owners is swapped for the filtered list and
		// its first real owner selected.
		if (finaluncheck_position > 1) {
			owners.clear();

			for (Owners filteruser : owner) {
				Log.e("owner", "in filter adapter");
				owners.add(filteruser);
			}
			selectowner.setAdapter(ownerAdapter);
			selectowner.setSelection(1);

			ownerAdapter.notifyDataSetChanged();

		}

		if (ownersbackup.size() == j) {
			if (is_owner_first) {

				if (j != 0) {
					owners.clear();
					owners.addAll(ownersbackup);
					ownerAdapter.notifyDataSetChanged();
				}
			}

		}
		// Reselects the owner chosen before filtering if the adapter still contains it.
		if (!ownerid.equalsIgnoreCase("")) {
			for (int i = 0; i < ownerAdapter.getCount(); i++) {

				if (ownerid.equalsIgnoreCase(ownerAdapter.getItem(i).ownerId)) {
					selectowner.setSelection(i);
					break;

				}
			}

		}
		is_site = true;

	}

	/**
	 * Narrows the location spinner to locations whose location_site_id equals siteid, with
	 * updateLocation's first row kept on top. A match replaces the adapter's list and selects row
	 * 1. With no match, the full list comes back and row 0 is selected, as long as initilize is
	 * true. is_site is false meanwhile.
	 */
	private void changeSiteLocation(String siteid) {

		Log.e("in changesite location", "xxxxxx");

		int j = 0;
		boolean is_location_first = true;
		is_site = false;
		Log.e("in change site", ".....");
		int finaluncheck_position = 0;
		int size;
		// This local list shadows the field; this.locations below is the adapter's backing list.
		ArrayList<Locations> locations = new ArrayList<>();
		ArrayList<Owners> owner = new ArrayList<>();
		owner.clear();

		owner.add(owners.get(0));
		locations.clear();

		locations.add(updateLocation.get(0));

		for (; j < updateLocation.size(); j++) {

			String locationsid = updateLocation.get(j).location_site_id;

			if (locationsid != "" && siteid.equals(locationsid)) {

				if (is_location_first) {

					selectLocation.setSelection(j);

					is_location_first = false;
				}

				locations.add(updateLocation.get(j));

				size = locations.size();
				finaluncheck_position = size;

				Log.e("size", "" + size);
				initilize = true;


			}

		}

		// Size above 1 means at least one location belongs to the site.
		if (finaluncheck_position > 1) {
			this.locations.clear();

			for (Locations filteruser : locations) {
				this.locations.add(filteruser);
				Log.e(updateLocation.size() + "size", "after setting1");
			}
			selectLocation.setAdapter(locationsAdapter);

			locationsAdapter.notifyDataSetChanged();
			selectLocation.setSelection(1);
		}

		if (updateLocation.size() == j) {

			// Requires a non-empty list, no location matched, and initilize still true.
			if (j != 0 && is_location_first && initilize) {
				this.locations.clear();

				for (Locations filteruser : updateLocation) {
					this.locations.add(filteruser);
				}
				locationsAdapter.notifyDataSetChanged();
				selectLocation.setSelection(0);

			}

		}

		is_site = true;

	}

	/**
	 * Warranty and replacement dates need a purchase date first. Their pickers get a "min" of
	 * time, the purchase date plus one year. Other views, such as the purchase date and custom
	 * date fields, open with whatever arguments the picker already holds. The picker reports back
	 * to onDateSet with the view that opened it.
	 */
	private void showDatePickerDialog(TextView dateView) {

		final int itemid = dateView.getId();

		boolean emptyPurchaseDate = TextUtils.isEmpty(purchasedateValue
				.getText().toString());

		switch (itemid) {
		case R.id.warranty_date_text:

			if (emptyPurchaseDate) {
				util.showAlertMessage("please enter purchase date", "Alert..!");
				return;
			}

			bundle.putLong("min", time);
			datePickerFragment.setArguments(bundle);

			break;
		case R.id.replace_date_text:
			if (emptyPurchaseDate) {
				util.showAlertMessage("please enter purchase date", "Alert..!");
				return;
			}
			bundle.putLong("min", time);
			datePickerFragment.setArguments(bundle);

			break;

		default:
			break;
		}

		TextUtils.isEmpty(replacedateValue.getText().toString());

		datePickerFragment.show(getFragmentManager(),
				AddItemFragment.class.toString());
		datePickerFragment.ClearListener();
		// The view passed here is the one onDateSet receives and writes the date into.
		datePickerFragment.setOnDateChangeListener(dateView, this);
	}

	/**
	 * Starts the camera only if some app can handle ACTION_IMAGE_CAPTURE. Without an output URI,
	 * that action returns a small Bitmap in the "data" extra, which onActivityResult reads.
	 */
	private void capturePhoto() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
			startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
			activity.overridePendingTransition(R.anim.ideal, R.anim.slideup1);
		}
	}

	/**
	 * Registers listener with the host's header and footer on every resume; clicking it is what
	 * runs addItem.
	 */
	@Override
	public void onResume() {
		super.onResume();
		activity.setHeaderAndFooterAddItem(listener);
	}

	/**
	 * Submit handler handed to the activity; it runs the whole validation and upload in addItem.
	 */
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			addItem();
		}
	};

	/**
	 * Results other than RESULT_OK are ignored. The camera result replaces imageBitmap, which
	 * getItemImage encodes later. Scan results fill the scan text views, which take priority over
	 * typed values in getSerailCode and getQRCode. Each document result adds to pdfList and shows
	 * a row, so PDFs build up until receiveData clears them.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_IMAGE_CAPTURE
				&& resultCode == activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			imageBitmap = (Bitmap) extras.get("data");
			takephoto.setImageBitmap(imageBitmap);

		} else if (requestCode == SCANNER && resultCode == activity.RESULT_OK) {
			String serialNo = data.getStringExtra("scanKeyCode");
			serialqrTV.setText(serialNo + "");

		} else if (requestCode == SCANNER_QR && resultCode == activity.RESULT_OK) {
			String qrNo = data.getStringExtra("scanKeyCode");
			qrscanTV.setText(qrNo + "");
		} else if (requestCode == Document_Scanner_Req
				&& resultCode == activity.RESULT_OK) {
			String pdfpath = data.getStringExtra("PDFPATH");
			String pdfName = data.getStringExtra("PDFNAME");
			pdfList.add(new PDfData(pdfName, pdfpath));
			addToContainer(pdfName);

		}

	}

	/**
	 * Adds a row showing only the PDF's name; the path stays in pdfList.
	 */
	private void addToContainer(String pdfName) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View lv = layoutInflater.inflate(R.layout.pdf_modal, null);
		TextView name = (TextView) lv.findViewById(R.id.pdfnameTV);
		name.setText(pdfName);
		pdfContainerLL.addView(lv);
	}

	/**
	 * Writes dd/MM/yyyy into the view, zero-padding day and month and adding 1 to the zero-based
	 * monthOfYear. For example, monthOfYear 8 and dayOfMonth 3 give "03/09/". A purchase date also
	 * fills warranty with the same day and month one year later, and replacement four years later,
	 * then stores time as the picker minimum.
	 */
	@Override
	public void onDateSet(final TextView view, DatePicker datePicker,
			int year, int monthOfYear, int dayOfMonth) {

		if (view != null) {
			String day = "" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
			String month = ""
					+ (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1)
							: (monthOfYear + 1));

			String year_val = "" + year;

			view.setText(day + "/" + month + "/" + year_val);

			if (view.getId() == R.id.purchase_date_text) {

				warrexpireValue.setText(day + "/" + month + "/"
						+ (year + 1));
				replacedateValue.setText(day + "/" + month + "/"
						+ (year + 4));

				Log.d("Year", year + "");

				// minimum date for the warranty/replacement pickers: one year after purchase
				Date date = new Date(year + 1 - 1900, monthOfYear, dayOfMonth);

				Log.d("Date", date.toString());

				time = date.getTime();

				Log.d("Selected Time", time + "");

			}

		}

	}

	/**
	 * Only when at least one free-text field (item, manufacturer or supplier) is non-empty, it
	 * compares the typed names case-insensitively with each list, skipping row 0. A match swaps
	 * the typed name for the existing id. For example, a typed manufacturer "abc" with an entry
	 * "ABC" sets manufacture to that entry's manu_id and clears item_make. It always records the
	 * three is*edit flags that checkForUpdate reads.
	 */
	private String CheckItemManu(String make, String itemName,
			String item_supplier) {

		String error = "";
		isItemedit = !TextUtils.isEmpty(itemEntry.getText().toString());
		ismanufactureedit = !TextUtils
				.isEmpty(manufactureET.getText().toString());
		issupplieredit = !TextUtils.isEmpty(supplierET.getText().toString());

		if (isItemedit || ismanufactureedit || issupplieredit) {

			for (int i = 0; i < manufacturers.size(); i++) {
				if (i != 0) {
					if (make.equalsIgnoreCase(manufacturers.get(i).manufacturerName)) {

						manufacture = manufacturers.get(i).manu_id;

						item_make = "";

						error = "\nenter manufacture already  in dropdown list";

						break;
					}
				}
			}

			for (int i = 0; i < supplier.size(); i++) {
				if (i != 0) {
					if (item_supplier.equalsIgnoreCase(supplier.get(i).supplier_title)) {

						supplierstr = supplier.get(i).supplier_id;

						supplier_ET = "";

						error = "\nenter supplier already  in dropdown list";

						break;
					}

				}
			}

			for (int i = 0; i < items.size(); i++) {

				if (i != 0) {
					if (itemName.equalsIgnoreCase(items.get(i).itemname)) {

						manu = items.get(i).itemid;

						item_manu = "";

						error = error + "\nenter item already in drop down list";

						break;
					}
				}

			}

		}
		return error;

	}

	/**
	 * Collects all fields, lets CheckItemManu swap typed names for existing ids, then validates. A
	 * visible quantity must parse to non-zero. A manufacturer and an item must each be chosen or
	 * typed. The asset code, category, location, site and owner must be set. All failures are
	 * joined into one alert. On success it fills list with the fields, PDFs and custom values and
	 * posts it to itemadd; the reply arrives in onResultSuccess.
	 */
	private void addItem() {

		manu = getmanu();
		manufacture = getmanufacture();
		// Owner id as last recorded by the owner spinner listener.
		String owner_id = ownerID;
		String username = (String) util.getFromSharedPreference(
				VariableType.STRING, "username");
		item_manu = itemEntry.getText().toString();
		String item_replace = replacedateValue.getText().toString();
		String password = (String) util.getFromSharedPreference(
				VariableType.STRING, "password");
		// Request timestamp in milliseconds since the epoch.
		String tmStamp = "" + (new Date()).getTime();
		String item_barcode = getQRCode();
		String item_serial_No = getSerailCode();
		item_make = getItemMake();
		supplier_ET = getItemsupplier();

		String item_model = getItemModel();
		String site_id = getSiteId();
		String category_id = getCategoryId();
		String user_id = getUSerId();
		String location_id = getLocationId();
		String item_value = getItemValue();
		String item_current_value_ = getItemCurrentValue();
		String item_notes = getNotes();
		String purchase_date = getPurchaseDate();
		String warranty_date = getWarrantyDate();
		String item_image_data = getItemImage();
		String photo_present = getPhotoPresent();
		String item_patrequired = getItemPatRequired();
		String item_supplier = getsupplier();
		String status_id = getStatusId();
		String item_quantity = quantity.getText().toString().trim();
		// Must run after item_make, item_manu and supplier_ET are read, because it may clear them
		// and overwrite manu and manufacture before they go into the request.
		CheckItemManu(item_make, item_manu, supplier_ET);
		Log.e("condition id", condition);
		Log.e("serial qr", item_serial_No);
		Log.e(" qr number", item_barcode);
		Log.e("statusid", status_id);

		Log.e("supplierid", item_supplier);
		Log.e("warrenty date", warranty_date);

		boolean isItemEmpty = TextUtils.isEmpty(item_model);
		boolean isSourceEmpty = TextUtils.isEmpty(item_barcode);
		boolean isSupplierEmpty = TextUtils.isEmpty(category_id);
		boolean isManufactureEmpty = TextUtils.isEmpty(location_id);
		boolean isModelEmpty = TextUtils.isEmpty(site_id);
		boolean isItemIDEmpty = TextUtils.isEmpty(user_id);

		boolean ownername = TextUtils.isEmpty(owner_id);
		boolean assetid = TextUtils.isEmpty(category_id);
		// A quantity that fails to parse leaves quan at 0 and so fails validation just like an
		// empty one.
		int quan = 0;
		try {
			quan = TextUtils.isEmpty(item_quantity) ? 0 : Integer
					.parseInt(item_quantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean itemselect = TextUtils.isEmpty(item_make);
		boolean isman = manufacture == "";
		boolean isitemmanu = TextUtils.isEmpty(manu);
		boolean iseditman = TextUtils.isEmpty(item_manu);

		boolean is_manu, is_itemManu;
		// Manufacturer passes when a typed name or a spinner choice is present; the item check
		// below works the same way.
		if (itemselect && isman) {
			is_manu = false;

		} else {
			is_manu = true;

		}

		if (isitemmanu && iseditman) {

			is_itemManu = false;
		} else {

			is_itemManu = true;

		}
		String valid = "";

		// Quantity is only enforced while its field is visible.
		if (quan == 0 && quantity.getVisibility() == View.VISIBLE) {
			valid = valid + "Please enter atleast one quantity.";
		}

		if (!is_manu) {
			valid = valid + "\nPlease enter manufacture.";
		}

		if (isSourceEmpty) {
			valid = valid + "\nPlease enter asset ID code.";
		}

		if (isSupplierEmpty) {
			valid = valid + "\nPlease select category.";
		}
		if (isManufactureEmpty) {
			valid = valid + "\nPlease select location.";
		}

		if (isModelEmpty) {
			valid = valid + "\nPlease select  site.";
		}

		if (!is_itemManu) {
			valid = valid + "\nPlease select  item.";
		}
		if (ownername) {
			valid = valid + "\nPlease select  owner";
		}

		if (TextUtils.isEmpty(valid)) {
			// list is shared with loadItemLookUpParams, so it is cleared before the add parameters
			// go in.
			list.clear();
			list.add(new BasicNameValuePair("category_id", category_id));
			list.add(new BasicNameValuePair("mode", SUBMIT));
			list.add(new BasicNameValuePair("manu", manu));
			list.add(new BasicNameValuePair("manufacturer", manufacture));
			list.add(new BasicNameValuePair("owner_id", owner_id));
			list.add(new BasicNameValuePair("item_manu", item_manu));
			list.add(new BasicNameValuePair("item_replace", item_replace));
			list.add(new BasicNameValuePair("username", username));
			list.add(new BasicNameValuePair("item_condition", condition));
			list.add(new BasicNameValuePair("password", password));
			list.add(new BasicNameValuePair("timestamp", tmStamp));
			list.add(new BasicNameValuePair("item_barcode", item_barcode));
			list.add(new BasicNameValuePair("item_serial_number", item_serial_No));
			list.add(new BasicNameValuePair("item_make", item_make));
			list.add(new BasicNameValuePair("item_model", item_model));
			list.add(new BasicNameValuePair("site_id", site_id));
			list.add(new BasicNameValuePair("user_id", user_id));
			list.add(new BasicNameValuePair("location_id", location_id));
			list.add(new BasicNameValuePair("item_value", item_value));
			list.add(new BasicNameValuePair("item_notes", item_notes));
			list.add(new BasicNameValuePair("purchase_date", purchase_date));
			list.add(new BasicNameValuePair("warranty_date", warranty_date));
			list.add(new BasicNameValuePair("item_image_data", item_image_data));
			list.add(new BasicNameValuePair("photo_present", photo_present));
			list.add(new BasicNameValuePair("item_patrequired", item_patrequired));
			list.add(new BasicNameValuePair("item_supplier", item_supplier));
			list.add(new BasicNameValuePair("supplier", supplier_ET));
			list.add(new BasicNameValuePair("status_id", status_id));
			list.add(new BasicNameValuePair("item_quantity", item_quantity));
			// document_count comes first, then addPdfToParam appends numbered name and data pairs
			// for each PDF.
			list.add(new BasicNameValuePair("document_count", pdfList.size()));
			addPdfToParam();

			Log.e("category_id", category_id);
			Log.e("mode", SUBMIT);
			Log.e("manu", manu);
			Log.e("manufacturer", manufacture);
			Log.e("owner_id", owner_id);
			Log.e("item_manu", item_manu);
			Log.e("item_replace", item_replace);
			Log.e("username", username);
			Log.e("item_condition", condition);
			Log.e("timestamp", tmStamp);
			Log.e("item_barcode", item_barcode);
			Log.e("item_serial_number", item_serial_No);
			Log.e("item_make", item_make);
			Log.e("item_model", item_model);
			Log.e("site_id", site_id);
			Log.e("user_id", user_id);
			Log.e("location_id", location_id);
			Log.e("item_value", item_value);
			Log.e("item_current_value", item_current_value_);
			Log.e("item_notes", item_notes);
			Log.e("purchase_date", purchase_date);
			Log.e("warranty_date", warranty_date);
			Log.e("item_image_data", item_image_data);
			Log.e("photo_present", photo_present);
			Log.e("item_patrequired", item_patrequired);
			Log.e("item_supplier", item_supplier);
			Log.e("supplier", supplier_ET);
			Log.e("status_id", status_id);
			Log.e("item_quantity", item_quantity);

			List<com.dordadex.itemlookupparam.collection.CustomField> customlist = new ArrayList<com.dordadex.itemlookupparam.collection.CustomField>();
			// Position is never 0 here, since validation required a category. The field
			// definitions must match the views SetDynamicCustomField built for this category.
			int itempos = selectcategory.getSelectedItemPosition();
			Categories category = categories.get(itempos);

			ArrayList<CustomField> customfieldArraylist = category.customfieldArraylist;
			if (customfieldArraylist.size() != 0) {
				getCustomfieldData(customfieldArraylist);
			}

			// The dialog stays up until onResultFailure, checkForUpdate or the lookup reply hides
			// it.
			util.showProgressDialog("Loading...");
			networkManager.getData(NetworkManager.API + "itemadd",
					"POST", list,
					networkManager.isNetworkAvailable(), this,
					addItem);


		} else {
			util.showAlertMessage(valid);
		}

	}

	/**
	 * Adds one name and one Base64 content pair per PDF, numbered from 1. For example, two PDFs
	 * give pdf_name_1, item_pdf_data_1, pdf_name_2 and item_pdf_data_2.
	 */
	private void addPdfToParam() {

		for (int i = 0; i < pdfList.size(); i++) {
			String pdfName = pdfList.get(i).pdfName;
			String pdfData = pdfList.get(i).pdfData;
			list.add(new BasicNameValuePair("pdf_name_" + (i + 1), pdfName));
			pdfData = getPdfData(pdfData);
			list.add(new BasicNameValuePair("item_pdf_data_" + (i + 1), pdfData));
		}
	}


	/**
	 * Reads the whole file and Base64-encodes it with DEFAULT flags, which break lines every 76
	 * characters. Any failure is logged and null is returned.
	 */
	public String getPdfData(String pdfPath) {

		try {
			byte[] pdfBytes = loadFileAsBytesArray(pdfPath);
			String base64String = Base64.encodeToString(pdfBytes,
					Base64.DEFAULT);
			return base64String;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Sizes the buffer from File.length() cast to int, fills it with one read call, and closes the
	 * stream.
	 */
	public static byte[] loadFileAsBytesArray(String fileName) throws Exception {

		File file = new File(fileName);
		int length = (int) file.length();

		BufferedInputStream reader = new BufferedInputStream(
				new FileInputStream(file));
		byte[] bytes = new byte[length];
		reader.read(bytes, 0, length);
		reader.close();

		return bytes;
	}

	/**
	 * Finds each field's view in ll by its numeric id and adds its current value, using the field
	 * id as the parameter name. Only pick_list_type, value_type, num, date_type and text_type
	 * fields are read; other types add nothing.
	 */
	private void getCustomfieldData(
			ArrayList<CustomField> customfieldArraylist) {

		Log.e("get custom fielddata", "xxxxx");
		if (customfieldArraylist.size() > 0) {
			for (int i = 0; i < customfieldArraylist.size(); i++) {

				final String field_value = customfieldArraylist.get(i).field_value;
				Log.e("inout type", field_value + ".....");
				if (field_value.equals("pick_list_type")) {

					Spinner spinner = (Spinner) ll.findViewById(Integer
							.parseInt(customfieldArraylist.get(i).id));
					final String customid = customfieldArraylist.get(i).id;
					final String data = (String) spinner.getSelectedItem();
					list.add(new BasicNameValuePair(customid, data));
					Log.e(customid, data);
				} else if (field_value.equals("value_type")
						|| field_value.equals("num")) {
					final String customid = customfieldArraylist.get(i).id;
					EditText edittext = (EditText) ll.findViewById(Integer
							.parseInt(customfieldArraylist.get(i).id));

					final String data = edittext.getText().toString();
					list.add(new BasicNameValuePair(customid, data));
					Log.e(customid, data);

				} else if (field_value.equals("date_type")) {
					final String customid = customfieldArraylist.get(i).id;
					TextView textview = (TextView) ll.findViewById(Integer
							.parseInt(customfieldArraylist.get(i).id));

					final String data = textview.getText().toString();
					list.add(new BasicNameValuePair(customid, data));
					Log.e(customid, data);

				} else if (field_value.equals("text_type")) {
					final String customid = customfieldArraylist.get(i).id;
					EditText edittext = (EditText) ll.findViewById(Integer
							.parseInt(customfieldArraylist.get(i).id));

					final String data = edittext.getText().toString();
					list.add(new BasicNameValuePair(customid, data));
						Log.e(customid, data);

				}

			}
		}

	}

	/**
	 * Returns the selected supplier's id, or "-1" when that id is null or empty.
	 */
	private String getsupplier() {
		ArrSuppliers suplier = (ArrSuppliers) selectsupplier.getSelectedItem();
		String supplierid = suplier.supplier_id;
		if (supplierid != null) {
			if (!supplierid.equalsIgnoreCase("")) {
				return supplierid;
			} else {
				return "-1";
			}
		}
		return "-1";
	}

	/**
	 * Status has no placeholder check; whatever row is selected supplies its statusid.
	 */
	private String getStatusId() {
		ArrItemStatuses statusid = (ArrItemStatuses) selectstatus
				.getSelectedItem();
		return statusid.statusid;
	}

	/**
	 * Sent as "1" when checked and "-1" otherwise.
	 */
	private String getItemPatRequired() {
		if (patrequired.isChecked())
			return "1";
		else
			return "-1";

	}

	/**
	 * Position 0 is the placeholder and gives "", which addItem treats as no item chosen unless a
	 * name was typed.
	 */
	private String getmanu() {

		if (selectitem.getSelectedItemPosition() == 0) {
			return "";

		}

		Items itemlable = (Items) selectitem.getSelectedItem();
		return itemlable.itemid;

	}

	/**
	 * Sent as the strings "true" or "false", depending on whether a photo was taken.
	 */
	private String getPhotoPresent() {

		return imageBitmap == null ? "false" : "true";
	}

	/**
	 * Encodes the photo as PNG (the quality value does not affect PNG) and then as Base64 with
	 * DEFAULT line breaks; with no photo it returns "".
	 */
	private String getItemImage() {

		if (imageBitmap == null) {
			return "";
		}

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] image = stream.toByteArray();

		String imgBase64String = Base64.encodeToString(image, Base64.DEFAULT);
		return imgBase64String;

	}

	/**
	 * Sent exactly as shown, in the dd/MM/yyyy form onDateSet writes, or "" if unset.
	 */
	private String getWarrantyDate() {
		return warrexpireValue.getText().toString();
	}

	/**
	 * Position 0 gives "", which addItem reads as no manufacturer chosen.
	 */
	private String getmanufacture() {
		if (selectManufacture.getSelectedItemPosition() == 0) {
			return "";

		}

		Manufacturer manu = (Manufacturer) selectManufacture.getSelectedItem();
		return manu.manu_id;
	}

	private String getPurchaseDate() {
		return purchasedateValue.getText().toString();
	}

	private String getNotes() {
		return notes.getText().toString().trim();
	}

	private String getItemValue() {
		return purchasepriceET.getText().toString();
	}

	private String getItemCurrentValue() {
		return currentvalueET.getText().toString();
	}

	/**
	 * Position 0 gives "", which makes addItem ask for a location.
	 */
	private String getLocationId() {
		if (selectLocation.getSelectedItemPosition() == 0) {
			return "";
		}
		Locations supplier = (Locations) selectLocation.getSelectedItem();
		return supplier.locationsId;
	}

	/**
	 * Taken from the stored "userid" preference, not from any spinner.
	 */
	private String getUSerId() {
		return (String) util.getFromSharedPreference(VariableType.STRING,
				"userid");
	}

	/**
	 * Position 0 gives "", which makes addItem ask for a category.
	 */
	private String getCategoryId() {
		if (selectcategory.getSelectedItemPosition() == 0) {
			return "";
		}

		Categories categroy = (Categories) selectcategory.getSelectedItem();

		return categroy.categoriesId;
	}

	/**
	 * Position 0 gives "", which makes addItem ask for a site.
	 */
	private String getSiteId() {

		if (selectsite.getSelectedItemPosition() == 0) {
			return "";
		}
		Sites suplier = (Sites) selectsite.getSelectedItem();
		return suplier.sitesId;
	}

	private String getItemModel() {
		return model.getText().toString().trim();
	}

	private String getItemMake() {
		return manufactureET.getText().toString().trim();
	}

	private String getItemsupplier() {
		return supplierET.getText().toString().trim();
	}

	/**
	 * A scanned serial number takes priority; otherwise the typed one is used, trimmed.
	 */
	private String getSerailCode() {

		if (TextUtils.isEmpty(serialqrTV.getText().toString())) {
			return enterserialno.getText().toString().trim();
		} else {
			return serialqrTV.getText().toString().trim();
		}
	}

	/**
	 * A scanned code is sent unchanged, without the prefix, while a typed code gets
	 * itemlookUpParam's QR prefix. With prefix "AB-" and typed " 12 ", the result is "AB-12".
	 * Whitespace-only input counts as present and gives the prefix alone.
	 */
	private String getQRCode() {
		if (TextUtils.isEmpty(qrscanTV.getText().toString())) {
			if (TextUtils.isEmpty(enterqrcode.getText().toString())) {

				return "";
			} else {
				return itemlookUpParam.getQRPreCode()
						+ enterqrcode.getText().toString().trim();
			}
		} else {
			return qrscanTV.getText().toString().trim();
		}
	}

	/**
	 * Two-step flow. The add reply is stored and checked first. If a lookup reload was started,
	 * its reply is saved to the "itemLookUp" preference, and only then is the stored add reply
	 * handled.
	 */
	@Override
	public void onResultSuccess(final String data, int requestCode) {

		switch (requestCode) {

		case item_lookup_param:
			util.hideProgressDialog();
			// Only the saved preference changes; itemlookUpParam and the spinner lists built from
			// it keep their current data.
			util.saveInPreference("itemLookUp", data);
			onAddItem(addItemResult);
			break;
		case addItem:
			addItemResult = data;
			checkForUpdate(data);
			break;
		}

	}

	/**
	 * Reloads lookup data only when the reply contains arrItem and a free-text item, manufacturer
	 * or supplier field was filled. Otherwise it handles the reply at once. A reply that is not
	 * JSON ends in an alert.
	 */
	private void checkForUpdate(String data) {
		try {
			JSONObject object = new JSONObject(data);

			boolean itemupdate = object.has("arrItem");
			boolean isupdate = ismanufactureedit||isItemedit || issupplieredit;
			if (itemupdate && isupdate) {
				Log.e("load param", "xxxxxxx");
				loadItemLookUpParams();
			} else {
				util.hideProgressDialog();
				onAddItem(data);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			util.hideProgressDialog();
			util.showAlertMessage("Unable To Add Item.");

		}
	}

	/**
	 * Success means the reply contains arrItem. With neither option checked, the message dialog's
	 * button finishes the activity and opens the dashboard. With addsimilar checked, the
	 * add-similar page opens. With addownershipitem checked, the form resets for another item with
	 * the same ownership. Without arrItem, only the message is shown.
	 */
	private void onAddItem(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);

			String message = "";
			if (jsonObject.has("Message")) {
				message = jsonObject.getString("Message");
			}
			boolean itemAdded = jsonObject.has("arrItem");
			boolean check_similar = addsimilar.isChecked();
			boolean check_ownership = addownershipitem.isChecked();
			if (itemAdded && !(check_similar) && !(check_ownership)) {

				util.showAlertMessage(message,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();

								getActivity().finish();
								getActivity().startActivity(
										new Intent(context, DashBoard.class));
								getActivity().overridePendingTransition(
										R.anim.slideright1,
										R.anim.slideright2);

							}
						});

			} else if (itemAdded && check_similar) {
				util.showAlertMessage(message);

				onAddSimilar(jsonObject);

			} else if (check_ownership && itemAdded) {

				util.showAlertMessage(message);
				onAddNewOwner(jsonObject);

			} else {
				util.showAlertMessage(message);
			}

		} catch (final Exception e) {

			e.printStackTrace();
			Log.e("addsimilar exp11", e.toString());
			util.showAlertMessage("Unable To Add Item.");
		}

	}

	/**
	 * Reads the status, site, location and owner names from arrItem, using "N/A" for missing keys.
	 * receiveData then selects matching entries by name, and a name with no match leaves that
	 * spinner's selection as it was. A reply whose message says the QR code already exists, or
	 * that lacks arrItem, shows an alert and stops there.
	 */
	private void onAddNewOwner(JSONObject jsonObject) {

		try {

			JSONObject jObj = null;

			if (jsonObject.has("arrItem")) {

				jObj = jsonObject.getJSONObject("arrItem");

			}

			String message = "";
			if (jsonObject.has("message")) {
				message = jsonObject.getString("message");
			}
			// The duplicate-code message is shown in the form's own wording, and the reset is
			// skipped.
			if (message.equals("The QRCode already exists")) {

				util.showAlertMessage("The asset ID Code already exists.");
				return;
			}

			if (jObj == null) {

				util.showAlertMessage("Unable To Add Item.");
				return;
			}

			String owner_now = "N/A";

			if (jObj.has("owner_name")) {
				owner_now = jObj.getString("owner_name");
			}

			String location_now = "N/A";
			if (jObj.has("locationname")) {
				location_now = jObj.getString("locationname");
			}

			String site_name = "N/A";
			if (jObj.has("sitename")) {
				site_name = jObj.getString("sitename");
			}

			String conditionStatusName = "N/A";
			if (jObj.has("itemconditionname")) {
				conditionStatusName = jObj.getString("itemconditionname");

			}

			String itemStatusName = "N/A";
			if (jObj.has("itemstatusname")) {
				itemStatusName = jObj.getString("itemstatusname");

			}
			Log.e("new condition", conditionStatusName + ".............");

			JSONArray arrCustomFields = null;
			List<com.dordadex.itemlookupparam.collection.CustomField> customlist = new ArrayList<com.dordadex.itemlookupparam.collection.CustomField>();
			try {
				if (jObj.has("custom_field")) {
					arrCustomFields = jObj.getJSONArray("custom_field");

				}
				if (arrCustomFields != null) {
					for (int i = 0; i < arrCustomFields.length(); i++) {
						JSONObject jsonCustomField = arrCustomFields
								.getJSONObject(i);
						String id = "N/A";
						if (jsonCustomField.has("id")) {
							id = jsonCustomField.getString("id");
						}
						String account_id = "N/A";
						if (jsonCustomField.has("account_id")) {
							account_id = jsonCustomField.getString("account_id");
						}
						String field_name = "N/A";
						if (jsonCustomField.has("field_name")) {
							field_name = jsonCustomField.getString("field_name");
						}

						String content = "N/A";
						if (jsonCustomField.has("content")) {
							content = jsonCustomField.getString("content");
						}

						com.dordadex.itemlookupparam.collection.CustomField customField = new com.dordadex.itemlookupparam.collection.CustomField(
								id, account_id, field_name, content);

						customlist.add(customField);

					}
				}
			} catch (Exception e) {
			}

			Bundle bundle = new Bundle();
			bundle.putString("status", itemStatusName);
			bundle.putString("site", site_name);
			bundle.putString("location", location_now);
			bundle.putString("owner", owner_now);
			// The current condition position goes into the bundle along with the names.
			int pos = newconditionsp.getSelectedItemPosition();
			bundle.putInt("newCondtion_data", pos);

			receiveData(bundle);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("addsimilar exp", e.toString());
			util.showAlertMessage("Unable To Add Item.");
			return;
		}

	}

	/**
	 * Copies every arrItem field, using "N/A" for missing keys, plus the parsed custom fields into
	 * a SearchItemCollection. It then switches the activity to an AddSimilar page built from it. A
	 * parse error inside the custom_field block is swallowed, leaving customlist with only the
	 * fields read before it.
	 */
	private void onAddSimilar(JSONObject jsonObject) {
		try {

			JSONObject jObj = null;

			if (jsonObject.has("arrItem")) {

				jObj = jsonObject.getJSONObject("arrItem");

			}

			String message = "";
			if (jsonObject.has("message")) {
				message = jsonObject.getString("message");
			}
			if (message.equals("The QRCode already exists")) {

				util.showAlertMessage("The asset ID Code already exists.");
				return;
			}

			if (jObj == null) {

				util.showAlertMessage("Unable To Add Item.");
				return;
			}

			String itemId = "N/A";

			if (jObj.has("itemid")) {
				itemId = jObj.getString("itemid");
			}

			String itemPhotoID = "N/A";
			if (jObj.has("itemphotoid")) {
				itemPhotoID = jObj.getString("itemphotoid");
			}

			String itemPhotoPath = "N/A";
			if (jObj.has("itemphotopath")) {
				itemPhotoPath = jObj.getString("itemphotopath");
			}

			String itemPhotoTitle = "N/A";
			if (jObj.has("itemphototitle")) {
				itemPhotoTitle = jObj.getString("itemphototitle");

			}

			String manufacturer = "N/A";
			if (jObj.has("manufacturer")) {
				manufacturer = jObj.getString("manufacturer");

			}

			String model = "N/A";
			if (jObj.has("model")) {
				model = jObj.getString("model");

			}

			String serialNumber = "N/A";
			if (jObj.has("serial_number")) {
				serialNumber = jObj.getString("serial_number");

			}

			String barcode = "N/A";
			if (jObj.has("barcode")) {
				barcode = jObj.getString("barcode");

			}

			String owner_now = "N/A";
			if (jObj.has("owner_now")) {
				owner_now = jObj.getString("owner_now");

			}

			String owner_since = "N/A";
			if (jObj.has("owner_since")) {
				owner_since = jObj.getString("owner_since");

			}

			String siteid = "N/A";
			if (jObj.has("siteid")) {
				siteid = jObj.getString("siteid");

			}
			String location_now = "N/A";
			if (jObj.has("location_now")) {
				location_now = jObj.getString("location_now");

			}
			String location_since = "N/A";
			if (jObj.has("location_since")) {
				location_since = jObj.getString("location_since");

			}
			String value = "N/A";
			if (jObj.has("value")) {
				value = jObj.getString("value");

			}

			String notes = "N/A";
			if (jObj.has("notes")) {
				notes = jObj.getString("notes");

			}
			String warranty_date = "N/A";
			if (jObj.has("warranty_date")) {
				warranty_date = jObj.getString("warranty_date");

			}
			String purchase_date = "N/A";
			if (jObj.has("purchase_date")) {
				purchase_date = jObj.getString("purchase_date");

			}
			String replace_date = "N/A";
			if (jObj.has("replace_date")) {
				replace_date = jObj.getString("replace_date");

			}
			String added_date = "N/A";
			if (jObj.has("added_date")) {
				added_date = jObj.getString("added_date");

			}
			String pattest_date = "N/A";
			if (jObj.has("pattest_date")) {
				pattest_date = jObj.getString("pattest_date");

			}
			String pattest_status = "N/A";
			if (jObj.has("pattest_status")) {
				pattest_status = jObj.getString("pattest_status");

			}

			String quantity = "N/A";
			if (jObj.has("quantity")) {
				quantity = jObj.getString("quantity");

			}
			String pdf_name = "N/A";
			if (jObj.has("pdf_name")) {
				pdf_name = jObj.getString("pdf_name");

			}

			String current_value = "N/A";
			if (jObj.has("current_value")) {
				current_value = jObj.getString("current_value");

			}

			String itemStatusID = "N/A";
			if (jObj.has("itemstatusid")) {
				itemStatusID = jObj.getString("itemstatusid");

			}

			String itemStatusName = "N/A";
			if (jObj.has("itemstatusname")) {
				itemStatusName = jObj.getString("itemstatusname");

			}

			String categoryID = "N/A";
			if (jObj.has("categoryid")) {
				categoryID = jObj.getString("categoryid");

			}

			String categoryName = "N/A";
			if (jObj.has("categoryname")) {
				categoryName = jObj.getString("categoryname");

			}

			String userID = "N/A";
			if (jObj.has("userid")) {
				userID = jObj.getString("userid");

			}
			String userFirstName = "N/A";
			if (jObj.has("userfirstname")) {
				userFirstName = jObj.getString("userfirstname");

			}
			String userLastName = "N/A";
			if (jObj.has("userlastname")) {
				userLastName = jObj.getString("userlastname");

			}
			String userNickName = "N/A";
			if (jObj.has("usernickname")) {
				userNickName = jObj.getString("usernickname");

			}
			String locationId = "N/A";
			if (jObj.has("locationid")) {
				locationId = jObj.getString("locationid");

			}

			String locationName = "N/A";
			if (jObj.has("locationname")) {
				locationName = jObj.getString("locationname");

			}

			String suppliers = "N/A";
			if (jObj.has("supplier")) {
				suppliers = jObj.getString("supplier");

			}
			String suppliersTitle = "N/A";
			if (jObj.has("suppliers_title")) {
				suppliersTitle = jObj.getString("suppliers_title");

			}
			String siteName = "N/A";
			if (jObj.has("sitename")) {
				siteName = jObj.getString("sitename");

			}
			String conditionStatusName = "N/A";
			if (jObj.has("itemconditionname")) {
				conditionStatusName = jObj.getString("itemconditionname");

			}
			String manufacturer_name = "N/A";
			if (jObj.has("manufacturer_name")) {
				manufacturer_name = jObj.getString("manufacturer_name");

			}

			String itemname = "N/A";
			if (jObj.has("item_manu")) {
				itemname = jObj.getString("item_manu");

			}
			Log.e("new condition", conditionStatusName + ".............");

			JSONArray arrCustomFields = null;
			List<com.dordadex.itemlookupparam.collection.CustomField> customlist = new ArrayList<com.dordadex.itemlookupparam.collection.CustomField>();
			try {
				if (jObj.has("custom_field")) {
					arrCustomFields = jObj.getJSONArray("custom_field");

				}
				if (arrCustomFields != null) {
					for (int i = 0; i < arrCustomFields.length(); i++) {
						JSONObject jsonCustomField = arrCustomFields
								.getJSONObject(i);
						String id = "N/A";
						if (jsonCustomField.has("id")) {
							id = jsonCustomField.getString("id");
						}
						String account_id = "N/A";
						if (jsonCustomField.has("account_id")) {
							account_id = jsonCustomField.getString("account_id");
						}
						String field_name = "N/A";
						if (jsonCustomField.has("field_name")) {
							field_name = jsonCustomField.getString("field_name");
						}
						String content = "N/A";
						if (jsonCustomField.has("content")) {
							content = jsonCustomField.getString("content");
						}

						String field_value = "N/A";
						if (jsonCustomField.has("field_value")) {
							field_value = jsonCustomField
									.getString("field_value");
						}

						com.dordadex.itemlookupparam.collection.CustomField customField = new com.dordadex.itemlookupparam.collection.CustomField(
								id, account_id, field_name, content, field_value);

						customlist.add(customField);
						Log.e("content....add item", content);

					}
				}
			} catch (Exception e) {
			}

			Log.e("activitysimiler calling", "in add item");

			// The constructor is positional, so changing the order here would silently swap fields
			// in the add-similar page.
			SearchItemCollection searchItemCollection = new SearchItemCollection(
					itemId, manufacturer, model, serialNumber, barcode,
					owner_now, owner_since, siteid, location_now,
					location_since, value, notes, warranty_date, purchase_date,
					replace_date, added_date, pattest_date, pattest_status,
					quantity, current_value, pdf_name, categoryID,
					categoryName, userID, userFirstName, userLastName,
					userNickName, itemPhotoID, itemPhotoTitle, itemPhotoPath,
					locationId, locationName, suppliers, suppliersTitle,
					siteName, itemStatusID, itemStatusName, customlist,
					conditionStatusName);
			searchItemCollection.setManufacturer_name(manufacturer_name);
			searchItemCollection.setItemname(itemname);
			Fragment fragment = AddSimilar.Create(searchItemCollection);
			activity.changePage(fragment);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("addsimilar exp", e.toString());
			util.showAlertMessage("Unable To Add Item.");
			return;
		}

	}

	/**
	 * A failure of either request ends the flow with the failure text shown. If the lookup reload
	 * fails, the stored add reply is never processed.
	 */
	@Override
	public void onResultFailure(String result, int requestCode) {
		util.hideProgressDialog();
		util.showAlertMessage(result);
		Log.e("result failed......", result);
	}

	/**
	 * Clears list, dropping the add request's parameters, and posts the stored credentials to
	 * item_lookup_param. The progress dialog from addItem stays up until the reply.
	 */
	private void loadItemLookUpParams() {
		list.clear();
		String username = (String) util.getFromSharedPreference(
				VariableType.STRING, "username");
		String password = (String) util.getFromSharedPreference(
				VariableType.STRING, "password");
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", "" + password));
		networkManager.getData(NetworkManager.API + "item_lookup_param",
				"POST", list, networkManager.isNetworkAvailable(),
				this, item_lookup_param);

	}

	/**
	 * Attached to every custom pick-list spinner. It reacts to nothing, because values are read
	 * from the spinners at submit time.
	 */
	AdapterView.OnItemSelectedListener itemlistener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	/**
	 * Null means no photo. It is set by the camera result and cleared by receiveData.
	 */
	Bitmap imageBitmap = null;
	/**
	 * PDFs attached since the last reset, in the order they were scanned; this order sets their
	 * numbering in the request.
	 */
	ArrayList<PDfData> pdfList = new ArrayList<>();
	/**
	 * Request parameters shared by both network calls. Each call clears it before filling it.
	 */
	List<BasicNameValuePair> list = new ArrayList<>();

	/**
	 * Pairs the scanner's display name with its file path. pdfData holds that path until
	 * addPdfToParam replaces it with Base64 content when building the request.
	 */
	class PDfData {
		String pdfName;
		String pdfData;

		public PDfData(String name, String data) {
			super();
			pdfName = name;
			pdfData = data;
		}
	}

	/**
	 * Value sent as the "mode" parameter of the add request.
	 */
	static final String SUBMIT = "submit";

}

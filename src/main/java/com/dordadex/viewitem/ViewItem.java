/*
 * Shows one item's details and lets a permitted user edit and resubmit them; the item arrives as a
 * SearchItemCollection. onCreate reads the item and the lookup lists stored in shared preferences.
 * onCreateView binds the views and fills each field and spinner from the item, and onResume wires
 * the host activity's header and second button. The first press of that button switches to edit
 * mode; later presses validate the form and POST it to the itemUpdate endpoint, and the answers
 * come back through the NetworkListeners callbacks by request code. The site, location and owner
 * spinners narrow one another's lists through shared flags and backup copies, custom fields are
 * built at run time for the chosen category, and attached PDFs are downloaded in a dialog and then
 * opened in a viewer.
 */
package com.dordadex.viewitem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.dordadex.SplashActivity;
import com.dordadex.View.picker.DatePickerFragment;
import com.dordadex.imageload.ImageLoader;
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
import com.dordadex.itemlookupparam.adapter.PatStatusAdapter;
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
import com.dordadex.itemlookupparam.collection.PatStatus;
import com.dordadex.itemlookupparam.collection.Sites;
import com.dordadex.itemlookupparam.collection.Users;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.suppliers.SupliersCollector;
import com.dordadex.suppliers.SuppliresFragment;
import com.dordadex.suppliers.details.SuppliesDetails;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;
import com.dordadex.viewitem.pdfViewer.PDFViewer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives three kinds of callbacks: network results through onResultSuccess and onResultFailure,
 * told apart by request code; chosen dates through onDateSet from the shared DatePickerFragment;
 * and finished or failed PDF downloads through onFileDownloadComplete and onFileDownloadFailed.
 */
public class ViewItem extends Fragment  implements NetworkListeners, DatePickerFragment.DateChangeListener, FileDownloadCompleteListener {

    private   LinearLayout EnterPurchaseView;
    private   LinearLayout enterCurrentValueView;
    private   LinearLayout selectPatStatus;
    private   LinearLayout scanQrCodeView;
    private   LinearLayout scanSerialNumberView;
    private   LinearLayout selectPurchseDateView;
    private   LinearLayout selectWarrentyExpireDateView;
    private   LinearLayout selectReplacementDateView;
    private   LinearLayout selectPatDateView;
    private   ImageView picture;
    private Spinner selectSupplier;
    private Spinner selectSite;
    private Spinner selectCategory;
    private Spinner selectManufacturer;
    private Spinner selectStatus;
    private Spinner patstatus;
    private Spinner selectlocation;
    private Spinner selectowner;
    private Spinner selectconditionSP;
    private Spinner selectitem;
    /**
     * Container for the run-time custom field rows; setCustomField empties and refills it, and the
     * other custom field methods look up input views inside it by numeric id.
     */
    LinearLayout ll;
    private LinearLayout quantityLayout,selectSiteView,selectSupplierView,selectCatagoryView,selectStatusView;
    private TextView productTitle,textview;
    private TextView itemType;
    private RelativeLayout firstButton;
    private TextView titleTV;

    private LinearLayout mainLinearLayout;
    TextView purtxt, manutxt, serialnotxt, stautxt, repldtxt, sitetxt, loctxt, timeintxt, cattxt,
            modtxt, itemtxt, qrcodetxt, ageoatxt, lastfaulttxt,
            lastcomtxt, comretxt, supptxt, ownertxt, purdtxt, warrtxt, patdtxt, quatxt,customfieldtxt,cuutxt;
    /**
     * context and activity refer to the same host object, assigned together in onCreate, so the
     * host must be a ViewItemActivity or the cast there throws.
     */
    Context context;
    NetworkManager manager;
    /**
     * Parsed from the "itemLookUp" JSON in shared preferences; every spinner list in initSpinners
     * comes from here, so an empty or missing preference leaves the spinners with whatever the
     * parser returns.
     */
    ItemlookUpParam itemlookUpParam;
    ViewItemActivity activity;
    private TextView selectPurchseDate, selectWarrentyExpireDate, selectReplacementDate, selectPatDate;
    private EditText scanQrCode, scanSerialNumber, enterpurchaseValue, enterCurrentValue, ageofasset, lastseftchkyET, notes, quantity, condition, modelET;
    /**
     * A single picker instance, created in initView and reused for every date field;
     * showDatePickerDialog swaps its arguments and listener before each use.
     */
    private DatePickerFragment datePickerFragment;
    private SitesAdapter sitesAdapter;
    EditText editText;
    String userType;
    String textfield;
    /**
     * Lower bound handed to the replacement and warranty pickers: now plus 86,400,000 ms × 365 =
     * 31,536,000,000 ms, one year. The L suffix makes the product a long, so the int factor cannot
     * overflow. onDateSet replaces it with one year after the chosen purchase date.
     */
    private long time = System.currentTimeMillis()+86400000*365L;//add one year
    /**
     * False while viewing; the shared click listener ignores taps until the second header button
     * sets this to true.
     */
    boolean isEdit= false;
    /**
     * Spinner positions that matched the loaded item, recorded in loadView; the site, location and
     * owner listeners compare the current selections with them to tell whether the user still has
     * the item's original values.
     */
    private int defaultOwnerposition=0,DefaultSiteposition=0,DefaultLocationpossition=0;
    /**
     * Filter state: the *_notSet flags are cleared once the user changes a spinner while its
     * partner still sits on the default, setDefaultfromLocation and setDefaultFromSite stop owner
     * filtering from one source, and is_location/is_site are false only while a filtering method
     * runs so the other listener skips its own filtering.
     */
    boolean isdefault_location_notSet=true,setDefaultfromLocation=true,loadlocation=false , is_location = true;
    boolean isdefault_site_notSet=true,setDefaultFromSite=true,loadsite =false;
    boolean isdefault_owner_notSet=true;
	/**
	 * Stays false until the delayed runnable in setClickListener fires, so selection callbacks
	 * caused by loadView's setSelection calls do no filtering.
	 */
	boolean settingData =false;
	boolean is_site =true;
	boolean initilize = false;

    ImageLoader loader;
    IWAUtil util;
    SearchItemCollection collection;
    InputMethodManager inputMethodManager;
    private ArrayList<Categories> categories = new ArrayList<Categories>();
    private ArrayList<ArrItemStatuses> itemStatuses = new ArrayList<ArrItemStatuses>();
    /**
     * sites is the list shown by sitesAdapter and is rewritten by filtering; Sitesbackup keeps the
     * full list to filter from and to restore.
     */
    private ArrayList<Sites> sites = new ArrayList<Sites>(),Sitesbackup=new ArrayList<Sites>();
    private ArrayList<Users> users = new ArrayList<Users>();
    /**
     * locations backs locationsAdapter and is rewritten by changeSiteLocation; updateLocation is
     * the full list that the filter reads and restores from.
     */
    private ArrayList<Locations> locations = new ArrayList<Locations>(),updateLocation=new ArrayList<Locations>();
    private ArrayList<ArrSuppliers> suppliers = new ArrayList<ArrSuppliers>();
    private ArrayList<PatStatus> status = new ArrayList<PatStatus>();
    private ArrayList<Manufacturer> manufacturer = new ArrayList<Manufacturer>();
   private ArrayList<Items> items=new ArrayList<Items>();
    private ArrayList<NewConditions> newconditions=new ArrayList<NewConditions>();
    /**
     * owners backs ownerAdapter and is rewritten by the owner filters; ownersbackup keeps the full
     * owner list.
     */
    private ArrayList<Owners> owners=new ArrayList<Owners>(),ownersbackup=new ArrayList<Owners>();
	private OwnerAdapter ownerAdapter;
	private LocationsAdapter locationsAdapter;
	int chk;

    ArrayList<String> custom;
    Integer[] input_edit;
    /**
     * Camera request code; scanner results use Scanner.REQUEST_QRCODE and
     * Scanner.REQUEST_SERIALNO, and onActivityResult tells the three apart.
     */
    private final static int REQUEST_IMAGE_CAPTURE = 103;
   /**
    * True only while the first set of custom field rows is built, so those rows are prefilled from
    * the item's saved values; setCustomField clears it afterwards and so does the delayed
    * runnable.
    */
   private boolean isloadData=true;

    /**
     * Edit-mode marker icons, hidden in the layout until visibleview shows them.
     */
    View plus, plus1, plus2, plus3, plus4, plus5, plus6, plus7,
            plus8, plus9, plus10, plus12, plus13, plus14,plus15, plus16, plus16s, plus17, plus17w,
            plus18, plus19, plus20, plus21, plus22,plus17age;

    private LinearLayout pdfLL;
    private TextView pdfTV;
    /**
     * Kept in a field so the download callbacks can dismiss the dialog that reported to them.
     */
    private DownloadFile downloadFile;
    ArrayList<String> pdfList=new ArrayList<String>();
    String pdfName;
    /**
     * Request parameters shared by saveItem, getCustomfieldData and loadSuppliers; saveItem and
     * loadSuppliers clear it first, while getCustomfieldData appends to what saveItem has already
     * added.
     */
    private List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

    /**
     * Stores the item under the "collection" key that onCreate reads back; a ViewItem made without
     * these arguments fails in onCreate because getArguments() returns null.
     */
    public static ViewItem Create(SearchItemCollection collection) {
        ViewItem viewItem = new ViewItem();
        Bundle b = new Bundle();
        b.putParcelable("collection", collection);
        viewItem.setArguments(b);
        return viewItem;
    }

    /**
     * Each PDF row carries its full download URL as its tag, set in setPDFView; a tap opens a
     * non-cancelable DownloadFile dialog whose result comes back to this fragment.
     */
    OnClickListener pdfListener=new OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.e("files", "" + v.getTag());

            String file = (String) v.getTag();
            downloadFile = DownloadFile.Create(file);
            downloadFile.setFileDownloadCompleteListener(ViewItem.this);
            downloadFile.setCancelable(false);
            downloadFile.show(getFragmentManager(),
                    DownloadFile.class.getName());

        }
    };
    /**
     * Shared handler for the tappable rows and the photo; it acts on the tapped view's id.
     */
    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // In view mode a tap does nothing.
            if (!isEdit){
                return;
            }
            switch (v.getId()) {
                case R.id.quantityLayout:
                    quantity.requestFocus();
                    // SHOW_FORCED keeps the keyboard up for the quantity field even though the tap
                    // landed on the surrounding row.
                    inputMethodManager.showSoftInput(quantity, InputMethodManager.SHOW_FORCED);
                    break;
                case R.id.EnterPurchaseView:
                    enterpurchaseValue.requestFocus();
                    break;
                case R.id.enterCurrentValueView:
                    enterCurrentValue.requestFocus();
                    break;
                case R.id.selectPatStatus:
                    patstatus.performClick();
                    break;
                case R.id.selectSupplierView:
                    showSupplierDetail();
                case R.id.scanQrCode:
                    // Records the target field and the scanner request code before opening the
                    // context menu, because onContextItemSelected reads them to decide which field
                    // to fill and which scan to start.
                    editText = scanQrCode;
                    scanQrCode.setText("");
                    reqCode = Scanner.REQUEST_QRCODE;
                    v.showContextMenu();
                    break;
                case R.id.scanSerialNmber:
                    editText = scanSerialNumber;
                    scanSerialNumber.setText("");
                    reqCode = Scanner.REQUEST_SERIALNO;
                    v.showContextMenu();
                    break;
                // Each date row opens the shared picker bound to its own TextView, and onDateSet
                // writes the chosen date back into that view.
                case R.id.selectPurchseDateView:
                    showDatePickerDialog(selectPurchseDate);
                    break;
                case R.id.selectWarrentyExpireDateView:
                    showDatePickerDialog(selectWarrentyExpireDate);
                    break;
                case R.id.selectReplacementDateView:
                    showDatePickerDialog(selectReplacementDate);
                    break;
                case R.id.selectPatDateView:
                    showDatePickerDialog(selectPatDate);
                    break;
                // The photo view is looked up in the activity's layout during onCreate, not in
                // this fragment's layout.
                case R.id.takephoto:
                    capturePhoto();
                    break;
                default:
                    break;
            }
        }
		/**
		 * opens the site dropdown
		 */
		private void siteControler() {
		    selectSite.performClick();
		}
	};

    OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.scanQrCode:
                    if (hasFocus) {
                        scanQrCode.setText("");
                    }
                    break;
                case R.id.scanSerialNmber:
                    scanSerialNumber.setText("");
                    break;
                default:
                    break;
            }
        }
    };

	/**
	 * Narrows the owner spinner to owners of the given site. It starts from the current first
	 * owner entry and adds each backup owner whose owner_site_id equals site, selecting the first
	 * match by its index in the backup list. With backup [first, A(site 5), B(site 7), C(site 5)]
	 * and site "5", the list becomes [first, A, C] and index 1 is selected. is_site is false for
	 * the duration.
	 */
	private void changeSiteOwner(String site) {
		int count=0;
		is_site=false;
		Log.e("in change site O","xxx.....");
	   ArrayList<Owners> ownerFilter_temp=new ArrayList<Owners>();
	   ownerFilter_temp.clear();
	   ownerFilter_temp.add(owners.get(0));
		boolean counset = true;
		int i=0;
		 for (i = 0; i < ownersbackup.size(); i++) {
			 String ownersite=ownersbackup.get(i).owner_site_id;
			 Log.e("site id",site);
			 Log.e("ownerid-",ownersite+"...."+ownersbackup.get(i).owner_site_name);
					  if (ownersite != "") {
						if (site.equals(ownersite)) {
							Log.e("siteid match owner" + site, "..." + ownersite);
							if (counset) {
								Log.e("selected pos" ,selectowner.getSelectedItemPosition()+"...");
									selectowner.setSelection(i);
									Log.e("is owner first2 ", i + "......");
									counset = false;
							}
							ownerFilter_temp.add(ownersbackup.get(i));
							count=ownerFilter_temp.size();
							Log.e("size filtered",""+count);
						}
			     	}
			 }
		// count above 1 means at least one owner matched besides the leading entry, so the shown
		// list is replaced by the filtered one.
		if(count>1){
			this.owners.clear();
			for (Owners owners : ownerFilter_temp) {
			Log.e("site owner filter",".....");
				this.owners.add(owners);
		}
		    ownerAdapter.notifyDataSetChanged();
		}
		  // counset still true means no owner matched; the full backup list is then restored,
		  // unless the backup is empty.
		  if(ownersbackup.size()==i){
		     if(counset&&i!=0){
				 Log.e("site owner backup",".....");
		     	this.owners.clear();
		     	this.owners.addAll(ownersbackup);
		     	ownerAdapter.notifyDataSetChanged();
		     }
		  }
		is_site=true;
	}

	/**
	 * Narrows the location spinner to locations of the given site, built from updateLocation the
	 * same way changeSiteOwner builds owners: the leading entry first, then each match, selecting
	 * the first match by its index in the full list. With no match, the full list is restored.
	 */
	private void changeSiteLocation(String siteid) {//when site is selected location will change
		is_site = false;
		  Log.e("in change site L","xxx.....");
		
		boolean counst=true;
		int count=0;
		ArrayList<Locations> locatontemp = new ArrayList<Locations>();
		ArrayList<Owners> ownerFilter_temp=new ArrayList<Owners>();
		ownerFilter_temp.clear();
		ownerFilter_temp.add(owners.get(0));
		locatontemp.clear();
		locatontemp.add(updateLocation.get(0));
		int i=0;
		for ( i = 0; i < updateLocation.size(); i++) {
		String sitid=	updateLocation.get(i).location_site_id;
			if (sitid != "") {
			if(siteid.equals(sitid)) {
				if (counst) {
						selectlocation.setSelection(i);
						counst=false;
				}
				locatontemp.add(updateLocation.get(i));
				count=locatontemp.size();
				Log.e("size",""+count);
		           }
		       }
		}
		 // At least one location matched, so the shown list becomes the leading entry plus the
		 // matches.
		 if(count>1){
		 Log.e("site location filter",".....");
		this.locations.clear();
		for (Locations location : locatontemp) {
			this.locations.add(location);
		}
		   locationsAdapter.notifyDataSetChanged();
			Log.e(updateLocation.size()+"size", "in filter site location");
		}
		  if(i==updateLocation.size()) {
			  if (i != 0) {
				  if (counst) {
					  this.locations.clear();
					  Log.e("in back up", "site location");
					  for (Locations location : updateLocation) {
						  this.locations.add(location);
					  }
					  locationsAdapter.notifyDataSetChanged();
				  }
			  }
		  }
		is_site = true;
	}

	/**
	 * Narrows the owner spinner to owners whose owner_location_id equals the given location,
	 * selecting the first match by its backup index; with no match the full owner list is
	 * restored. is_location is false while it runs.
	 */
	private void changelocationOnwer(String location) {
		Log.e("inchange locationowner","xxx......");
		is_location=false;
		ArrayList<Owners> ownerFilter_temp=new ArrayList<Owners>();
		ownerFilter_temp.clear();
		ownerFilter_temp.add(owners.get(0));
		boolean counset = true;
		int i =0;
		int count=0;
		 for (i = 0; i < ownersbackup.size(); i++) {
			 String ownerlocation=ownersbackup.get(i).owner_location_id;
			 if (ownerlocation != ""){
				 if(location.equals(ownerlocation)){
				     if(counset){
				     	Log.e("selected pos" ,selectowner.getSelectedItemPosition()+"...");
				     	selectowner.setSelection(i);
				     	counset=false;
					 }
					 ownerFilter_temp.add(ownersbackup.get(i));
					 count=ownerFilter_temp.size();
					 Log.e("size",""+count);
				 }
			 }
		 }
		if(count>1){
			Log.e("location owner filter","......");
			this.owners.clear();
			for (Owners owners : ownerFilter_temp) {
				this.owners.add(owners);
			}
        	ownerAdapter.notifyDataSetChanged();
		}
		if(ownersbackup.size()==i){
			if(counset&&i!=0){
				Log.e("location owner backup",".......");
				this.owners.clear();
				this.owners.addAll(ownersbackup);
				ownerAdapter.notifyDataSetChanged();
			}
		}
		is_location = true;
	}

	/**
	 * Narrows the site spinner to sites whose sitesId equals the chosen location's site id and
	 * selects the first match by its index in Sitesbackup; with no match, all sites come back.
	 * is_location is false while it runs.
	 */
	private void changeLocationsite(String site) {//this will chage site by location
		Log.e("in change location site","xxx......");
		is_location = false;
		ArrayList<Sites> SiteFilterbySite = new ArrayList<Sites>();
		SiteFilterbySite.clear();
		SiteFilterbySite.add(Sitesbackup.get(0));
		boolean counset = true;
		int i =0;
		int count=0;
		 for (i = 0; i < Sitesbackup.size(); i++) {
			 String ownersite=Sitesbackup.get(i).sitesId;
			 Log.e("location_siteid", site);
			 Log.e("siteid-", ownersite + "...." + Sitesbackup.get(i).sitesName);
			 if (ownersite != "") {
				 if(ownersite.equals(site)) {
					 Log.e("siteid match " + site, "..." + ownersite);
					 if (counset) {
						 Log.e("selected pos" ,selectowner.getSelectedItemPosition()+"...");
						     selectSite.setSelection(i);
						     Log.e("item not selected ", i + "......");
							 Log.e("is owner first ", i + "......");
						 	counset=false;
					 }
					 SiteFilterbySite.add(Sitesbackup.get(i));
					 count = SiteFilterbySite.size();
					 Log.e("size",""+count);
				 }
			 }
		 }
		 if(count>1){
		 	this.sites.clear();
			 Log.e("location site","in filter adapter");
			 for (Sites sites : SiteFilterbySite) {
				 this.sites.add(sites);
			 }
			 sitesAdapter.notifyDataSetChanged();
		}
		if(Sitesbackup.size()==i){
			if(i!=0) {
				if (counset) {
					Log.e(" location site backup", ".......");
					this.sites.clear();
					this.sites.addAll(Sitesbackup);
					sitesAdapter.notifyDataSetChanged();
				}
			}
		}
		is_location = true;
	}


	/**
	 * Builds one row in ll for each custom field: a hidden icon, a label and an input chosen by
	 * field_value. pick_list_type gives a dialog spinner of the comma-split content, value_type or
	 * num gives a numeric EditText, date_type gives a TextView that opens the date picker, and any
	 * other value gives a plain EditText. On the first build, values from collection.fields at the
	 * same index are filled in.
	 */
	@SuppressLint("InlinedApi")
    private void setCustomField(List<CustomField>   Arraylist) {
     ArrayList<String> list = new ArrayList<>();
        List<CustomField> customfieldData = collection.fields;
        // Clearing first means a category change replaces the rows instead of adding to them.
        ll.removeAllViews();

        if (Arraylist.size() > 0) {
            for (int j = 0; j < Arraylist.size(); j++) {
                String input = null;
                CustomField customField = Arraylist.get(j);

                input = customField.field_value;
				/**
				 * plus icon before custom field
				 */
                ImageView plus = new ImageView(context);

                // Raw pixel sizes: 53×53 on large screens and 63×63 otherwise.
                LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(63, 63);
				if(isTablet(context)) {
					 img_params = new LinearLayout.LayoutParams(53, 53);
				}else{
					 img_params = new LinearLayout.LayoutParams(63, 63);
				}
                plus.setPadding(2, 2, 2, 2);
                plus.setImageResource(R.drawable.green_plus);
                plus.setLayoutParams(img_params);
                // Icon id is the field id with "100" appended, so id "12" becomes 12100;
                // enableCustomfield finds it with the same rule. Field ids must be numeric, and
                // one that grows past the int range this way makes parseInt throw.
                plus.setId(Integer.parseInt(Arraylist.get(j).id + "100"));
                plus.setVisibility(View.GONE);
                /**
                 * Text view custom field
                 */
                TextView customfieldTxt = new TextView(context);

                LinearLayout.LayoutParams Txt_param = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                 Txt_param.setMargins(10, 0, 0, 0);
                 customfieldTxt.setText(Arraylist.get(j).field_name);
                 customfieldTxt.setLayoutParams(Txt_param);
				if (isTablet(context)) {
					customfieldTxt.setTextSize(activity.getResources().getDimension(R.dimen.dimen_14));
				}
			/**
			 * parent linear layout for custom field
			 */
			 LinearLayout main_ll = new LinearLayout(context);
				 main_ll.setOrientation(LinearLayout.HORIZONTAL);
				 main_ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				 main_ll.addView(plus);
				 main_ll.addView(customfieldTxt);
	/**
	 * check field type of custom field
	 */
                Log.e("inout type", input + ".....");
                // field_value must not be null here or equals throws.
                if (input.equals("pick_list_type")) {
					main_ll.setBackgroundResource(R.drawable.dropdownbg);


                    Spinner numberdroopdown = new Spinner(context, Spinner.MODE_DIALOG);
                    numberdroopdown.setBackground(null);
                    LinearLayout.LayoutParams txt_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                    // The input's view id is the field id itself; SettingCustomfieldData,
                    // enableCustomfield and getCustomfieldData all find inputs this way, so two
                    // fields with the same id would clash.
                    numberdroopdown.setId(Integer.parseInt(Arraylist.get(j).id));
                    numberdroopdown.setLayoutParams(txt_params);
                    String content = customField.content;
                    // Options come from the comma-separated content, so "Red,Green,Blue" gives
                    // three entries in that order.
                    String arrcontent[] = content.split(",");
                    list = new ArrayList<String>();
                    for (int i = 0; i < arrcontent.length; i++) {
                        String data = arrcontent[i];
                        Log.e("data custom",data);
                        list.add(data);
                    }
					CustomFieldAdapter adapter = new CustomFieldAdapter(list, context);
					numberdroopdown.setAdapter(adapter);
					// Preselects the option equal to the saved value at index j, which assumes
					// collection.fields lists values in the same order as the category's fields; a
					// missing or null value leaves the first option.
					if (isloadData) {
						for (int i = 0; i < list.size(); i++) {
							String customfiledData = null;
							if (customfieldData.size() > j) {
								customfiledData = customfieldData.get(j).content;
							}
							if (customfiledData == null) {
								break;
							}
							if (customfiledData.equals(list.get(i))) {
								numberdroopdown.setSelection(i);
								break;
							}
						}
					}
                    main_ll.addView(numberdroopdown);
                } else if (input.equals("value_type")||input.equals("num")) {
					main_ll.setBackgroundResource(R.drawable.blackrect);
                    LinearLayout.LayoutParams edit_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
					main_ll.setPadding(0, 8, 0, 8);
                    EditText edittext = new EditText(context);
                    edittext.setBackground(null);
                    edittext.setTextColor(Color.BLACK);
                    edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                    edittext.setId(Integer.parseInt(Arraylist.get(j).id));
                    edittext.setLayoutParams(edit_params);
					if (isloadData) {
						// Unlike the pick list branch there is no size check here, so
						// collection.fields must have at least j+1 entries while isloadData is
						// true.
						String customfiledData = customfieldData.get(j).content;
						if (customfiledData != null) {
							edittext.setText(customfiledData);
						}
					}
					if (isTablet(context)) {
						edittext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.dimen_14));
					}
                    main_ll.addView(edittext);
                } else if (input.equals("date_type")) {
					main_ll.setBackgroundResource(R.drawable.dropdownbg);
					main_ll.setPadding(0, 12, 0, 12);
                    textview = new TextView(context);
                    LinearLayout.LayoutParams txt_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                    textview.setId(Integer.parseInt(Arraylist.get(j).id));
                    textview.setLayoutParams(txt_params);
					if (isloadData) {
						String customfiledData = customfieldData.get(j).content;
						if (customfiledData != null) {
							textview.setText(customfiledData);
						}
					}
					if (isTablet(context)) {
						textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.dimen_14));
					}
                    textview.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showDatePickerDialog(textview);
                        }
                    });
                    main_ll.addView(textview);
                } else {
					main_ll.setBackgroundResource(R.drawable.blackrect);
					main_ll.setPadding(0, 8, 0, 8);
                    EditText edittext = new EditText(context);
					edittext.setBackground(null);
					edittext.setTextColor(Color.BLACK);
                    LinearLayout.LayoutParams edit_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                    edittext.setId(Integer.parseInt(Arraylist.get(j).id));
                    edittext.setLayoutParams(edit_params);
					if (isTablet(context)) {
						edittext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.dimen_14));
					}
					// Fills the saved text only when collection.fields has an entry at this index.
					if (isloadData && customfieldData.size() > j) {
						edittext.setText(customfieldData.get(j).content);
					}
                    main_ll.addView(edittext);
                }
				ll.addView(main_ll);
				ll.setVisibility(View.VISIBLE);
				customfieldtxt.setVisibility(View.VISIBLE);
			}
			// New rows take the current edit state: enabled with icons shown in edit mode,
			// disabled otherwise.
			enableCustomfield(isEdit);
        } else {
            ll.setVisibility(View.GONE);
			customfieldtxt.setVisibility(View.GONE);
        }
		// Later category changes build empty rows instead of reusing the item's saved values.
		isloadData = false;

    }
  /**
   * Writes values into rows that setCustomField has already built, finding each input by field id.
   * For pick lists the options come from the selected category's field at the same index, and the
   * matching option is selected; a null value leaves the selection as is.
   */
  private void SettingCustomfieldData(List<CustomField> customfiledData){
	  ArrayList<CustomField> customfieldArraylist = categories.get(selectCategory.getSelectedItemPosition()).customfieldArraylist;
	  Log.e("get custom fielddata", "xxxxx");
	  if (customfiledData.size() > 0) {
		  for (int i = 0; i < customfiledData.size(); i++) {
			  String input = customfiledData.get(i).field_value;
			  Log.e("inout type", input + ".....");
			  if (input.equals("pick_list_type")) {
				  Spinner numberdroopdown = (Spinner) ll.findViewById(Integer.parseInt(customfiledData.get(i).id));
				  String customfieldData = customfieldArraylist.get(i).content;
				  String arrcontent[] = customfieldData.split(",");
				  for (int y = 0; y < arrcontent.length; y++) {
					  String itemContent = customfiledData.get(i).content;
					  if (itemContent == null) {
						  break;
					  }
					  if (itemContent.equals(arrcontent[y])) {
						  numberdroopdown.setSelection(y);
						  break;
					  }
				  }
			  } else if (input.equals("value_type")||input.equals("num")) {
				  EditText edittext = (EditText) ll.findViewById(Integer.parseInt(customfiledData.get(i).id));
				  String customfiled = customfiledData.get(i).content;
				  if (customfiled != null) {
					  edittext.setText(customfiled);
				  }
			  } else if (input.equals("date_type")) {
				  TextView textview = (TextView) ll.findViewById(Integer.parseInt(customfiledData.get(i).id));
				  String customfiled = customfiledData.get(i).content;
				  if (customfiled != null) {
					  textview.setText(customfiled);
				  }
			  } else if (input.equals("text_type")) {
				  EditText edittext = (EditText) ll.findViewById(Integer.parseInt(customfiledData.get(i).id));
				  edittext.setText(customfiledData.get(i).content);
			  }
		  }
	  }
  }

    /**
     * Enables or disables each custom field input of the selected category and shows its icon when
     * enabling; disabling leaves icons as they were. Position 0 returns at once. Each field's
     * views must exist in ll, since a missing one makes findViewById return null and the call
     * after it throws.
     */
    private void enableCustomfield(Boolean value) {
        ArrayList<String> list = new ArrayList<>();
        int position = selectCategory.getSelectedItemPosition();
       if(position==0){
           return;
       }
        ArrayList<CustomField> customfieldArraylist = categories.get(position).customfieldArraylist;
        Log.e("get custom fielddata", "xxxxx");
        if (customfieldArraylist.size() > 0) {
			for (int i = 0; i < customfieldArraylist.size(); i++) {
				ImageView addcustomfield = (ImageView) ll.findViewById(Integer.parseInt(customfieldArraylist.get(i).id + "100"));
				if (value) {
					addcustomfield.setVisibility(View.VISIBLE);
				}
				addcustomfield.setEnabled(value);
                String input = customfieldArraylist.get(i).field_value;
                Log.e("inout type", input + ".....");
                if (input.equals("pick_list_type")) {
                    Spinner numberdroopdown = (Spinner) ll.findViewById(Integer.parseInt(customfieldArraylist.get(i).id));
					numberdroopdown.setEnabled(value);
                } else if (input.equals("value_type")||input.equals("num")) {
					String id = customfieldArraylist.get(i).id;
					EditText edittext = (EditText) ll.findViewById(Integer.parseInt(customfieldArraylist.get(i).id));
					edittext.setEnabled(value);
                } else if (input.equals("date_type")) {
                    String id = customfieldArraylist.get(i).id;
					TextView textview = (TextView) ll.findViewById(Integer.parseInt(customfieldArraylist.get(i).id));
					textview.setEnabled(value);
                } else if (input.equals("text_type")) {
                    EditText edittext = (EditText) ll.findViewById(Integer.parseInt(customfieldArraylist.get(i).id));
					edittext.setEnabled(value);
                }
            }
        }
    }

    /**
     * Adds one tappable row for an attached PDF to mainLinearLayout. The label keeps the raw name
     * while the tag holds NetworkManager.PDF plus the name with spaces turned into %20, so "user
     * guide.pdf" becomes "user%20guide.pdf" in the URL that pdfListener hands to DownloadFile.
     */
    private void setPDFView(String pdfName) {
    	
    	 String encodedName=pdfName.replace(" ", "%20");
    	System.out.println("########setpdfview pdf="+encodedName);
    	
    	 View v=LayoutInflater.from(context).inflate(R.layout.pdf_row, null, false);
         ((TextView)v.findViewById(R.id.pdfName)).setText(pdfName);
         
           v.setTag(NetworkManager.PDF+encodedName);
           mainLinearLayout.addView(v);
    	
            Log.e("files", NetworkManager.PDF+collection.itemid+"/"+pdfName);
    	
    	 v.setOnClickListener(pdfListener);
    	
    	mainLinearLayout.invalidate();
    }

    /**
     * Attaches the row and spinner listeners, then starts the 2000 ms delay after which the site,
     * location and owner listeners begin to act.
     */
    private void setClickListener() {

        selectSupplierView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// When SplashActivity.levelId is "6" the supplier row does nothing; in edit mode
				// it opens the supplier dropdown; otherwise it fetches the supplier list to show
				// the item's supplier details.
				if(SplashActivity.levelId.equalsIgnoreCase("6")){
					//do nothing
				} else if(isEdit){
					selectSupplier.performClick();
				} else {
					loadSuppliers();
				}
			}
		});
        quantityLayout.setOnClickListener(onClickListener);
        EnterPurchaseView.setOnClickListener(onClickListener);
        enterCurrentValueView.setOnClickListener(onClickListener);
        selectPatStatus.setOnClickListener(onClickListener);
        scanQrCode.setOnClickListener(onClickListener);
        scanSerialNumber.setOnClickListener(onClickListener);
        selectPurchseDateView.setOnClickListener(onClickListener);
        selectWarrentyExpireDateView.setOnClickListener(onClickListener);
        selectReplacementDateView.setOnClickListener(onClickListener);
        selectPatDateView.setOnClickListener(onClickListener);
        picture.setOnClickListener(onClickListener);
        // A category change rebuilds the custom field rows from that category's list; an empty
        // list clears them and a null list leaves them unchanged.
        selectCategory.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ArrayList<CustomField> customFieldArrayList = new ArrayList<CustomField>();
                customFieldArrayList = categories.get(arg2).customfieldArraylist;
                Log.e("select category","xxxxxxxx");
                if(customFieldArrayList!=null) {
                    if (customFieldArrayList.size() != 0) {
						setCustomField(customFieldArrayList);
                    } else {
						ll.removeAllViews();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
		/**
		 * change event for the site spinner
		 */
		selectSite.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Log.e("site spinner","called");
				Log.e("setting data","0");
				 if(settingData){
					 Log.e("setting data","1");
					 String id = sites.get(arg2).sitesId;
					 if (selectlocation.getSelectedItemPosition()== DefaultLocationpossition){
					 	isdefault_site_notSet=false;
					 	Log.e("site default set","sssssssss");
						 DefaultSiteposition=0;
					 }
					 Log.e("site id",id+",,,,,,,,");
					 if (isdefault_owner_notSet) {
						 if(is_location&& setDefaultfromLocation) {
							 	changeSiteOwner(id);
						 	}
						 }
				   if(selectlocation.getSelectedItemPosition()==DefaultLocationpossition){
					  Log.e("fro sitedefaultowner","set");
					  setDefaultFromSite=false;
					 }
				   if (isdefault_location_notSet) {
					 if(is_location) {
						 changeSiteLocation(id);
					 }
				    }
					 loadsite =true;
			    }
		    }
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		selectlocation.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			// Mirror of the site listener: the chosen location narrows owners and the site list,
			// using the location's own site id. Owner filtering is skipped once the site side has
			// cleared setDefaultFromSite, and site filtering once the site default flag has been
			// cleared.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Log.e("data setting","0");
			if (settingData) {
				Log.e("data setting","1");
				Log.e("location spinner","called");
				String id = ((Locations) selectlocation.getSelectedItem()).locationsId;
				String site = ((Locations) selectlocation.getSelectedItem()).location_site_id;
				if (selectSite.getSelectedItemPosition()== DefaultSiteposition){
					isdefault_location_notSet=false;
					Log.e("location default set","sssssssss");
					DefaultSiteposition=0;
				}
				if (isdefault_owner_notSet) {
					if(is_site&& setDefaultFromSite) {
						changelocationOnwer(id);
					}
				}
				if(selectSite.getSelectedItemPosition()==DefaultSiteposition){
					Log.e("frmlocationdefaultowner","set");
					setDefaultfromLocation=false;
				}
				if (isdefault_site_notSet) {
					if (is_site) {
						changeLocationsite(site);
					}
				}
					 loadlocation =true;
			  }
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		selectowner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// When the owner changes while location and site are both on their loaded positions,
			// owner filtering stops for the rest of the session.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (settingData) {
					if (selectlocation.getSelectedItemPosition() == DefaultLocationpossition) {
						if (selectSite.getSelectedItemPosition() == DefaultSiteposition) {
							isdefault_owner_notSet = false;
							Log.e("owner default set", "sssssssss");
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Callbacks that arrive within the first 2000 ms, such as those from loadView's
		// setSelection calls, find settingData false and are ignored; after that the filters run
		// and isloadData is forced off.
		Handler handler =new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				settingData=true;
				isloadData=false;
			}
		}, 2000);
    }

    /**
     * Opens the supplier list page inside the host activity, passing the same item under
     * "collection".
     */
    private void showSupplierDetail() {
		Log.d("......","showSupplierDetail: clicked");
        ViewItemActivity activity = (ViewItemActivity) getActivity();
        SuppliresFragment suppliresFragment = new SuppliresFragment();
		Bundle b=new Bundle();
		b.putParcelable("collection", collection);
		suppliresFragment.setArguments(b);
		activity.changePage(suppliresFragment);
    }

    /**
     * Replacement and warranty dates need a purchase date first; they then get time as the "min"
     * argument, while the purchase picker gets no bounds. Other fields keep whatever arguments
     * were set last. The listener is bound after show so onDateSet knows which view to fill.
     */
    private void showDatePickerDialog(TextView view) {
        Bundle b = new Bundle();
        switch (view.getId()) {
            case R.id.selectPurchseDate:
                datePickerFragment.setArguments(null);
                break;
            case R.id.selectReplacementDate:
                boolean alert = TextUtils.isEmpty(selectPurchseDate.getText().toString());
                if(alert){

                    util.showAlertMessage("please enter purchase date", "Alert..!");
                    return;
                }
                b.putLong("min", time);
                datePickerFragment.setArguments(b);
                break;

            case R.id.selectWarrentyExpireDate:
                alert = TextUtils.isEmpty(selectPurchseDate.getText().toString());
                if(alert){
                    util.showAlertMessage("please enter purchase date", "Alert..!");
                    return;
                }
                b.putLong("min", time);
                datePickerFragment.setArguments(b);
                break;
            default:
                break;
        }
        datePickerFragment.show(getFragmentManager(), ViewItem.class.toString());
        datePickerFragment.ClearListener();
        datePickerFragment.setOnDateChangeListener(view, this);
    }

    /**
     * Starts the camera only if some app can handle the capture intent; otherwise the tap does
     * nothing. The thumbnail arrives in onActivityResult.
     */
    private void capturePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            activity.overridePendingTransition(R.anim.ideal, R.anim.slideup1);
        }
    }

    /**
     * Passes the request code as a string extra under "scanKeyCode" together with the header text;
     * the scanner's result comes back in an extra with the same key.
     */
    private void scanActivity(int reqCode, String msg) {
        Intent intent = new Intent(context, Scanner.class);
        intent.putExtra("scanKeyCode", "" + reqCode);
        intent.putExtra("headerTxt", msg);
        startActivityForResult(intent, reqCode);
        activity.overridePendingTransition(R.anim.slidedwn1, R.anim.ideal);
    }

    /**
     * Cancelled or unknown results are ignored. A photo is kept in imageBitmap, which decides
     * photo_present and the image data sent on save; scan results overwrite the QR or serial
     * field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
             imageBitmap = (Bitmap) extras.get("data");
            picture.setImageBitmap(imageBitmap);
        }else if (requestCode == Scanner.REQUEST_QRCODE && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("scanKeyCode");
            scanQrCode.setText(result);
        } else if (requestCode == Scanner.REQUEST_SERIALNO && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("scanKeyCode");
            scanSerialNumber.setText(result);
        }
    }

    Bitmap imageBitmap = null;

    /**
     * Views start disabled because isEdit is false until the second header button is pressed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("view item", "fragment");
        View parentView = inflater.inflate(R.layout.itemdetails, null, false);
        initView(parentView);
        enableViews(isEdit);
        return parentView;

    }

    /**
     * Runs before onCreateView, so collection, the lookup lists and the helpers are ready when
     * initView and loadView fill the form.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activity = (ViewItemActivity) getActivity();
        util = new IWAUtil(context);
        userType =(String)util.getFromSharedPreference(VariableType.STRING,"levelname");
        picture = (ImageView) getActivity().findViewById(R.id.takephoto);
        manager = new NetworkManager(context);
        loader =new ImageLoader(context);
        collection  = getArguments().getParcelable("collection");
        String jsonResp = (String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp");
        itemlookUpParam = new ItemlookUpParam(jsonResp, context);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        firstButton = (RelativeLayout) getActivity().findViewById(R.id.firstButton);
    }

    /**
     * Called on each resume, because the header views belong to the activity: the first button
     * finishes it and the title is set.
     */
    private void initHeaderAndFooter() {

        firstButton = (RelativeLayout) getActivity().findViewById(R.id.firstButton);
        titleTV = (TextView) getActivity().findViewById(R.id.titleStrip);

        firstButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleTV.setText("Item Details");
    }

    /**
     * Binds every view first, because loadView writes into them and setClickListener attaches to
     * them; the reused date picker is created here.
     */
    private void initView(View parentView) {

        ll = (LinearLayout) parentView.findViewById(R.id.customfieldedt);
        cattxt = (TextView) parentView.findViewById(R.id.cattxt);
        itemtxt = (TextView) parentView.findViewById(R.id.itemtxt);
        customfieldtxt = (TextView) parentView.findViewById(R.id.customfiledtxt);
        manutxt = (TextView) parentView.findViewById(R.id.manutxt);
        modtxt = (TextView) parentView.findViewById(R.id.modtxt);
        quatxt = (TextView) parentView.findViewById(R.id.quatxt);
        qrcodetxt = (TextView) parentView.findViewById(R.id.qrcodetxt);
        serialnotxt = (TextView) parentView.findViewById(R.id.serialnotxt);
        stautxt = (TextView) parentView.findViewById(R.id.stautxt);
        lastfaulttxt = (TextView) parentView.findViewById(R.id.lastfaulttxt);
        lastcomtxt = (TextView) parentView.findViewById(R.id.lastcomtxt);
        comretxt = (TextView) parentView.findViewById(R.id.comretxt);
        supptxt = (TextView) parentView.findViewById(R.id.supptxt);
        ownertxt = (TextView) parentView.findViewById(R.id.ownertxt);
        sitetxt = (TextView) parentView.findViewById(R.id.sitetxt);
        loctxt = (TextView) parentView.findViewById(R.id.loctxt);
        purdtxt = (TextView) parentView.findViewById(R.id.purdtxt);
        ageoatxt = (TextView) parentView.findViewById(R.id.ageoatxt);
        warrtxt = (TextView) parentView.findViewById(R.id.warrtxt);
        repldtxt = (TextView) parentView.findViewById(R.id.repldtxt);
        purtxt = (TextView) parentView.findViewById(R.id.purtxt);
        cuutxt = (TextView) parentView.findViewById(R.id.cuutxt);
        patdtxt = (TextView) parentView.findViewById(R.id.patdtxt);
        timeintxt = (TextView) parentView.findViewById(R.id.timeintxt);
        datePickerFragment = new DatePickerFragment();
        pdfLL=(LinearLayout)parentView.findViewById(R.id.pdfLL);
        pdfTV=(TextView)parentView.findViewById(R.id.pdfTV);

        scanQrCode = (EditText) parentView.findViewById(R.id.scanQrCode);
        scanSerialNumber = (EditText) parentView.findViewById(R.id.scanSerialNmber);
        selectPurchseDate = (TextView) parentView.findViewById(R.id.selectPurchseDate);
        selectWarrentyExpireDate = (TextView) parentView.findViewById(R.id.selectWarrentyExpireDate);
        selectReplacementDate = (TextView) parentView.findViewById(R.id.selectReplacementDate);
        selectPatDate = (TextView) parentView.findViewById(R.id.selectPatDate);

        enterpurchaseValue = (EditText) parentView.findViewById(R.id.enterpurchaseValue);
        enterCurrentValue = (EditText) parentView.findViewById(R.id.enterCurrentValue);
        lastseftchkyET = (EditText) parentView.findViewById(R.id.lastseftchkyET);
        notes = (EditText) parentView.findViewById(R.id.notes);
        quantityLayout = (LinearLayout) parentView.findViewById(R.id.quantityLayout);
        quantity = (EditText) parentView.findViewById(R.id.quantity);
        selectCatagoryView = (LinearLayout) parentView.findViewById(R.id.selectCatagoryView);
        selectStatusView = (LinearLayout) parentView.findViewById(R.id.selectStatusView);
        EnterPurchaseView = (LinearLayout) parentView.findViewById(R.id.EnterPurchaseView);
        enterCurrentValueView = (LinearLayout) parentView.findViewById(R.id.enterCurrentValueView);
        selectPatStatus = (LinearLayout) parentView.findViewById(R.id.selectPatStatus);
        selectSiteView = (LinearLayout) parentView.findViewById(R.id.selectSiteView);
        selectSupplierView = (LinearLayout) parentView.findViewById(R.id.selectSupplierView);
        scanQrCodeView = (LinearLayout) parentView.findViewById(R.id.scanQrCodeView);
        scanSerialNumberView = (LinearLayout) parentView.findViewById(R.id.scanSerialNumberView);
        selectPurchseDateView = (LinearLayout) parentView.findViewById(R.id.selectPurchseDateView);
        selectWarrentyExpireDateView = (LinearLayout) parentView.findViewById(R.id.selectWarrentyExpireDateView);
        selectReplacementDateView = (LinearLayout) parentView.findViewById(R.id.selectReplacementDateView);
        selectPatDateView = (LinearLayout) parentView.findViewById(R.id.selectPatDateView);

        mainLinearLayout = (LinearLayout) parentView.findViewById(R.id.mainLinearLayout);

        selectSupplier = (Spinner) parentView.findViewById(R.id.selectSupplier);
        selectSite = (Spinner) parentView.findViewById(R.id.selectSite);
        selectCategory = (Spinner) parentView.findViewById(R.id.selectCategory);
        selectManufacturer = (Spinner) parentView.findViewById(R.id.selectManufacturer);
        selectStatus = (Spinner) parentView.findViewById(R.id.selectStatus);
        patstatus = (Spinner) parentView.findViewById(R.id.patstatus);
        selectowner = (Spinner) parentView.findViewById(R.id.selectowner);
        selectlocation = (Spinner) parentView.findViewById(R.id.selectPreseneLocation1);
        selectconditionSP = (Spinner) parentView.findViewById(R.id.condition_SP);

        selectitem=(Spinner)parentView.findViewById(R.id.selectitem);
        ageofasset = (EditText) parentView.findViewById(R.id.ageofasset);
        condition = (EditText) parentView.findViewById(R.id.condition);
        modelET = (EditText) parentView.findViewById(R.id.modelET);
      
        
        plus = parentView.findViewById(R.id.plus);
        plus1 = parentView.findViewById(R.id.plus1);
        plus2 = parentView.findViewById(R.id.plus2);
        plus3 = parentView.findViewById(R.id.plus3);
        plus4 = parentView.findViewById(R.id.plus4);
        plus5 = parentView.findViewById(R.id.plus5);
        plus6 = parentView.findViewById(R.id.plus6);
        plus7 = parentView.findViewById(R.id.plus7);
        plus8 = parentView.findViewById(R.id.plus8);
        plus9 = parentView.findViewById(R.id.plus9);
        plus10 = parentView.findViewById(R.id.plus10);
        plus12 = parentView.findViewById(R.id.plus12);
        plus13 = parentView.findViewById(R.id.plus13);
        plus14 = parentView.findViewById(R.id.plus14);
        plus15 = parentView.findViewById(R.id.plus15);
        plus16 = parentView.findViewById(R.id.plus16);
        plus16s = parentView.findViewById(R.id.plus16su);
        plus17age = parentView.findViewById(R.id.plus17age);
        plus17 = parentView.findViewById(R.id.plus17);
        plus17w = parentView.findViewById(R.id.plus17w);
        plus18 = parentView.findViewById(R.id.plus18);
        plus19 = parentView.findViewById(R.id.plus19);
        plus20 = parentView.findViewById(R.id.plus20);
        plus21 = parentView.findViewById(R.id.plus21);
        plus22 = parentView.findViewById(R.id.plus22);

        input_edit = new Integer[]{R.id.plus, R.id.plus1, R.id.plus2, R.id.plus3, R.id.plus4, R.id.plus5, R.id.plus6,
                R.id.plus7, R.id.plus8, R.id.plus9, R.id.plus10, R.id.plus12, R.id.plus13, R.id.plus14, R.id.plus15, R.id.plus16, R.id.plus16su,
                R.id.plus17, R.id.plus17w, R.id.plus18, R.id.plus19, R.id.plus20, R.id.plus21, R.id.plus22};
        
        chk = 0;
		// Fills the form before listeners are attached; the selection callbacks that these
		// setSelection calls produce later are held off by settingData.
		loadView();
		setClickListener();
        // Focusing quantity, purchase value or current value erases the shown text so a new number
        // can be typed; the old value is not kept.
        quantity.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					quantity.setText("");
				}
			}
		});
        enterpurchaseValue.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					enterpurchaseValue.setText("");
				}
			}
		});
        enterCurrentValue.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					enterCurrentValue.setText("");
				}
			}
		});
      
       
    }
   
    /**
     * Copies the item into the form. The item marks missing values with the string "null", so each
     * field is filled only when its value is not "null". Spinners are matched by id or name, and
     * the matching positions for location, owner and site are recorded as defaults.
     */
    private void loadView() {
    	quantity.setText(collection.quantity);
    	// An empty photo path keeps the layout's image; otherwise the loader shows a placeholder
    	// and fetches the photo sized to dimen_80.
    	if(!collection.itemphotopath.equals("")){ 
    		Log.e("null image path", ".......");
    	
    	loader.DisplayImage(NetworkManager.IMAGE + collection.itemphotopath, R.drawable.placeholder, picture, (int)context.getResources().getDimension(R.dimen.dimen_80),(int)context.getResources().getDimension(R.dimen.dimen_80),-1 );
    	}
        // Loads the lookup lists and adapters; the manufacturer spinner gets its adapter only in
        // the lines that follow.
        initSpinners();
       patstatus.setAdapter(new PatStatusAdapter(context, status));
      selectSupplier.setAdapter(new ArrSuppliersAdapter(context, suppliers));
      selectCategory.setAdapter(new CategoriesAdapter(context, categories));
      selectManufacturer.setAdapter(new ManufacturerAdapter(context, manufacturer));
      selectStatus.setAdapter(new ArrItemStatusesAdapter(context, itemStatuses));
      scanQrCode.setText(collection.barcode);
      // A serial number of "-1" is shown as a single space.
      if(collection.serial_number.equalsIgnoreCase("-1")){
    	  scanSerialNumber.setText(" ");
      }else{
      scanSerialNumber.setText(collection.serial_number);
      }
        PatStatusAdapter patStatusAdapter =(PatStatusAdapter)patstatus.getAdapter();
        for(int i=0;i<patStatusAdapter.getCount();i++){
        	if(patStatusAdapter.getItem(i).id.equals(collection.pattest_status)){
        		patstatus.setSelection(i);
        		break;
        	}
        }
        // Matched by location id; the index is saved as the location default for the filtering
        // listeners.
        for(int i =0;i<locations.size();i++){
        	if(locations.get(i).locationsId.equals(collection.locationid)){
        		selectlocation.setSelection(i);
        		DefaultLocationpossition=i;
        		break;
        	}
        }
        
        if(!collection.purchase_date.equals("null")){
        	selectPurchseDate.setText(collection.purchase_date);
        } 
        if(!collection.warranty_date.equals("null")){
        	selectWarrentyExpireDate.setText(collection.warranty_date);
        } 
        if(!collection.replace_date.equals("null")){
        	selectReplacementDate.setText(collection.replace_date);
        }
        // The PAT test date is also left blank for the all-zero date string.
        if(!collection.pattest_date.equals("null")&&!collection.pattest_date.equals("0000-00-00")){
        	selectPatDate.setText(collection.pattest_date);
        }
        if(!collection.current_value.equals("null")){
        enterCurrentValue.setText(collection.current_value);
        }
       
        if(!collection.timeINcondition.equals("null"))
        timeintxt.setText(collection.timeINcondition);
        if(!collection.lastfault.equals("null"))
        lastfaulttxt.setText(collection.lastfault);
        if(!collection.lastseftychk.equals("null"))
        lastcomtxt.setText(collection.lastseftychk);
        if(!collection.lastseftyResult.equals("null"))
        lastseftchkyET.setText(collection.lastseftyResult);
        if(!collection.age_of_assets.equals("null"))
        ageofasset.setText(collection.age_of_assets);
        if(!collection.purchase_value.equals("null"))
        enterpurchaseValue.setText(collection.purchase_value);
        if(!collection.quantity.equals("null"))
        quantity.setText(collection.quantity);
        
       for(int i =0;i<newconditions.size();i++){
    	  if(newconditions.get(i).equals(collection.itemcondition)){
    		  selectconditionSP.setSelection(i);
    		  break;
    	  }
       }
        for(int i =0;i<owners.size();i++){
        	Log.e("owner"+collection.owner_now,owners.get(i).ownerId);
        	if(owners.get(i).ownerId.equals(collection.owner_now)){
            	selectowner.setSelection(i);
            	defaultOwnerposition=i;
            	break;
            }
        }
       
        Log.d("suppler", ((ArrSuppliersAdapter)selectSupplier.getAdapter()).getItem(0).supplier_id);
        
        for(int i =0;i<suppliers.size();i++){
                       
        	ArrSuppliers tempSupplier = suppliers.get(i);
        	
        	Log.d("supllier", tempSupplier.supplier_title+"="+collection.supplier);
            	if(tempSupplier.supplier_id.equals(collection.supplier)){
            		selectSupplier.setSelection(i);
            		break;
            	}
        }
        CategoriesAdapter categoriesAdapter =(CategoriesAdapter)selectCategory.getAdapter();
        for(int i =0;i<categoriesAdapter.getCount();i++){
        	// Category is matched by name, and selecting it makes the category listener build that
        	// category's custom field rows.
        	if(categoriesAdapter.getItem(i).categoriesName.equals(collection.categoryname)){
        		selectCategory.setSelection(i);
        		break;
        	}
        }
        
        ArrItemStatusesAdapter itemStatusesAdapter =(ArrItemStatusesAdapter)selectStatus.getAdapter();
        for(int i =0;i<itemStatusesAdapter.getCount();i++){
        	if(itemStatusesAdapter.getItem(i).statusname.equals(collection.itemstatusname)){
        		selectStatus.setSelection(i);
        		break;
        	}
        }

        for(int i=0; i<items.size(); i++){
        	Log.e("itemid"+items.get(i).itemname,"......"+collection.itemname);
        	if(items.get(i).itemname.equals(collection.itemname)){
        		selectitem.setSelection(i);
        		break;
        	}
        }

        // Condition matched by name against the item's condition.
        for(int i =0;i<newconditions.size();i++){
        	if(newconditions.get(i).name.equals(collection.itemcondition)){
                selectconditionSP.setSelection(i);
                break;
            }
        }
        
        for(int i =0;i<manufacturer.size();i++){
        	if(manufacturer.get(i).manu_id.equals(collection.manufacturer)){
        		selectManufacturer.setSelection(i);
        		break;
        	}
        }
        if(!collection.model.equals("null")){
        	modelET.setText(collection.model);
        }
        if (!collection.notes.equals("null")){
        	notes.setText(collection.notes);
        }
         
        // Site matched by name; the index becomes the site default.
        for (int i =0;i<sitesAdapter.getCount();i++){
        	if(sitesAdapter.getItem(i).sitesName.equals(collection.sitename)){
        		selectSite.setSelection(i);
        		DefaultSiteposition=i;
        		break;
        	}
        }
        
        // pdf_name holds comma-separated file names, so "a.pdf,b.pdf" adds two rows.
        if (!collection.pdf_name.equals("null")&& !TextUtils.isEmpty(collection.pdf_name)) {
        	pdfName=collection.pdf_name;
        	String file[]=pdfName.split(",");
        	
        	
        	for(int i=0;i<file.length;i++){
        		
        		System.out.println("&&&&&&viewitem&&&&&&&&fileee="+file[i]);
        		setPDFView(file[i]);
        		
        	}
        	
            
        }

        List<Categories>  list = itemlookUpParam.getCategories();
        for(int i=0;i<list.size();i++){
        	Categories categories = list.get(i);
        	if (categories.categoriesId.trim().equalsIgnoreCase(
					collection.categoryid)
					||categories.categoriesName.trim().equalsIgnoreCase(
					collection.categoryname)) {
				break;
			}
        }
        
        
        // Both scan fields open the scan option menu, and TYPE_NULL keeps the keyboard away until
        // "enter manually" is chosen.
        registerForContextMenu(scanQrCode);
        registerForContextMenu(scanSerialNumber);
        scanQrCode.setInputType(InputType.TYPE_NULL);
        scanSerialNumber.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Owners, sites and locations are copied twice: one copy backs the adapter and is rewritten by
     * filtering, the other stays whole as the backup. The adapters for those three are kept in
     * fields so the filters can notify them.
     */
    private void initSpinners() {
        owners = new ArrayList<Owners>(itemlookUpParam.getOwner());
        ownersbackup = new ArrayList<Owners>(itemlookUpParam.getOwner());
        newconditions = itemlookUpParam.getNewcondition();
        items = itemlookUpParam.getItem();
        manufacturer = itemlookUpParam.getManufacturers();
        categories = itemlookUpParam.getCategories();
        itemStatuses = itemlookUpParam.getItemStatuses();
        sites = new ArrayList<Sites>(itemlookUpParam.getSites());
        Sitesbackup = new ArrayList<Sites>(itemlookUpParam.getSites());
        users = itemlookUpParam.getUsers();
        locations = new ArrayList<Locations>(itemlookUpParam.getLocations());
        updateLocation = new ArrayList<Locations>(itemlookUpParam.getLocations());
        suppliers = itemlookUpParam.getSuppliers();
        status = itemlookUpParam.getPatStatus();
        patstatus.setAdapter(new PatStatusAdapter(context, status));
        selectSupplier.setAdapter(new ArrSuppliersAdapter(context, suppliers));
        selectCategory.setAdapter(new CategoriesAdapter(context, categories));
        selectStatus.setAdapter(new ArrItemStatusesAdapter(context, itemStatuses));
        sitesAdapter = new SitesAdapter(context, sites);
        selectSite.setAdapter(sitesAdapter);
        ownerAdapter = new OwnerAdapter(context, owners);
        selectowner.setAdapter(ownerAdapter);
        locationsAdapter = new LocationsAdapter(context, locations);
        selectlocation.setAdapter(locationsAdapter);
        selectitem.setAdapter(new ItemAdapter(context, items));
        selectconditionSP.setAdapter(new NewConditionAdapter(context, newconditions));
    }
    
    /**
     * The boolean handed with the button listener is true only for the level names admin, super
     * admin, AppOnly and AppOnly Lite, compared case-insensitively.
     */
    @Override
    public void onResume() {
        super.onResume();
        initHeaderAndFooter();
        activity.setView();
       
		activity.OnClickListenerForButton2(listener,userType.equalsIgnoreCase("admin")||userType.equalsIgnoreCase("super admin")||userType.equalsIgnoreCase("AppOnly")||userType.equalsIgnoreCase("AppOnly Lite"));
    }


    /**
     * The first press enables the form, shows the edit icons and turns the button into a save
     * tick; every later press saves. isEdit is true after either.
     */
    OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!isEdit) {
                enableViews(true);
				visibleview();
                activity.changeButton2(R.drawable.tick, R.string.save);
            } else {
                saveItem();
            }
            isEdit=true;
        }
    };

    /**
     * Shows the edit icons listed here, indents the age row by 45 px to line up with them, and
     * enables the custom field inputs.
     */
    private void visibleview() {
        plus.setVisibility(View.VISIBLE);
        plus1.setVisibility(View.VISIBLE);
        plus2.setVisibility(View.VISIBLE);
       plus3.setVisibility(View.VISIBLE);
       plus4.setVisibility(View.VISIBLE);
        plus5.setVisibility(View.VISIBLE);
        plus6.setVisibility(View.VISIBLE);
        plus7.setVisibility(View.VISIBLE);
       plus8.setVisibility(View.VISIBLE);
      plus14.setVisibility(View.VISIBLE);
      plus15.setVisibility(View.VISIBLE);
      plus16.setVisibility(View.VISIBLE);
      plus16s.setVisibility(View.VISIBLE);
      plus17.setVisibility(View.VISIBLE);
       plus17w.setVisibility(View.VISIBLE);
      plus18.setVisibility(View.VISIBLE);
      plus19.setVisibility(View.VISIBLE);
       plus20.setVisibility(View.VISIBLE);
       plus21.setVisibility(View.VISIBLE);
       plus22.setVisibility(View.VISIBLE);
        ageoatxt.setPadding(45, 0, 0, 0);
        ageofasset.setPadding(45, 0, 0, 0);

		enableCustomfield(true);
    }

    /**
     * Age of asset stays disabled in both modes; the scan fields and date rows are not toggled
     * here, as the isEdit check in the click listener guards them.
     */
    private void enableViews(boolean enable) {
       enterpurchaseValue.setEnabled(enable);
       enterCurrentValue.setEnabled(enable);
       notes.setEnabled(enable);
       quantity.setEnabled(enable);
       selectSupplier.setEnabled(enable);
       selectSite.setEnabled(enable);
       selectCategory.setEnabled(enable);
       selectStatus.setEnabled(enable);
       patstatus.setEnabled(enable);
       selectlocation.setEnabled(enable);
       selectowner.setEnabled(enable);
       condition.setEnabled(enable);
       ll.setEnabled(enable);

       selectitem.setEnabled(enable);
       modelET.setEnabled(enable);
       selectManufacturer.setEnabled(enable);
       selectconditionSP.setEnabled(enable);
       lastseftchkyET.setEnabled(enable);
       ageofasset.setEnabled(false);

    }

    /**
     * Formats as dd/mm/yyyy with zero padding and turns the 0-based month into 1-based, so day 5
     * with month index 2 gives "05/03". Picking a purchase date also fills warranty with year+1
     * and replacement with year+4, and moves time to one year after purchase; Date counts years
     * from 1900, hence year - 1900 + 1.
     */
    @Override
    public void onDateSet(TextView view, DatePicker datePicker, int year, int month, int day) {
        if (view != null) {
            String d, m;
            d = (day < 10 ? "0" : "") + day;
            m = ((month + 1) < 10 ? "0" : "") + (month + 1);
            view.setText(d + "/" + m + "/" + year);
            
            
            if(view.getId()==R.id.selectPurchseDate){
            	selectWarrentyExpireDate.setText(d + "/" + m + "/" + (year+1));
            	selectReplacementDate.setText(d + "/" + m + "/" + (year+4));
            	
            	Log.d("Year", year+"");
            	
            	Date timeVar = new Date (year - 1900 +1, month , day);
            	Log.d("Date",timeVar.toString());
            	time = timeVar.getTime();
            	Log.d("Selected Time", time+"");
            }
        }
    }

    /**
     * Reads every field, checks the required ones, builds the parameter list, appends the custom
     * field values and POSTs to itemUpdate/ plus the item id. The answer comes back to
     * onResultSuccess or onResultFailure under the itemUpdate code.
     */
    public void saveItem() {

        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = new Date().getTime() + "";
        String user_id = (String) util.getFromSharedPreference(VariableType.STRING, "userid");
        String category_id = getCategoriesId();
        String manufmodel = getmanu();
        String itemBarCode = getItemBarCode();
        String itemQuantatiy = quantity.getText().toString().trim();
        String manufacturerId = getmanufacturer();
        String itemImageString = getItemImageString();
        String itemLocation = getItemLocation();
        String itemModel = TextUtils.isEmpty(modelET.getText().toString()) ? "" : modelET.getText().toString();
        String itemNotes = getItemNotes();
        String itemReplace = getItemReplace();
        String itemSerialNumber = getItemSerialNumber();
        String itemSuppliers = getItemSuppliers();
        String itemValue = getItemValue();
        String newCondition = getnewConditions();
        String ownerId = getownerId();
        String patTestDate = getPatTestDate();
        String patTestStatus = getPatTestStatus();
        String purchaseDate = getPurchaseDate();
        String purchaseValue = getPurchaseValue();

        String photoPresent = getPhotoPresent();
        String siteId = getSiteId();
        String statusId = getStatusId();
        String warrentyDate = getWarrentyDate();
        String message="";
       
        // Empty or non-numeric quantity leaves qty at 0.
        int qty = 0;
        try {
        	if(!TextUtils.isEmpty(itemQuantatiy)){
            qty = Integer.parseInt(itemQuantatiy);
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The getters return "-1" when a spinner is on its first entry or the barcode is blank; a
        // non-empty message shows an alert and stops the save.
        if(category_id.equals("-1")){
        	message = "Enter Category.";
        }
        if(manufmodel.equals("-1")){
        	message ="\nplease select item.";
        }
        if(manufacturerId.equals("-1")){
        	message ="\npllease select manufacturer.";
        }
        
        if(siteId.equals("-1")){
        	message ="\nplease select site.";
        }
        
        if(itemLocation.equals("-1")){
        	message ="\nplease select location.";
        }
	if(ownerId.equals("-1")){
		message ="\nplease select owner.";
	}
        // Quantity is required only when its row is visible.
        if(qty==0 && quantityLayout.getVisibility()==View.VISIBLE){

			message +="\nPlease enter atleast one quantity.";

		}
        if(itemBarCode.equals("-1")){
        	message +="\nplease scan Asset ID Code.";
        }
        
        if (!TextUtils.isEmpty(message)) {
         util.showAlertMessage(message);
         return;
         }

        // Cleared so values from an earlier save or supplier request do not carry over; purchase
        // date is sent under both "purchase_date" and "purchased".
        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("user_id", user_id));
       list.add(new BasicNameValuePair("category_id", category_id));
       list.add(new BasicNameValuePair("manu", manufmodel));
       list.add(new BasicNameValuePair("manufacturer", manufacturerId));
       list.add(new BasicNameValuePair("item_model", itemModel));
       list.add(new BasicNameValuePair("item_barcode", itemBarCode));
       list.add(new BasicNameValuePair("item_serial_number", itemSerialNumber));
       list.add(new BasicNameValuePair("status_id", statusId));
       list.add(new BasicNameValuePair("item_condition", newCondition));
       list.add(new BasicNameValuePair("owner_id", ownerId));
       list.add(new BasicNameValuePair("site_id", siteId));
       list.add(new BasicNameValuePair("location_id", itemLocation));
       list.add(new BasicNameValuePair("item_supplier", itemSuppliers));
       
       list.add(new BasicNameValuePair("purchase_date", purchaseDate));
       list.add(new BasicNameValuePair("purchased",purchaseDate));
       list.add(new BasicNameValuePair("warranty_date", warrentyDate));
       list.add(new BasicNameValuePair("item_replace", itemReplace));
       list.add(new BasicNameValuePair("purchase_value", purchaseValue));

       list.add(new BasicNameValuePair("item_value", itemValue));
       list.add(new BasicNameValuePair("item_image_data", itemImageString));
       list.add(new BasicNameValuePair("photo_present", photoPresent));
       list.add(new BasicNameValuePair("item_quantity",itemQuantatiy));
       list.add(new BasicNameValuePair("pattest_date",patTestDate));
       list.add(new BasicNameValuePair("pattest_status",patTestStatus));
       list.add(new BasicNameValuePair("item_notes",itemNotes));

        Log.e("user_id", user_id);
        Log.e("category_id", category_id);
        Log.e("manu", manufmodel);
        Log.e("manufacturer", manufacturerId);
        Log.e("item_model", itemModel);
        Log.e("item_barcode", itemBarCode);
        Log.e("item_serial_number", itemSerialNumber);
        Log.e("status_id", statusId);
        Log.e("item_condition", newCondition);
        Log.e("owner_id", ownerId);
        Log.e("site_id", siteId);
        Log.e("location_id", itemLocation);
        Log.e("item_supplier", itemSuppliers);
         Log.e("purchase_date", purchaseDate);
         Log.e("purchased",purchaseDate);
        Log.e("warranty_date", warrentyDate);

        Log.e("item_replace", itemReplace);
        Log.e("purchase_value", purchaseValue);
        Log.e("item_value", itemValue);
        Log.e("item_image_data", itemImageString);
        Log.e("photo_present", photoPresent);
        Log.e("item_quantity",itemQuantatiy);
        Log.e("pattest date",patTestDate);
        Log.e("pattest status",patTestStatus);
        Log.e("item notes",itemNotes);
        // Custom field values are appended after the fixed fields, using the category selected at
        // save time.
        int position = selectCategory.getSelectedItemPosition();
		ArrayList<CustomField> customfieldArraylist = categories.get(position).customfieldArraylist;
		if(customfieldArraylist.size()!=0){
     getCustomfieldData(customfieldArraylist);
		}
	        // The progress dialog stays up until onResultSuccess or onResultFailure hides it.
	        util.showProgressDialog("Loading...");
	        manager.getData(NetworkManager.API + "itemUpdate/"+collection.itemid, "POST", list, manager.isNetworkAvailable(), this, itemUpdate);
   }
    
    /**
     * Adds one parameter per custom field, keyed by field id, read from the input built by
     * setCustomField: the selected option for pick lists and the shown text for the others. Fields
     * of any other type are skipped.
     */
    private void getCustomfieldData(ArrayList<CustomField> customfieldArraylist) {
		 	Log.e("get custom fielddata", "xxxxx");
		if (customfieldArraylist.size() > 0) {
			for (int i = 0; i < customfieldArraylist.size(); i++) {
				String input = customfieldArraylist.get(i).field_value;
				Log.e("inout type", input + ".....");
				if (input.equals("pick_list_type")) {
					Spinner numberdroopdown = (Spinner) ll.findViewById(Integer.parseInt(customfieldArraylist.get(i).id));
					String id = customfieldArraylist.get(i).id;
					String value =(String) numberdroopdown.getSelectedItem();
					list.add(new BasicNameValuePair(id,value));
					Log.e(id, value);
				} else if (input.equals("value_type")||input.equals("num")) {
					String id = customfieldArraylist.get(i).id;
					EditText edittext = (EditText) ll.findViewById(Integer.parseInt(customfieldArraylist.get(i).id));
					String value =edittext.getText().toString();
					list.add(new BasicNameValuePair(id,value));
					Log.e(id, value);
				} else if (input.equals("date_type")) {
					String id = customfieldArraylist.get(i).id;
					TextView textview = (TextView) ll.findViewById(Integer.parseInt(customfieldArraylist.get(i).id));
					String value =textview.getText().toString();
					list.add(new BasicNameValuePair(id,value));
				Log.e(id, value);
				} else if (input.equals("text_type")) {
					String id = customfieldArraylist.get(i).id;
					EditText edittext = (EditText) ll.findViewById(Integer.parseInt(customfieldArraylist.get(i).id));
					String value =edittext.getText().toString();
					list.add(new BasicNameValuePair(id,value));
					Log.e(id, value);
				}
			}
		}
	}
    /**
     * The first owner entry counts as no choice and returns "-1", which fails validation.
     */
    private String getownerId() {
        String ownerId  = ((Owners)selectowner.getSelectedItem()).ownerId;
        if(selectowner.getSelectedItemPosition()==0){
            return "-1";
        }
        return ownerId;
    }

    /**
     * No first-entry check: whatever condition is selected is sent.
     */
    private String getnewConditions() {
        String conditionId  = ((NewConditions)selectconditionSP.getSelectedItem()).id;
        return conditionId;
    }

    private String getmanufacturer() {
        String manufacturerId = ((Manufacturer)selectManufacturer.getSelectedItem()).manu_id;
        if(selectManufacturer.getSelectedItemPosition()==0){
            return "-1";
        }
        return manufacturerId;
    }

   /**
    * Reads the item spinner; its first entry returns "-1" and fails validation.
    */
   private String getmanu() {
        String manuid  = ((Items)selectitem.getSelectedItem()).itemid;
       if(selectitem.getSelectedItemPosition()==0){
           return "-1";
       }
        return manuid;
    }

   

    /**
     * Escapes every double quote with a backslash, so {"a":1} becomes {\"a\":1}.
     */
    private String changeToString(JSONObject json) {
        String str = json.toString().replaceAll("\"", "\\\\\"");
        Log.e("asd", str);
        return str;
    }


    /**
     * Blank warranty date becomes "N/A".
     */
    private String getWarrentyDate() {
       String warrentyDate = selectWarrentyExpireDate.getText().toString().trim();
        return TextUtils.isEmpty(warrentyDate) ? "N/A" : warrentyDate;
    }


    private String getUserId() {
        String ownerId  = ((Owners)selectowner.getSelectedItem()).ownerId;
        if(selectowner.getSelectedItemPosition()==0){
            return "-1";
        }
        return ownerId;
    }

    /**
     * Status is optional: the first entry sends an empty string instead of "-1".
     */
    private String getStatusId() {
        ArrItemStatuses statues = (ArrItemStatuses) selectStatus.getSelectedItem();
        String statusId = statues.statusid;
        if(selectStatus.getSelectedItemPosition()==0){
            return "";
        }
        return statusId;
    }


    private String getSiteId() {
        Sites sites = (Sites) selectSite.getSelectedItem();
        String site_id = sites.sitesId;
        if(selectSite.getSelectedItemPosition()==0){
            return "-1";
        }
        return site_id;
    }

    /**
     * Blank purchase date becomes "N/A".
     */
    private String getPurchase() {
        String purchase = selectPurchseDate.getText().toString().trim();
        return TextUtils.isEmpty(purchase) ? "N/A" : purchase;
    }

    private String getPurchaseValue() {
        String purchasevalue = enterpurchaseValue.getText().toString().trim();
        return TextUtils.isEmpty(purchasevalue) ? "" : purchasevalue;
    }

    private String getPurchaseDate() {
        String purchase = selectPurchseDate.getText().toString().trim();
        return TextUtils.isEmpty(purchase) ? "" : purchase;
    }

    /**
     * Sends "true" when a photo was taken in this session, otherwise "false".
     */
    private String getPhotoPresent() {
        return (imageBitmap != null) + "";
    }

    /**
     * PAT status is optional; the first entry sends an empty string.
     */
    private String getPatTestStatus() {
        PatStatus status = (PatStatus) patstatus.getSelectedItem();
        String statusId = status.id;
        if(patstatus.getSelectedItemPosition()==0){
            return "";
        }
        return statusId;
    }

    private String getPatTestDate() {
        String pattest = selectPatDate.getText().toString().trim();
        return TextUtils.isEmpty(pattest) ? "" : pattest;
    }

    private String getItemValue() {
        String value = enterCurrentValue.getText().toString().trim();
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Supplier is optional; the first entry sends an empty string.
     */
    private String getItemSuppliers() {

        ArrSuppliers arrSuppliers = (ArrSuppliers) selectSupplier.getSelectedItem();
        String suppliers = arrSuppliers.supplier_id;
        if(selectSupplier.getSelectedItemPosition()==0){
            return "";
        }
        
        return suppliers;
    }

    private String getItemSerialNumber() {
        String serialNumber = scanSerialNumber.getText().toString().trim();
        return TextUtils.isEmpty(serialNumber) ? "" : serialNumber;
    }

    private String getItemReplace() {
        String replace = selectReplacementDate.getText().toString().trim();
        return TextUtils.isEmpty(replace) ? "" : replace;
    }

    private String getItemNotes() {
        String itemNotes = notes.getText().toString().trim();
        return TextUtils.isEmpty(itemNotes) ? "" : itemNotes;
    }

    /**
     * First location entry returns "-1", which fails validation.
     */
    private String getItemLocation() {
        Locations locations = (Locations) selectlocation.getSelectedItem();
        String locationId = locations.locationsId;
        if(selectlocation.getSelectedItemPosition()==0){
            return "-1";
        }
        return locationId;
    }

    /**
     * Encodes the captured thumbnail as PNG, where the quality value has no effect, then as Base64
     * with the DEFAULT flag, which wraps lines; no photo gives an empty string.
     */
    private String getItemImageString() {
        if (imageBitmap == null) {
            return "";
        } else {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
            String imgString = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
            return imgString;
        }
    }

    /**
     * Blank barcode returns "-1" so saveItem asks for a scan.
     */
    private String getItemBarCode() {
        String barcode = scanQrCode.getText().toString().trim();
        return TextUtils.isEmpty(barcode) ? "-1" : barcode;
    }

    private String getCategoriesId() {
        Categories category = (Categories) selectCategory.getSelectedItem();
        String categoryId = category.categoriesId;
        if(selectCategory.getSelectedItemPosition()==0){
            return "-1";
        }
        return categoryId;
    }

	/**
	 * Each known request code hides the progress dialog after its handler runs; unknown codes are
	 * ignored.
	 */
	@Override
	public void onResultSuccess(String response, int requestCode) {
		switch (requestCode) {
			case loadSuppliers:

				onSupplierLoad(response);
				util.hideProgressDialog();
				break;
			case itemUpdate:
				onItemUpdate(response);
				util.hideProgressDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Any non-empty "Message" in the reply is shown with an OK button that finishes this activity
	 * and opens DashBoard; its text is not checked. A reply without it, or one that fails to
	 * parse, shows the generic failure alert.
	 */
	private void onItemUpdate(String response) {
		try{
		JSONObject object = new JSONObject(response);
		String message = "";
		if (object.has("Message")) {
			message = object.getString("Message");
		}
		if (!TextUtils.isEmpty(message)) {
			util.showAlertMessage(message, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 activity.finish();
					 Intent dashboard = new Intent(context,DashBoard.class);
					 activity.startActivity(dashboard);
					activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
				}
			});
		}else{
			util.showAlertMessage("Unable To Update Details.");
		}
		}catch (Exception ex) {
			ex.printStackTrace();
			util.showAlertMessage("Unable To Update Details.");
		}
	}
    
    

    /**
     * Shared by both requests: hides the progress dialog and shows the error text.
     */
    @Override
    public void onResultFailure(String error, int requestCode) {
		util.hideProgressDialog();
		util.showAlertMessage(error);
    }

    /**
     * Opens the downloaded file's local path in PDFViewer under the "PDF" extra, then closes the
     * download dialog.
     */
    @Override
    public void onFileDownloadComplete(Dialog dialog, String file, String fileName) {
        System.out.println("#######file path="+file+"file name="+file);
        Intent intent=new Intent(context,PDFViewer.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("PDF", file);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
        downloadFile.dismiss();

    }

    @Override
    public void onFileDownloadFailed(Dialog dialog) {
        util.showAlertMessage("Failed to download files.");
        downloadFile.dismiss();
    }

    /**
     * Scanning  Option
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu,
            View v, ContextMenuInfo menuInfo) {
        // Fills the menu shown for the two registered scan fields.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.scanoption, menu);
    }

    /**
     * Scanner request code for the field last tapped, set by the click listener.
     */
    int reqCode;

    /**
     * Works on the editText and reqCode set by the last tap on a scan field. "Enter manually"
     * makes the field editable text and raises the keyboard; "scan" launches the scanner with a
     * header for that field, then sets the field back to TYPE_NULL.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.enterManually:

                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.requestFocus();
                editText.setCursorVisible(true);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.scanqr:

                String header = " ";
                switch (editText.getId()) {
                    case R.id.scanQrCode:
                        header = getString(R.string.scan_your_qr_code);
                        break;
                    case R.id.scanSerialNmber:
                        header = getString(R.string.serialNumber);
                        break;
                    default:
                        break;
                }
                scanActivity(reqCode, header);

                editText.setInputType(InputType.TYPE_NULL);
                break;
        }
        return super.onContextItemSelected(item);
    }
  /**
   * Large and extra-large screen layouts count as tablets, since the size bits are compared with
   * >=.
   */
  public static boolean isTablet(Context context) {
	     return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * With the supplier spinner on its first entry there is nothing to look up, so the method
	 * alerts and stops. Otherwise it POSTs credentials and a timestamp to supplierlist, and
	 * onSupplierLoad gets the reply.
	 */
	private void loadSuppliers() {
		if (selectSupplier.getSelectedItemPosition() == 0) {
			util.showAlertMessage("no supplier found!");
			return;
		}
		list.clear();
		String username = (String) util.getFromSharedPreference(
				VariableType.STRING, "username");
		String password = (String) util.getFromSharedPreference(
				VariableType.STRING, "password");
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("timestamp", new Date().getTime() + ""));

		util.showProgressDialog("Loading");
		manager.getData(NetworkManager.API
						+ "supplierlist", "POST", list,
				manager.isNetworkAvailable(), this, loadSuppliers);
	}

	/**
	 * Builds a SupliersCollector for each entry of "arrSuppliers", using "NA" for any missing key,
	 * and stops at the first whose supplier_name equals the item's supplier title, ignoring case.
	 * That match opens SuppliesDetails; no match shows an alert, and an empty list returns after
	 * its own alert.
	 */
	private void onSupplierLoad(String response) {
		List<SupliersCollector> listCollector = new ArrayList<SupliersCollector>();
		listCollector.clear();
		try {
			JSONObject supplierlistObject = new JSONObject(response);
			JSONArray supplierlist = null;
			if (supplierlistObject.has("arrSuppliers")) {
				supplierlist = supplierlistObject.getJSONArray("arrSuppliers");
			}
			if (supplierlist != null) {
				int length = supplierlist.length();
				if (length == 0) {
					util.showAlertMessage("No supliers found!");
					return;
				}

				for (int i = 0; i < length; i++) {
					
					JSONObject supplier = supplierlist.getJSONObject(i);
					
					if(supplier.has("supplier_id")){
					
						String strTest = supplier.getString("supplier_id");
						
					}
					
					String supplier_id = "NA";
					
					if(supplier.has("supplier_id")){
						supplier_id = supplier.getString("supplier_id");
					
					}
					
					
					
					String supplier_title = "NA";
					if(supplier.has("supplier_title")){
						supplier_title = supplier.getString("supplier_title");
					}
					
					String supplier_name = "NA";
					if(supplier.has("supplier_name")){
						supplier_name = supplier.getString("supplier_name");
					}
					
					String type = "NA";
					if(supplier.has("type")){
						type = supplier.getString("type");
					}
					
					String ref_no = "NA";
					if(supplier.has("ref_no")){
						ref_no =  supplier.getString("ref_no");
					}
					
					String support_email = "NA";
					if(supplier.has("support_email")){
						support_email = supplier.getString("support_email");
					}
					
					String support_number = "NA";
					if(supplier.has("support_number")){
						support_number = supplier.getString("support_number");
					}
					
					String service_level = "NA";
					if(supplier.has("service_level")){
						service_level = supplier.getString("service_level");
					}
					
					String responseTime = "NA";
					if(supplier.has("response")){
						responseTime = supplier.getString("response");
					}
					
					String contract_name = "NA";
					if(supplier.has("contract_name")){
						contract_name =supplier.getString("contract_name");	
					}
					
					String contract_no = "NA";
					if(supplier.has("contract_no")){
						contract_no =  supplier.getString("contract_no");
					}
					
					String contract_email = "NA";
					if(supplier.has("contract_email")){
						contract_email = supplier.getString("contract_email");
					}
					
					String supplier_address = "NA";
					
					if(supplier.has("supplier_address")){
						supplier_address = supplier.getString("supplier_address");
					}
					
					String supplier_city = "NA";
					if(supplier.has("supplier_city")){
						supplier_city = supplier.getString("supplier_city");
					}
					
					String supplier_state = "NA";
					if(supplier.has("supplier_state")){
						supplier_state = supplier.getString("supplier_state");
					}
					
					String supplier_postcode = "NA";
					if(supplier.has("supplier_postcode")){					
						supplier_postcode =supplier.getString("supplier_postcode");
					}
					
					String account_id = "NA";
					if(supplier.has("account_id")){
						account_id = supplier.getString("account_id");
					}
					
					SupliersCollector collector = new SupliersCollector(
							supplier_id, supplier_title, supplier_name, type,
							ref_no, support_email, support_number,
							service_level, responseTime, contract_name,
							contract_no, contract_email, supplier_address,
							supplier_city, supplier_state, supplier_postcode,
							account_id);

					listCollector.add(collector);

					// The match is stored in the supliersCollector field, which outlives this
					// call.
					Log.d("data ", collection.suppliers_title+supplier_name);
					if (collection.suppliers_title != null
							&& collection.suppliers_title
									.equalsIgnoreCase(supplier_name)) {
						Log.d("item matched", supplier_name);
						supliersCollector = new SupliersCollector(supplier_id,
								supplier_title, supplier_name, type, ref_no,
								support_email, support_number, service_level,
								responseTime, contract_name, contract_no,
								contract_email, supplier_address,
								supplier_city, supplier_state,
								supplier_postcode, account_id);
						break;
					}
				}
			} else {
				util.showAlertMessage("No Mapping With Key 'arrSuppliers'");
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.showAlertMessage("No supliers found!");
		}

		// Because the field keeps a match from an earlier call, a later reply with no match still
		// opens that earlier supplier.
		if (supliersCollector != null) {
			((ViewItemActivity) getActivity()).changePage(SuppliesDetails
					.Create(supliersCollector));
		}else{
			util.showAlertMessage("no supplier found!");
		}
	}

	/**
	 * Returns null on every call.
	 */
	private String getitempatrequired() {
		return null;
	}

	/**
	 * Set only by onSupplierLoad when a supplier name matches, and read at the end of that method.
	 */
	private SupliersCollector supliersCollector;

}

/*
 * Collects assets into a list for a later ownership change, each found by a scanned QR code or a
 * typed code. A typed code gets the configured QR prefix put in front of it. Either source is
 * checked against the list's barcodes, then sent to the server's item endpoint by
 * performItemSearch. The reply comes back through onResultSuccess or onResultFailure.
 * OnItemSearchPerform parses a successful reply into a SearchItemCollection, adds it to itemList
 * and refreshes the ListView. The Submit button passes itemList to MultiOwnership, Back closes the
 * screen and Scan Again restarts the camera preview.
 */
package com.dordadex.multiownership;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.collection.CustomField;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements NetworkListeners so that this activity can be passed as the callback to
 * NetworkManager.getData; replies arrive in onResultSuccess or onResultFailure.
 */
public class MultiOwnershipScanner extends CaptureActivity implements NetworkListeners {
	/**
	 * Measured once after layout in onCreate so that its size can be stored in layoutResoltuion.
	 */
	private FrameLayout yellowBackground;
	/** QR code prefix text */
	private TextView qrcodepretext;
	/** ItemlookUpParam param */
	ItemlookUpParam itemlookUpParam;
	/**
	 * First Button,2nd button,third Button,top header title,1st image view,1st
	 * text view,2nd image view,2nd text view
	 */
	RelativeLayout firstButton, secondButton, thirdButton;
	TextView headerTitle, textView1, textView2, textView3;
	ImageView imageView1, imageView2, imageView3;
	private IWAUtil util;
	private NetworkManager networkManager;
	/**
	 * Set when the object is constructed, so it is this activity itself and is usable as a Context
	 * in every method.
	 */
	private Context context = this;
	private TextView titleTV;
	private ListView itemLV;
	/**
	 * Created once in initComponent, and the same instance is given to the adapter. Items added
	 * here therefore show up after notifyDataSetChanged. The same list backs the duplicate check
	 * and is the list sent on submit.
	 */
	private ArrayList<SearchItemCollection> itemList;
	private MultiOwnerAdapter adapter;
	private EditText manualET;
	HashMap<String, ArrayList<SearchItemCollection>> map;

	/**
	 * handling click event
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches by view id across the three footer buttons set up in initHeaderAndFooter.
			switch (v.getId()) {
			case R.id.firstButton:
				goBack();
				break;
			case R.id.secondButton:
				// A delay of 0 restarts the preview at once so the user can scan another code.
				restartPreviewAfterDelay(0);
				break;

			case R.id.thirdButton:
				callActivity();
				break;

			}
		}

		private void callActivity() {
			// With nothing collected, a toast is shown and MultiOwnership is not started.
			if (itemList.size() != 0) {
				Intent intent = new Intent(MultiOwnershipScanner.this, MultiOwnership.class);
				// The list goes under the key "collection"; putParcelableArrayListExtra requires
				// SearchItemCollection to be Parcelable.
				intent.putParcelableArrayListExtra("collection", itemList);
				startActivity(intent);
			} else {
				Toast.makeText(context, "please select at least one item..!", Toast.LENGTH_LONG).show();
			}
		}

		private void goBack() {
			finish();
			overridePendingTransition(R.anim.slideright1, R.anim.slideright2);

		}
	};
	/**
	 * One request-parameter list is shared by every search; performItemSearch clears it and
	 * refills it before each request.
	 */
	List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiowner_scanner);
		getSupportActionBar().hide();
		util = new IWAUtil(context);
		networkManager = new NetworkManager(context);
		yellowBackground = (FrameLayout) findViewById(R.id.yellowBackground);
		// Posting to the view runs the block after layout, when getWidth and getHeight return
		// measured sizes instead of 0.
		yellowBackground.post(new Runnable() {
			public void run() {
				Point viewResolution = new Point();
				viewResolution.x = yellowBackground.getWidth();
				viewResolution.y = yellowBackground.getHeight();
				layoutResoltuion = viewResolution;
			}
		});
		// Built from the "itemLookUp" shared preference string. It must exist before
		// initHeaderAndFooter, which reads getQRPreCode from it for the prefix label.
		itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"),
				context);
		initHeaderAndFooter();
		initComponent();
	}

	/**
	 * Initializing Components Variables
	 */
	private void initComponent() {

		itemList = new ArrayList<SearchItemCollection>();
		itemLV = (ListView) findViewById(R.id.itemLV);
		adapter = new MultiOwnerAdapter(itemList, context, false);
		manualET = (EditText) findViewById(R.id.manualqrET);
		itemLV.setAdapter(adapter);
		((RelativeLayout) findViewById(R.id.addRL)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The typed text is joined to the prefix, so a prefix "AB" and typed "123" give
				// "AB123". Checking the joined value for duplicates lets a typed code match one
				// already scanned.
				String value = itemlookUpParam.getQRPreCode() + manualET.getText().toString();
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before validation, so it closes even when the field is
				// empty.
				inputManager.hideSoftInputFromWindow(manualET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Emptiness is tested on the typed text, not on value, because value includes the
				// prefix and can be non-empty when nothing was typed.
				if (!TextUtils.isEmpty(manualET.getText().toString())) {
					if (!is_alreadyAdded(value))
						performItemSearch(value);
					else
						Toast.makeText(context, "item already added...!", Toast.LENGTH_LONG).show();
					// The field is cleared whether a search was started or the code was a
					// duplicate.
					manualET.setText("");
				} else {
					util.showAlertMessage("Please Enter Asset ID Code");
				}

			}
		});

	}

	/**
	 * Initializing Header and Footer Top header title,1st image view,1st text
	 * view,2nd image view,2nd text view
	 */
	private void initHeaderAndFooter() {
		// camera button
		((ImageView) findViewById(R.id.takephoto)).setVisibility(View.GONE);
		headerTitle = (TextView) findViewById(R.id.titleStrip);
		firstButton = (RelativeLayout) findViewById(R.id.firstButton);
		secondButton = (RelativeLayout) findViewById(R.id.secondButton);
		thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView1 = (TextView) findViewById(R.id.borderText1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		textView2 = (TextView) findViewById(R.id.borderText2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		textView3 = (TextView) findViewById(R.id.borderText3);
		titleTV = (TextView) findViewById(R.id.item);
		qrcodepretext = (TextView) findViewById(R.id.qrcodepretext);
		// Shows the prefix that will be put in front of manually typed codes.
		qrcodepretext.setText(itemlookUpParam.getQRPreCode());
		headerTitle.setText(context.getString(R.string.scan_your_qr_code));
		imageView1.setBackgroundResource(R.drawable.icon_back);
		textView1.setText(context.getString(R.string.back));
		imageView2.setImageResource(R.drawable.rescan);
		textView2.setText("Scan Again");
		imageView3.setBackgroundResource(R.drawable.tick);
		textView3.setText("Submit Assets");
		firstButton.setOnClickListener(onClickListener);
		secondButton.setOnClickListener(onClickListener);
		thirdButton.setOnClickListener(onClickListener);
		titleTV.setText("Assets to Be Changed");
	}

	/**
	 * we invoked decode handler from here
	 */
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		// The base class handling runs first; the decoded text is then used as the barcode to look
		// up.
		super.handleDecode(rawResult, barcode, scaleFactor);

		String resultString = rawResult.getText();
		if (resultString != null) {
			// Scanned text is compared case-insensitively with the barcodes already collected; a
			// match only shows a toast.
			if (!is_alreadyAdded(resultString)) {
				performItemSearch(resultString);
			} else {
				Toast.makeText(context, "item already added...!", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * The purpose code is not checked here. The progress dialog from performItemSearch is closed
	 * before parsing, so it does not stay open when an alert follows.
	 */
	public void onResultSuccess(String string, int purpose) {
		util.hideProgressDialog();
		OnItemSearchPerform(string);
	}
	/**
	 * Scanned Item Id is Valied we performing network operation
	 * 
	 * @param data
	 */
	private void performItemSearch(String data) {

		String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
		String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
		// Milliseconds since the epoch, as a decimal string.
		String timestamp = (new Date().getTime()) + "";
		list.clear();
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("timestamp", timestamp));
		list.add(new BasicNameValuePair("item_barcode", data));
		util.showProgressDialog("Loading...");
		// POSTs username, password, timestamp and item_barcode to the "item" endpoint. The current
		// network state is passed along, and this activity is given as the listener for the reply.
		networkManager.getData(NetworkManager.API + "item", "POST", list, networkManager.isNetworkAvailable(), this,
				itemLookup1);
	}

	/**
	 * Parses the item search response and adds the found item to the list
	 * 
	 * @param data
	 */
	private void OnItemSearchPerform(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			JSONObject dataArray = null, customfield = null;
			// A reply without "arrItem" leaves dataArray null. The not-found alert is then shown,
			// and its OK button restarts the preview. If "arrItem" is present but not an object,
			// getJSONObject throws and the outer catch shows the same alert.
			if (jsonObj.has("arrItem")) {
				dataArray = jsonObj.getJSONObject("arrItem");
			}
			if (dataArray == null) {
				util.showAlertMessage("Item not found.", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						restartPreviewAfterDelay(0);
					}
				});
				// Returning here keeps itemList unchanged for a reply without an item.
				return;
			}
			// Each absent key falls back to the text "N/A", so the item is still added when the
			// server leaves fields out.
			String itemid = dataArray.has("itemid") ? dataArray.getString("itemid") : "N/A";
			String itemphotoid = dataArray.has("itemphotoid") ? dataArray.getString("itemphotoid") : "N/A";
			String itemphotopath = dataArray.has("itemphotopath") ? dataArray.getString("itemphotopath") : "N/A";
			String itemphototitle = dataArray.has("itemphototitle") ? dataArray.getString("itemphototitle") : "N/A";
			String manufacturer = dataArray.has("manufacturer") ? dataArray.getString("manufacturer") : "N/A";
			String model = dataArray.has("model") ? dataArray.getString("model") : "N/A";
			String serialnumber = dataArray.has("serial_number") ? dataArray.getString("serial_number") : "N/A";
			String barcode = dataArray.has("barcode") ? dataArray.getString("barcode") : "N/A";
			String ownernow = dataArray.has("owner_now") ? dataArray.getString("owner_now") : "N/A";
			String ownersince = dataArray.has("owner_since") ? dataArray.getString("owner_since") : "N/A";
			String siteid = dataArray.has("siteid") ? dataArray.getString("siteid") : "N/A";
			String locationnow = dataArray.has("location_now") ? dataArray.getString("location_now") : "N/A";
			String locationsince = dataArray.has("location_since") ? dataArray.getString("location_since") : "N/A";
			String value = dataArray.has("value") ? dataArray.getString("value") : "N/A";
			String notes = dataArray.has("notes") ? dataArray.getString("notes") : "N/A";
			String warrantydate = dataArray.has("warranty_date") ? dataArray.getString("warranty_date") : "N/A";
			String purchasedate = dataArray.has("purchase_date") ? dataArray.getString("purchase_date") : "N/A";
			String replacedate = dataArray.has("replace_date") ? dataArray.getString("replace_date") : "N/A";
			String addeddate = dataArray.has("added_date") ? dataArray.getString("added_date") : "N/A";
			String pattestdate = dataArray.has("pattest_date") ? dataArray.getString("pattest_date") : "N/A";
			String pattestatatus = dataArray.has("pattest_status") ? dataArray.getString("pattest_status") : "N/A";
			String quantity = dataArray.has("quantity") ? dataArray.getString("quantity") : "N/A";
			String pdfname = dataArray.has("pdf_name") ? dataArray.getString("pdf_name") : "N/A";
			String currentvalue = dataArray.has("current_value") ? dataArray.getString("current_value") : "N/A";
			String itemstatusid = dataArray.has("itemstatusid") ? dataArray.getString("itemstatusid") : "N/A";
			String itemstatusname = dataArray.has("itemstatusname") ? dataArray.getString("itemstatusname") : "N/A";
			String categoryid = dataArray.has("categoryid") ? dataArray.getString("categoryid") : "N/A";
			String categoryname = dataArray.has("categoryname") ? dataArray.getString("categoryname") : "N/A";
			String userid = dataArray.has("userid") ? dataArray.getString("userid") : "N/A";
			String userfirstname = dataArray.has("userfirstname") ? dataArray.getString("userfirstname") : "N/A";
			String userlastname = dataArray.has("userlastname") ? dataArray.getString("userlastname") : "N/A";
			String usernickname = dataArray.has("usernickname") ? dataArray.getString("usernickname") : "N/A";
			String locationid = dataArray.has("locationid") ? dataArray.getString("locationid") : "N/A";
			String locationname = dataArray.has("locationname") ? dataArray.getString("locationname") : "N/A";
			String sitename = dataArray.has("sitename") ? dataArray.getString("sitename") : "N/A";
			String supplier = dataArray.has("supplier") ? dataArray.getString("supplier") : "N/A";
			String suppliertitle = dataArray.has("suppliers_title") ? dataArray.getString("suppliers_title") : "N/A";
			// Reads the same "value" key as value above; both are passed to the constructor.
			String itemvalue = dataArray.has("value") ? dataArray.getString("value") : "N/A";
			String age = dataArray.has("age_of_assets") ? dataArray.getString("age_of_assets") : "N/A";
			String itemcond = dataArray.has("itemconditionname") ? dataArray.getString("itemconditionname") : "N/A";
			String itemManu = dataArray.has("item_manu") ? dataArray.getString("item_manu") : "N/A";

			String lastfault = dataArray.has("lastfault") ? dataArray.getString("lastfault") : "N/A";
			String lastcomp = dataArray.has("lastcompliancecheck") ? dataArray.getString("lastcompliancecheck") : "N/A";
			String compResult = dataArray.has("complianceresult") ? dataArray.getString("complianceresult") : "N/A";
			String timeincond = dataArray.has("timeincondition") ? dataArray.getString("timeincondition") : "N/A";
			String manu_name = dataArray.has("manufacturer_name") ? dataArray.getString("manufacturer_name") : "N/A";
			Log.e("scanner" + itemManu, "...item search");
			ArrayList<CustomField> customlist = new ArrayList<CustomField>();
			JSONArray customfieldArray = null;
			// A missing or non-array "custom_field" is ignored on purpose, so the item is still
			// added with an empty custom field list.
			try {
				if (dataArray.has("custom_field")) 
					customfieldArray = dataArray.getJSONArray("custom_field");
			} catch (Exception e) {

			}
			// A failure on any custom field entry, or while building the collection, skips the add
			// and shows the not-found alert.
			try {
				if (customfieldArray != null)
					for (int i = 0; i < customfieldArray.length(); i++) {
						customfield = customfieldArray.getJSONObject(i);
						String id = customfield.has("id") ? customfield.getString("id") : "N/A";
						String account_id = customfield.has("account_id") ? customfield.getString("account_id") : "N/A";
						String field_name = customfield.has("field_name") ? customfield.getString("field_name") : "N/A";
						String content = customfield.has("content") ? customfield.getString("content") : "N/A";
						customlist.add(new CustomField(id, account_id, field_name, content));
					}

				// Every argument is a String, so putting them in the wrong order still compiles;
				// the order must match the SearchItemCollection constructor exactly.
				SearchItemCollection collection = new SearchItemCollection(itemid, manufacturer, model, serialnumber,
						barcode, ownernow, ownersince, siteid, locationnow, locationsince, value, notes, warrantydate,
						purchasedate, replacedate, addeddate, pattestdate, pattestatatus, quantity, currentvalue,
						pdfname, categoryid, categoryname, userid, userfirstname, userlastname, usernickname,
						itemphotoid, itemphototitle, itemphotopath, locationid, locationname, supplier, suppliertitle,
						sitename, itemstatusid, itemstatusname, customlist, itemManu, lastfault, lastcomp, compResult,
						timeincond, itemcond, age, itemvalue);
				// manufacturer_name is not a constructor argument, so it is set afterwards.
				collection.setManufacturer_name(manu_name);
				itemList.add(collection);
				// Tells the ListView to redraw from the shared itemList so the new row appears.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				util.showAlertMessage("Item not found.", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						restartPreviewAfterDelay(0);
					}
				});
			}
		} catch (Exception e) {
			// Reached when the reply is not valid JSON or a top-level field cannot be read; the
			// user sees the same not-found alert either way.
			e.printStackTrace();
			util.showAlertMessage("Item not found.", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					restartPreviewAfterDelay(0);
				}
			});
		}

	}

	/**
	 * check already add into arraylist or not.
	 * 
	 * @param id
	 * @return true if an item with this barcode is already in the list
	 */
	private boolean is_alreadyAdded(String id) {
		// Linear scan over the stored barcode of each item; an empty list returns false. Stored
		// barcodes come from the server reply, and they are "N/A" when that key was absent.
		for (int i = 0; i < itemList.size(); i++)
			if (itemList.get(i).barcode.equalsIgnoreCase(id)) {
				return true;
			}
		return false;
	}

	@Override
	public void onResultFailure(String message, int purpose) {
		// Closes the progress dialog and shows the message given by the network layer; itemList is
		// not changed.
		util.hideProgressDialog();
		util.showAlertMessage(message);
	}

}

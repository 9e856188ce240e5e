/*
 * Lets the user pick assets by scanning a code or typing one, then uploads one PDF to the server
 * and links it to all picked assets. A scan or manual entry is checked against the assets already
 * in the list, looked up on the server with the "item" call, and the parsed reply is appended to
 * the list shown on screen. When the save button is pressed, the PDF named by the launching intent
 * is read and Base64-encoded, then posted to "document_upload" with the comma-joined item ids.
 * Both calls answer through onResultSuccess or onResultFailure, which pick the handler by the
 * purpose code passed with each request.
 */
package com.dordadex.documentScanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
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
import com.dordadex.DashBoard.DashBoard;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.collection.CustomField;
import com.dordadex.multiownership.MultiOwnerAdapter;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendDocumentActivity extends CaptureActivity implements
		NetworkListeners {
	/**
	 * Helper used for shared-preference reads, progress dialogs and alert messages throughout the
	 * screen.
	 */
	private IWAUtil util;
	/**
	 * Sends both server requests; results come back to this activity through the NetworkListeners
	 * callbacks.
	 */
	private NetworkManager networkManager;
	private Context context = this;
	private FrameLayout yellowBackground;
	private ListView itemLV;
	TextView headerTitle;
	RelativeLayout firstButton, secondButton, thirdButton;
	ImageView imageView1, imageView2, imageView3;
	TextView textView1, textView2, textView3;
	private TextView titleTV, qrcodepretext;
	/**
	 * Shows itemList directly, so after the list changes the adapter must be notified for the rows
	 * to update.
	 */
	private MultiOwnerAdapter adapter;
	/**
	 * Holds only the typed part of a code; the QR pre-code is prepended when the add button is
	 * pressed.
	 */
	private EditText manualET;
	HashMap<String, ArrayList<SearchItemCollection>> map;
	/**
	 * The assets chosen so far: it backs the list view, is searched for duplicates and supplies
	 * the item ids for the upload.
	 */
	private ArrayList<SearchItemCollection> itemList;
	/**
	 * Built from the "itemLookUp" preference string; supplies the QR pre-code used for the label
	 * and for manual entries.
	 */
	ItemlookUpParam itemlookUpParam;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set after the parent activity's onCreate, and the views below are then
		// looked up in it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.archive_scanner);
		getSupportActionBar().hide();
		util = new IWAUtil(context);
		networkManager = new NetworkManager(context);
		yellowBackground = (FrameLayout) findViewById(R.id.yellowBackground);

		// Posting defers the size reading until after layout, since during onCreate the view has
		// not yet been measured and would report 0 by 0.
		yellowBackground.post(new Runnable() {

			@Override
			public void run() {

				Point point = new Point();

				point.x = yellowBackground.getWidth();
				point.y = yellowBackground.getHeight();

				// Stores the measured width and height of the yellow background view in
				// layoutResoltuion.
				layoutResoltuion = point;
			}
		});

		// Must run before initHeaderAndFooter, which reads the QR pre-code from this object.
		itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
		initHeaderAndFooter();
		initComponent();

	}

	private void initComponent() {
		itemList = new ArrayList<SearchItemCollection>();
		itemLV = (ListView) findViewById(R.id.itemLV);
		adapter = new MultiOwnerAdapter(itemList, context, false);
		itemLV.setAdapter(adapter);
		manualET = (EditText) findViewById(R.id.manualqrET);

		RelativeLayout addRL = (RelativeLayout) findViewById(R.id.addRL);
		addRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Prefixes the typed text with the QR pre-code, so with pre-code "AB" and input
				// "12" the code searched and checked is "AB12".
				String manualCode =  itemlookUpParam.getQRPreCode() +  manualET.getText().toString();

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(manualET.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The empty check uses the typed text alone, so a blank field shows an alert and
				// sends no request even when a pre-code exists.
				if (!TextUtils.isEmpty(manualET.getText().toString())) {
					
					if(!is_alreadyAdded(manualCode)){
						performItemSearch(manualCode);
					}else{
						Toast.makeText(context, "item already added...!", Toast.LENGTH_LONG).show();
					}
					// The field is cleared both after a search and after a duplicate warning.
					manualET.setText("");	
				} else {
					util.showAlertMessage("Please Enter Asset ID Code");
				}

			}
		});
	}

	private void initHeaderAndFooter() {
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

		// Shows the pre-code next to the manual input, so the user types only the rest of the
		// code.
		qrcodepretext.setText(itemlookUpParam.getQRPreCode());
	

		headerTitle.setText(context.getString(R.string.scan_your_qr_code));
		imageView1.setBackgroundResource(R.drawable.icon_back);
		textView1.setText(context.getString(R.string.back));
		imageView2.setImageResource(R.drawable.rescan);
		textView2.setText("Scan Again");
		imageView3.setBackgroundResource(R.drawable.tick);
		textView3.setText("Save Docs");

		// This listener is a field initializer, so it already exists when onCreate calls this
		// method.
		firstButton.setOnClickListener(onClickListener);
		secondButton.setOnClickListener(onClickListener);
		thirdButton.setOnClickListener(onClickListener);
		titleTV.setText("Docs Added to below Assets");
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.firstButton:
				goBack();
				break;
			case R.id.secondButton:
				// A delay of 0 restarts the camera preview at once so another code can be scanned.
				restartPreviewAfterDelay(0L);
				break;
			case R.id.thirdButton:
				uploadDocument();
				break;
			}
		}
	};

	private void goBack() {
		finish();
		// Called after finish so the closing screen uses the slide-right animations.
		overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode,
			float scaleFactor) {
		// The parent class handles the decode first; only then is the scanned text checked and
		// looked up.
		super.handleDecode(rawResult, barcode, scaleFactor);
		String code = rawResult.getText();
		if (code != null) {
			
			// A code whose barcode already matches a listed asset, ignoring case, gives a toast
			// and no second server lookup.
			if(!is_alreadyAdded(code)){
				performItemSearch(code);
			}else{
				Toast.makeText(context, "item already added...!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * One request parameter list reused by both the lookup and the upload, so each builder clears
	 * it before adding its own pairs.
	 */
	List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

	private void performItemSearch(String code) {
		String username = (String) util.getFromSharedPreference(
				VariableType.STRING, "username");
		String password = (String) util.getFromSharedPreference(
				VariableType.STRING, "password");
		// The timestamp is the current time in milliseconds since the epoch, sent as a decimal
		// string.
		String timestamp = "" + new Date().getTime();

		list.clear();
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("timestamp", timestamp));
		list.add(new BasicNameValuePair("item_barcode", code));

		util.showProgressDialog("Loading...");

		// itemLookup1 tags the request so onResultSuccess sends the reply to OnItemSearchPerform.
		networkManager.getData(NetworkManager.API + "item", "POST", list,
				networkManager.isNetworkAvailable(), this,
				itemLookup1);
	}

	private void uploadDocument() {
		// With no assets chosen, nothing is read or sent and only a toast appears.
		if(itemList.size()!=0){
			list.clear();
			String username = (String) util.getFromSharedPreference(
					VariableType.STRING, "username");
			String password = (String) util.getFromSharedPreference(
					VariableType.STRING, "password");
			String timestamp = "" + new Date().getTime();
			// A null result means reading or encoding the PDF failed, so the upload stops before
			// any request is made.
			String itemPdfData = getPdfFile();
			if (itemPdfData == null) {
				util.showAlertMessage("File Uploading Failed!");
				return;
			}
			String pdfName = getIntent().getStringExtra("PDFNAME");
			String itemIds = getItemsId();
			
			// A name starting with "Invoice" is sent as an empty pdf_name_1 value.
			if(pdfName.startsWith("Invoice")){
				pdfName = "";
			}
			
			
			list.add(new BasicNameValuePair("username", username));
			list.add(new BasicNameValuePair("password", password));
			list.add(new BasicNameValuePair("timestamp", timestamp));
			// Exactly one document is sent, so its fields use the suffix _1.
			list.add(new BasicNameValuePair("document_count", "1"));
			list.add(new BasicNameValuePair("pdf_name_1", pdfName));
			list.add(new BasicNameValuePair("item_pdf_data_1", itemPdfData));
			list.add(new BasicNameValuePair("item_id", itemIds));
			
			util.showProgressDialog("Uploading Document..");
			// uploadDocument tags this request so the reply reaches onUploadedDocument.
			networkManager.getData(NetworkManager.API + "document_upload", "POST", list,
					networkManager.isNetworkAvailable(), this,
					uploadDocument);
		}else{
			Toast.makeText(context, "please select at least one item..!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Joins the item ids in list order with commas and no spaces, so ids "5" and "9" give "5,9";
	 * one item gives its id alone and an empty list gives "".
	 */
	private String getItemsId() {
		String itemIds = "";
		for (int i = 0; i < itemList.size(); i++) {
			if(i!=0)
			itemIds += ",";
			itemIds += itemList.get(i).itemid;
		}
		return itemIds;
	}

	@Override
	public void onResultSuccess(String result, int apiPurpose) {
		// The dialog is hidden before dispatch so it closes for every purpose code, including ones
		// with no handler.
		util.hideProgressDialog();
		switch (apiPurpose) {
		case uploadDocument:
			onUploadedDocument(result);
			break;
		case itemLookup1:
			OnItemSearchPerform(result);
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the upload reply; a missing or non-boolean "booError" throws JSONException and lands
	 * in the catch block as a failure.
	 */
	private void onUploadedDocument(String result) {
		Log.d("result Document ", result);
		try {
			JSONObject jsonObjecton = new JSONObject(result);
			boolean error = jsonObjecton.getBoolean("booError");
			String msg = "";
			
			if(jsonObjecton.has("msg")){
				msg = jsonObjecton.getString("msg");
			}
			
			if(!error){
				// An empty or absent "msg" is replaced with a default text, for success here and
				// for failure below.
				msg = msg.equals("") ? "File Uploaded Successfully!" : msg;
				util.showAlertMessage(msg,
					    new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent(context, DashBoard.class);
								// These flags start the dashboard in a new task and clear the
								// existing one, so back does not return to this screen.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
							}
				        	});				
			}else{
				msg = msg.equals("") ? "File Uploading Failed!" : msg;
				util.showAlertMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			util.showAlertMessage("File Uploading Failed!");
		}
	}

	/**
	 * Turns a lookup reply into a SearchItemCollection and appends it to the list, or shows "Item
	 * not found." with a button that restarts scanning.
	 */
	private void OnItemSearchPerform(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);

			JSONObject jsonObjectItem = null;

			// A reply without "arrItem" takes the not-found path; an "arrItem" that is not an
			// object throws and reaches the same alert through the outer catch.
			if (jsonObject.has("arrItem")) {
				jsonObjectItem = jsonObject.getJSONObject("arrItem");
			}

			if (jsonObjectItem == null) {
				util.showAlertMessage("Item not found.",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								restartPreviewAfterDelay(0L);
							}
						});
			} else {
				
				// Each field is read from the item object when present, and set to "N/A" when the
				// key is absent.
				String	

				itemid = jsonObjectItem.has("itemid") ? jsonObjectItem
						.getString("itemid") : "N/A", itemphotoid = jsonObjectItem
						.has("itemphotoid") ? jsonObjectItem
						.getString("itemphotoid") : "N/A", itemphotopath = jsonObjectItem
						.has("itemphotopath") ? jsonObjectItem
						.getString("itemphotopath") : "N/A", itemphototitle = jsonObjectItem
						.has("itemphototitle") ? jsonObjectItem
						.getString("itemphototitle") : "N/A", manufacturer = jsonObjectItem
						.has("manufacturer") ? jsonObjectItem
						.getString("manufacturer") : "N/A", model = jsonObjectItem
						.has("model") ? jsonObjectItem.getString("model")
						: "N/A", serial_number = jsonObjectItem
						.has("serial_number") ? jsonObjectItem
						.getString("serial_number") : "N/A", barcode = jsonObjectItem
						.has("barcode") ? jsonObjectItem.getString("barcode")
						: "N/A", owner_now = jsonObjectItem
						.has("owner_now") ? jsonObjectItem
						.getString("owner_now") : "N/A", owner_since = jsonObjectItem
						.has("owner_since") ? jsonObjectItem
						.getString("owner_since") : "N/A", siteid = jsonObjectItem
						.has("siteid") ? jsonObjectItem.getString("siteid")
						: "N/A", location_now = jsonObjectItem
						.has("location_now") ? jsonObjectItem
						.getString("location_now") : "N/A", location_since = jsonObjectItem
						.has("location_since") ? jsonObjectItem
						.getString("location_since") : "N/A", value = jsonObjectItem
						.has("value") ? jsonObjectItem.getString("value")
						: "N/A", notes = jsonObjectItem
						.has("notes") ? jsonObjectItem.getString("notes")
						: "N/A", warranty_date = jsonObjectItem
						.has("warranty_date") ? jsonObjectItem
						.getString("warranty_date") : "N/A", purchase_date = jsonObjectItem
						.has("purchase_date") ? jsonObjectItem
						.getString("purchase_date") : "N/A", replace_date = jsonObjectItem
						.has("replace_date") ? jsonObjectItem
						.getString("replace_date") : "N/A", added_date = jsonObjectItem
						.has("added_date") ? jsonObjectItem
						.getString("added_date") : "N/A", pattest_date = jsonObjectItem
						.has("pattest_date") ? jsonObjectItem
						.getString("pattest_date") : "N/A", pattest_status = jsonObjectItem
						.has("pattest_status") ? jsonObjectItem
						.getString("pattest_status") : "N/A", quantity = jsonObjectItem
						.has("quantity") ? jsonObjectItem
						.getString("quantity") : "N/A", pdf_name = jsonObjectItem
						.has("pdf_name") ? jsonObjectItem
						.getString("pdf_name") : "N/A", current_value = jsonObjectItem
						.has("current_value") ? jsonObjectItem
						.getString("current_value") : "N/A", itemstatusid = jsonObjectItem
						.has("itemstatusid") ? jsonObjectItem
						.getString("itemstatusid") : "N/A", itemstatusname = jsonObjectItem
						.has("itemstatusname") ? jsonObjectItem
						.getString("itemstatusname") : "N/A", categoryid = jsonObjectItem
						.has("categoryid") ? jsonObjectItem
						.getString("categoryid") : "N/A", categoryname = jsonObjectItem
						.has("categoryname") ? jsonObjectItem
						.getString("categoryname") : "N/A", userid = jsonObjectItem
						.has("userid") ? jsonObjectItem.getString("userid")
						: "N/A", userfirstname = jsonObjectItem
						.has("userfirstname") ? jsonObjectItem
						.getString("userfirstname") : "N/A", userlastname = jsonObjectItem
						.has("userlastname") ? jsonObjectItem
						.getString("userlastname") : "N/A", usernickname = jsonObjectItem
						.has("usernickname") ? jsonObjectItem
						.getString("usernickname") : "N/A", locationid = jsonObjectItem
						.has("locationid") ? jsonObjectItem
						.getString("locationid") : "N/A", locationname = jsonObjectItem
						.has("locationname") ? jsonObjectItem
						.getString("locationname") : "N/A", sitename = jsonObjectItem
						.has("sitename") ? jsonObjectItem
						.getString("sitename") : "N/A", supplier = jsonObjectItem
						.has("supplier") ? jsonObjectItem
						.getString("supplier") : "N/A", supplierstitle = jsonObjectItem
						.has("suppliers_title") ? jsonObjectItem
						.getString("suppliers_title") : "N/A", valueAgain = jsonObjectItem
						.has("value") ? jsonObjectItem.getString("value")
						: "N/A", age_of_assets = jsonObjectItem
						.has("age_of_assets") ? jsonObjectItem
						.getString("age_of_assets") : "N/A", itemCondition = jsonObjectItem
						.has("itemconditionname") ? jsonObjectItem
						.getString("itemconditionname") : "N/A", manufacturer_name, item_manu;

				// get item_manu...
				if (jsonObjectItem.has("item_manu")) {
					item_manu = jsonObjectItem.getString("item_manu");
				} else {
					item_manu = "N/A";
				}
				
				// These four condition fields use the same "N/A" default as the fields above.
				String lastfault = jsonObjectItem
						.has("lastfault") ? jsonObjectItem
						.getString("lastfault") : "N/A", lastcompliancecheck = jsonObjectItem
						.has("lastcompliancecheck") ? jsonObjectItem
						.getString("lastcompliancecheck") : "N/A", complianceresult = jsonObjectItem
						.has("complianceresult") ? jsonObjectItem
						.getString("complianceresult") : "N/A", timeincondition = jsonObjectItem
						.has("timeincondition") ? jsonObjectItem
						.getString("timeincondition") : "N/A";

				// manufacturer_name is not a constructor argument; it is applied with its setter
				// after the object is built.
				manufacturer_name = jsonObjectItem
						.has("manufacturer_name") ? jsonObjectItem
						.getString("manufacturer_name") : "N/A";
				Log.e("scanner" + item_manu, "...item search");
				JSONArray custom_fields;
				ArrayList<CustomField> customFieldAl = new ArrayList<CustomField>();

				// Any failure to read "custom_field" as an array, such as a wrong type, is treated
				// as having no custom fields instead of failing the whole item.
				try {
					if (jsonObjectItem.has("custom_field")) {
						custom_fields = jsonObjectItem
								.getJSONArray("custom_field");
					} else {
						custom_fields = null;
					}
				} catch (Exception e) {

					custom_fields = null;
				}
				// With no usable array the item is built with an empty custom field list.
				if (custom_fields != null) {
					for (int i = 0; i < custom_fields.length(); i++) {
						JSONObject custom_field = custom_fields
								.getJSONObject(i);
						// Each custom field entry defaults every missing key to "N/A", like the
						// item fields.
						String custom_field_id = custom_field.has("id") ? custom_field
								.getString("id") : "N/A", custom_field_account_id = custom_field
								.has("account_id") ? custom_field
								.getString("account_id") : "N/A", custom_field_name = custom_field
								.has("field_name") ? custom_field
								.getString("field_name") : "N/A", custom_field_content = custom_field
								.has("content") ? custom_field
								.getString("content") : "N/A";

						CustomField customField = new CustomField(
								custom_field_id, custom_field_account_id,
								custom_field_name, custom_field_content);

						customFieldAl.add(customField);

					}
				}

				// populate search item collection
				SearchItemCollection searchItemCollection = new SearchItemCollection(
						itemid, manufacturer, model, serial_number, barcode,
						owner_now, owner_since, siteid, location_now,
						location_since, value, notes, warranty_date,
						purchase_date, replace_date, added_date, pattest_date,
						pattest_status, quantity, current_value, pdf_name,
						categoryid, categoryname, userid, userfirstname,
						userlastname, usernickname, itemphotoid,
						itemphototitle, itemphotopath, locationid,
						locationname, supplier, supplierstitle, sitename,
						itemstatusid, itemstatusname, customFieldAl, item_manu,
						lastfault, lastcompliancecheck, complianceresult,
						timeincondition, itemCondition, age_of_assets,
						valueAgain);

				searchItemCollection.setManufacturer_name(manufacturer_name);
				 
			
				// The new item is appended even if its returned barcode matches one already
				// listed; duplicates are checked against the code before the request only.
				itemList.add(searchItemCollection);

				// Required for the list view to show the newly added item.
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
			util.showAlertMessage("Item not found.",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							restartPreviewAfterDelay(0L);
						}
					});

		}
	}
	
	/**
	 * Linear scan comparing each listed item's barcode to the given code, ignoring case; an empty
	 * list always returns false.
	 */
	private boolean is_alreadyAdded(String barcode){
		for (int i = 0; i < itemList.size(); i++) {
			if(itemList.get(i).barcode.equalsIgnoreCase(barcode)){
				return true;
			}
		}
		return false;
	}
	

	@Override
	public void onResultFailure(String error, int apiPurpose) {
		util.hideProgressDialog();
		// The error text from the network layer is shown to the user as is.
		util.showAlertMessage(error);
	}

	public String getPdfFile() {
		// Reads the file path from the launching intent's "PDFPATH" extra.
		String pdfFilePath = getIntent().getStringExtra("PDFPATH");
	    String base64Str = null;
	    try {
	        // load file from filesystem and convert into base64 format
	        byte[] bytes = loadFileAsBytesArray(pdfFilePath);
	        // Base64.DEFAULT inserts line breaks in the output, and that text is what the upload
	        // sends as item_pdf_data_1.
	        base64Str = Base64.encodeToString(bytes, Base64.DEFAULT);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    // Stays null when any exception was caught above, which uploadDocument reports as an
	    // upload failure.
	    return base64Str;
	}

	public static byte[] loadFileAsBytesArray(String fileName) throws Exception {

	    // Any exception here, such as a missing file, propagates to the caller, which is
	    // getPdfFile.
	    File file = new File(fileName);
	    // The buffer size comes from the file length cast to an int.
	    int length = (int) file.length();

	    BufferedInputStream reader = new BufferedInputStream(
	            new FileInputStream(file));
	    // The array is sized to the file length before reading, with a single read call into it.
	    byte[] bytes = new byte[length];
	    try {
	        reader.read(bytes, 0, length);
	    } finally {
	        // The stream is closed even when the read throws, before the exception reaches
	        // getPdfFile.
	        reader.close();
	    }

	    return bytes;
	}
}

/*
 * Scans a barcode with the ZXing capture activity and then does one of two things with the decoded
 * text. If the starting intent carries SCANEKEY, it hands the text back to the caller as the
 * activity result and closes. Otherwise it posts the text with the stored credentials to
 * getsupplier; the network callback parses objSupplier into a SupliersCollector and opens
 * ScannerDetailActivity with it. When there is no match, a parse error or a network failure, it
 * shows an alert and restarts the camera preview right away so another code can be scanned.
 */
package com.dordadex.suppliers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.dordadex.R;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.suppliers.details.ScannerDetailActivity;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SupplierScanner extends CaptureActivity implements NetworkListeners {

	/**
	 * Used in two ways: only its presence in the incoming intent is checked, and it is the key
	 * under which the decoded text is returned.
	 */
	public static final String SCANEKEY = "scanKeyCode";

	Context context = this;

	private IWAUtil util;
	private NetworkManager manager;

	private FrameLayout yellowBackground;

	/**
	 * Set in onCreate when the intent carries SCANEKEY. It makes handleDecode return the result
	 * instead of looking up the supplier.
	 */
	private boolean isFinish = false;
	/**
	 * Request parameters, cleared and refilled on every scan so that repeated scans do not pile up
	 * duplicate pairs.
	 */
	List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

	private SupliersCollector supliersCollector;
	private FragmentManager fragmentManager;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.scanner);
		// Must run after setContentView, because it looks up the header and footer views in that
		// layout.
		initHeaderAndFooter();
		if (getIntent().hasExtra(SCANEKEY))
			isFinish = true;

		util = new IWAUtil(context);
		manager = new NetworkManager(context);
		yellowBackground = (FrameLayout) findViewById(R.id.yellowBackground);
		// The frame has zero size until layout has run, so the measurement is posted to run after
		// layout and then stored in layoutResoltuion.
		yellowBackground.post(new Runnable() {
			public void run() {
				Point point = new Point();
				point.x = yellowBackground.getWidth();
				point.y = yellowBackground.getHeight();
				layoutResoltuion = point;
			}
		});

	}

	ImageView imageView1, imageView2, imageView3;
	TextView textView1, textView2, textView3;
	TextView headerTitle;

	RelativeLayout firstButton, secondButton, thirdButton;

	private void initHeaderAndFooter() {
		ImageView photo = (ImageView) findViewById(R.id.takephoto);
		photo.setVisibility(View.GONE);
		headerTitle = (TextView) findViewById(R.id.titleStrip);
		firstButton = (RelativeLayout) findViewById(R.id.firstButton);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView1 = (TextView) findViewById(R.id.borderText1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		textView2 = (TextView) findViewById(R.id.borderText2);

		imageView3 = (ImageView) findViewById(R.id.imageView3);
		textView3 = (TextView) findViewById(R.id.borderText3);
		// On this screen only the first footer slot, back, stays visible.
		imageView3.setVisibility(View.INVISIBLE);
		textView3.setVisibility(View.INVISIBLE);
		imageView2.setVisibility(View.INVISIBLE);
		textView2.setVisibility(View.INVISIBLE);
		imageView1.setBackgroundResource(R.drawable.icon_back);
		textView1.setText(context.getString(R.string.back));
		headerTitle.setText(getString(R.string.qrnumberScan));

		firstButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemoveFragment();

			}
		});
	}

	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		super.handleDecode(rawResult, barcode, scaleFactor);
		// Return-result path: the caller receives RESULT_OK with the decoded text under SCANEKEY.
		if (isFinish) {
			Log.d("handleDecode", "xxxxx");
			Intent intent = new Intent();
			intent.putExtra(SCANEKEY, rawResult.getText());
			setResult(RESULT_OK, intent);
			finish();
			// Called right after finish so that the exit uses these animations instead of the
			// default ones.
			overridePendingTransition(R.anim.ideal, R.anim.slideup2);

		} else {
			scannerNavigation(rawResult.getText());
		}
	}

	private void scannerNavigation(String text) {

		String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
		String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
		// Milliseconds since the epoch, sent as a decimal string.
		String timestamp = new Date().getTime() + "";

		list.clear();
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("timestamp", timestamp));
		list.add(new BasicNameValuePair("item_barcode", text));
		
		util.showProgressDialog("Loading..");
		// The loadSuppliers id is passed with the request so that onResultSuccess and
		// onResultFailure can tell which request a reply belongs to.
		manager.getData(NetworkManager.API + "getsupplier", "POST", list, manager.isNetworkAvailable(), this, loadSuppliers);
	}

	private void RemoveFragment() {
		finish();
		overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
	

	}

	public void onBackPressed() {
		RemoveFragment();
	}

	@Override
	public void onResultSuccess(String result, int id) {

		// Replies with any other id are ignored, and the progress dialog stays up for them.
		if (id == loadSuppliers) {
			util.hideProgressDialog();
			onSupplierLoad(result);

		}

	}

	private void onSupplierLoad(String contents) {
		JSONObject jsonObject = null;
		JSONObject objObject = null;

		try {
			objObject = new JSONObject(contents);
			if (objObject.has("objSupplier"))
				jsonObject = objObject.getJSONObject("objSupplier");

			// A reply without objSupplier counts as no match. A delay of 0 resumes scanning
			// immediately.
			if (jsonObject == null) {
				util.showAlertMessage("No supliers found!");
				restartPreviewAfterDelay(0);
				return;
			}

			// Every field starts as "NA", so a missing key gives "NA" rather than null in the
			// collector.
			String supplier_id = "NA", supplier_title = "NA", supplier_name = "NA", type = "NA", ref_no = "NA";
			String support_email = "NA", support_number = "NA", service_level = "NA", response = "NA", contract_name = "NA", contract_no = "NA", contract_email = "NA";
			String supplier_address = "NA", supplier_city = "NA", supplier_state = "NA", supplier_postcode = "NA", account_id = "NA";

			if (jsonObject.has("supplier_id"))
				supplier_id = jsonObject.getString("supplier_id");
			if (jsonObject.has("supplier_title"))
				supplier_title = jsonObject.getString("supplier_title");
			if (jsonObject.has("supplier_name"))
				supplier_name = jsonObject.getString("supplier_name");
			if (jsonObject.has("type"))
				type = jsonObject.getString("type");
			if (jsonObject.has("ref_no"))
				ref_no = jsonObject.getString("ref_no");
			if (jsonObject.has("support_email"))
				support_email = jsonObject.getString("support_email");
			if (jsonObject.has("support_number"))
				support_number = jsonObject.getString("support_number");
			if (jsonObject.has("service_level"))
				service_level = jsonObject.getString("service_level");
			if (jsonObject.has("response"))
				response = jsonObject.getString("response");
			if (jsonObject.has("contract_name"))
				contract_name = jsonObject.getString("contract_name");
			if (jsonObject.has("contract_no"))
				contract_no = jsonObject.getString("contract_no");
			if (jsonObject.has("contract_email"))
				contract_email = jsonObject.getString("contract_email");
			if (jsonObject.has("supplier_address"))
				supplier_address = jsonObject.getString("supplier_address");
			if (jsonObject.has("supplier_city"))
				supplier_city = jsonObject.getString("supplier_city");
			if (jsonObject.has("supplier_state"))
				supplier_state = jsonObject.getString("supplier_state");
			if (jsonObject.has("supplier_postcode"))
				supplier_postcode = jsonObject.getString("supplier_postcode");
			if (jsonObject.has("account_id"))
				account_id = jsonObject.getString("account_id");

			supliersCollector = new SupliersCollector(supplier_id, supplier_title, supplier_name, type, ref_no,
					support_email, support_number, service_level, response, contract_name, contract_no, contract_email,
					supplier_address, supplier_city, supplier_state, supplier_postcode, account_id);

			Intent intent = new Intent(this,ScannerDetailActivity.class);
			// The collector travels as an intent extra, so SupliersCollector must be a type that
			// putExtra accepts, such as Serializable or Parcelable.
			intent.putExtra("collection", supliersCollector);
			startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
			util.showAlertMessage("No supliers found!");
			restartPreviewAfterDelay(0);
		}

	}

	@Override
	public void onResultFailure(String result, int id) {
		// Unlike the success path, the dialog is hidden and the alert shown whatever the request
		// id. The server's failure text is shown as the message.
		util.hideProgressDialog();
		util.showAlertMessage(result);
		restartPreviewAfterDelay(0);

	}

}

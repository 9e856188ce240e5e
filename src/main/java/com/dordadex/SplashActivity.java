/*
 * Runs the sign-in screen. It first asks a configurable endpoint for the current API base url. It
 * then validates the entered credentials and posts a login with an MD5-hashed password. On success
 * it stores the returned user and account details, fetches item lookup parameters and opens the
 * dashboard. All three requests share the list field and return through onResultSuccess or
 * onResultFailure, told apart by request code. Base urls from getBaseUrl reach NetworkManager only
 * when the login button is pressed. Module switches are published through static fields.
 */
package com.dordadex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dordadex.DashBoard.DashBoard;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkHttprequest;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends ActionBarActivity implements NetworkListeners {

	public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
	
	Context context = this;
	Button loginButton;
	TextView registration;
	EditText username, password;
	CheckBox remeberme,clearData;
	ProgressBar progressBar;
	View loginlayout;

	/**
	 * Module switches that are read as static state; they stay "1" until onLogin replaces them
	 * with the server's values.
	 */
	public static String faultModule="1";
	public static String serviceModule="1";
	public static String compliance_safety="1";
	
	NetworkManager networkManager;
	SharedPreferences prefrence;
	SharedPreferences.Editor editor;
     /**
      * Trimmed input from the last login click; doLogin replaces pwd with its MD5 hash.
      */
     private String  usr, pwd;
	private int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	IWAUtil util;

	/**
	 * Default urls, replaced by onBaseUrl when the base-url request succeeds and copied to
	 * NetworkManager on each login click.
	 */
	private String API = "https://app.assettrack.example/apiV5/";
	private String IMAGE="https://app.assettrack.example/";
	private String PDF="https://app.assettrack.example/items/pdf_download/";
	/**
	 * Appended to the base derived from API to form PDF.
	 */
	private String ADDTag_PDF="items/pdf_download/";
	/**
	 * Set from the login response's levelid; "-1" until a login succeeds.
	 */
	public static String levelId="-1";
	private final String IMAGE_SMALL = "http://203.0.113.10/iwa/index.php/images/viewList/";
  private final String IMAGE_LARGE = "http://203.0.113.10/iwa/index.php/images/viewHero/";

	boolean isLogout = false;
	/**
	 * Shared request body, still empty for the base-url request and cleared before each later
	 * request is built.
	 */
	List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		isLogout = getIntent().getBooleanExtra("logout", false);

		setContentView(R.layout.splash);
		util = new IWAUtil(context);
		networkManager = new NetworkManager(context);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		loginlayout = findViewById(R.id.loginlayout);

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		loginButton = (Button) findViewById(R.id.loginButton);
		registration = (TextView) findViewById(R.id.registration);
		remeberme = (CheckBox)findViewById(R.id.remeberme);
		clearData = (CheckBox)findViewById(R.id.clearData);

		// Opens the registration page in an external browser.
		registration.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri
						.parse("http://devhost.example/registration/"));
				startActivity(i);
				overridePendingTransition(R.anim.slideup2, R.anim.ideal);
		   	}
		});

		remeberme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Remember-me and clear-data exclude each other: ticking either unticks the other.
				clearData.setChecked(false);
			}
		});
		
		clearData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				remeberme.setChecked(false);
				// prefrence is assigned later in onCreate, but clicks arrive only after onCreate
				// returns, so it is set by then. Clearing wipes both the fields and the stored
				// credentials.
				editor = prefrence.edit();
				username.setText("");
				password.setText("");
				editor.putString("username", "");
				editor.putString("password", "");
				editor.commit();
			}
		});
		
		Handler h = new Handler();
		// postAtTime takes an uptime in milliseconds, and 5 is already past. The runnable
		// therefore runs as soon as the main thread is free after onCreate, swapping the progress
		// bar for the login form.
		h.postAtTime(new Runnable() {

			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				loginlayout.setVisibility(View.VISIBLE);

				registration.setVisibility(View.VISIBLE);

			}
		}, 5);
   
		// Must be read before getBaseUrl, which takes the stored base_url from it. Saved
		// credentials prefill the form, and remember-me is ticked whenever a username was stored.
		prefrence = getSharedPreferences("IWALOGIN", Context.MODE_PRIVATE);
		String usernameStr = prefrence.getString("username", "");
		String passwordStr = prefrence.getString("password", "");
		// index is used only to log the matching region name.
		int index     = prefrence.getInt("index", 0);
		System.out.println("index shared="+getResources().getStringArray(R.array.region)[index]);
		username.setText(usernameStr);
		password.setText(passwordStr);
		remeberme.setChecked(!TextUtils.isEmpty(usernameStr));
		loginButton.setOnClickListener(onClickListener);	
		getBaseUrl();
	}
	
	private void getBaseUrl() {
		// The dialog is hidden in onResultSuccess or, on failure, at the top of onResultFailure.
		util.showProgressDialog("loading..");
		NetworkHttprequest httprequest=new NetworkHttprequest(context);
		// The lookup address is the stored base_url plus "getBaseUrl", with a fixed fallback.
		httprequest.getData(prefrence.getString("base_url", "https://203.0.113.10/apiV5/") + "getBaseUrl",
				"POST", list, httprequest.isNetworkAvailable(), SplashActivity.this,
				GetBaseUrl);
	
	}

	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    usr = username.getText().toString().trim();
		    pwd = password.getText().toString().trim();
			
		   // Both-empty is checked first so it gets the combined message; comparing with ""
		   // amounts to an emptiness test.
		   if(usr.equalsIgnoreCase("") && pwd.equalsIgnoreCase("")){
		    	util.showAlertMessage("Please enter username & password");
		    }
		    else if(usr.equalsIgnoreCase("")){
		    	util.showAlertMessage("Please enter username");
		    }else if(pwd.equalsIgnoreCase("")){
		    	util.showAlertMessage("Please enter password");
		    	
		    }else{
		     
				// Publishes whichever urls are current, so only a base-url response that arrived
				// before this click takes effect for this login.
				NetworkManager.API=API;
				NetworkManager.IMAGE=IMAGE;
				NetworkManager.PDF=PDF;
				editor = prefrence.edit();
				// Credentials are stored only when remember-me is ticked; otherwise blanks
				// overwrite any earlier ones.
				editor.putString("username", remeberme.isChecked()?usr:"");
				editor.putString("password", remeberme.isChecked()?pwd:"");
				editor.commit();
				doLogin();  
		   
		    }	
			
		}
	};

	/**
	 * Sent after onLogin saves the user map. It reads the "username" and "password" keys through
	 * util, the same keys onLogin has just passed to util.saveInPreference.
	 */
	private void loadItemLookUpParams() {
		list.clear();
		 // These locals shadow the EditText fields of the same names.
		 String username = (String) util.getFromSharedPreference(VariableType.STRING,
					"username");
		 String password = (String) util.getFromSharedPreference(VariableType.STRING,
					"password");
        
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", ""+password));
		NetworkHttprequest httprequest=new NetworkHttprequest(context);
		httprequest.getData(NetworkManager.API+"item_lookup_param",
				"POST", list, httprequest.isNetworkAvailable(), SplashActivity.this,
				item_lookup_param);
	}

	private void doLogin() {
	// Saves the current urls under MAIN_API, IMAGE_API and PDF_API before logging in.
	HashMap<String, Object> hashMap=new HashMap<String, Object>();
	   hashMap.put("MAIN_API", NetworkManager.API);
     hashMap.put("IMAGE_API", NetworkManager.IMAGE);
     hashMap.put("PDF_API", NetworkManager.PDF); 
     util.saveInPreference(hashMap); 
	util.showProgressDialog("Login");
	// The password is sent as an MD5 hash. pwd is overwritten, but each click rereads it from the
	// field, so it is never hashed twice.
	pwd= util.md5(pwd);
   	list.clear();
		list.add(new BasicNameValuePair("username", usr));
		list.add(new BasicNameValuePair("password", pwd));
		list.add(new BasicNameValuePair("apptype", "dordadex"));
		// The timestamp is epoch milliseconds.
		list.add(new BasicNameValuePair("timestamp", ""+new Date().getTime()));
    	
		NetworkHttprequest httprequest=new NetworkHttprequest(context);
		httprequest.getData(NetworkManager.API+"login",
				"POST", list, httprequest.isNetworkAvailable(), SplashActivity.this,
				login);
		
	}

	/**
	 * Shows nothing when Play services offers no dialog for statusCode; a resolution result comes
	 * back under request code 9000.
	 */
	private void showErrorDialog(int statusCode) {

		// Get the error dialog from Google Play services
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(statusCode,
				this, CONNECTION_FAILURE_RESOLUTION_REQUEST);

		if (errorDialog != null) {

			// Create a new DialogFragment in which to show the error dialog
			ErrorDialogFragment errorFragment = new ErrorDialogFragment();

			// Set the dialog in the DialogFragment
			errorFragment.setDialog(errorDialog);

			// Show the error dialog in the DialogFragment
			errorFragment
					.show(getSupportFragmentManager(), "SplashScreen");
		}
	}

	/**
	 * Define a DialogFragment to display the error dialog generated in
	 * showErrorDialog.
	 */
	public static class ErrorDialogFragment extends DialogFragment {

		// Global field to contain the error dialog
		private Dialog mDialog = null;

		/**
		 * Set the dialog to display
		 * 
		 * @param dialog
		 *            An error dialog
		 */
		public void setDialog(Dialog dialog) {
			mDialog = dialog;
		}

		/*
		 * This method must return a Dialog to the DialogFragment.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return mDialog;
		}
	}

	@Override
	public void onResultSuccess(String result, int reqCode) {
		// The login branch leaves the progress dialog up, so it stays through the lookup request
		// until the item_lookup_param branch hides it.
		switch (reqCode) {
		case item_lookup_param:
			util.hideProgressDialog();
			onItemlookUpParam(result);
			break;
		case login:
			onLogin(result);
			break;
		// Any exception while handling the base-url answer is discarded, leaving the current urls.
		case GetBaseUrl:		
			try {
				util.hideProgressDialog();
				onBaseUrl(result);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	private void onBaseUrl(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing flag counts as false. The url is used only when flag is true and
			// validateJson yields a non-empty string.
			Boolean flag = jsonObject.has("flag")?jsonObject.getBoolean("flag") : false;
			if(flag){
				String url =ItemList.validateJson(jsonObject, "url");
				Log.d("URl", url);
				if(!url.equals("")){
					
					API = url;
					// API becomes the returned url as is, while IMAGE and PDF are built from it
					// with its last path segment removed.
					PDF = validateApi(API) + ADDTag_PDF;
					IMAGE = validateApi(API);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// Strips the last path segment (e.g. the API version) from the url
	private String validateApi(String url){
		String response = url;
		try{
			String[] s = url.split("/");
			response= url.replace(s[s.length-1]+"/", "");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	private void onLogin(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// When booError is true the login was rejected: strError is shown and nothing is
			// stored. A missing booError or arrUser throws and ends in the "Unable To Login."
			// alert.
			if (jsonObject.getBoolean("booError")) {
				String msg = jsonObject.getString("strError");
				util.hideProgressDialog();
				util.showAlertMessage(msg);
			} else {

				JSONObject userObject = jsonObject.getJSONObject("arrUser");
				/**
				 * User
				 */

				String userid = (userObject.has("userid") && userObject
						.getString("userid") != null) ? userObject
						.getString("userid") : "";

				String owner_id = (userObject.has("owner_id") && userObject
						.getString("owner_id") != null) ? userObject
						.getString("owner_id") : "";

				String username = (userObject.has("username") && userObject
						.getString("username") != null) ? userObject
						.getString("username") : "";

				String password = (userObject.has("password") && userObject
						.getString("password") != null) ? userObject
						.getString("password") : "";

				String firstname = (userObject.has("firstname") && userObject
						.getString("firstname") != null) ? userObject
						.getString("firstname") : "";

				String lastname = (userObject.has("lastname") && userObject
						.getString("lastname") != null) ? userObject
						.getString("lastname") : "";

				String nickname = (userObject.has("nickname") && userObject
						.getString("nickname") != null) ? userObject
						.getString("nickname") : "";

				String isowner = (userObject.has("isowner") && userObject
						.getString("isowner") != null) ? userObject
						.getString("isowner") : "";

				String active = (userObject.has("active") && userObject
						.getString("active") != null) ? userObject
						.getString("active") : "";

				String levelname = (userObject.has("levelname") && userObject
						.getString("levelname") != null) ? userObject
						.getString("levelname") : "";

			String	levelid = (userObject.has("levelid") && userObject
						.getString("levelid") != null) ? userObject
						.getString("levelid") : "";

				String photoid = (userObject.has("photoid") && userObject
						.getString("photoid") != null) ? userObject
						.getString("photoid") : "";

				String phototitle = (userObject.has("phototitle") && userObject
						.getString("phototitle") != null) ? userObject
						.getString("phototitle") : "";

				String photofilename = (userObject.has("photofilename") && userObject
						.getString("photofilename") != null) ? userObject
						.getString("photofilename") : "";

				String photowidth = (userObject.has("photowidth") && userObject
						.getString("photowidth") != null) ? userObject
						.getString("photowidth") : "";

				String photoheight = (userObject.has("photoheight") && userObject
						.getString("photoheight") != null) ? userObject
						.getString("photoheight") : "";

				String photopath = (userObject.has("photopath") && userObject
						.getString("photopath") != null) ? userObject
						.getString("photopath") : "";

				/**
				 * Account
				 */

				String accountid = (userObject.has("accountid") && userObject
						.getString("accountid") != null) ? userObject
						.getString("accountid") : "";

				String accountname = (userObject.has("accountname") && userObject
						.getString("accountname") != null) ? userObject
						.getString("accountname") : "";
				String fleet = (userObject.has("fleet") && userObject
						.getString("fleet") != null) ? userObject
						.getString("fleet") : "";
						
				String currency = (userObject.has("currency") && userObject
						.getString("currency") != null) ? userObject
						.getString("currency") : "";		

				String fleet_contact = (userObject.has("fleet_contact") && userObject
						.getString("fleet_contact") != null) ? userObject
						.getString("fleet_contact") : "";
						
				String fleet_email = (userObject.has("fleet_email") && userObject
						.getString("fleet_email") != null) ? userObject
						.getString("fleet_email") : "";		

				String compliance_contact = (userObject.has("compliance_contact") && userObject
						.getString("compliance_contact") != null) ? userObject
						.getString("compliance_contact") : "";
						
				String compliance_email = (userObject.has("compliance_email") && userObject
						.getString("compliance_email") != null) ? userObject
						.getString("compliance_email") : "";		

				String packagename = (userObject.has("packagename") && userObject
						.getString("packagename") != null) ? userObject
						.getString("packagename") : "";

				String package_item_limit = (userObject
						.has("package_item_limit") && userObject
						.getString("package_item_limit") != null) ? userObject
						.getString("package_item_limit") : "";

				String accountcompliancecolor = userObject
						.has("accountcompliancecolor") ? (userObject
						.getString("accountcompliancecolor") != null ? userObject
						.getString("accountcompliancecolor") : "")
						: "";

				String accountcompliancefilename = userObject
						.has("accountcompliancefilename") ? (userObject
						.getString("accountcompliancefilename") != null ? userObject
						.getString("accountcompliancefilename") : "")
						: "";

				String accountlogo = userObject.has("accountlogo") ? (userObject
						.getString("accountlogo") != null ? userObject
						.getString("accountlogo") : "")
						: "";

				// The three module switches default to "0", so a response without them sets the
				// static switches to "0" rather than leaving "1".
				String service_module = (userObject.has("service_module") && userObject
						.getString("service_module") != null) ? userObject
						.getString("service_module") : "0";
						
				String compliance = (userObject.has("compliance") && userObject
						.getString("compliance") != null) ? userObject
						.getString("compliance") : "0";		

				String fault_module = (userObject.has("fault_module") && userObject
						.getString("fault_module") != null) ? userObject
						.getString("fault_module") : "0";
			
				Log.d("isOwner",isowner+"....");

        // Statics are set before saving; service_module and fault_module are kept only here,
        // because the map below leaves them out.
        levelId = levelid;
        serviceModule = service_module;
		compliance_safety = compliance;
		 faultModule =  fault_module;
        HashMap<String, Object> result_Map = new HashMap<String, Object>();
        result_Map.put("userid", userid);
        result_Map.put("owner_id", owner_id);
        result_Map.put("username", username);
        // The isowner value is stored under the key IsOwner.
        result_Map.put("IsOwner", isowner);
        result_Map.put("password", password);
        result_Map.put("firstname", firstname);
        result_Map.put("lastname", lastname);
        result_Map.put("nickname", nickname);
        result_Map.put("active", active);
        result_Map.put("levelname", levelname);
        result_Map.put("levelid", levelid);
        result_Map.put("photoid", photoid);
        result_Map.put("phototitle", phototitle);
        result_Map.put("photofilename", photofilename);
        result_Map.put("photowidth", photowidth);
        result_Map.put("photoheight", photoheight);
        result_Map.put("photopath", photopath);
        result_Map.put("accountid", accountid);
        result_Map.put("accountname", accountname);
        result_Map.put("fleet", fleet);
		result_Map.put("compliance", compliance);
        result_Map.put("currency", currency);
        result_Map.put("fleet_contact", fleet_contact);
        result_Map.put("fleet_email", fleet_email);
        result_Map.put("compliance_contact", compliance_contact);
        result_Map.put("compliance_email", compliance_email);        
        result_Map.put("packagename", packagename);
        result_Map.put("package_item_limit", package_item_limit);
        result_Map.put("accountcompliancecolor", accountcompliancecolor);
        result_Map.put("accountcompliancefilename", accountcompliancefilename);
        result_Map.put("accountlogo", accountlogo);
        util.saveInPreference(result_Map);
        // Must follow the save, since the lookup request reads the credentials from there.
        loadItemLookUpParams();
			}
		} catch (Exception e) {
		    e.printStackTrace();
			util.hideProgressDialog();
			util.showAlertMessage("Unable To Login.");
		}

	}

	private void onItemlookUpParam(String result) {
			// The raw response is stored as is under itemLookUp. Finishing first removes the
			// sign-in screen from the back stack before the dashboard opens.
			util.saveInPreference("itemLookUp", result);
			finish();
			startActivity(new Intent(context, DashBoard.class));
			overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
	}

	@Override
	public void onResultFailure(String result, int reqCode) {
		// Hides the dialog for every request code. Base-url failures show no message, so the
		// current urls stay in use.
		util.hideProgressDialog();
		switch (reqCode) {
		case item_lookup_param:
			util.showAlertMessage(result);
			break;
		case login:
			util.hideProgressDialog();
			util.showAlertMessage(result);
			break;
		default:
			break;
		}
	}
}

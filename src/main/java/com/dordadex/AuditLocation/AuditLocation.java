/*
 * A fragment that runs a location audit. It shows the items expected at one location, lets the
 * user mark each item present or missing by tapping a row or scanning its barcode, and posts the
 * result to the server. Create passes the item list and location name in, and initViews builds the
 * adapter over collection plus boollist, a list of present flags that shares collection's indexes.
 * Scans are first matched against the local rows, and unmatched barcodes go to the server. Each
 * reply returns through onResultSuccess or onResultFailure, which pick a JSON parser by result
 * code; the parsers rebuild collection, boollist and the adapter. submitData later splits the
 * flags into comma-joined present and missing item id lists.
 */
package com.dordadex.AuditLocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.Scanner.SearchItem;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.itemlookupparam.collection.CustomField;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkHttprequest;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetworkListeners so that the NetworkManager and NetworkHttprequest calls below can
 * hand each reply back together with the result code passed in its request.
 */
public class AuditLocation extends Fragment implements NetworkListeners {
	/**
	 * Static handle returned by getinstance, so code outside the fragment can call its public
	 * methods, such as scannewitem, without holding a reference to it.
	 */
	private static AuditLocation 	instance;
	Context 					context;
	ListView					listView;
	TextView					item;
	AuditListAdapter 			adapter;
	NetworkManager 				manager;
	ArrayList<SearchItemCollection>collection;
	String 						locname;
	IWAUtil 					util;
	TextView 					locationname,previousdate,previousresult;
	private View 				footerView;
	private ImageLoader 		loader;
	private Bitmap 				bitmap;
	int 						patReqCode = 1045;
	private AlertDialog 		alt;
	AuditLocationActivity 		activity;
	ScrollView 					parentscroll;


	/**
	 * Holds one flag per collection entry, matched by index and carrying that item's barcode; true
	 * means present when submitData builds its lists. Every rebuild of collection must rebuild
	 * this list in the same order, or the flags land on the wrong rows.
	 */
	ArrayList<BasickeybooleanPair> boollist=new ArrayList<BasickeybooleanPair>();
	/**
	 * Request parameter list shared by every request method; each method clears it before adding
	 * its own pairs.
	 */
	List<BasicNameValuePair> 	list;
	private boolean 			isLoading=false;


	public AuditLocation() {
		list =new ArrayList<BasicNameValuePair>();
	}

	/**
	 * Builds the fragment with its item list and location name in the arguments bundle. onCreate
	 * reads both without a null check, so the fragment has to be made through this method rather
	 * than the bare constructor.
	 */
	public static AuditLocation Create(ArrayList<SearchItemCollection> collection, String locname) {
		AuditLocation searchFragment = new AuditLocation();
		Bundle 				bundle=new Bundle();
		bundle.putParcelableArrayList("collection", collection);
		bundle.putString("locname",locname);
		searchFragment.setArguments(bundle);
		return searchFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be an AuditLocationActivity; its firstButton, refresh and
		// thirdButtonClickListener are used later in this class.
		activity 	= 	(AuditLocationActivity)getActivity();
		context 	=  	activity;
		collection 	= 	getArguments().getParcelableArrayList("collection");
		locname 	= 	getArguments().getString("locname");
		util    	=   new IWAUtil(context);
		manager 	= 	new NetworkManager(context);

		loader  	= 	new ImageLoader(context);
		instance 	=   this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view 	= inflater.inflate(R.layout.search_resultaudit, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View rootview) {
		item    = (TextView)  rootview.findViewById(R.id.item);
		listView= (ListView)  rootview.findViewById(R.id.listView);
		locationname= (TextView) rootview.findViewById(R.id.locname);
		previousdate= (TextView) rootview.findViewById(R.id.previousauditdate);
		previousresult= (TextView) rootview.findViewById(R.id.previousauditresult);

		// Every row starts as not present (false). The list is cleared first so that re-creating
		// the view does not append a second set of flags after the ones from an earlier view.
		boollist.clear();
		for(int i=0; i<collection.size();i++){
			boollist.add(new BasickeybooleanPair(false, collection.get(i).barcode));
		}
		adapter = new AuditListAdapter(collection, context,boollist, listner);
		listView.setAdapter(adapter);
		// Sizes the ListView to fit all of its rows, so the list itself never needs to scroll.
		justifyListViewHeightBasedOnChildren(listView);
		String str  = String.format(context.getString(R.string.search_result_found), collection.size());
		item.setText(str);
		locationname.setText(locname);

		listView.setOnItemClickListener(itemClickListener);

		// The header values come from the first item only, so collection must not be empty here or
		// get(0) throws. Empty strings from the server are shown as NA for the date and 0 for the
		// counts; for example, a present count of "" and a missing count of "3" print "Present 0
		// Missing 3".
		String date = "NA", present="0", missing="0";
		date 			=  collection.get(0).lastlocationauditdate;
		present 		=  collection.get(0).lastauditpresentitemcount;
		missing			=  collection.get(0).lastauditmissingitemcount;
		date 			= ("".equals(date)?"NA":date);
		present 		= ("".equals(present)?"0":present);
		missing 		= ("".equals(missing)?"0":missing);


		// This overwrites the locname text set a few lines above, so the location shown is the one
		// carried by the first item.
		locationname.setText(collection.get(0).locationname);
		previousdate.setText(date);
		previousresult.setText("Present "+present+" Missing "+missing);

	}

	/**
	 * Measures every row with an unspecified size (measure(0, 0)) and sets the list height to the
	 * sum of the row heights plus one divider between each pair of rows. For 3 rows of 40px with a
	 * 2px divider, the height becomes 120 + 2*2 = 124px. Rows are built with a null convertView,
	 * so each call inflates fresh views. If the list has no adapter, the layout is left untouched.
	 */
	public static void justifyListViewHeightBasedOnChildren (ListView listView) {

		ListAdapter adapter = listView.getAdapter();

		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams par = listView.getLayoutParams();
		par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(par);
		listView.requestLayout();
	}


	/**
	 * Asks the location endpoint for the items tied to the barcode stored on the activity, sending
	 * the saved credentials and the current time in milliseconds as a decimal timestamp. The reply
	 * returns with code locationSearch and is parsed by OnAuditLocationPerform, which appends to
	 * the current lists instead of replacing them.
	 */
	private void loadallItems(){
		String username=(String) util.getFromSharedPreference(VariableType.STRING ,"username");
		String password=(String) util.getFromSharedPreference(VariableType.STRING ,"password");
		String timestamp = ""+new Date().getTime();

		list.clear();
		list.add(new BasicNameValuePair("username",	username));
		list.add(new BasicNameValuePair("password",	password));
		list.add(new BasicNameValuePair("timestamp",timestamp));
		list.add(new BasicNameValuePair("item_barcode", AuditLocationActivity.scannedbarcode));
		list.add(new BasicNameValuePair("search","true"));

		util.showProgressDialog("Loading...");
		NetworkHttprequest networkhttprequest = new NetworkHttprequest(context);
		networkhttprequest.getData(NetworkManager.API+"location", "POST", list, networkhttprequest.isNetworkAvailable(),this,locationSearch);
	}


	/**
	 * Re-reads the current location's items from the itemLookup endpoint, using the location id of
	 * the first collection entry. A location id of "-1" stops with an alert before any request is
	 * sent. The reply (code itemLookup3) goes to onrefreshData, which replaces the list but keeps
	 * the flags of barcodes it has already seen.
	 */
	private void loadagain() {
		String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
		String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
		String timestamp = "" + new Date().getTime();
		String location = collection.get(0).locationid;

		if (location.equals("-1")) {
			util.showAlertMessage("Please Select Location");
			return;
		}
		String siteid = AuditLocationActivity.siteid;

		list.clear();
		list.add(new BasicNameValuePair("mode", "search"));
		list.add(new BasicNameValuePair("barcode_id", "-1"));
		list.add(new BasicNameValuePair("category_id", "-1"));
		list.add(new BasicNameValuePair("freetext", "-1"));
		list.add(new BasicNameValuePair("item_manu", "-1"));
		list.add(new BasicNameValuePair("location_id", location));
		list.add(new BasicNameValuePair("manufacturer", ""));
		list.add(new BasicNameValuePair("owner_id", "-1"));
		list.add(new BasicNameValuePair("site_id", siteid));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("timestamp", timestamp));
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("page", "1"));
		list.add(new BasicNameValuePair("serial_no", "-1"));
		// Stores the same search in the shared SearchItem.searchItemModel, which scannewitem later
		// reads as a fallback source for the location id and the item barcode.
		SearchItem.searchItemModel = new SearchItem.SearchItemModel(
				"-1", "-1", "-1", "-1",
				location, "", "search", "-1", password,
				siteid, timestamp, username, "-1");
		Log.d("location",location);
		Log.d("site",siteid);
		Log.d("timestamp",timestamp);
		Log.d("username",username);
		util.showProgressDialog("Loading...");
		manager.getData(NetworkManager.API + "itemLookup", "POST", list, manager.isNetworkAvailable(), this, itemLookup3);
	}

	/**
	 * Marks a scanned barcode as present. A case-insensitive match in collection sets that row's
	 * flag and refreshes the activity without a request; only the first matching row is marked. An
	 * unmatched barcode is sent to locationItemAudit with code SCANASSETFORLOCATION. The progress
	 * dialog opens at once, so both paths must close it: the local path does so here, and the
	 * remote path does so in onResultSuccess.
	 */
	public void scannewitem(String barcode){
		util.showProgressDialog("Loading...");

		boolean isfound =false;

		for(int i =0;i<collection.size();i++){
			if(collection.get(i).barcode.equalsIgnoreCase(barcode)){
				boollist.get(i).setValue(true);
				adapter.notifyDataSetChanged();
				isfound =true;
				util.hideProgressDialog();
				activity.refresh();
				break;
			}
		}
		if(isfound){
			return;
		}

		// The location id and item barcode are resolved from several static sources in a fixed
		// order, and each source is tried only if the earlier ones left the value empty. The
		// location comes from AuditLocationSearch.locationid first, then from the saved
		// searchItemModel, and last from AuditLocationActivity.locid.
		list.clear();
		String location = "";
		String barcode_id = "";
		String site_id= "";

		if(AuditLocationSearch.locationid!=null){
			location = AuditLocationSearch.locationid;
		}

		if(location.equalsIgnoreCase("") & SearchItem.searchItemModel!=null){
			location = SearchItem.searchItemModel.location_id;
		}

		if(barcode_id.equalsIgnoreCase("")&SearchItem.searchItemModel!=null){
			barcode_id = SearchItem.searchItemModel.barcode_id;
		}

		// A barcode id that is empty or "-1" is replaced with
		// AuditLocationActivity.scannedbarcode, when that value is set.
		if((barcode_id.equalsIgnoreCase("") || barcode_id.equalsIgnoreCase("-1"))&AuditLocationActivity.scannedbarcode!=null){
			barcode_id=AuditLocationActivity.scannedbarcode;
		}


		if(location.equalsIgnoreCase("")&AuditLocationActivity.locid!=null){
			location=AuditLocationActivity.locid;
		}

		if(AuditLocationActivity.siteid!=null){
			site_id=AuditLocationActivity.siteid;
		}

		if(site_id!=null){
			Log.i("Audit location : ",""+site_id);
		}

		String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
		String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
		String timestamp = "" + new Date().getTime();

		list.add(new BasicNameValuePair("barcode", barcode));
		list.add(new BasicNameValuePair("location_id", location));
		// site_id is sent only when the activity has one; otherwise the key is left out of the
		// request rather than sent empty.
		if(AuditLocationActivity.siteid!=null){
			list.add(new BasicNameValuePair("site_id",site_id));
		}
		list.add(new BasicNameValuePair("timestamp", timestamp));
		list.add(new BasicNameValuePair("item_barcode",barcode_id));
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", password));

		manager.getData(NetworkManager.API+"locationItemAudit", "POST", list, manager.isNetworkAvailable(),this,SCANASSETFORLOCATION);
		isLoading=true;
	}

	/**
	 * Downloads the photo of one row off the main thread. The row index arrives as a string
	 * parameter, the photo path is read from collection at that index, and onPostExecute hands the
	 * bitmap to showImage. The progress dialog stays open for the whole download.
	 */
	class ImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			util.showProgressDialog("loading....");
			Log.d("in pre execute", "xxxxx");
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;

			// params[0] must be a decimal row index. A value that is not a number throws
			// NumberFormatException on the worker thread, and the IOException handler below does
			// not catch that exception.
			int position = Integer.parseInt(params[0]);
			Log.e("position do in", "" + position);
			Environment.getExternalStorageDirectory();

			try {
				URL url = new URL(NetworkManager.IMAGE + collection.get(position).itemphotopath);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				InputStream in = connection.getInputStream();

				// getContentLength returns -1 when the server sends no length, so the size then
				// logs as 0kb; the value is only used for logging.
				int file_size = connection.getContentLength();
				int file_size_kb = file_size / 1024;
				BitmapFactory.Options options = new BitmapFactory.Options();

				Log.e("image size.", file_size_kb + "kb");

				BufferedInputStream bin = new BufferedInputStream(in);

				// A sample size of 4 keeps every fourth pixel in each direction, so a 2000x1600
				// photo decodes to a 500x400 bitmap, using one sixteenth of the memory.
				options.inSampleSize = 4;

				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				connection.disconnect();

			} catch (IOException e) {
				Log.e("in io failed", "true");

			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			util.hideProgressDialog();
			showImage(result);
		}

	}

	/**
	 * Photo button handler that is passed into each adapter. The clicked view's tag is cast to
	 * Integer, so the adapter must tag that view with its row position. A path equal to the
	 * literal string "null" counts as no photo and shows an alert instead of starting ImageTask.
	 */
	View.OnClickListener listner=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position;

			position = (Integer) v.getTag();
			Log.d("position", " "+position);

			if (!(collection.get(position).itemphotopath.equals("null"))) {
				Log.d("image path", NetworkManager.IMAGE + collection.get(position).itemphotopath);
				ImageTask imagetask = new ImageTask();
				imagetask.execute(""+position);
			}else{
				Log.d("image", "nulllll");
				util.showAlertMessage("No Photo Found! ");
			}
		}
	};

	/**
	 * Re-encodes the bitmap as PNG and passes the raw bytes to ShowImage in the "image" extra. PNG
	 * is lossless, so the quality value of 100 has no effect. A null bitmap, from a failed
	 * download or a stream that cannot be decoded, shows an alert instead.
	 */
	public void showImage(Bitmap bmap){


		if(bmap!=null){
			BitmapFactory.Options options = new BitmapFactory.Options();
			ByteArrayOutputStream bytearray = new ByteArrayOutputStream();
			bmap.compress(Bitmap.CompressFormat.PNG, 100, bytearray);
			byte[] byArray = bytearray.toByteArray();

			Intent intent=new Intent(getActivity(),ShowImage.class);
			intent.putExtra("image",byArray);
			startActivity(intent);
		}else{
			util.showAlertMessage("No Photo Found!");

		}
	}


	/**
	 * Tapping a row flips its present flag. The adapter was built over boollist, or over a list
	 * holding the same pair objects, so notifyDataSetChanged redraws the new state, and submitData
	 * reads the same flag later.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adpt, View v, int position, long id) {

			if(boollist.get(position).getValue()){
				boollist.get(position).setValue(false);
			}else{
				boollist.get(position).setValue(true);
			}
			adapter.notifyDataSetChanged();
		}


	};

	/**
	 * Returns null before any instance has run onCreate and after the current one is destroyed, so
	 * callers must check the result.
	 */
	public static AuditLocation getinstance(){
		return instance;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registers the submit handler each time the fragment resumes, so the activity's third
		// button sends this fragment's audit.
		activity.thirdButtonClickListener(thirdbuttonlistener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static handle only while it still points here, so destroying an older
		// fragment after a newer one was created leaves the newer handle in place.
		if (instance == this) {
			instance = null;
		}
	}

	View.OnClickListener thirdbuttonlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			submitData();
		}
	};

	/**
	 * Splits the rows into present and missing by their flags and posts both sets as
	 * comma-separated item ids to locationAudit/ followed by the first row's location_now. With no
	 * rows, both lists stay empty and the URL ends in "locationAudit/". The reply returns with
	 * code locationAudit and goes to getResult.
	 */
	private void submitData() {
		String item_present="",item_missing="",location_id="",locationName="";
		for (int i = 0; i < adapter.getCount(); i++) {
			SearchItemCollection singleitem =adapter.getItem(i);
			// The first row alone supplies the location name and the id used in the URL.
			if(i==0){
				locationName = singleitem.locationname;
				location_id = singleitem.location_now;
			}
			if(boollist.get(i).getValue()){
				item_present=item_present+","+singleitem.itemid;
			}else{
				item_missing=item_missing+","+singleitem.itemid;
			}
		}

		// Each id was added with a leading comma, so one character is cut from the front. For
		// example, ids 5, 7 and 9 with flags true, false and true give items_present "5,9" and
		// items_missing "7"; an empty side stays "".
		if(!TextUtils.isEmpty(item_present))item_present=item_present.substring(1);
		if(!TextUtils.isEmpty(item_missing))item_missing=item_missing.substring(1);

		String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
		String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
		String timestamp = "" + new Date().getTime();

		list.clear();
		list.add(new BasicNameValuePair("password", 		password));
		list.add(new BasicNameValuePair("timestamp", 		timestamp));
		list.add(new BasicNameValuePair("mode", 			"submit"));
		list.add(new BasicNameValuePair("locationname", 	locationName));
		list.add(new BasicNameValuePair("items_present", 	item_present));
		list.add(new BasicNameValuePair("items_missing", 	item_missing));
		list.add(new BasicNameValuePair("username", 		username));


		util.showProgressDialog("Loading...");
		manager.getData(NetworkManager.API + "locationAudit/" + location_id, "POST", list, manager.isNetworkAvailable(), this, locationAudit);

	}

	@Override
	public void onResultSuccess(String response, int resultcode) {

		switch (resultcode) {
		case locationAudit:
			util.hideProgressDialog();
			getResult(response);
			break;

		case locationSearch:
			util.hideProgressDialog();
			OnAuditLocationPerform(response);
			break;

		case SCANASSETFORLOCATION:
			// Here the parser runs before the dialog is hidden, so the dialog stays up while the
			// scanned items are appended.
			OnAuditLocationPerform(response);
			util.hideProgressDialog();
			Log.i("Response",response);
			break;

		case itemLookup3:
			util.hideProgressDialog();
			isLoading=false;
			onrefreshData(response);
			break;
		}
	}

	/**
	 * Reads the boolean booError from the submit reply. False shows a success alert whose button
	 * clicks the activity's firstButton; true shows a failure alert. A reply that is not JSON, or
	 * that lacks booError, throws JSONException and shows the same failure text.
	 */
	private void getResult(String response) {

		Log.e("audit result", response);

		try {
			JSONObject json=new JSONObject(response);
			boolean booError=json.getBoolean("booError");
			if(!booError){
				util.hideProgressDialog();
				util.showAlertMessage("Audit Data Submitted!", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.firstButton.performClick();
					}
				});
			}else{
				util.hideProgressDialog();
				util.showAlertMessage("Unable Submit Audit Data!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			util.showAlertMessage("Unable Submit Audit Data!");
		}

	}

	@Override
	public void onResultFailure(String data, int resultcode) {

		if(resultcode==itemLookup2){
			util.hideProgressDialog();
			util.showAlertMessage(data);
			try {
				listView.removeFooterView(footerView);

			} catch (Exception e) {
				e.printStackTrace();
			}
			isLoading = true;
		}else{
			util.hideProgressDialog();
			util.showAlertMessage(data);
		}
		util.hideProgressDialog();
	}

	/**
	 * Rebuilds the list from arrAuditResults in an itemLookup reply; any field missing from an
	 * item stays "N/A". collection is cleared before parsing, so an empty array or a parse failure
	 * leaves it empty. The empty-array case returns before activity.refresh runs, while a parse
	 * failure still reaches that call.
	 */
	private void onrefreshData(String response) {

		collection.clear();

		ArrayList<BasickeybooleanPair> templist =new ArrayList<BasickeybooleanPair>();
		try {

			JSONObject json 	= new JSONObject(response);
			JSONArray jarr 	    = json.getJSONArray("arrAuditResults");
			if(jarr.length()==0){
				util.showAlertMessage("No Location Found!");
				return;
			}
			Log.e("jarr", jarr.toString());
			for(int i=0;i<jarr.length();i++){
				JSONObject jobj=jarr.getJSONObject(i);

				String itemid = "N/A",manufacturer= "N/A",model= "N/A",serial_number= "N/A",barcode= "N/A",
						owner_now= "N/A",owner_since= "N/A",siteid= "N/A",location_now= "N/A",location_since= "N/A",
						value= "N/A",notes= "N/A",warranty_date= "N/A",purchase_date= "N/A",replace_date= "N/A",
						added_date= "N/A",pattest_date= "N/A",pattest_status= "N/A",quantity= "N/A",current_value= "N/A",
						categoryid= "N/A",categoryname= "N/A",userid= "N/A",userfirstname= "N/A",userlastname= "N/A",
						usernickname= "N/A",itemphotoid= "N/A",itemphototitle= "N/A",itemphotopath= "N/A",
						locationid= "N/A",locationname= "N/A",supplier= "N/A",suppliers_title= "N/A",sitename= "N/A",
						itemstatusid= "N/A",itemstatusname= "N/A",itemconditionname= "N/A",item_manu= "N/A",manufacturer_name= "N/A",
						age_of_assets= "N/A",lastfault= "N/A",timeincondition= "N/A",
						lastcompliancecheck= "N/A",complianceresult= "N/A",
						lastlocationauditdate= "N/A",lastauditpresentitemcount= "N/A",
						lastauditmissingitemcount= "N/A";

				itemid 			= (jobj.has("itemid")					?		jobj.getString("itemid")				:itemid);
				manufacturer 	= (jobj.has("manufacturer")				?		jobj.getString("manufacturer")			:manufacturer);
				model 			= (jobj.has("model")					?		jobj.getString("model")					:model);
				serial_number 	= (jobj.has("serial_number")			?		jobj.getString("serial_number")			:serial_number);
				barcode 		= (jobj.has("barcode")					?		jobj.getString("barcode")				:barcode);
				owner_now 		= (jobj.has("owner_now")				?		jobj.getString("owner_now")				:owner_now);
				owner_since 	= (jobj.has("owner_since")				?		jobj.getString("owner_since")			:owner_since);
				siteid 			= (jobj.has("siteid")					?		jobj.getString("siteid")				:siteid);
				location_now 	= (jobj.has("location_now")				?		jobj.getString("location_now")			:location_now);
				location_since 	= (jobj.has("location_since")			?		jobj.getString("location_since")		:location_since);
				value 			= (jobj.has("value")					?		jobj.getString("value")					:value);
				notes 			= (jobj.has("notes")					?		jobj.getString("notes")					:notes);
				warranty_date 	= (jobj.has("warranty_date")			?		jobj.getString("warranty_date")			:warranty_date);
				purchase_date 	= (jobj.has("purchase_date")			?		jobj.getString("purchase_date")			:purchase_date);
				replace_date 	= (jobj.has("replace_date")				?		jobj.getString("replace_date")			:replace_date);
				added_date 		= (jobj.has("added_date")				?		jobj.getString("added_date")			:added_date);
				pattest_date 	= (jobj.has("pattest_date")				?		jobj.getString("pattest_date")			:pattest_date);
				pattest_status 	= (jobj.has("pattest_status")			?		jobj.getString("pattest_status")		:pattest_status);
				quantity 		= (jobj.has("quantity")					?		jobj.getString("quantity")				:quantity);
				current_value 	= (jobj.has("current_value")			?		jobj.getString("current_value")			:current_value);
				// pdfname is built by validatePdf from the item's pdf_name array, and is "" when
				// that key is absent.
				String pdfname =(validatePdf(jobj));
				categoryid 		= (jobj.has("categoryid")				?		jobj.getString("categoryid")				:categoryid);
				categoryname 	= (jobj.has("categoryname")				?		jobj.getString("categoryname")			:categoryname);
				userid 			= (jobj.has("userid")					?		jobj.getString("userid")				:userid);
				userfirstname 	= (jobj.has("userfirstname")			?		jobj.getString("userfirstname")			:userfirstname);
				userlastname 	= (jobj.has("userlastname")				?		jobj.getString("userlastname")			:userlastname);
				usernickname 	= (jobj.has("usernickname")				?		jobj.getString("usernickname")			:usernickname);
				itemphotoid 	= (jobj.has("itemphotoid")				?		jobj.getString("itemphotoid")			:itemphotoid);
				itemphototitle 	= (jobj.has("itemphototitle")			?		jobj.getString("itemphototitle")		:itemphototitle);
				itemphotopath 	= (jobj.has("itemphotopath")			?		jobj.getString("itemphotopath")			:itemphotopath);
				locationid 		= (jobj.has("locationid")				?		jobj.getString("locationid")			:locationid);
				locationname 	= (jobj.has("locationname")				?		jobj.getString("locationname")			:locationname);
				supplier 		= (jobj.has("supplier")					?		jobj.getString("supplier")				:supplier);
				suppliers_title = (jobj.has("suppliers_title")			?		jobj.getString("suppliers_title")		:suppliers_title);
				sitename 		= (jobj.has("sitename")					?		jobj.getString("sitename")				:sitename);
				itemstatusid 	= (jobj.has("itemstatusid")				?		jobj.getString("itemstatusid")			:itemstatusid);
				itemstatusname 	= (jobj.has("itemstatusname")			?		jobj.getString("itemstatusname")		:itemstatusname);

				Log.e("data till there", ".....");
				


				lastauditmissingitemcount 	= (jobj.has("lastauditmissingitemcount")	?		jobj.getString("lastauditmissingitemcount")			:lastauditmissingitemcount);
				lastlocationauditdate 		= (jobj.has("lastlocationauditdate")		?		jobj.getString("lastlocationauditdate")				:lastlocationauditdate);
				lastauditpresentitemcount 	= (jobj.has("lastauditpresentitemcount")	?		jobj.getString("lastauditpresentitemcount")			:lastauditpresentitemcount);
				item_manu 		= (jobj.has("item_manu")					?		jobj.getString("item_manu")				:item_manu);
				manufacturer_name = (jobj.has("manufacturer_name")			?		jobj.getString("manufacturer_name")			:manufacturer_name);
				age_of_assets 		= (jobj.has("age_of_assets")					?		jobj.getString("age_of_assets")				:age_of_assets);
				lastfault 		= (jobj.has("lastfault")					?		jobj.getString("lastfault")				:lastfault);
				timeincondition 		= (jobj.has("timeincondition")					?		jobj.getString("timeincondition")				:timeincondition);
				itemconditionname 		= (jobj.has("itemconditionname")					?		jobj.getString("itemconditionname")				:itemconditionname);
				lastcompliancecheck 		= (jobj.has("lastcompliancecheck")					?		jobj.getString("lastcompliancecheck")				:lastcompliancecheck);
				complianceresult 		= (jobj.has("complianceresult")					?		jobj.getString("complianceresult")				:complianceresult);

				value 				=  (jobj.has("value")					?		jobj.getString("value")				:value);

				Log.d("status", itemstatusname);
				Log.d("itemid", itemid);
				Log.d("owner_now", owner_now);
				Log.d("image./././", itemphotopath);
				Log.d("location name", locationname);
				List<CustomField>custom =new ArrayList<CustomField>();
				// optJSONArray yields null when custom_field is absent or is not an array, so such
				// items get an empty custom field list instead of failing.
				JSONArray jarray=jobj.optJSONArray("custom_field");
				if(jarray!=null){
					for(int j=0;j<jarray.length();j++){

						Log.e("custom id...", jarray.toString());

						JSONObject jobjt=jarray.getJSONObject(j);

						String  id = "N/A",descr="N/A";

						String account_id ="N/A" ,field_name="N/A";

						id 			= (jobjt.has("id")				?		jobjt.getString("id")		:id);
						account_id 		= (jobjt.has("account_id")				?		jobjt.getString("account_id")	:account_id);
						field_name 			= (jobjt.has("field_name")				?		jobjt.getString("field_name")		:field_name);
						descr= (jobjt.has("content")				?		jobjt.getString("content")		:descr);

						custom.add(new CustomField(id, account_id, field_name, descr));
						Log.e("custom id", id);
					}
				}
				// keep the previous checked state for known barcodes, new ones start as present
				if(boollistcontains(barcode)){
					// Barcodes match case-insensitively, and only the first old entry with a given
					// barcode is copied. For example, old flags A=false and B=true, with a reply
					// holding A and C, give A=false and C=true, and B's flag is dropped.
					for(int k=0; k< boollist.size();k++){
						if(boollist.get(k).getName().equalsIgnoreCase(barcode)){
							templist.add(new BasickeybooleanPair(boollist.get(k).getValue(), barcode));
							break;
						}
					}
				}else{
					templist.add(new BasickeybooleanPair(true, barcode));
				}



				SearchItemCollection item=new SearchItemCollection(itemid, manufacturer, model, serial_number , barcode, owner_now, owner_since, siteid, location_now, location_since, value, notes, warranty_date, purchase_date, replace_date, added_date, pattest_date, pattest_status, quantity, current_value, pdfname, categoryid, categoryname, userid, userfirstname, userlastname, usernickname, itemphotoid, itemphototitle, itemphotopath, locationid, locationname, supplier, suppliers_title, sitename, itemstatusid, itemstatusname, custom,item_manu,lastfault,lastcompliancecheck,complianceresult,timeincondition,itemconditionname,age_of_assets,value,lastauditmissingitemcount,lastlocationauditdate,lastauditpresentitemcount);

				item.setManufacturer_name(manufacturer_name);

				collection.add(item);
			}

			// item here is the TextView field, not the loop's local SearchItemCollection, which is
			// out of scope after the loop.
			item.setText(String.format(context.getString(R.string.search_result_found), collection.size()));

			// The new adapter receives templist, and boollist is then refilled with the same pair
			// objects in the same order. This lines boollist's indexes up with the rebuilt
			// collection again, so submitData reads the flags that are on screen.
			adapter = new AuditListAdapter(collection, context,templist ,listner);
			listView.setAdapter(adapter);
			justifyListViewHeightBasedOnChildren(listView);
			boollist.clear();
			for(int i=0; i< templist.size();i++){
				boollist.add(templist.get(i));
			
			}
			isLoading=true;
			try {
				listView.removeFooterView(footerView);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.showAlertMessage("No Item Found!");
		}
		activity.refresh();

	}

	/**
	 * Case-insensitive barcode lookup in the current flags, using the same comparison as
	 * scannewitem.
	 */
	private boolean boollistcontains(String barcode) {
		for(int i=0;i<boollist.size();i++){
			if(boollist.get(i).getName().equalsIgnoreCase(barcode)){
				return true;
			}
		}
		return false;
	}



	/**
	 * Joins the pdf_name value of each object in the pdf_name array with commas, so [{pdf_name:
	 * a.pdf}, {pdf_name: b.pdf}] yields "a.pdf,b.pdf". A missing key gives "". If an entry fails
	 * to parse, the names joined before it are returned and the rest are skipped.
	 */
	public String validatePdf(JSONObject jobj)  {
		String path = "";
		if (jobj.has("pdf_name")) {
			try {
				JSONArray jsonArray = jobj.getJSONArray("pdf_name");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					if (i == 0) {
						path = obj.getString("pdf_name");
					} else {
						path += "," + obj.getString("pdf_name");
					}
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d("pdf", path + " ");
		return path;
	}

	/**
	 * Parses arrLocation.arrItems from a location or scan reply and appends each item to
	 * collection, with a present flag of true added to boollist. Neither list is cleared first, so
	 * a scan reply adds its items after the rows already listed. A reply without arrLocation or
	 * arrItems makes the getJSONObject or getJSONArray call throw, and the catch shows "No result
	 * found!". activity.refresh runs after a normal parse or a caught error, but not when the list
	 * ends up empty.
	 */
	private void OnAuditLocationPerform(String response) {
		new ArrayList<SearchItemCollection>();
		try {
			JSONObject json 	 	= new JSONObject(response);
			Log.e("audit location result", response);

			JSONObject jobjresult 	= new JSONObject();
			boolean arr_location 	= json.has("arrLocation");

			boolean success 	=  json.has("success");
			JSONObject json1 	= json.getJSONObject("arrLocation");

			if(success){
				Log.e("location sucess", "nnnnnn");
			}
			Log.e("respnce null", json1.toString());
			if (!arr_location) {
				util.showAlertMessage("No result found..!");
				return;
			}

			boolean arritems 	= json1.has("arrItems");
			JSONArray jarr	 	= json1.getJSONArray("arrItems");

			Log.e("arr items", jarr.toString());


			if(!arritems){
				util.showAlertMessage("No result found!");
				return;
			}
			for(int i=0;i<jarr.length();i++){
				JSONObject jobj=jarr.getJSONObject(i);
				Log.e("in json array", ",,,,,,,,");
				String itemid = "N/A",manufacturer= "N/A",model= "N/A",serial_number= "N/A",barcode= "N/A",
						owner_now= "N/A",owner_since= "N/A",siteid= "N/A",location_now= "N/A",location_since= "N/A",
						value= "N/A",notes= "N/A",warranty_date= "N/A",purchase_date= "N/A",replace_date= "N/A",
						added_date= "N/A",pattest_date= "N/A",pattest_status= "N/A",quantity= "N/A",current_value= "N/A",
						categoryid= "N/A",categoryname= "N/A",userid= "N/A",userfirstname= "N/A",userlastname= "N/A",
						usernickname= "N/A",itemphotoid= "N/A",itemphototitle= "N/A",itemphotopath= "N/A",
						locationid= "N/A",locationname= "N/A",supplier= "N/A",suppliers_title= "N/A",sitename= "N/A",
						itemstatusid= "N/A",itemstatusname= "N/A",itemconditionname= "N/A",item_manu= "N/A",manufacturer_name= "N/A",
						age_of_assets= "N/A",lastfault= "N/A",timeincondition= "N/A",
						lastcompliancecheck= "N/A",complianceresult= "N/A",
						last_location_audit= "N/A",lastauditpresentitemcount= "N/A",
						lastauditmissingitemcount= "N/A";

				itemid 			= (jobj.has("itemid")					?		jobj.getString("itemid")				:itemid);
				manufacturer 	= (jobj.has("manufacturer")				?		jobj.getString("manufacturer")			:manufacturer);
				model 			= (jobj.has("model")					?		jobj.getString("model")					:model);
				serial_number 	= (jobj.has("serial_number")			?		jobj.getString("serial_number")			:serial_number);
				barcode 		= (jobj.has("barcode")					?		jobj.getString("barcode")				:barcode);
				owner_now 		= (jobj.has("owner_now")				?		jobj.getString("owner_now")				:owner_now);
				owner_since 	= (jobj.has("owner_since")				?		jobj.getString("owner_since")			:owner_since);
				siteid 			= (jobj.has("siteid")					?		jobj.getString("siteid")				:siteid);
				location_now 	= (jobj.has("location_now")				?		jobj.getString("location_now")			:location_now);
				location_since 	= (jobj.has("location_since")			?		jobj.getString("location_since")		:location_since);
				value 			= (jobj.has("value")					?		jobj.getString("value")					:value);
				notes 			= (jobj.has("notes")					?		jobj.getString("notes")					:notes);
				// The three date fields go through validateDate, so a missing key gives "" here
				// rather than "N/A".
				warranty_date 	= validateDate(jobj, "warranty_date");
				purchase_date 	= validateDate(jobj, "purchase_date");
				replace_date 	= validateDate(jobj, "replace_date");
				added_date 		= (jobj.has("added_date")				?		jobj.getString("added_date")			:added_date);
				pattest_date 	= (jobj.has("pattest_date")				?		jobj.getString("pattest_date")			:pattest_date);
				pattest_status 	= (jobj.has("pattest_status")			?		jobj.getString("pattest_status")		:pattest_status);
				quantity 		= (jobj.has("quantity")					?		jobj.getString("quantity")				:quantity);
				current_value 	= (jobj.has("current_value")			?		jobj.getString("current_value")			:current_value);
				String pdfname =(validatePdf(jobj));
				categoryid 		= (jobj.has("categoryid")				?		jobj.getString("categoryid")				:categoryid);
				categoryname 	= (jobj.has("categoryname")				?		jobj.getString("categoryname")			:categoryname);
				userid 			= (jobj.has("userid")					?		jobj.getString("userid")				:userid);
				userfirstname 	= (jobj.has("userfirstname")			?		jobj.getString("userfirstname")			:userfirstname);
				userlastname 	= (jobj.has("userlastname")				?		jobj.getString("userlastname")			:userlastname);
				usernickname 	= (jobj.has("usernickname")				?		jobj.getString("usernickname")			:usernickname);
				itemphotoid 	= (jobj.has("itemphotoid")				?		jobj.getString("itemphotoid")			:itemphotoid);
				itemphototitle 	= (jobj.has("itemphototitle")			?		jobj.getString("itemphototitle")		:itemphototitle);
				itemphotopath 	= (jobj.has("itemphotopath")			?		jobj.getString("itemphotopath")			:itemphotopath);
				locationid 		= (jobj.has("locationid")				?		jobj.getString("locationid")			:locationid);
				locationname 	= (jobj.has("locationname")				?		jobj.getString("locationname")			:locationname);
				supplier 		= (jobj.has("supplier")					?		jobj.getString("supplier")				:supplier);
				suppliers_title = (jobj.has("suppliers_title")			?		jobj.getString("suppliers_title")		:suppliers_title);
				sitename 		= (jobj.has("sitename")					?		jobj.getString("sitename")				:sitename);
				itemstatusid 	= (jobj.has("itemstatusid")				?		jobj.getString("itemstatusid")			:itemstatusid);
				itemstatusname 	= (jobj.has("itemstatusname")			?		jobj.getString("itemstatusname")		:itemstatusname);
				item_manu 		= (jobj.has("item_manu")				?		jobj.getString("item_manu")				:item_manu);
				

				manufacturer_name = (jobj.has("manufacturer_name")			?		jobj.getString("manufacturer_name")			:manufacturer_name);
				last_location_audit 		= (jobj.has("lastlocationauditdate")					?		jobj.getString("lastlocationauditdate")				:last_location_audit);
				lastauditpresentitemcount 	= (jobj.has("lastauditpresentitemcount")	?		jobj.getString("lastauditpresentitemcount")			:lastauditpresentitemcount);
				lastauditmissingitemcount 	= (jobj.has("lastauditmissingitemcount")	?		jobj.getString("lastauditmissingitemcount")			:lastauditmissingitemcount);
				itemconditionname 		= (jobj.has("itemconditionname")					?		jobj.getString("itemconditionname")				:itemconditionname);
				item_manu 		= (jobj.has("item_manu")				?		jobj.getString("item_manu")				:item_manu);
				lastfault 		= (jobj.has("lastfault")					?		jobj.getString("lastfault")				:lastfault);
				lastcompliancecheck 		= (jobj.has("lastcompliancecheck")					?		jobj.getString("lastcompliancecheck")				:lastcompliancecheck);
				complianceresult 		= (jobj.has("complianceresult")					?		jobj.getString("complianceresult")				:complianceresult);
				timeincondition 		= (jobj.has("timeincondition")					?		jobj.getString("timeincondition")				:timeincondition);
				value 				=  (jobj.has("value")					?		jobj.getString("value")				:value);
				age_of_assets 		= (jobj.has("age_of_assets")				?		jobj.getString("age_of_assets")				:age_of_assets);


				Log.e("status", itemstatusname);

				List<CustomField>custom =new ArrayList<CustomField>();
				// getJSONArray throws when custom_field is absent or is not an array; the empty
				// catch turns that into null, so the item simply gets no custom fields.
				JSONArray jarray= null;
				try {
					jarray = jobj.getJSONArray("custom_field");
				} catch (Exception e) {
				}
				if(jarray!=null){
					for(int j=0;j<jarray.length();j++){

						Log.e("custom id...", jarray.toString());

						JSONObject jobjt=jarray.getJSONObject(j);

						String  id = "N/A",descr="N/A";

						String account_id ="N/A" ,field_name="N/A";

						id 			= (jobjt.has("id")				?		jobjt.getString("id")		:id);
						account_id 		= (jobjt.has("account_id")				?		jobjt.getString("account_id")	:account_id);
						field_name 			= (jobjt.has("field_name")				?		jobjt.getString("field_name")		:field_name);
						descr= (jobjt.has("content")				?		jobjt.getString("content")		:descr);

						custom.add(new CustomField(id, account_id, field_name, descr));
						Log.e("custom id", id);
					}
				}
				// The flag is added in the same iteration as its item, which keeps boollist and
				// collection the same length and order; scanned items start as present.
				boollist.add(new BasickeybooleanPair(true, barcode));
				SearchItemCollection item=new SearchItemCollection(itemid, manufacturer, model, serial_number , barcode, owner_now, owner_since, siteid, location_now, location_since, value, notes, warranty_date, purchase_date, replace_date, added_date, pattest_date, pattest_status, quantity, current_value, pdfname, categoryid, categoryname, userid, userfirstname, userlastname, usernickname, itemphotoid, itemphototitle, itemphotopath, locationid, locationname, supplier, suppliers_title, sitename, itemstatusid, itemstatusname, custom,item_manu,lastfault,lastcompliancecheck,complianceresult,timeincondition,itemconditionname,age_of_assets,value,lastauditmissingitemcount,last_location_audit,lastauditpresentitemcount);
				Log.e("audit date", last_location_audit);
				item.setItemname(item_manu);

				item.setManufacturer_name(manufacturer_name);
				collection.add(item);
				Log.d("Size", collection.size()+"");
			}
			if(collection.size()==0){
				util.showAlertMessage("No result found!");
				return;
			}
			item.setText(String.format(context.getString(R.string.search_result_found), collection.size()));
			adapter = null;
			// The adapter gets a copy of collection, so later changes to collection, such as the
			// clear in onrefreshData, do not reach this adapter until a new one is set. The
			// adapter still shares boollist itself, so flag changes do reach it.
			ArrayList<SearchItemCollection> copy = new ArrayList<SearchItemCollection>();
			listView.setAdapter(adapter);
			copy.addAll(collection);
			adapter = new AuditListAdapter(copy, context,boollist ,listner);
			listView.setAdapter(adapter);
			justifyListViewHeightBasedOnChildren(listView);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("json exception", e.toString());
			util.showAlertMessage("No result found!");
		}

		activity.refresh();
	}

	/**
	 * Returns the field's string when the key is present and "" when it is absent. "N/A" is kept
	 * only if getString throws, and that exception is logged.
	 */
	private String validateDate(JSONObject jobj, String jsonName) {
		String date = "N/A";

		try {
			date = jobj.has(jsonName) ? jobj.getString(jsonName) : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

}

/*
 * Shows one item's fault ticket and lets the user submit either a fix or an update for it, with
 * optional camera photos. The item arrives as a parcelable argument, and onCreateView sends a POST
 * for its ticket data. onResultSuccess routes the reply by request id into onParseData, which
 * builds faultsHistory and fills the views and thumbnails. Spinners choose the action, status and
 * fix or reason code. submitValue then reuses the shared `list` field to post the form with
 * Base64-encoded photos, and onDataSubMitted turns the reply into an alert. Submitting needs the
 * ticket to be loaded first, because faultsHistory stays null until then.
 */
package com.dordadex.Fixitem;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.AuditLocation.ShowImage;
import com.dordadex.History.FaultsHistory;
import com.dordadex.History.History.NotesData;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.ArrItemStatusesAdapter;
import com.dordadex.itemlookupparam.adapter.FixitemAdapter;
import com.dordadex.itemlookupparam.adapter.ReasonItemAdapter;
import com.dordadex.itemlookupparam.collection.ArrItemStatuses;
import com.dordadex.itemlookupparam.collection.FixitemModel;
import com.dordadex.itemlookupparam.collection.ReasonItem;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkHttprequest;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both network calls report back through the NetworkListeners callbacks below, which tell the load
 * request and the submit request apart by their request ids.
 */
public class Fixitem extends Fragment implements NetworkListeners{

	FixitemActivity activity;
	Context context;

	private TextView faultdateTV, updatedateTV, loggedTV, fixedcodeTV,
			fixcodeHTV,titleTV2,titleTV1, severityTV;
	private EditText jobnotesET, updatejobET;
	private LinearLayout imageLL,imageHolderLL,imageContainer,
			noteLL, faultdetailLL, fixupdateLL,fixedcodeLL, safetyTaskLL;
	private RelativeLayout imgRL;
	private ImageView picIV, takepicIV;
	
	private ImageView placehoder;

	private Spinner statusSP, fixcodeSP, actionSp;

	/**
	 * Request code for the camera intent; onActivityResult accepts only results carrying this
	 * code.
	 */
	private int CAPTURE_IMAGE = 111;
	/**
	 * Camera bitmaps in the order they were captured. Its size becomes photo_count, and each index
	 * plus one becomes the item_image_data_N suffix. No code here ever empties it.
	 */
	private ArrayList<Bitmap> ImageGallery = new ArrayList<>();
	/**
	 * Server photo paths taken from the current ticket; setDataOnView rebuilds the list and
	 * startDownloadImage reads it.
	 */
	private ArrayList<String> photoUrls = new ArrayList<String>();
	/**
	 * The action spinner depends on this order: position 0 is "Fix" and position 1 is "Update".
	 */
	private ArrayList<String> action = new ArrayList<>();

	private ArrayList<ReasonItem> resoncodeList = new ArrayList<>();
	private ArrayList<FixitemModel> fixedcodeList = new ArrayList<>();
	
	/**
	 * While true in Update mode, the status listener relabels the first selection "Open Job" and
	 * does not force position 1. The Handler in initSpinners clears it after 500 ms, and choosing
	 * Update sets it again.
	 */
	boolean isviewLoading = true;

	/**
	 * True in Fix mode. It picks which adapter initList puts on fixcodeSP and which message
	 * onDataSubMitted shows.
	 */
	private boolean isfixedCode = true;
	
	private ArrayList<ArrItemStatuses> itemStatuses = new ArrayList<>();


	private FixitemAdapter fixitemAdapter;
	private ReasonItemAdapter reasonItemAdapter;
	SearchItemCollection collection;

	ItemlookUpParam itemlookUpParam;
	private ArrayAdapter reasoncodeAdapter;

	NetworkManager manager;
	IWAUtil util;
	private FaultsHistory faultsHistory;
	private TextView statusTV;
	
	ImageLoader loader;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a FixitemActivity, or this cast throws. Both fields point to
		// the same object.
		context = activity = (FixitemActivity) getActivity();
		util = new IWAUtil(context);
		manager = new NetworkManager(context);
		loader = new ImageLoader(context);
		// Arguments exist only when the fragment was built through Create. With a bare
		// constructor, getArguments() returns null and this line throws.
		collection = getArguments().getParcelable("collection");

		// The lookup data (reason items, fix items, statuses) is parsed from a string in shared
		// preferences. It must be ready before onCreateView, because initSpinners reads it.
		itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(
				VariableType.STRING, "itemLookUp"), context);
	}

	/**
	 * Factory that stores the item in the argument bundle, so onCreate can read it back after the
	 * fragment is recreated.
	 */
	public static Fixitem Create(SearchItemCollection collection)
	{
		Fixitem fixitem = new Fixitem();
		Bundle bundle = new Bundle();
		bundle.putParcelable("collection", collection);
		fixitem.setArguments(bundle);
		return fixitem;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fixitem, null, false);
		// Views must be bound before the load request goes out, because the response handler
		// writes into them.
		initViews(view);
		onLoadData();
		return view;
	}
	
	/**
	 * Sends the stored username and password plus a millisecond timestamp to
	 * itemFixTicket/<itemid>. The reply comes back to onResultSuccess under the itemticket id.
	 */
	private void onLoadData() {
		String username = (String) util.getFromSharedPreference(
				VariableType.STRING, "username");
		String password = (String) util.getFromSharedPreference(
				VariableType.STRING, "password");
		String unixtime = "" + new Date().getTime();
		
		// `list` is the same field that submitValue fills, so it is cleared before building this
		// request.
		list.clear();
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("timestamp", unixtime));
		list.add(new BasicNameValuePair("apptype", "dordadex"));		
		util.showProgressDialog("Loading..");
		NetworkHttprequest get = new NetworkHttprequest(context);
		get.getData(NetworkManager.API+"itemFixTicket/"+collection.itemid,"POST", list, manager.isNetworkAvailable(), this, itemticket);
	}

	private void initViews(View view){
		faultdateTV = (TextView) view.findViewById(R.id.faultdateTV);
		updatedateTV = (TextView) view.findViewById(R.id.updatedateTV);
		loggedTV = (TextView) view.findViewById(R.id.loggedTV);
		jobnotesET = (EditText) view.findViewById(R.id.jobnotesET);
		updatejobET = (EditText) view.findViewById(R.id.updatejobET);
		fixcodeHTV = (TextView) view.findViewById(R.id.fixcodeHTV);
		imageLL = (LinearLayout) view.findViewById(R.id.imageLL);
		noteLL = (LinearLayout) view.findViewById(R.id.noteLL);
		imageHolderLL = (LinearLayout) view.findViewById(R.id.imageHolderLL);
		imageContainer = (LinearLayout) view.findViewById(R.id.imageContainer);
		placehoder = (ImageView) view.findViewById(R.id.placeholder);
		picIV = (ImageView) view.findViewById(R.id.picIV);
		imgRL = (RelativeLayout) view.findViewById(R.id.imgRL);
		// takepicIV must be found before initSpinners runs, since initSpinners attaches the click
		// listener to it.
		takepicIV = (ImageView) view.findViewById(R.id.takepic);
		titleTV1 = (TextView) view.findViewById(R.id.titleTV1);
		titleTV2 = (TextView) view.findViewById(R.id.titleTV2);
		statusSP = (Spinner) view.findViewById(R.id.statusSP);
		fixcodeSP = (Spinner) view.findViewById(R.id.fixcodeSP);
		actionSp = (Spinner) view.findViewById(R.id.actionSp);
		initSpinners();
		setTitle();
		// Lets a long notes box scroll inside its scrolling parent; see touchListener.
		jobnotesET.setOnTouchListener(touchListener);
	}

	private void initSpinners() {
		// Copies of the lookup lists, so each adapter gets its own list.
		resoncodeList = new ArrayList<>(itemlookUpParam.getReasonitems());
		fixedcodeList = new ArrayList<>(itemlookUpParam.getFixitems());
		fixitemAdapter = new FixitemAdapter(context, fixedcodeList);
		reasonItemAdapter = new ReasonItemAdapter(context, resoncodeList);
		takepicIV.setOnClickListener(listener);
		updatejobET.setFocusable(true);
		updatejobET.setEnabled(true);
		// Cleared first so that building the views again does not add "Fix" and "Update" twice.
		action.clear();
		action.add("Fix");
		action.add("Update");

		ArrayAdapter adapter = new ArrayAdapter(context,
				R.layout.textviewspinner, action);
		actionSp.setAdapter(adapter);
		itemStatuses.clear();
		itemStatuses= new ArrayList<>(itemlookUpParam.getItemStatuses());
		statusSP.setAdapter(new ArrItemStatusesAdapter(context, itemStatuses));
		fixcodeSP.setAdapter(fixitemAdapter);

		initList();
		
		fixcodeSP.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});

		// Update (position 1) turns on the "Open Job" relabel, switches to reason codes and resets
		// both spinners to their first entry. Fix switches back to fix codes and selects the
		// ticket's status again.
		actionSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				if (position==1) {
					isviewLoading = true;
					isfixedCode = false;
					initList();
					statusSP.setSelection(0);
					fixcodeSP.setSelection(0);
				}else {
					isfixedCode = true;
					initList();
					statusSelection();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});
		
		// Position 0 counts as no status: choosing it moves the spinner to position 1, which fires
		// this listener again and then passes. The one exception is the first callback after
		// switching to Update, which only changes the shown text.
		statusSP.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				if (isviewLoading && !isfixedCode) {
					((TextView)selectedItemView).setText("Open Job");
					isviewLoading = false;
					return;
				}
				
				if (position == 0) {
					statusSP.setSelection(1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		// Runs on the looper of the thread that builds the views and turns off the relabel guard
		// half a second after setup.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isviewLoading = false;
			}
		}, 500);
	}

	/**
	 * Selects the status whose statusid equals the ticket's statusname. The loop does not stop at
	 * a match, so the last match wins. Before the ticket loads, faultsHistory is null and nothing
	 * changes.
	 */
	private void statusSelection(){
		for(int i=0;i<itemStatuses.size();i++){
			if(faultsHistory!=null && itemStatuses.get(i).statusid.equals(faultsHistory.statusname)){
				statusSP.setSelection(i);	
			}
		}
	}
	
	/**
	 * The header text and adapter must stay in step with getFixReasonCode, which casts the
	 * selected item according to the action name.
	 */
	private void initList() {

		if (isfixedCode) {
			fixcodeHTV.setText("Fix Code");
			fixcodeSP.setAdapter(fixitemAdapter);
		} else {
			fixcodeHTV.setText("Reason Code");
			fixcodeSP.setAdapter(reasonItemAdapter);
		}
	}

	/**
	 * Needs faultsHistory to be set. A note with an empty fix_code is shown as a reason-code
	 * entry, and any other note as a fix entry. For example, date "D", reason "R", first name "A",
	 * last name "B" and note "x" give "D\nReason Code : R\nIncident Update By : AB\nNotes :
	 * x\n\n". The first and last names are joined with no space.
	 */
	private String setJobNote(){
		ArrayList<NotesData> notesDatalist = new ArrayList<>();
		notesDatalist = faultsHistory.notesDatalist;
		String jobNoteList= "";
		for(int i=0;i<notesDatalist.size();i++){
			NotesData notesData= notesDatalist.get(i);
			if(notesData.fix_code.equals("")){
				jobNoteList+=notesData.date_+"\n"+"Reason Code : "+notesData.reason_code+"\n"+
						"Incident Update By : "+notesData.firstname+notesData.lastname+"\n"+
						"Notes : "+notesData.jobnote+"\n"+"\n";
			}else{
				jobNoteList+=notesData.date_+"\n"+"Fixed Code : "+notesData.fix_code+"\n"+
						"Fixed By : "+notesData.firstname+notesData.lastname+"\n"+
						"Notes : "+notesData.jobnote+"\n"+"\n";	
			}
		}	
		return jobNoteList;
	}
	
	/**
	 * A field equal to the literal text "null" is skipped. For example, manufacturer "M", model
	 * "null" and item "I" give the title "M I". The second line joins barcode, item, category and
	 * location with spaces, with none after the last one.
	 */
	private void setTitle(){
		String Title = "";
		String Barcode = "";
		String Manufacturer="";
		
		if (!collection.getManufacturer_name().equals("null")) {
			Manufacturer = collection.getManufacturer_name();
			Manufacturer+=" ";
		}
		Title += Manufacturer;
		
		if (!collection.model.equals("null")) {
			Title+=collection.model;
			Title+=" ";
		}
		if (!collection.itemname.equals("null")) {
			Title+=collection.itemname;
		}
		
		titleTV1.setText(Title);
		if (!collection.barcode.equals("null")) {
			Barcode=collection.barcode;
			Barcode+=" ";
		}

		if (!collection.itemname.equals("null")) {
			Barcode+=collection.itemname;
			Barcode+=" ";
		}
		if (!collection.categoryname.equals("null")) {
			Barcode+=collection.categoryname;
			Barcode+=" ";
		}
		if (!collection.locationname.equals("null")) {
			Barcode+=collection.locationname;
		}
		titleTV2.setText(Barcode);
	}
	
	private void loadView(){
		// An empty path or "N/A" means there is no item photo, so the placeholder is shown
		// instead. Otherwise the image loads into picIV at the dimen_80 size.
		if(!"".equals(collection.itemphotopath)&&!"N/A".equals(collection.itemphotopath)){
			loader.DisplayImage(NetworkManager.IMAGE+collection.itemphotopath, R.drawable.placeholder, picIV,
					(int)context.getResources().getDimension(R.dimen.dimen_80),
					(int)context.getResources().getDimension(R.dimen.dimen_80), -1);
			
		}else{
			placehoder.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Attaches the shared click listener to the activity's second button on every resume, so
		// that button runs submitValue.
		activity.secondButtonClickListener(listener);
	}

	/*
	 * Camera Methods
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.takepic:
				capturePhoto();
				break;
			case R.id.secondButton:
				submitValue();
				break;
			}
		}
	};

	/**
	 * If no app can handle ACTION_IMAGE_CAPTURE, nothing happens. The intent is started from the
	 * fragment, so the result comes back to this fragment's onActivityResult.
	 */
	private void capturePhoto() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
			startActivityForResult(takePictureIntent, CAPTURE_IMAGE);
			activity.overridePendingTransition(R.anim.ideal,
					R.anim.slideup1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				// Because no output file was given, the camera returns only a small bitmap in the
				// "data" extra. That bitmap is shown and also kept for upload.
				Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
				setImageGallary(imageBitmap);
				ImageGallery.add(imageBitmap);
			}
		}
	}

	/**
	 * Click handler for the thumbnails: it opens the tapped picture full screen.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageView iv = (ImageView) v;
			showBitamp(iv);
		}
	};

	/*
	 * End Camera Methods
	 */
	public void setImageGallary(Bitmap bm) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.concheck_image, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.takepicIV);
		imageView.setImageBitmap(bm);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 80);
		lp.setMargins(10, 10, 10, 10);
		imageView.setLayoutParams(lp);
		imageView.setPadding(1, 1, 1, 1);
		imageView.setOnClickListener(onClick);
		imageContainer.addView(imageView);
	}

	/**
	 * Adds one thumbnail per photoUrls entry, using the index as the view id, and loads each image
	 * from NetworkManager.IMAGE plus the path, with blue_rect shown meanwhile. The container is
	 * not cleared first.
	 */
	private void startDownloadImage(){
		
		String imageURL = "";
		for (int i = 0; i < photoUrls.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.concheck_image, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.takepicIV);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 80);
			lp.setMargins(10, 10, 10, 10);
			imageView.setLayoutParams(lp);
			imageView.setPadding(1, 1, 1, 1);
			imageView.setId(i);
			imageView.setOnClickListener(onClick);
			imageContainer.addView(imageView);
			imageURL = photoUrls.get(i);
			loader.DisplayImage(NetworkManager.IMAGE+imageURL, R.drawable.blue_rect, imageView);
		}
	}
	
	/**
	 * Re-encodes the shown picture as PNG; the quality value has no effect for PNG. The bytes go
	 * to ShowImage as the "image" extra. If the drawable is not a BitmapDrawable, or is null, the
	 * exception is caught and a "No Photo Found" alert is shown.
	 */
	public void showBitamp(ImageView imageView) {
		try {
			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
					.getBitmap();
			BitmapFactory.Options options = new BitmapFactory.Options();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] byteArray = baos.toByteArray();
			Intent intent = new Intent(getActivity(), ShowImage.class);
			intent.putExtra("image", byteArray);
			startActivity(intent);
		} catch (Exception e) {
			util.showAlertMessage("No Photo Found..!");
		}
	}

	/**
	 * Request parameters shared by the load request and the submit request; each one clears the
	 * list before filling it.
	 */
	List<BasicNameValuePair> list = new ArrayList<>();

	private void submitValue() {
		// Without a loaded ticket there is no ticket id to send.
		if (faultsHistory == null) {
			util.showAlertMessage("No Result Found !");
			return;
		}
		String fix_ticket_id = "" + faultsHistory.getTicket_id();
		String job_notes = "" + updatejobET.getText().toString();
		String password = (String) util.getFromSharedPreference(
				VariableType.STRING, "password");
		String photo_count = "" + ImageGallery.size();
		String photo_present = "";
		// For example, two captured photos give photo_count "2" and photo_present "true"; none
		// give "0" and "false".
		if (ImageGallery.size() == 0) {
			photo_present = "false";
		} else {
			photo_present = "true";
		}
		String report_action = getReportAction();
		String timestamp = "" + new Date().getTime();
		String username = (String) util.getFromSharedPreference(
				VariableType.STRING, "username");
		
		
		String status_id = getStatusid();
		String reasonOrAction = getFixReasonCode(report_action);

		// Clearing here also drops any image entries left over from an earlier attempt that failed
		// the code check below.
		list.clear();
		list.add(new BasicNameValuePair("fix_ticket_id", fix_ticket_id));
		list.add(new BasicNameValuePair("job_notes", job_notes));
		list.add(new BasicNameValuePair("mode", "submit"));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("photo_count", photo_count));
		list.add(new BasicNameValuePair("photo_present", photo_present));
		list.add(new BasicNameValuePair("report_action", report_action));
		list.add(new BasicNameValuePair("timestamp", timestamp));
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("apptype", "dordadex"));
		list.add(new BasicNameValuePair("status_id", status_id));

		// The selected code goes under fix_code in Fix mode and under reason_code in every other
		// mode.
		if (!(report_action.equals("Fix"))) {
			list.add(new BasicNameValuePair("reason_code", reasonOrAction));
			Log.d("reason_code", reasonOrAction);
		} else {
			list.add(new BasicNameValuePair("fix_code", reasonOrAction));
			Log.d("fix_code", reasonOrAction);
		}
		
		// Images are added before the empty-code check. When that check fails, the entries stay in
		// `list` until the next submit clears them.
		getImageGallry();
		
		if(reasonOrAction.equals("")){
			util.showAlertMessage("please select Reason Code or Fix code");
		return;
		}
		
		Log.d("fix_ticket_id", fix_ticket_id);
		Log.d("job_notes", job_notes);
		Log.d("mode", "submit");
		Log.d("photo_count", photo_count);
		Log.d("photo_present", photo_present);
		Log.d("report_action", report_action);
		Log.d("timestamp", timestamp);
		Log.d("username", username);

		util.showProgressDialog("Loading...");
		// Goes through manager under the FIXFAULT id, so onDataSubMitted handles the reply.
		manager.getData(NetworkManager.API+"itemFixTicket/"+collection.itemid,
				"POST", list, manager.isNetworkAvailable(), this, FIXFAULT);
	}

	private String getStatusid() {
		// Reads statusid from the selected ArrItemStatuses.
		return ((ArrItemStatuses) statusSP.getSelectedItem()).statusid;
	}

	/**
	 * Position 0 counts as no choice and returns "", which makes submitValue show an alert. The
	 * action name decides the cast. It matches the adapter because "Fix" sits at position 0, the
	 * same position that sets isfixedCode to true.
	 */
	private String getFixReasonCode(String action) {
		if (fixcodeSP.getSelectedItemPosition() == 0) {
			return "";
		}
		if (action.equals("Fix")) {
			return ((FixitemModel) fixcodeSP.getSelectedItem()).name;
		}else {
			return ((ReasonItem) fixcodeSP.getSelectedItem()).name;
		}
	}

	/**
	 * Each bitmap is encoded as PNG, then Base64 with DEFAULT flags, which adds line breaks. Keys
	 * are numbered from 1, so three photos give item_image_data_1 to item_image_data_3, matching
	 * photo_count "3".
	 */
	public void getImageGallry() {
		for (int i = 0; i < ImageGallery.size(); i++) {
			Bitmap bm = ImageGallery.get(i);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] b = bos.toByteArray();
			String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
			String i_count = "" + (i + 1);
			list.add(new BasicNameValuePair("item_image_data_" + i_count,
					encodedImage));
			Log.d("item_image_data_" + i_count, encodedImage);
		}
	}

	private String getReportAction() {
		return (String) actionSp.getSelectedItem();
	}

	/**
	 * The dialog is hidden first, and then the reply is routed by the request id given when the
	 * request was sent.
	 */
	@Override
	public void onResultSuccess(String resultData, int reqId) {
		util.hideProgressDialog();
		
		switch (reqId) {
		case itemticket:
			Log.d("resultData", resultData);
			onParseData(resultData);
			break;

		case FIXFAULT:
			util.hideProgressDialog();
			onDataSubMitted(resultData);
			break;
		default:
			break;
		}
	}

	
	
	/**
	 * Reads the itemFaultsTicket array. notesData is used only when it is an array. photo_details
	 * may be an array or a single object, and either way each entry is stored as "file_name,path".
	 * Each entry replaces faultsHistory and refreshes the views, so the last entry is the one
	 * submitted. An empty array leaves faultsHistory null. A JSONException hides the view and
	 * closes the activity once the alert is dismissed.
	 */
	private void onParseData(String resultData) {
		try {
			JSONObject jsonObj = new JSONObject(resultData);
			JSONArray dataArray = jsonObj.getJSONArray("itemFaultsTicket");
			
			if(dataArray!=null){
				for(int j=0;j<dataArray.length();j++){
					JSONObject object = dataArray.getJSONObject(j);
					String dt = ItemList.validateJson(object, "dt");
					String firstname = ItemList.validateJson(object, "firstname");
					String fix_code = ItemList.validateJson(object, "fix_code");
					String fix_date = ItemList.validateJson(object, "fix_date");
					String jobnote = ItemList.validateJson(object, "jobnote");
					String lastname = ItemList.validateJson(object, "lastname");
					String order_no = ItemList.validateJson(object, "order_no");
					String photoid = ItemList.validateJson(object, "photoid");
					String photoids = ItemList.validateJson(object, "photoids");
					String reason_code = ItemList.validateJson(object, "reason_code");
					String severity = ItemList.validateJson(object, "severity");
					String status = ItemList.validateJson(object, "status");
					String ticket_action = ItemList.validateJson(object, "ticket_action");
					String ticket_id = ItemList.validateJson(object, "ticket_id");
					String user_id =    ItemList.validateJson(object, "user_id");
					String username= ItemList.validateJson(object, "username");
					ArrayList<String> photoDetails= new ArrayList<String>();
					ArrayList<NotesData> notesDatalist = new ArrayList<>();
					if(object.has("notesData")){
						if(object.get("notesData") instanceof JSONArray){
							JSONArray IncidentsArray= object.getJSONArray("notesData");
							for(int k=0;k<IncidentsArray.length();k++){
								JSONObject IncidentObject= IncidentsArray.getJSONObject(k);
								String JsonNotes=ItemList.validateJson(IncidentObject, "jobnote");	
								String Jobdate=ItemList.validateJson(IncidentObject, "date");
								String Jobfirst=ItemList.validateJson(IncidentObject, "firstname");
								String Joblast=ItemList.validateJson(IncidentObject, "lastname");
								String Jobseverity=ItemList.validateJson(IncidentObject, "severity");
								String Jobreason=ItemList.validateJson(IncidentObject, "reason_code");
								String Jobfix=ItemList.validateJson(IncidentObject, "fix_code");
								String Jobaction=ItemList.validateJson(IncidentObject, "action");
								
								notesDatalist.add(new NotesData(JsonNotes,Jobdate,Jobfirst,Joblast,Jobseverity,Jobreason,Jobfix,Jobaction));
								}}
					}
					if(object.has("photo_details")){
						if(object.get("photo_details") instanceof JSONArray){
							JSONArray PhotoDetailsArray=object.getJSONArray("photo_details");
							for(int m=0;m<PhotoDetailsArray.length();m++){
								JSONObject photoObj= PhotoDetailsArray.getJSONObject(m);
								 String name=ItemList.validateJson(photoObj, "file_name");
								 photoDetails.add(name+","+ItemList.validateJson(photoObj, "path"));
							}
						}else if (object.get("photo_details") instanceof JSONObject) {
							JSONObject photoObj=object.getJSONObject("photo_details");
							 String name=ItemList.validateJson(photoObj, "path");
							 photoDetails.add(ItemList.validateJson(photoObj, "file_name")+","+name);
						}
					}
					// Arguments go in by position; the empty strings fill slots this reply does
					// not supply.
					faultsHistory=new FaultsHistory("",photoid,severity,jobnote,order_no,fix_code, reason_code,ticket_action,user_id,"", fix_date,
							status,"",username,firstname,lastname,dt,photoDetails,notesDatalist);
					faultsHistory.setTicket_id(ticket_id);
					setDataOnView();
					// startDownloadImage must run after setDataOnView, which fills photoUrls from
					// this ticket's photo details.
					startDownloadImage();
				}
			}
			else{
				getView().setVisibility(View.GONE);
				util.showAlertMessage("No Result Found !", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
						activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
					}
				});
			}
		}catch (JSONException e) {
			getView().setVisibility(View.GONE);
			e.printStackTrace();
			util.showAlertMessage("No Result Found !", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
					activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
				}
			});
		}
	}

	/**
	 * Fills the date, logger and notes fields, then the item photo. It then takes the path from
	 * each "file_name,path" entry: for example, "a.jpg,p/a.jpg" gives "p/a.jpg". Last, it selects
	 * the ticket's status.
	 */
	private void setDataOnView(){
		faultdateTV.setText(faultsHistory.dt);
		updatedateTV.setText(faultsHistory.fix_date);
		loggedTV.setText(faultsHistory.firstname+" "+faultsHistory.lastname);
		jobnotesET.setText(setJobNote());
		loadView();
		ArrayList<String> photoDetails= new ArrayList<String>();
		photoDetails = faultsHistory.photo_details;
		if(photoUrls!=null){
			photoUrls.clear();
			for(int m=0;m<photoDetails.size();m++){
				String[] photoDet= photoDetails.get(m).split(",");
				String path=photoDet[1];
				String name= photoDet[0];
				photoUrls.add(path);
			}
		}
		statusSelection();
	}
	
	/**
	 * With more than four lines, the parent is told not to intercept touches, so the EditText
	 * scrolls its own text. Returning false leaves normal touch handling in place.
	 */
	OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (((EditText) v).getLineCount() > 4)
				v.getParent().requestDisallowInterceptTouchEvent(true);

			return false;
		}
	};
	
	/**
	 * A message equal to "Ticket Sent", ignoring case, shows the success text for the current
	 * mode, and tapping OK clicks the activity's third button. Any other non-empty message is
	 * shown as it is. An empty or missing message shows the failure text for the mode.
	 */
	private void onDataSubMitted(String result){
		try{
			String confirmmessage = (isfixedCode) ? "Fix Fault Success" : "Update Fault Success";
			JSONObject object = new JSONObject(result);
			String message= object.getString("message");
			if (!TextUtils.isEmpty(message) && !message.equalsIgnoreCase("Ticket Sent")) {
				util.showAlertMessage(message);
			} else if (!TextUtils.isEmpty(message) && message.equalsIgnoreCase("Ticket Sent")) {
				util.showAlertMessage(confirmmessage,
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.thirdButton.performClick();
							}
						});
			} else {
				if (isfixedCode) {
					util.showAlertMessage("Fix Fault Failed");
				} else {
					util.showAlertMessage("Update Fault Failed");
				}
			}	
		}catch (JSONException e) {
			Log.e("exception->",e.toString()+"..");
			if (isfixedCode) {
				util.showAlertMessage("Fix Fault Failed");
			} else {
				util.showAlertMessage("Update Fault Failed");
			}
		}
	}
	
	/**
	 * Both requests report failures here: the progress dialog is closed and the network layer's
	 * message is shown as it is.
	 */
	@Override
	public void onResultFailure(String message, int reqId) {
		util.hideProgressDialog();
		util.showAlertMessage(message);
	}

}

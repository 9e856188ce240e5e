/*
 * Shows a service check form for one item, loads its questions from the server and posts the
 * completed answers back. onCreate picks one of two sources from the arguments: a
 * ServiceDueModelData when "searchtype" is "Service Due", otherwise a SearchItemCollection plus a
 * JSON due record parsed into serviceOverDue. onCreateView requests the questions and builds the
 * header. When the response arrives, onLoadQuestion fills quesList and serviceDatail, and
 * addCustomView appends the question, action, photo, signature and checkbox sections. The host
 * activity's submit button calls one of two submit methods, which fill the shared name/value list
 * and send it, and onResultSuccess routes each response by request code.
 */
package com.dordadex.service_report;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.View.picker.DatePickerFragment;
import com.dordadex.additem.AddItemFragment;
import com.dordadex.compliance.SignatureActivity;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.ActionAdapter;
import com.dordadex.itemlookupparam.collection.Actions;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.service_due.ServiceDueActivity;
import com.dordadex.service_due.ServiceDueModelData;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetworkListeners to receive server responses tagged with request codes, and
 * DateChangeListener to receive dates from the picker used by the action section.
 */
public class ServiceReportFragment extends Fragment implements
		NetworkListeners, DatePickerFragment.DateChangeListener  {

	// request code for the camera capture intent
	private static final int CAMERA_REQUEST = 1002;

	/**
	 * Host activity on the report path; it stays null on the Service Due path, so only the report
	 * branches use it.
	 */
	private ServiceReportActivity activity;
	/**
	 * Host activity on the Service Due path; null otherwise.
	 */
	private ServiceDueActivity serviceDueActivity;
 	/**
 	 * Service settings from the last question load. It is static, so every instance shares it and
 	 * each load replaces it. Its action, photo_check and signature values decide which extra
 	 * sections are built and which extra fields are sent.
 	 */
 	public static ServiceDatail serviceDatail ;
 	private Context context;
 	private IWAUtil util;
 	private ActionAdapter actionAdapter;
 	/**
 	 * Questions in response order, appended by onLoadQuestion and passed to the QuestionAdapter
 	 * built in initView.
 	 */
 	ArrayList<QuestionModel> quesList = new ArrayList<QuestionModel>();
 	/**
 	 * Vertical container that receives every generated section; it is also searched by id for the
 	 * image strip and the signature views.
 	 */
 	private LinearLayout cointainerLL;
 	private QuestionAdapter adapter;
	private ImageLoader loader;
	private ImageView picIV;
	private TextView titleTV1,titleTV2;
	private NetworkManager manager;private ImageView placeholder;
	SearchItemCollection collection;
	/**
	 * Due record parsed from the DueData argument on the report path; it supplies the service and
	 * date fields for loading and submitting.
	 */
	private ServiceDueReport serviceOverDue;
	/**
	 * Due record taken from the arguments on the Service Due path; it supplies both the header
	 * fields and the submit fields.
	 */
	private ServiceDueModelData serviceDue;
	private TextView dateTV;
	private EditText actionnoteET;
	private Spinner actionSP;
	private DatePickerFragment datePickerFragment;
	/**
	 * selectedDate holds the completion date as dd-MM-yyyy with zero padding; it is set to today
	 * when the action section is built and replaced by onDateSet. The three toggles exist only
	 * after changeCheckedView runs, and a null managetTB tells the submit methods that no form was
	 * rendered.
	 */
	private String selectedDate;private ToggleButton meTB,submanagerTB,managetTB;
	/**
	 * Captured camera bitmaps in capture order; their count and their Base64 PNG forms go into the
	 * submission when photos are enabled.
	 */
	private  ArrayList<Bitmap>ImageGallery=new ArrayList<Bitmap>();
	/**
	 * Decoded signature and its flag; both are set only when the signature activity returns OK,
	 * and the bitmap is encoded only when the flag is true.
	 */
	private Bitmap signature_image;private boolean isSignature=false;
	/**
	 * Lookup settings read from the itemLookUp shared preference; its actions feed the action
	 * spinner. Static, so each onCreate rebuilds it for all instances.
	 */
	public static ItemlookUpParam itemlookUpParam;
	/**
	 * Read from the arguments; null or any value other than "Service Due" selects the report path
	 * at every place it is checked.
	 */
	private  String searchtype=null;

	/**
	 * Builds a fragment for the report path. It stores the item under "collection" and the due
	 * JSON under "DueData" and sets no "searchtype", so onCreate treats it as a report.
	 */
	public static  ServiceReportFragment Create(SearchItemCollection collection,String data){
		
		ServiceReportFragment fragment = new ServiceReportFragment();
		Bundle args = new Bundle();
		args.putParcelable("collection", collection);
		args.putString("DueData", data);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is cast to the type that matches the path, so a host of the wrong type
		// throws ClassCastException in these branches.
		Bundle args=getArguments();
		
		if(args!=null){
			 searchtype=args.getString("searchtype");
			
			if(searchtype!=null){
				
				// Service Due arguments carry the model as a Serializable under the same
				// "collection" key that the report path reads as a Parcelable.
				if(searchtype.equals("Service Due")){
					serviceDueActivity=(ServiceDueActivity)getActivity();
					context=serviceDueActivity;
					serviceDue=(ServiceDueModelData)args.getSerializable("collection");
				}else{
					activity=(ServiceReportActivity)getActivity();
					context=activity;
					collection=(SearchItemCollection)args.getParcelable("collection");
					// Parsed here so serviceOverDue is ready before onCreateView requests
					// questions by its service_id.
					ParseDueData(args.getString("DueData"));
				}
				
					}else{
						activity=(ServiceReportActivity)getActivity();
						context=activity;
						collection=(SearchItemCollection)args.getParcelable("collection");
						ParseDueData(args.getString("DueData"));
					}
			
			
		}
		// The helpers are built after the branches because they need the context chosen there;
		// with no arguments, context stays null.
		util=new IWAUtil(context);
		loader=new ImageLoader(context);
		manager=new NetworkManager(context);
		// The stored itemLookUp string is read as a String and handed to ItemlookUpParam together
		// with the context.
		itemlookUpParam=new ItemlookUpParam(
				(String)util.getFromSharedPreference(VariableType.STRING,"itemLookUp"),
				context);
		
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// loadQuestions runs before initView, so the request goes out before the header and
		// adapter exist; handling the response relies on initView having already created adapter
		// and cointainerLL.
		View view=inflater.inflate(R.layout.service_report,null,false);
		
		loadQuestions();
		initView(view);
		return view;
	}

	private  void initView(View view){
		
		// Copies the lookup actions into a new list for the spinner adapter, which both the action
		// section and the question adapter use.
		ArrayList<Actions> actions=new ArrayList<Actions>(itemlookUpParam.getActions());
		actionAdapter=new ActionAdapter(context,actions);
		cointainerLL=(LinearLayout)view.findViewById(R.id.containerLL);
		adapter=new QuestionAdapter(quesList,context,actionAdapter);
		picIV=(ImageView) view.findViewById(R.id.picIV);
		placeholder=(ImageView)view.findViewById(R.id.placeholder);
		titleTV1=(TextView)view.findViewById(R.id.titleTV1);
		titleTV2=(TextView)view.findViewById(R.id.titleTV2);
		// One picker instance is reused for every tap on the date.
		datePickerFragment =new DatePickerFragment();
		
		if(searchtype!=null){
			
			if(searchtype.equals("Service Due"))setServiceDueTitle_Image();
			else
				setTitle_Image();
				
				}else{setTitle_Image();}
			
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		
		// The buttons belong to the host activity, so they are rewired each time the fragment
		// resumes. The Service Due host gets the submit listener plus a home button, and the
		// report host gets listner on its second button.
		if(searchtype!=null){
			
			if(searchtype.equals("Service Due")){ 
				serviceDueActivity.changeHeaderTitle("Complete Service Report");
				serviceDueActivity.setCompleteReport(serviceDueSubmitListener, R.drawable.tick, getString(R.string.submit));
				serviceDueActivity.setUpThirdButtonClick(R.drawable.icon_home, getString(R.string.home));
			}else{
				activity.setSecondButton(listner);
				activity.setThirdButton();
				}
			
				}else{
		
				activity.setSecondButton(listner);
				activity.setThirdButton();
				
				}
	}
	
	
	
	/**
	 * Builds and posts a completed check on the Service Due path. Order matters: the shared list
	 * is cleared, the fixed fields are added, the question data is validated, and the photo
	 * encoder then appends into the same list just before sending. If the adapter returns null
	 * question data, its errmsg is shown and nothing is sent.
	 */
	private  void subMitDataForServiceDue(){
		// The toggles come from the last section built by addCustomView, so null here means the
		// question response never produced a form.
		if(managetTB==null){
			util.showAlertMessage("No questions found");
			return;
		}
		
		String username = (String) util.getFromSharedPreference(VariableType.STRING,"username");
		String password = (String) util.getFromSharedPreference(VariableType.STRING,"password");
		String timestamp = ""+new Date().getTime();
		
		String due_date=serviceDue.due_date;
		String frequency_id=serviceDue.frequency_id;
		String barcode=serviceDue.barcode;
		String item_id=serviceDue.itemid;
		String item_manu_name=serviceDue.item_manu_name;
		String locationname=serviceDue.locationname;
		String manufacturer_name=serviceDue.manufacturer_name;
		String sitename=serviceDue.sitename;
		String service_id=serviceDue.service_id;
		String service_name=serviceDue.service_name;
		String start_date=serviceDue.start_date;
		
		// Each toggle becomes "1" when checked and "0" otherwise.
		String manservice_checkbox=managetTB.isChecked()?"1":"0";
		String submanservice_checkbox=submanagerTB.isChecked()?"1":"0";
		String recservice_checkbox=meTB.isChecked()?"1":"0";

		// The list is shared with loadQuestions, so it must be cleared to drop the fields of the
		// earlier request.
		list.clear();
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("timestamp", timestamp));
		
		list.add(new BasicNameValuePair("barcode", barcode));
		list.add(new BasicNameValuePair("due_date", due_date));
		list.add(new BasicNameValuePair("frequency_id", frequency_id));
		list.add(new BasicNameValuePair("item_id", item_id));
		list.add(new BasicNameValuePair("item_manu_name", item_manu_name));
		list.add(new BasicNameValuePair("locationname", locationname));
		list.add(new BasicNameValuePair("manufacturer_name", manufacturer_name));
		list.add(new BasicNameValuePair("service_id", service_id));
		list.add(new BasicNameValuePair("service_name", service_name));
		list.add(new BasicNameValuePair("sitename", sitename));
		list.add(new BasicNameValuePair("start_date", start_date));
		
		list.add(new BasicNameValuePair("manservice_checkbox", manservice_checkbox));
		list.add(new BasicNameValuePair("submanservice_checkbox", submanservice_checkbox));
		list.add(new BasicNameValuePair("recservice_checkbox", recservice_checkbox));
		
		String question_data=adapter.getJsonQuestionData();
		if(question_data==null){
			
			util.showAlertMessage(adapter.errmsg);
			return;
		}
		  list.add(new BasicNameValuePair("question_data", question_data));
		
		// The action section exists only when action is "1", so actionSP and actionnoteET are set
		// whenever this branch runs. recservice is the id of the Actions entry selected in the
		// spinner.
		if(serviceDatail.action.equals("1")){
			
			String completedate=selectedDate;
			 Actions ress= (Actions)actionSP.getSelectedItem();
			String actionnote=actionnoteET.getText().toString();
			String recserviceId=ress.id+"";
			list.add(new BasicNameValuePair("completedate", completedate));
			list.add(new BasicNameValuePair("recservice", recserviceId));
			list.add(new BasicNameValuePair("actionnote", actionnote));
			Log.d("completedate", completedate);
			Log.d("recservice", recserviceId);
			Log.d("actionnote", actionnote);
		}
		
		// For two captured images this sends photo_count "2" and photo_present "true", and
		// getImageGallry then adds item_image_data_1 and item_image_data_2.
		if(serviceDatail.photo_check.equals("1")){
			
			int count=ImageGallery.size();
			String photo_count=count+"";
			String photo_present= count>0?"true":"false";
			
			list.add(new BasicNameValuePair("photo_count", photo_count));
			list.add(new BasicNameValuePair("photo_present", photo_present));
			
			Log.d("photo_count", photo_count);
			Log.d("photo_present", photo_present);
			getImageGallry();
		}
		// signature_present is always sent when signatures are enabled, while the encoded image is
		// added only after a signature was captured.
		if(serviceDatail.signature.equals("1")){
			
			String signaturepresent=isSignature?"true":"false";
			list.add(new BasicNameValuePair("signature_present", signaturepresent));
			if(isSignature){
				
				String signature_data=getItemSignature();
				list.add(new BasicNameValuePair("item_signature_data", signature_data));
				Log.d("item_signature_data", signature_data);
			}
			
			Log.d("signature_present", signaturepresent);
			
		}
		Log.d("username", username);
		Log.d("timestamp", timestamp);
		
		
		
		Log.d("barcode", barcode);
		Log.d("due_date", due_date);		
		Log.d("frequency_id", frequency_id);
		
		Log.d("itemid", item_id);
		Log.d("item_manu_name", item_manu_name);
		Log.d("locationname", locationname);
		Log.d("manufacturer_name", manufacturer_name);
		
		Log.d("service_id", service_id);
		Log.d("service_name", service_name);		
		Log.d("sitename", sitename);
		Log.d("start_date",start_date);
		
		Log.d("question_data", question_data);
		Log.d("manservice_checkbox", manservice_checkbox);
		Log.d("submanservice_checkbox", submanservice_checkbox);
		Log.d("recservice_checkbox", recservice_checkbox);
		
		util.showProgressDialog("Loading..");
		// Request code 941007 routes the response to onSubmitData. The network availability flag
		// is passed through for NetworkManager to act on.
		manager.getData(NetworkManager.API+"service_CompleteCheck", "POST",list,manager.isNetworkAvailable(), this,941007);
	}
	
	/**
	 * Same submission as the Service Due path, but the item fields come from the scanned
	 * collection and the service and date fields come from serviceOverDue. Here item_manu_name is
	 * the collection's item name.
	 */
	private  void subMitDataForServiceReport() {
		if(managetTB==null){
			util.showAlertMessage("No questions found");
			return;
		}
		String username = (String) util.getFromSharedPreference(VariableType.STRING,"username");
		String password = (String) util.getFromSharedPreference(VariableType.STRING,"password");
		String timestamp = ""+new Date().getTime();
		
		String due_date=serviceOverDue.due_date;
		String frequency_id=serviceOverDue.frequency_id;
		String barcode=collection.barcode;
		String item_id=collection.itemid;
		String item_manu_name=collection.getItemname();
		String locationname=collection.locationname;
		String manufacturer_name=collection.manufacturer_name;
		String sitename=collection.sitename;
		String service_id=serviceOverDue.service_id;
		String service_name=serviceOverDue.service_name;
		String start_date=serviceOverDue.start_date;
		
		String manservice_checkbox=managetTB.isChecked()?"1":"0";
		String submanservice_checkbox=submanagerTB.isChecked()?"1":"0";
		String recservice_checkbox=meTB.isChecked()?"1":"0";

		list.clear();
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("timestamp", timestamp));
		
		list.add(new BasicNameValuePair("barcode", barcode));
		list.add(new BasicNameValuePair("due_date", due_date));
		list.add(new BasicNameValuePair("frequency_id", frequency_id));
		list.add(new BasicNameValuePair("item_id", item_id));
		list.add(new BasicNameValuePair("item_manu_name", item_manu_name));
		list.add(new BasicNameValuePair("locationname", locationname));
		list.add(new BasicNameValuePair("manufacturer_name", manufacturer_name));
		list.add(new BasicNameValuePair("service_id", service_id));
		list.add(new BasicNameValuePair("service_name", service_name));
		list.add(new BasicNameValuePair("sitename", sitename));
		list.add(new BasicNameValuePair("start_date", start_date));
		
		list.add(new BasicNameValuePair("manservice_checkbox", manservice_checkbox));
		list.add(new BasicNameValuePair("submanservice_checkbox", submanservice_checkbox));
		list.add(new BasicNameValuePair("recservice_checkbox", recservice_checkbox));
		
		// The progress dialog has not been shown yet, so returning on a null result leaves the
		// form unchanged apart from the alert.
		String question_data=adapter.getJsonQuestionData();
		if(question_data==null){
			
			util.showAlertMessage(adapter.errmsg);
			return;
		}
		  list.add(new BasicNameValuePair("question_data", question_data));
		
		if(serviceDatail.action.equals("1")){
			
			String completedate=selectedDate;
			 Actions ress= (Actions)actionSP.getSelectedItem();
			String actionnote=actionnoteET.getText().toString();
			String recserviceId=ress.id+"";
			list.add(new BasicNameValuePair("completedate", completedate));
			list.add(new BasicNameValuePair("recservice", recserviceId));
			list.add(new BasicNameValuePair("actionnote", actionnote));
			Log.d("completedate", completedate);
			Log.d("recservice", recserviceId);
			Log.d("actionnote", actionnote);
		}
		
		// getImageGallry writes straight into list, so it must run after the clear and before the
		// request is sent.
		if(serviceDatail.photo_check.equals("1")){
			
			int count=ImageGallery.size();
			String photo_count=count+"";
			String photo_present= count>0?"true":"false";
			
			list.add(new BasicNameValuePair("photo_count", photo_count));
			list.add(new BasicNameValuePair("photo_present", photo_present));
			
			Log.d("photo_count", photo_count);
			Log.d("photo_present", photo_present);
			getImageGallry();
		}
		if(serviceDatail.signature.equals("1")){
			
			String signaturepresent=isSignature?"true":"false";
			list.add(new BasicNameValuePair("signature_present", signaturepresent));
			if(isSignature){
				
				String signature_data=getItemSignature();
				list.add(new BasicNameValuePair("item_signature_data", signature_data));
				Log.d("item_signature_data", signature_data);
			}
			
			Log.d("signature_present", signaturepresent);
			
		}
		Log.d("username", username);
		Log.d("timestamp", timestamp);
		
		
		
		Log.d("barcode", barcode);
		Log.d("due_date", due_date);		
		Log.d("frequency_id", frequency_id);
		
		Log.d("itemid", item_id);
		Log.d("item_manu_name", item_manu_name);
		Log.d("locationname", locationname);
		Log.d("manufacturer_name", manufacturer_name);
		
		Log.d("service_id", service_id);
		Log.d("service_name", service_name);		
		Log.d("sitename", sitename);
		Log.d("start_date",start_date);
		
		Log.d("question_data", question_data);
		Log.d("manservice_checkbox", manservice_checkbox);
		Log.d("submanservice_checkbox", submanservice_checkbox);
		Log.d("recservice_checkbox", recservice_checkbox);
		
		util.showProgressDialog("Loading..");
		manager.getData(NetworkManager.API+"service_CompleteCheck", "POST",list,manager.isNetworkAvailable(), this,941007);
		
	}

	/**
	 * Encodes the captured signature as PNG bytes in Base64. Base64.DEFAULT inserts line breaks,
	 * which become part of the sent value. Callers check isSignature first, because
	 * signature_image stays null until a signature is returned.
	 */
	private String getItemSignature(){
		String encodedImage="";
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		signature_image.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
		return encodedImage;
	}
	
	/**
	 * Appends one Base64 PNG entry per captured image into the shared list, with keys numbered
	 * from 1. It returns nothing, so calling it outside a submit adds image fields to whatever
	 * request the list currently holds.
	 */
	public void getImageGallry(){
		String encodedImage="";
		for(int i=0;i<ImageGallery.size();i++){
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			ImageGallery.get(i).compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();
			encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
			
			list.add(new BasicNameValuePair("item_image_data_"+(i+1), encodedImage));
			Log.d("item_image_data_"+(i+1), encodedImage);
		}
	}
	
	 /**
	  * Receives the picker's choice; the month arrives zero-based and is shifted by one. For day 5
	  * and month index 2 the padded parts are "05" and "03", shown as "05/03/" plus the year and
	  * stored in selectedDate as "05-03-" plus the year. A null text view leaves selectedDate
	  * unchanged.
	  */
	 @Override
		public void onDateSet(TextView dateTV, DatePicker view, int year, int month, int day) {
			if (dateTV != null) {
				String formateDay = day < 10 ? "0" + day : "" + day;
				month = month + 1;
				String formateMonth = month < 10 ? "0" + month : "" + month;
				String shown_formetedate = formateDay + "/" + formateMonth + "/" + year;

				selectedDate = formateDay + "-" + formateMonth+ "-" + year;
				dateTV.setText(shown_formetedate);
				
			}

		}
	/**
	 * Fills the header from the scanned item: an image under the server image base path when
	 * itemphotopath is non-empty, otherwise the placeholder view is shown. Fields equal to the
	 * text "null" are skipped, so barcode "B1", item name "null" and manufacturer "M" give the
	 * first line "B1 M".
	 */
	private  void setTitle_Image(){
		
		if (!collection.itemphotopath.equals("")) {
			String imgURL = NetworkManager.IMAGE+ collection.itemphotopath;
			loader.DisplayImage(imgURL,R.drawable.placeholder, picIV, (int) 
					context.getResources().getDimension(R.dimen.dimen_80),
					(int) context.getResources().getDimension(R.dimen.dimen_80), -1);
		} else {
			placeholder.setVisibility(View.VISIBLE);
		}	


		String mcValue = "";
		if (!collection.barcode.equals("null")) {
			mcValue = mcValue + collection.barcode + " ";
		}
		if (!collection.getItemname().equals("null")) {
			mcValue = mcValue + collection.getItemname() + " ";
		}

		if (!collection.getManufacturer_name().equals("null")) {
			mcValue = mcValue + collection.getManufacturer_name();
		}
		titleTV1.setText(mcValue);
		
		String mcValue2="";
		
		// The second line joins site and location the same way, keeping a trailing space when only
		// the site is present.
		if (!collection.sitename.equals("null")) {
			mcValue2 = mcValue2 +collection.sitename+ " ";
		}
		
		if(!collection.locationname.equals("null")) {
			mcValue2 = mcValue2 + collection.locationname;
		}

		titleTV2.setText(mcValue2);
	}

	/**
	 * Same header logic using the Service Due model, with userphotopath as the image path and
	 * item_manu_name as the item name.
	 */
	private  void setServiceDueTitle_Image(){

		if (!serviceDue.userphotopath.equals("")) {
			String imgURL = NetworkManager.IMAGE+ serviceDue.userphotopath;
			loader.DisplayImage(imgURL,R.drawable.placeholder, picIV, (int)
					context.getResources().getDimension(R.dimen.dimen_80),
					(int) context.getResources().getDimension(R.dimen.dimen_80), -1);
		} else {
			placeholder.setVisibility(View.VISIBLE);
		}

		String mcValue = "";
		if (!serviceDue.barcode.equals("null")) {
			mcValue = mcValue + serviceDue.barcode + " ";
		}
		if (!serviceDue.item_manu_name.equals("null")) {
			mcValue = mcValue + serviceDue.item_manu_name + " ";
		}

		if (!serviceDue.manufacturer_name.equals("null")) {
			mcValue = mcValue + serviceDue.manufacturer_name;
		}
		titleTV1.setText(mcValue);

		String mcValue2="";

		if (!serviceDue.sitename.equals("null")) {
			mcValue2 = mcValue2 +serviceDue.sitename+ " ";
		}

		if(!serviceDue.locationname.equals("null")) {
			mcValue2 = mcValue2 + serviceDue.locationname;
		}

		titleTV2.setText(mcValue2);
	}

	/**
	 * Requests the question list for the current service. The service_id comes from serviceDue on
	 * the Service Due path and from serviceOverDue otherwise, so on the report path ParseDueData
	 * must already have produced serviceOverDue.
	 */
	private void loadQuestions(){
		
		String username = (String) util.getFromSharedPreference(VariableType.STRING,"username");
		String password = (String) util.getFromSharedPreference(VariableType.STRING,"password");
		String timestamp = ""+new Date().getTime();
		String service_id=searchtype!=null?
				searchtype.equals("Service Due")?serviceDue.service_id:serviceOverDue.service_id
				:serviceOverDue.service_id;
		list.clear();
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("timestamp", timestamp));
		list.add(new BasicNameValuePair("service_id", service_id));
		
		util.showProgressDialog("Loading..");
		// The ServiceReport request code routes this response to onLoadQuestion.
		manager.getData(NetworkManager.API+"service_DueQuestion", "POST",list,manager.isNetworkAvailable(), this,ServiceReport);
		
	}
	
	/**
	 * Reads only the first object of the due JSON array into serviceOverDue, passing each field
	 * through ItemList.validateJson. On malformed JSON the stack trace is printed and
	 * serviceOverDue keeps its previous value.
	 */
	private void ParseDueData(String data) {
		
		try {
			JSONArray json = new JSONArray(data);
			
			// An empty array throws JSONException here, which the catch below handles.
			JSONObject  jObject=json.getJSONObject(0);
			
			String service_id = ItemList.validateJson(jObject,"service_id");
			String ser_itemname = ItemList.validateJson(jObject,"ser_itemname");
			String ser_catname = ItemList.validateJson(jObject,"ser_catname");
			String account_id = ItemList.validateJson(jObject,"account_id");
			
			String manager_id = ItemList.validateJson(jObject,"manager_id");
			String service_type = ItemList.validateJson(jObject,"service_type");
			String sublastname = ItemList.validateJson(jObject,"sublastname");
			String manfirstname = ItemList.validateJson(jObject,"manfirstname");
			
			String category_id = ItemList.validateJson(jObject,"category_id");
			String frequency = ItemList.validateJson(jObject,"frequency");
			String service_name = ItemList.validateJson(jObject,"service_name");
			String subfirstname = ItemList.validateJson(jObject,"subfirstname");
			
			String manlastname = ItemList.validateJson(jObject,"manlastname");
			String id = ItemList.validateJson(jObject,"id");
			String create_date = ItemList.validateJson(jObject,"create_date");
			String item_id = ItemList.validateJson(jObject,"item_id");
			
			String submanager_id = ItemList.validateJson(jObject,"submanager_id");
			String action = ItemList.validateJson(jObject,"action");
			String due_date = ItemList.validateJson(jObject,"due_date");
			String frequency_id = ItemList.validateJson(jObject,"frequency_id");
			String start_date = ItemList.validateJson(jObject,"start_date");
			Log.e("Service Id", service_id);
			Log.e("Service Id", ser_catname);
			Log.e("Service Id", service_type);
		
			serviceOverDue = new ServiceDueReport(
					service_id, ser_itemname, ser_catname,
					account_id, manager_id, service_type,
					sublastname, manfirstname, category_id,
					frequency, service_name, subfirstname, manlastname,
					id, create_date, item_id, submanager_id,
					action, due_date, frequency_id, start_date);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Opens the shared picker and passes the current time in milliseconds under "min". The old
	 * listener is cleared and the tapped text view is registered, so onDateSet writes back into
	 * it. Any exception is printed, and in that case the dialog may not appear.
	 */
	private void showDatePickerDialog(TextView textView) {


		try {

			final Calendar calendar = Calendar.getInstance();
			long current = (calendar.getTime().getTime());
			Bundle bundle = new Bundle();
			bundle.putLong("min", current);
			datePickerFragment.setArguments(bundle);
			datePickerFragment.show(getFragmentManager(),AddItemFragment.class.toString());
			datePickerFragment.ClearListener();
			datePickerFragment.setOnDateChangeListener(textView, this);




		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Routes server responses: 941007 is a submission and ServiceReport is a question load, and
	 * both hide the progress dialog first. Any other request code is ignored.
	 */
	@Override
	public void onResultSuccess(String result, int requestCode) {
		
		switch (requestCode) {
		case 941007:
			util.hideProgressDialog();
			onSubmitData(result);
			break;
		case ServiceReport:
			util.hideProgressDialog();
			onLoadQuestion(result);
			break;
		}
	}
	
	/**
	 * Reads booError and msg. On success the message is shown, and confirming it finishes this
	 * activity and opens the dashboard with a slide transition. An error flag, a missing key or
	 * bad JSON shows the same failure alert and keeps the user on the form.
	 */
	private void onSubmitData(String result) {
		Log.d("result ", result);
		
		try {
			JSONObject json=new JSONObject(result);
			
			boolean  booErr=json.getBoolean("booError");
			String    msg=json.getString("msg");
			
			if(!booErr){
				
				util.showAlertMessage(msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ServiceReportFragment.this.getActivity().finish();
						ServiceReportFragment.this.getActivity().startActivity(new Intent(
								context,DashBoard.class));
						ServiceReportFragment.this.getActivity().overridePendingTransition(R.anim.slideright1, 
								R.anim.slideright2);
					}
				});
				
				
			}else{
				util.showAlertMessage("Service Check not Completed ");
			}
				
			
		} catch (JSONException e) {
			e.printStackTrace();
			util.showAlertMessage("Service Check not Completed ");
		}
		
		
		
		
		
		
	}

	/**
	 * Parses question_details into QuestionModel entries, then the first service_detail object
	 * into serviceDatail, and only then builds the form. Any JSON error, including an empty
	 * service_detail array, or a null result shows "No questions found" and closes the activity
	 * once the alert is confirmed.
	 */
	private void onLoadQuestion(String result) {
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				JSONArray questionArray=json.getJSONArray("question_details");

			// Questions are added in the order the response lists them.
			for(int i=0;i<questionArray.length();i++){

				JSONObject object=questionArray.getJSONObject(i);
					
				String	id  	       =     ItemList.validateJson(object,"id");
				String	question_text  =     ItemList.validateJson(object,"question_text");
				String 	question_type  =     ItemList.validateJson(object,"question_type");
				String	question_value =     ItemList.validateJson(object,"question_value");
				String	order_value    =     ItemList.validateJson(object,"order_value");
				String	service_id     =     ItemList.validateJson(object,"service_id");
				
				QuestionModel model=new QuestionModel(id,  
							question_text,  question_type,  
							question_value,  order_value,  service_id);
				
					quesList.add(model);
				}

				JSONArray qdetail=json.getJSONArray("service_detail");
				JSONObject object=qdetail.getJSONObject(0);
					
					String service_id  = ItemList.validateJson(object,"service_id");
					String service_name = ItemList.validateJson(object,"service_name");
					
					String service_type = ItemList.validateJson(object,"service_type");
					String category_id = ItemList.validateJson(object,"category_id");
					
					String item_id= ItemList.validateJson(object,"item_id");
					String frequency_id = ItemList.validateJson(object,"frequency_id");
					
					String start_date = ItemList.validateJson(object,"start_date");
					String due_date = ItemList.validateJson(object,"due_date");
					
					String last_service_check = ItemList.validateJson(object,"last_service_check");
					String manager_id = ItemList.validateJson(object,"manager_id");
					
					String submanager_id = ItemList.validateJson(object,"submanager_id");
					String action = ItemList.validateJson(object,"action");
					
					String signature = ItemList.validateJson(object,"signature");
					String photo_check= ItemList.validateJson(object,"photo_check");
					
					String note_field = ItemList.validateJson(object,"note_field");
					String active = ItemList.validateJson(object,"active");
					
					String account_id = ItemList.validateJson(object,"account_id");
					String create_date = ItemList.validateJson(object,"create_date");
					
					String logged_by = ItemList.validateJson(object,"logged_by");
					
					
			
				// serviceDatail must be set before addCustomView runs, because that method reads
				// its action, photo_check and signature flags.
				serviceDatail=new ServiceDatail(service_id, service_name, 
							service_type, category_id, item_id, frequency_id,
								start_date, due_date, last_service_check, 
								manager_id, submanager_id, action, signature,
							photo_check, note_field, active, account_id, 
							create_date, logged_by);
				
				addCustomView();
			}catch(JSONException e){
				e.printStackTrace();
				util.showAlertMessage("No questions found",new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog,int which) {
						
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.slideright1, 
								R.anim.slideright2);
					}
					
				});
			}
		}else{
			util.showAlertMessage("No questions found",new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog,int which) {
					
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.slideright1, 
							R.anim.slideright2);
				}
				
			});
		}
	}

	/**
	 * Appends sections in a fixed order: one view per question, then the action, photo and
	 * signature sections when their flags are "1", and always the checkbox section last. The
	 * checkbox section creates the toggles that both submit methods test first.
	 */
	private void addCustomView() {
		View view=null;
		for(int i=0;i<quesList.size();i++){
			 // Each view is requested with no convertView, so every question gets a fresh view.
			 view=adapter.getView(i,null,null);
			cointainerLL.addView(view);
		}
		if(serviceDatail.action.equals("1")){
			// changeActionView inflates its own view, so passing the last question view has no
			// effect.
			cointainerLL.addView(changeActionView(view,null));
		}
		
		if(serviceDatail.photo_check.equals("1")){
			cointainerLL.addView(changePhotoView(null, null));
		}
		if(serviceDatail.signature.equals("1")){
			cointainerLL.addView(addSignatureView(null, null));
		}
		
		
		cointainerLL.addView(changeCheckedView(null, null));
	}

	
	/**
	 * Any failed request hides the dialog and shows the network message, and the form is left as
	 * it was.
	 */
	@Override
	public void onResultFailure(String message, int requestCode) {
		util.hideProgressDialog();
		util.showAlertMessage(message);

	}

	/**
	 * Handles the camera and signature results, which this fragment started with its own
	 * startActivityForResult.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == CAMERA_REQUEST) {
			if (resultCode == Activity.RESULT_OK) 
			{
				 // The camera returns a small bitmap in the "data" extra; it is shown in the image
				 // strip and kept for submission.
				 Bundle  extras = data.getExtras();  
				 Bitmap TakepicBitmap=(Bitmap)extras.get("data"); 
				 setImageGallary(TakepicBitmap);
				 	ImageGallery.add(TakepicBitmap);
				
			}
		}
		
		// A returned signature arrives as a byte array under "byteArray", is decoded to a bitmap
		// and is shown. The signature views are looked up inside cointainerLL, so the signature
		// section must already have been added.
		if (requestCode ==QuestionAdapter.SIGNATUE_REQUEST) {
			if (resultCode == Activity.RESULT_OK) 
			{
				isSignature=true;
				byte[] signByte=data.getByteArrayExtra("byteArray");
				signature_image=BitmapFactory.decodeByteArray(signByte, 0, signByte.length);
				ImageView signIV=(ImageView) cointainerLL.findViewById(R.id.signIV);
				TextView getsignTV=(TextView) cointainerLL.findViewById(R.id.getsignTV);
				LinearLayout signViewLL=(LinearLayout) cointainerLL.findViewById(R.id.signViewLL);
				signIV.setImageBitmap(signature_image);
				signViewLL.setVisibility(View.VISIBLE);
				getsignTV.setText("EDIT SIGNATURE");	
				
			}
		}
	}

	/**
	 * Adds one thumbnail to the imageContainer inside the photo section. The 80 by 80 size and the
	 * margins of 10 are raw pixels, not density units.
	 */
	private  void setImageGallary(Bitmap bitmap){
		
		LinearLayout imageContainer=(LinearLayout)cointainerLL.findViewById(R.id.imageContainer);
		
		LayoutInflater  inflater=(LayoutInflater)
				 context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.concheck_image, null);
		ImageView takepicIV=(ImageView)view.findViewById(R.id.takepicIV);
		takepicIV.setImageBitmap(bitmap);
		takepicIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		LinearLayout.LayoutParams  par=
				new LinearLayout.LayoutParams(80,80);
		par.setMargins(10, 10, 10,10);
		takepicIV.setLayoutParams(par);
		takepicIV.setPadding(1, 1, 1, 1);
		imageContainer.addView(takepicIV);
		
	}
	
	/**
	 * Builds the photo section, whose camera icon starts capturePhoto. Both parameters are
	 * overwritten or unused, so their values do not matter.
	 */
	private  View changePhotoView(View view,QuestionModel model){
		
		LayoutInflater  inflater=(LayoutInflater)
				 context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 view=inflater.inflate(R.layout.photoview, null);
		 ImageView takePicIV=(ImageView) view.findViewById(R.id.takepic);
		 takePicIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				capturePhoto();
				
			}
		});
		return view;
	}
	
	/**
	 * Builds the checkbox section and stores its three toggles in fields that the submit methods
	 * read.
	 */
	private  View changeCheckedView(View view,QuestionModel model){
		
		LayoutInflater  inflater=(LayoutInflater)
				 context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 view=inflater.inflate(R.layout.checkedtext, null);
		
			 meTB=(ToggleButton) view.findViewById(R.id.meTB);
			 submanagerTB=(ToggleButton) view.findViewById(R.id.submanagerTB);
			 managetTB=(ToggleButton) view.findViewById(R.id.managerTB);
		return view;
	}
	
	/**
	 * Builds the signature section. Tapping it opens SignatureActivity with
	 * QuestionAdapter.SIGNATUE_REQUEST, so onActivityResult can recognise the reply.
	 */
	private  View addSignatureView(View view,QuestionModel model){
		
		LayoutInflater  inflater=(LayoutInflater)
				 context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 view=inflater.inflate(R.layout.addsignatureview, null);
		 
		 LinearLayout signatureLL=(LinearLayout) view.findViewById(R.id.getsignLL);
		 signatureLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intet=new Intent(context,SignatureActivity.class);
				startActivityForResult(intet, QuestionAdapter.SIGNATUE_REQUEST);
				
			}
		});
		return view;
	}
	
	/**
	 * Starts the camera only if some app can handle ACTION_IMAGE_CAPTURE; otherwise the tap does
	 * nothing. The transition is applied on the host activity that matches the current path.
	 */
	private  void capturePhoto(){
		
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		if(intent.resolveActivity(context.getPackageManager())!=null){
			
			startActivityForResult(intent, CAMERA_REQUEST);	
			if(searchtype!=null){
				
				if(searchtype.equals("Service Due")){
					
					serviceDueActivity.overridePendingTransition(R.anim.ideal, R.anim.slideup1);
					
				}else{
					
					activity.overridePendingTransition(R.anim.ideal, R.anim.slideup1);
				}
				
			}else{
				
				activity.overridePendingTransition(R.anim.ideal, R.anim.slideup1);
				
			}
			
		}
		
		
	}
	
	/**
	 * Builds the action section: the spinner uses the shared actionAdapter and the date defaults
	 * to today. selectedDate is padded, so day 5 of the third month gives "05-03-" plus the year,
	 * while the text shows "5/3/" plus the year until the picker replaces it with padded text.
	 */
	private  View changeActionView(View view,QuestionModel model){
		
		LayoutInflater  inflater=(LayoutInflater)
				 context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 view=inflater.inflate(R.layout.actionview, null);
		  dateTV=(TextView) view.findViewById(R.id.dateTV);
		 actionnoteET=(EditText) view.findViewById(R.id.actionnoteET);
		 actionSP=(Spinner) view.findViewById(R.id.actionSP);
		 actionSP.setAdapter(actionAdapter);
		Calendar c=Calendar.getInstance();
		 c = Calendar.getInstance();
         int year = c.get(Calendar.YEAR);
         int month = c.get(Calendar.MONTH);
         int day = c.get(Calendar.DAY_OF_MONTH);
         month=month+1;
         selectedDate=(day<10?"0"+day:""+day)+"-"+(month<10?"0"+month:""+month)+"-"+year;
         dateTV.setText(day+"/"+month+"/"+year);
         
		 dateTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(((TextView) v));
				
			}
		});
		return view;
	}
	
	/**
	 * Submit handler given to the Service Due host in onResume.
	 */
	View.OnClickListener serviceDueSubmitListener =new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			subMitDataForServiceDue();

		}
	};
	
	/**
	 * Submit handler given to the report host in onResume.
	 */
	View.OnClickListener listner =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			subMitDataForServiceReport();
			
		}
	};
	
	/**
	 * Request parameters shared by the question load and both submits. Each of them clears it
	 * before filling it, and getImageGallry appends to it.
	 */
	List<BasicNameValuePair> list=new ArrayList<BasicNameValuePair>();
	
	/**
	 * Holds the service_detail fields from the question response; action, signature and
	 * photo_check are compared with "1" to enable sections. It is an inner, non-static class, so
	 * each instance keeps a reference to the fragment that created it.
	 */
	public class ServiceDatail{
		 String  service_id,service_name,
		 				service_type,category_id,item_id,
		 					frequency_id,start_date,due_date,last_service_check,manager_id,
		 							submanager_id,action,signature,photo_check,note_field,active,
		 									account_id,create_date,logged_by;

		/**
		 * Assigns all nineteen fields in the order of the service_detail keys read in
		 * onLoadQuestion.
		 */
		public ServiceDatail(String service_id,
				String service_name, String service_type, String category_id,
				String item_id, String frequency_id, String start_date,
				String due_date, String last_service_check, String manager_id,
				String submanager_id, String action, String signature,
				String photo_check, String note_field, String active,
				String account_id, String create_date, String logged_by) {
			
			this.service_id = service_id;
			this.service_name = service_name;
			this.service_type = service_type;
			this.category_id = category_id;
			this.item_id = item_id;
			
			this.frequency_id = frequency_id;
			this.start_date = start_date;
			this.due_date = due_date;
			this.last_service_check = last_service_check;
			this.manager_id = manager_id;
			
			this.submanager_id = submanager_id;
			this.action = action;
			this.signature = signature;
			this.photo_check = photo_check;
			this.note_field = note_field;
			
			this.active = active;
			this.account_id = account_id;
			this.create_date = create_date;
			this.logged_by = logged_by;
		}

	}
}

/*
 * Displays one supplier record in a fragment placed inside the host activity's header-and-footer
 * layout. Create puts the record in the arguments Bundle, onCreate reads it back, and initView and
 * setValue write it into the inflated views, showing missing values as N/A. onCreate also takes
 * over the host's footer by looking up views on the activity, so the host must have set its layout
 * before the fragment is created. Tapping a phone number or email address starts a call or a mail
 * chooser, and the back button either pops the back stack or closes the host.
 */
package com.dordadex.suppliers.details;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordadex.R;
import com.dordadex.suppliers.SupliersCollector;
import com.dordadex.suppliers.SuppliersActivity;
import com.dordadex.utility.IWAUtil;

public class SuppliesDetails extends Fragment {

	Context context;
	SuppliersActivity activity;
	TextView titleTV;
	private FragmentManager fragmentManager;
	private RelativeLayout firstButton;
	private RelativeLayout secondButton;
	private RelativeLayout thirdButton;
	private ImageView imageView1;
	private TextView textView1;
	private ImageView imageView2;
	private TextView textView2;
	private ImageView imageView3;
	private TextView textView3;
	TextView companynameTV, typeTV, refTV, supportemailTV, supportnoTV,
	servicelavelTV, responceTV, contactnameTV, contactnumTV,
	contactemailTV, addressTV, cityTv, stateTV, postalcodeTV,headingTV;
	SupliersCollector collection;
	IWAUtil util;

	/**
	 * Storing the record in the arguments Bundle rather than in a field lets the system restore it
	 * when it recreates the fragment, because onCreate reads it back from getArguments under the
	 * same key.
	 */
	public static SuppliesDetails Create(SupliersCollector collection) {
		SuppliesDetails supDetails = new SuppliesDetails();
		Bundle args = new Bundle();
		args.putSerializable("collection", collection);
		supDetails.setArguments(args);
		return supDetails;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		collection = (SupliersCollector) getArguments().getSerializable(
				"collection");
		// These lookups go through getActivity, so they find the host's header and footer views,
		// not views in this fragment's own layout, which does not exist yet during onCreate.
		titleTV = (TextView) getActivity().findViewById(R.id.titleStrip);
		ImageView btncancel=(ImageView)getActivity().findViewById(R.id.takephoto);
		btncancel.setVisibility(View.GONE);
		getActivity().findViewById(R.id.takephotoTV).setVisibility(View.GONE);
		util = new IWAUtil(context);
		initHeaderAndFooter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View supplierDetails = inflater.inflate(R.layout.suppliers_detail_1,
				null, false);
		initView(supplierDetails);
		return supplierDetails;
	}

	/**
	 * Rebinds the host's footer for this screen: the first button's listener is replaced by this
	 * fragment's RemoveFragment, slots two and three are hidden, and their listeners are cleared
	 * with null so taps on the hidden areas do nothing.
	 */
	private void initHeaderAndFooter() {
		firstButton = (RelativeLayout) getActivity().findViewById(
				R.id.firstButton);
		secondButton = (RelativeLayout) getActivity().findViewById(
				R.id.secondButton);
		thirdButton = (RelativeLayout) getActivity().findViewById(
				R.id.thirdButton);

		imageView1 = (ImageView) getActivity().findViewById(R.id.imageView1);
		textView1 = (TextView) getActivity().findViewById(R.id.borderText1);

		imageView2 = (ImageView) getActivity().findViewById(R.id.imageView2);
		textView2 = (TextView) getActivity().findViewById(R.id.borderText2);

		imageView3 = (ImageView) getActivity().findViewById(R.id.imageView3);
		textView3 = (TextView) getActivity().findViewById(R.id.borderText3);
		firstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				RemoveFragment();

			}
		});
		imageView3.setVisibility(View.GONE);
		textView3.setVisibility(View.GONE);

		imageView2.setVisibility(View.GONE);
		textView2.setVisibility(View.GONE);
		secondButton.setOnClickListener(null);
		thirdButton.setOnClickListener(null);
	}

	private void initView(View supplierDetails) {
		
		headingTV = (TextView) supplierDetails.findViewById(R.id.item);
		companynameTV = (TextView) supplierDetails
				.findViewById(R.id.enterCnameTV);
		typeTV = (TextView) supplierDetails.findViewById(R.id.entertypeTV);
		refTV = (TextView) supplierDetails.findViewById(R.id.enterRefnoTV);
		supportemailTV = (TextView) supplierDetails
				.findViewById(R.id.enterSupportemailTV);
		supportnoTV = (TextView) supplierDetails
				.findViewById(R.id.enterSupportno);
		servicelavelTV = (TextView) supplierDetails
				.findViewById(R.id.enterServicelavelTV);
		responceTV = (TextView) supplierDetails
				.findViewById(R.id.enterResponceTV);
		contactnameTV = (TextView) supplierDetails
				.findViewById(R.id.enterContactnameTV);
		contactnumTV = (TextView) supplierDetails
				.findViewById(R.id.enterContactnumberTV);
		contactemailTV = (TextView) supplierDetails
				.findViewById(R.id.enterContactemailTV);
		addressTV = (TextView) supplierDetails
				.findViewById(R.id.enteraddressTV);
		cityTv = (TextView) supplierDetails.findViewById(R.id.enterCityTV);
		stateTV = (TextView) supplierDetails.findViewById(R.id.enterstateTV);
		postalcodeTV = (TextView) supplierDetails
				.findViewById(R.id.enterpostalcodeTV);
		LinearLayout resLL=(LinearLayout)supplierDetails.findViewById(R.id.responceLL);
		LinearLayout serviceLl=(LinearLayout)supplierDetails.findViewById(R.id.servicelevalLL);
		View viewContactemail=supplierDetails.findViewById(R.id.viewcontactemail);
		View viewContactnumber=supplierDetails.findViewById(R.id.viewcontactnum);
		View viewSupportemail=supplierDetails.findViewById(R.id.viewsupportEmail);
		View viewSupportno=supplierDetails.findViewById(R.id.viewsupportno);
		View viewservicelevel=supplierDetails.findViewById(R.id.viewservicelavel);
		View viewresponce=supplierDetails.findViewById(R.id.viewresponce);
		// suppliers and users have no service level or response time
		if(collection.getType().equals("supplier")||collection.getType().equals("user")){
			resLL.setVisibility(View.GONE);
			serviceLl.setVisibility(View.GONE);
			viewservicelevel.setVisibility(View.GONE);
			viewresponce.setVisibility(View.GONE);
		}

		// setValue needs both the view lookups above and collection from onCreate, so it must run
		// last here.
		setValue();
	}

	public void onResume() {
		super.onResume();

		// Runs on every resume, so the title set here replaces whatever the host or another screen
		// put in the shared title strip.
		titleTV.setText("Supplier Details");
	}

	/**
	 * Each field shows its value unless it is empty or the literal text null, in which case it
	 * shows N/A. For example, a contact number of "" displays N/A, and tapping it later makes call
	 * return early, because call compares against that same placeholder. Every getter must return
	 * a non-null string, since equals is called directly on its result.
	 */
	private void setValue() {
		if (!collection.getSupplier_name().equals("")&&!collection.getSupplier_name().equals("null")) {
			companynameTV.setText(collection.getSupplier_name());
		} else {
			companynameTV.setText("N/A");
		}
		if (!collection.getType().equals("")&&!collection.getType().equals("null")) {
			typeTV.setText(collection.getType());
		} else {
			typeTV.setText("N/A");
		}
		if (!collection.getRefTV().equals("")&&!collection.getRefTV().equals("null")) {
			refTV.setText(collection.getRefTV());
		} else {
			refTV.setText("N/A");
		}
		if (!collection.getSupportemail().equals("")&&!collection.getSupportemail().equals("null")) {
			supportemailTV.setText(collection.getSupportemail());
		} else {
			supportemailTV.setText("N/A");
		}
		if (!collection.getSupportno().equals("")&&!collection.getSupportno().equals("null")) {
			supportnoTV.setText(collection.getSupportno());
		} else {
			supportnoTV.setText("N/A");
		}
		if (!collection.getServicelavel().equals("")&&!collection.getServicelavel().equals("null")) {
			servicelavelTV.setText(collection.getServicelavel());
		} else {
			servicelavelTV.setText("N/A");
		}
		if (!collection.getResponce().equals("")&&!collection.getResponce().equals("null")) {
			responceTV.setText(collection.getResponce());
		} else {
			responceTV.setText("N/A");
		}
		if (!collection.getContactname().equals("")&&!collection.getContactname().equals("null")) {
			contactnameTV.setText(collection.getContactname());
		} else {
			contactnameTV.setText("N/A");
		}

		if (!collection.getContactnum().equals("")&&!collection.getContactnum().equals("null")) {
			contactnumTV.setText(collection.getContactnum());
		} else {
			contactnumTV.setText("N/A");
		}
		if (!collection.getContactemail().equals("")&&!collection.getContactemail().equals("null")) {
			contactemailTV.setText(collection.getContactemail());
		} else {
			contactemailTV.setText("N/A");
		}
		if (!collection.getAddress().equals("")&&!collection.getAddress().equals("null")) {
			addressTV.setText(collection.getAddress());
		} else {
			addressTV.setText("N/A");
		}
		if (!collection.getCity().equals("")&&!collection.getCity().equals("null")) {
			cityTv.setText(collection.getCity());
		} else {
			cityTv.setText("N/A");
		}

		if (!collection.getState().equals("")&&!collection.getState().equals("null")) {
			stateTV.setText(collection.getState());
		} else {
			stateTV.setText("N/A");
		}
		if (!collection.getPostalcode().equals("")&&!collection.getPostalcode().equals("null")) {
			postalcodeTV.setText(collection.getPostalcode());
		} else {
			postalcodeTV.setText("N/A");
		}
		// The heading reuses the contact name but is hidden entirely instead of showing N/A.
		if (!collection.getContactname().equals("null")&&!collection.getContactname().equals("")) {
			headingTV.setText(collection.getContactname());
		} else {
			headingTV.setVisibility(View.GONE);
		}
		// Only these four values are tappable, and they share one listener that tells them apart
		// by view id.
		contactnumTV.setOnClickListener(onclick);
		supportnoTV.setOnClickListener(onclick);
		supportemailTV.setOnClickListener(onclick);
		contactemailTV.setOnClickListener(onclick);

	}
	View.OnClickListener onclick=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The number or address is read from the displayed text, not from collection, so a
			// placeholder N/A reaches sendEmail or call and is filtered out there.
			switch (v.getId()) {
			case R.id.enterSupportemailTV:
				String supponrtemail=supportemailTV.getText().toString();
				sendEmail(supponrtemail);
				break;
			case R.id.enterSupportno:
				String supportno=supportnoTV.getText().toString();
				call(supportno);
				break;
			case R.id.enterContactemailTV:
				String contactemail=contactemailTV.getText().toString();
				sendEmail(contactemail);
				break;
			case R.id.enterContactnumberTV:
				String connumber=contactnumTV.getText().toString();
				call(connumber);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Skips the placeholder, then offers the address through a chooser to any app that handles
	 * ACTION_SEND. If no activity can take the intent, startActivity throws
	 * ActivityNotFoundException and a toast is shown instead.
	 */
	protected void sendEmail(String supponrtemail) {
		if(supponrtemail.equals("N/A")){
			return;
		}
		Log.e("Send email", "");

		String[] TO = {supponrtemail};
		String[] CC = {""};
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/plain");

		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_CC, CC);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Email message goes here");

		try {
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			Log.e("Finished sending email.", "");
		}
		catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(), 
					"There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * ACTION_CALL dials the number immediately instead of opening the dialer, which Android
	 * permits only when the app holds the CALL_PHONE permission.
	 */
	public  void call(String mainNumber)
	{
		if(mainNumber.equals("N/A")){
			return;
		}else{
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"+mainNumber));
			startActivity(callIntent);
		}
	}

	/**
	 * With more than one back-stack entry the top one is popped; with one or none, the host
	 * activity is finished with a slide-right transition. For example, when this detail is the
	 * only entry the count is 1, so the activity closes. The manager is looked up once and kept in
	 * fragmentManager.
	 */
	public void RemoveFragment() {
		if (fragmentManager == null) {
			fragmentManager = getActivity().getSupportFragmentManager();
		}
		if (fragmentManager.getBackStackEntryCount() > 1) {

			fragmentManager.popBackStack();

		} else {

			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.slideright1,
					R.anim.slideright2);
		}

	}

}

/*
 * Shows the supplier list. Each time its view is created, it posts the stored credentials to
 * supplierlist and parses arrSuppliers into SupliersCollector objects in a list that it shares
 * with SuplierFragmentAdapter. It then refreshes the ListView and a count label. Tapping a row
 * replaces this page with SuppliesDetails for that record through the host's changePage. onResume
 * rewires the host's bar buttons: back finishes the activity, scan opens SupplierScanner, and home
 * finishes and opens DashBoard.
 */
package com.dordadex.suppliers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.R;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.suppliers.details.SuppliesDetails;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuppliresFragment extends Fragment implements NetworkListeners {

	private String username = "", password = "", timestamp = "";
	NetworkManager networkManager;
	Context context;
	SuppliersActivity activity;
	private FragmentManager fragmentManager;
	private RelativeLayout firstButton, secondButton, thirdButton;
	IWAUtil util;
	ListView listView;
	TextView item, titleTV;
	private SuplierFragmentAdapter adapter;
	private List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

	public static SuppliresFragment Create() {
		return new SuppliresFragment();
	}

	/**
	 * The same list instance is given to the adapter, and results are written into it in place. It
	 * must not be replaced by a new list, or notifyDataSetChanged would refresh stale data.
	 */
	private List<SupliersCollector> collections = new ArrayList<SupliersCollector>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be SuppliersActivity, or this cast throws ClassCastException.
		activity = (SuppliersActivity) getActivity();
		context = activity;
		titleTV = (TextView) activity.findViewById(R.id.titleStrip);

		// The header is found here because the host calls setContentView before changePage adds
		// this fragment.
		firstButton = (RelativeLayout) getActivity().findViewById(R.id.firstButton);
		firstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getActivity().finish();

			}
		});

		networkManager = new NetworkManager(context);
		util = new IWAUtil(context);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_result, null, false);
		initViews(view);
		// The load starts on every view creation, including when the page comes back from the back
		// stack.
		loadSuppliers();
		return view;
	}

	private void initViews(View view) {

		item = (TextView) view.findViewById(R.id.item);
		listView = (ListView) view.findViewById(R.id.listView);
		// Emptied here so that a recreated view starts with no rows until the reload finishes.
		collections.clear();
		adapter = new SuplierFragmentAdapter(collections, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the title, listeners and slot visibility each time the page resumes,
		// overriding whatever the previous page left on the shared bar.
		titleTV.setText("Suppliers List");
		firstButton = (RelativeLayout) getActivity().findViewById(R.id.firstButton);
		secondButton = (RelativeLayout) getActivity().findViewById(R.id.secondButton);
		thirdButton = (RelativeLayout) getActivity().findViewById(R.id.thirdButton);

		firstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getActivity().finish();

			}
		});
		secondButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SupplierScanner.class);
				startActivity(intent);
			

			}
		});
		
		thirdButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Finishing first takes this activity off the back stack, so going back from DashBoard
			// does not return here.
			activity.finish();	
			Intent intent = new Intent(context, DashBoard.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
				

			}
		});
		activity.seticonVisible();
		
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The adapter returns the same object that is stored in collections.
			SupliersCollector collector = (SupliersCollector) parent.getAdapter().getItem(position);
			activity.changePage(SuppliesDetails.Create(collector));

		}
	};

	private void loadSuppliers() {
		// Cleared so that reloads do not send duplicate parameter pairs.
		list.clear();
		username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
		password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("timestamp", new Date().getTime() + ""));
		util.showProgressDialog("Loading");
		// The reply arrives in onResultSuccess or onResultFailure tagged with the loadSuppliers
		// id.
		networkManager.getData(NetworkManager.API + "supplierlist", "POST", list, networkManager.isNetworkAvailable(),
				this, loadSuppliers);
	}

	@Override
	public void onResultSuccess(String result, int id) {

		if (id == loadSuppliers) {
			util.hideProgressDialog();
			onSupplierLoad(result);
		}

	}

	private void onSupplierLoad(String contents) {
		JSONObject jsonObject = null;
		JSONArray objArray = null;
		// Cleared before parsing so that a reload replaces the rows instead of appending to them.
		collections.clear();
		int count = 0;
		try {

			jsonObject = new JSONObject(contents);
			if (jsonObject.has("arrSuppliers"))
				objArray = jsonObject.getJSONArray("arrSuppliers");

			// A missing key leaves count at 0. The refresh below then shows an empty list and a
			// count of 0.
			if (objArray == null) {
				util.showAlertMessage("No supliers found!");

			} else {
				count = objArray.length();
				// An empty array returns here, before the adapter refresh and the count label
				// below are reached.
				if (count == 0) {

					util.showAlertMessage("No supliers found!");
					return;
				}

				for (int i = 0; i < count; i++) {

					JSONObject supplierObject = objArray.getJSONObject(i);
					if (supplierObject.has("supplier_id"))
						supplierObject.getString("supplier_id");

					// Fields missing from an element default to "NA" instead of null.
					String supplier_id = "NA", supplier_title = "NA", supplier_name = "NA", type = "NA", ref_no = "NA";
					String support_email = "NA", support_number = "NA", service_level = "NA", response = "NA", contract_name = "NA", contract_no = "NA", contract_email = "NA";
					String supplier_address = "NA", supplier_city = "NA", supplier_state = "NA", supplier_postcode = "NA", account_id = "NA";

					if (supplierObject.has("supplier_id"))
						supplier_id = supplierObject.getString("supplier_id");
					if (supplierObject.has("supplier_title"))
						supplier_title = supplierObject.getString("supplier_title");
					if (supplierObject.has("supplier_name"))
						supplier_name = supplierObject.getString("supplier_name");
					if (supplierObject.has("type"))
						type = supplierObject.getString("type");
					if (supplierObject.has("ref_no"))
						ref_no = supplierObject.getString("ref_no");
					if (supplierObject.has("support_email"))
						support_email = supplierObject.getString("support_email");
					if (supplierObject.has("support_number"))
						support_number = supplierObject.getString("support_number");
					if (supplierObject.has("service_level"))
						service_level = supplierObject.getString("service_level");
					if (supplierObject.has("response"))
						response = supplierObject.getString("response");
					if (supplierObject.has("contract_name"))
						contract_name = supplierObject.getString("contract_name");
					if (supplierObject.has("contract_no"))
						contract_no = supplierObject.getString("contract_no");
					if (supplierObject.has("contract_email"))
						contract_email = supplierObject.getString("contract_email");
					if (supplierObject.has("supplier_address"))
						supplier_address = supplierObject.getString("supplier_address");
					if (supplierObject.has("supplier_city"))
						supplier_city = supplierObject.getString("supplier_city");
					if (supplierObject.has("supplier_state"))
						supplier_state = supplierObject.getString("supplier_state");
					if (supplierObject.has("supplier_postcode"))
						supplier_postcode = supplierObject.getString("supplier_postcode");
					if (supplierObject.has("account_id"))
						account_id = supplierObject.getString("account_id");

					// One collector is added per array element, in array order. Example: three
					// elements give three rows and count 3.
					collections.add(new SupliersCollector(supplier_id, supplier_title, supplier_name, type, ref_no,
							support_email, support_number, service_level, response, contract_name, contract_no,
							contract_email, supplier_address, supplier_city, supplier_state, supplier_postcode,
							account_id));

				}

			}
		} catch (Exception e) {
			// Rows parsed before the error stay in collections and are shown by the refresh below.
			e.printStackTrace();
			util.showAlertMessage("No supliers found!");
		}
		// The ListView redraws from collections only after notifyDataSetChanged is called.
		adapter.notifyDataSetChanged();
		listView.invalidate();

		// search_result_found is a format string that receives count, the length of the array, as
		// its argument.
		item.setText(String.format(context.getString(R.string.search_result_found), count));

	}

	@Override
	public void onResultFailure(String result, int id) {

		// Only failures of this request close the dialog and show the server's message.
		if (id == loadSuppliers) {
			util.hideProgressDialog();
			util.showAlertMessage(result);

		}

	}

}

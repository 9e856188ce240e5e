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

	private List<SupliersCollector> collections = new ArrayList<SupliersCollector>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (SuppliersActivity) getActivity();
		context = activity;
		titleTV = (TextView) activity.findViewById(R.id.titleStrip);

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
		loadSuppliers();
		return view;
	}

	private void initViews(View view) {

		item = (TextView) view.findViewById(R.id.item);
		listView = (ListView) view.findViewById(R.id.listView);
		collections.clear();
		adapter = new SuplierFragmentAdapter(collections, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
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

			SupliersCollector collector = (SupliersCollector) parent.getAdapter().getItem(position);
			activity.changePage(SuppliesDetails.Create(collector));

		}
	};

	private void loadSuppliers() {
		list.clear();
		username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
		password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("timestamp", new Date().getTime() + ""));
		util.showProgressDialog("Loading");
		networkManager.getData(NetworkManager.API + "supplierlist", "POST", list, networkManager.isNetworkAvailable(),
				this, 941004);
	}

	@Override
	public void onResultSuccess(String result, int id) {

		if (id == 941004) {
			util.hideProgressDialog();
			onSupplierLoad(result);
		}

	}

	private void onSupplierLoad(String contents) {
		JSONObject jsonObject = null;
		JSONArray objArray = null;
		collections.clear();
		int count = 0;
		try {

			jsonObject = new JSONObject(contents);
			if (jsonObject.has("arrSuppliers"))
				objArray = jsonObject.getJSONArray("arrSuppliers");

			if (objArray == null) {
				util.showAlertMessage("No supliers found!");

			} else {
				count = objArray.length();
				if (count == 0) {

					util.showAlertMessage("No supliers found!");
					return;
				}

				for (int i = 0; i < count; i++) {

					JSONObject jsonObject2 = objArray.getJSONObject(i);
					if (jsonObject2.has("supplier_id"))
						jsonObject2.getString("supplier_id");

					String supplier_id = "NA", supplier_title = "NA", supplier_name = "NA", type = "NA", ref_no = "NA";
					String support_email = "NA", support_number = "NA", service_level = "NA", response = "NA", contract_name = "NA", contract_no = "NA", contract_email = "NA";
					String supplier_address = "NA", supplier_city = "NA", supplier_state = "NA", supplier_postcode = "NA", account_id = "NA";

					if (jsonObject2.has("supplier_id"))
						supplier_id = jsonObject2.getString("supplier_id");
					if (jsonObject2.has("supplier_title"))
						supplier_title = jsonObject2.getString("supplier_title");
					if (jsonObject2.has("supplier_name"))
						supplier_name = jsonObject2.getString("supplier_name");
					if (jsonObject2.has("type"))
						type = jsonObject2.getString("type");
					if (jsonObject2.has("ref_no"))
						ref_no = jsonObject2.getString("ref_no");
					if (jsonObject2.has("support_email"))
						support_email = jsonObject2.getString("support_email");
					if (jsonObject2.has("support_number"))
						support_number = jsonObject2.getString("support_number");
					if (jsonObject2.has("service_level"))
						service_level = jsonObject2.getString("service_level");
					if (jsonObject2.has("response"))
						response = jsonObject2.getString("response");
					if (jsonObject2.has("contract_name"))
						contract_name = jsonObject2.getString("contract_name");
					if (jsonObject2.has("contract_no"))
						contract_no = jsonObject2.getString("contract_no");
					if (jsonObject2.has("contract_email"))
						contract_email = jsonObject2.getString("contract_email");
					if (jsonObject2.has("supplier_address"))
						supplier_address = jsonObject2.getString("supplier_address");
					if (jsonObject2.has("supplier_city"))
						supplier_city = jsonObject2.getString("supplier_city");
					if (jsonObject2.has("supplier_state"))
						supplier_state = jsonObject2.getString("supplier_state");
					if (jsonObject2.has("supplier_postcode"))
						supplier_postcode = jsonObject2.getString("supplier_postcode");
					if (jsonObject2.has("account_id"))
						account_id = jsonObject2.getString("account_id");

					collections.add(new SupliersCollector(supplier_id, supplier_title, supplier_name, type, ref_no,
							support_email, support_number, service_level, response, contract_name, contract_no,
							contract_email, supplier_address, supplier_city, supplier_state, supplier_postcode,
							account_id));

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			util.showAlertMessage("No supliers found!");
		}
		adapter.notifyDataSetChanged();
		listView.invalidate();

		item.setText(String.format(context.getString(R.string.search_result_found), count));

	}

	@Override
	public void onResultFailure(String result, int id) {

		if (id == 941004) {
			util.hideProgressDialog();
			util.showAlertMessage(result);

		}

	}

}

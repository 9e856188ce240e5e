/*
 * Shows the search results for current faults, split by whether each fault's status is "Missing".
 * Create packs an item list and a fault list, which must line up by index, into the arguments, and
 * onCreate reads them back. onCreateView calls setFaults to split both lists into missing and
 * not-missing halves that keep matching indexes, then initViews binds whichever half
 * CurrentFaultActivity.isSearchMissing selects. Tapping a row opens a CurrentFault page with the
 * item and fault at that index, and in the not-missing view the activity's second button swaps in
 * a new instance that shows the missing half.
 */
package com.dordadex.CurrentFault;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.History.FaultsHistory;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemListAdapter;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchCurrentFaultList extends Fragment implements NetworkListeners {

	TextView item;
	ListView listView;
	/**
	 * Static, so every instance shares it; onCreate replaces it with the arguments' list, and
	 * setFaults reads it by index alongside faultsHistoryArrayList.
	 */
	static ArrayList<SearchItemCollection> collection = new ArrayList<SearchItemCollection>();
	/**
	 * Static and shared across instances; setFaults clears and refills it whenever any instance
	 * builds its view.
	 */
	static ArrayList<SearchItemCollection> missingCollection = new ArrayList<SearchItemCollection>();
	ArrayList<SearchItemCollection> notMissingCollection = new ArrayList<SearchItemCollection>();
	Context context;
	ItemListAdapter adapter;
	CurrentFaultActivity activity;
	RelativeLayout locrel;
	private NetworkManager manager;
	private IWAUtil util;
	TextView location;
	ArrayList<FaultsHistory> faultsHistoryArrayList = new ArrayList<FaultsHistory>();
	ArrayList<FaultsHistory> missingFaults = new ArrayList<FaultsHistory>();
	ArrayList<FaultsHistory> notMissingFaults = new ArrayList<FaultsHistory>();
	List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

	/**
	 * Entry i of list must describe the same fault as entry i of faultsHistoryArrayList, because
	 * setFaults pairs them by index.
	 */
	public static SearchCurrentFaultList Create(ArrayList<SearchItemCollection> list, ArrayList<FaultsHistory> faultsHistoryArrayList) {
		SearchCurrentFaultList fragment = new SearchCurrentFaultList();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("collection", list);
		bundle.putSerializable("faultList", faultsHistoryArrayList);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (CurrentFaultActivity) getActivity();
		context = activity;
		// Replaces the static list, so other instances now read this instance's items.
		collection = getArguments().getParcelableArrayList("collection");
		faultsHistoryArrayList = (ArrayList<FaultsHistory>) getArguments().getSerializable("faultList");
		util = new IWAUtil(context);
		manager = new NetworkManager(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_result, null, false);
		// setFaults must run before initViews, because initViews builds the adapter over the lists
		// it fills and reads their sizes for the count label.
		setFaults();
		initViews(view);
		if (CurrentFaultActivity.isSearchMissing) {
			item.setText(String.format(context.getString(R.string.search_result_found), missingCollection.size()));
		} else {
			item.setText(String.format(context.getString(R.string.search_result_found), notMissingCollection.size()));
		}
		return view;
	}

	private void initViews(View view) {
		item = (TextView) view.findViewById(R.id.item);
		locrel = (RelativeLayout) view.findViewById(R.id.locationnameview);
		listView = (ListView) view.findViewById(R.id.listView);
		location = (TextView) view.findViewById(R.id.locationtxt);
		if (CurrentFaultActivity.isSearchMissing) {
			adapter = new ItemListAdapter(missingCollection, context);
			item.setText(String.format(context.getString(R.string.search_result_found), missingCollection.size()));
		} else {
			item.setText(String.format(context.getString(R.string.search_result_found), notMissingCollection.size()));
			adapter = new ItemListAdapter(notMissingCollection, context);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Set by the click listener just before checkItemType runs, which indexes the split lists with
	 * it rather than with the item passed in.
	 */
	int position = 0;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			position = pos;
			SearchItemCollection item = (SearchItemCollection) parent.getAdapter().getItem(pos);
			checkItemType(item);

		}
	};

	/**
	 * The adapter's list and the matching fault list were filled in the same loop, so one position
	 * picks a matching pair; with statuses [Open, Missing, Open], row 1 of the not-missing view is
	 * item 2 with fault 2.
	 */
	private void checkItemType(SearchItemCollection item) {
		if (CurrentFaultActivity.isSearchMissing) {
			CurrentFault f = new CurrentFault();
			SearchItemCollection collection = missingCollection.get(position);
			FaultsHistory faultDetails = missingFaults.get(position);
			Bundle b = new Bundle();
			b.putParcelable("collection", collection);
			b.putSerializable("FaultData", faultDetails);
			f.setArguments(b);
			activity.changePage(f);
		} else {
			CurrentFault f = new CurrentFault();
			SearchItemCollection collection = notMissingCollection.get(position);
			FaultsHistory faultDetails = notMissingFaults.get(position);
			Bundle b = new Bundle();
			b.putParcelable("collection", collection);
			b.putSerializable("FaultData", faultDetails);
			f.setArguments(b);
			activity.changePage(f);
		}
		activity.overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the not-missing view hooks clickListener to the second button; the missing view
		// calls setMisingView instead.
		if (CurrentFaultActivity.isSearchMissing) {
			activity.changeHeaderTitle("Current Missing Assets");
			activity.setMisingView();
		} else {
			activity.changeHeaderTitle(getString(R.string.currentdamage));
			activity.setSecondButtonClick(clickListener);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.secondButton:
					showMissingItem();
					break;
				case R.id.thirdButton:
					activity.finish();
					Intent in = new Intent(context, DashBoard.class);
					activity.startActivity(in);
					activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
					break;
			}
		}
	};

	/**
	 * Sets the static flag before the new fragment is shown, so its onCreateView, onResume and row
	 * clicks take the missing branch; the same arguments are reused and split again there. With no
	 * missing faults it only shows an alert and stays on this page.
	 */
	private void showMissingItem() {
		if (missingFaults.size() > 0) {
			CurrentFaultActivity.isSearchMissing = true;
			SearchCurrentFaultList list = new SearchCurrentFaultList();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("collection", collection);
			bundle.putSerializable("faultList", faultsHistoryArrayList);
			list.setArguments(bundle);
			activity.changePage(list);
		} else {
			util.showAlertMessage("No Missing Fault Found!");
		}
	}

	private void getData() {
		missingCollection = getArguments().getParcelableArrayList("collection");
		missingFaults = (ArrayList<FaultsHistory>) getArguments().getSerializable("data");
		item.setText(String.format(context.getString(R.string.search_result_found), missingCollection.size()));
		adapter.notifyDataSetChanged();
	}

	// Splits the faults (and their matching items) into missing and not missing ones
	private void setFaults() {
		// Cleared first so that building the view again does not append duplicate entries to lists
		// that already hold results.
		missingCollection.clear();
		missingFaults.clear();
		notMissingFaults.clear();
		notMissingCollection.clear();
		for (int i = 0; i < faultsHistoryArrayList.size(); i++) {
			// Exact, case-sensitive match on "Missing"; every other status goes to the not-missing
			// lists, and a null statusname throws NullPointerException.
			if (faultsHistoryArrayList.get(i).statusname.equals("Missing")) {
				missingFaults.add(faultsHistoryArrayList.get(i));
				// Needs collection to have at least as many entries as the faults list, or get(i)
				// throws IndexOutOfBoundsException.
				missingCollection.add(collection.get(i));
			} else {
				notMissingFaults.add(faultsHistoryArrayList.get(i));
				notMissingCollection.add(collection.get(i));
			}
		}
	}

	@Override
	public void onResultFailure(String result, int apicode) {
		util.showAlertMessage(result);
	}

	@Override
	public void onResultSuccess(String result, int apicode) {
	}
}

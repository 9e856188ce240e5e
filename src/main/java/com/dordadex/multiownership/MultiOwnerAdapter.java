/*
 * Backs a list view with one TextView row per item, showing the item's barcode, name, manufacturer
 * and model.
 */
package com.dordadex.multiownership;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;

import java.util.ArrayList;

public class MultiOwnerAdapter extends BaseAdapter {

	Context context;
	ArrayList<SearchItemCollection> list;
	LayoutInflater layoutInflater;

	public MultiOwnerAdapter(ArrayList<SearchItemCollection> list, Context context, boolean flag) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count is read straight from the list, so the list must not be null.
		return list.size();
	}

	@Override
	public SearchItemCollection getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; the row layout's root must be a TextView for
		// this cast to work.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) layoutInflater.inflate(R.layout.search_result_row, null);
		}
		SearchItemCollection collection = list.get(position);
		// For example, barcode "100", name "Pump", manufacturer "M" and model "7" give "100 : Pump
		// M 7".
		textView.setText(collection.barcode + " : " + collection.itemname + " "
				+ collection.manufacturer_name + " " + collection.model);
		return textView;
	}
}

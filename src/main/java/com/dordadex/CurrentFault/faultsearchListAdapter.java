/*
 * Shows a fixed array of strings as rows inflated from search_result_row, adding a constant suffix
 * to each string. Recycled row views are reused, and only their text is reset.
 */
package com.dordadex.CurrentFault;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordadex.R;

public class faultsearchListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	String arr[];

	public faultsearchListAdapter(String[] arr, Context context) {
		this.context = context;
		this.arr = arr;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public String getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because the items are plain strings with no key of their
		// own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast needs the root of the row layout to be a TextView, and a recycled view only
		// gets its text replaced.
		TextView iw = (TextView) convertView;
		if (iw == null) {
			iw = (TextView) inflater.inflate(R.layout.search_result_row, null, false);
		}
		iw.setText(arr[position] + " :PA0031 Drill Matika      34 hrs   >");
		return iw;
	}
}

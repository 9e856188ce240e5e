/*
 * Backs a supplier list with one text row per record, reading the shared list by position. Each
 * row is built from the name, type, contact name and reference, skipping any field whose value is
 * the string "null".
 */
package com.dordadex.suppliers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordadex.R;

import java.util.List;

public class SuplierFragmentAdapter extends BaseAdapter {

	Context context;
	List<SupliersCollector> list;
	LayoutInflater layoutInflater;

	public SuplierFragmentAdapter(List<SupliersCollector> list, Context context) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public SupliersCollector getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so it identifies a slot rather than a supplier.
		return position;
	}

	@Override
	public View getView(int position, final View convertView, ViewGroup parent) {

		View view = convertView;
		// Reuses a recycled row when the ListView passes one and inflates a new row only when none
		// is available.
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.supplier_row, null);
		}
		TextView textView1 = (TextView) view.findViewById(R.id.supplierTV);
		// build the row text, skipping fields the server sent as "null"

		SupliersCollector supliersCollector = list.get(position);
		String supplierString = "";
		// Every getter must return a non-null string, because equals is called on each value. A
		// Java null here would throw.
		if(!supliersCollector.getSupplier_name().equals("null"))
			supplierString = supliersCollector.getSupplier_name();
		if(!supliersCollector.getType().equals("null"))
			supplierString = supplierString + " " + supliersCollector.getType();
		
		// Example: name "Acme", type "service", contact "null", ref "R1" gives "Acme
		// service/maintenance   R1 ". The contact name is skipped and the spaces from each step
		// run together.
		if(supliersCollector.getType().equals("service"))
			supplierString = supplierString + "/maintenance  ";

		if(!supliersCollector.getContactname().equals("null"))
			supplierString = supplierString + " " + supliersCollector.getContactname();
		if(!supliersCollector.getRefTV().equals("null"))
			supplierString = supplierString + " " + supliersCollector.getRefTV() + " ";
			
		textView1.setText(supplierString);
		return view;
	}
}

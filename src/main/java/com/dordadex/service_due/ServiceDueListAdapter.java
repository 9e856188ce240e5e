/*
 * Adapts a list of service-due records to a ListView, with one single-line TextView row per
 * record. It keeps the caller's list by reference, so changes made in place appear after
 * notifyDataSetChanged.
 */
package com.dordadex.service_due;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordadex.R;

import java.util.List;

public class ServiceDueListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<ServiceDueModelData> list;

    public ServiceDueListAdapter(List<ServiceDueModelData> collection, Context context) {
        this.context = context;
        this.list = collection;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ServiceDueModelData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and a new row is inflated only when none is given, so
        // the row layout's root must be a TextView.
        TextView result = (TextView) convertView;
        ServiceDueModelData data = list.get(position);
        if (result == null) {
            result = (TextView) inflater.inflate(R.layout.search_result_row, null, false);
        }

        // Joins the fields with single spaces; string concatenation writes a null field as the
        // text "null".
        String txt = getDuedate(data) + " " + data.service_name + " " + data.locationname + " " + data.barcode + " " +
                data.item_manu_name + " " + data.manufacturer_name + " " + data.model;
        result.setText(txt);
        return result;
    }

    // Turns "yyyy-mm-dd ..." into "dd/mm/yyyy"; placeholder values are returned unchanged.
    private String getDuedate(ServiceDueModelData data) {
        String date = data.due_date;
        if (date != null && !date.equals("") && !date.equals("N/A") && !date.equals("null")) {
            // Keeps only the text before the first space, which must then have at least three
            // dash-separated parts or the arr[2] lookup throws.
            String[] dateAndTime = date.split(" ");
            String da = dateAndTime[0];
            String arr[] = da.split("-");
            da = arr[2] + "/" + arr[1] + "/" + arr[0];
            return da;


        } else {

            return date;
        }
    }
}

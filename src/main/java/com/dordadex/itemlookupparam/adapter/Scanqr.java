/*
 * Supplies two fixed text choices, entering manually or scanning an asset ID code, as TextView
 * rows inflated from the textviewspinner layout.
 */
package com.dordadex.itemlookupparam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordadex.R;

public class Scanqr extends BaseAdapter {

    Context context;
    LayoutInflater inflater;

    /**
     * Position 0 is manual entry and position 1 is scanning; reordering this array changes what
     * each selected position means.
     */
    String[] arr = new String[]{"Enter Manually","Scan Asset ID Code"};

    public Scanqr(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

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

        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A non-null view is a recycled row, so inflation is skipped and only its text is
        // replaced.
        TextView textView = (TextView) view;
        String name = getItem(position);
        if (view == null) {
            textView = (TextView) inflater.inflate(
                    R.layout.textviewspinner, null, false);
        }

        textView.setText(name);

        return textView;
    }
}

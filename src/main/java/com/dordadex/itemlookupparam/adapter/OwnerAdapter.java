/*
 * Shows a list of Owners in a spinner-style widget, drawing each as a textviewspinner TextView
 * labelled with ownersName, with ids equal to positions.
 */
package com.dordadex.itemlookupparam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.itemlookupparam.collection.Owners;

import java.util.ArrayList;

public class OwnerAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * The caller's list, kept by reference, so later additions appear after notifyDataSetChanged.
     */
    ArrayList<Owners> list;
    public OwnerAdapter(Context context, ArrayList<Owners> list){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Owners getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) view;
        Owners model = getItem(position);
        // A recycled view is cast and reused with new text; a missing one is inflated without
        // being attached to a parent.
        if (view == null) {
            textView = (TextView) inflater.inflate(
                    R.layout.textviewspinner, null, false);
        }
        textView.setText(model.ownersName);
        return textView;
    }
}

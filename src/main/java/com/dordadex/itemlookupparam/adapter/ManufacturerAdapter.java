/*
 * Feeds Manufacturer entries to a dropdown widget, one textviewspinner TextView per entry with
 * manufacturerName as its text and the position as its id.
 */
package com.dordadex.itemlookupparam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.itemlookupparam.collection.Manufacturer;

import java.util.ArrayList;

public class ManufacturerAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held, not copied; an empty list gives a widget with no rows.
     */
    ArrayList<Manufacturer> list;
    public ManufacturerAdapter(Context context, ArrayList<Manufacturer> list){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Manufacturer getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Casting a null view gives null, which the inflate below replaces; any recycled view must
        // already be a TextView.
        TextView textView = (TextView) view;
        Manufacturer model = getItem(position);
        if (view == null) {
            textView = (TextView) inflater.inflate(
                    R.layout.textviewspinner, null, false);
        }
        // A null manufacturerName shows as empty text.
        textView.setText(model.manufacturerName);
        return textView;
    }
}

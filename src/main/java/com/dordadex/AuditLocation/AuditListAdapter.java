/*
 * Feeds an audit location's item rows to a list view, pairing each SearchItemCollection with the
 * boolean at the same index of a parallel list. Each row shows a text summary of the item and
 * turns green with a tick when its flag is true, or red with a cross when it is false. The click
 * listener given at construction goes on every row's camera icon, and that icon carries its row
 * position as a tag so the listener can tell which item was tapped.
 */
package com.dordadex.AuditLocation;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;

import java.util.ArrayList;
import java.util.List;

public class AuditListAdapter extends BaseAdapter {
    List<SearchItemCollection> list = new ArrayList<>();
    ArrayList<BasickeybooleanPair> boollist = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    /**
     * Copies both lists into the adapter's own lists, so later changes to the caller's lists are
     * not seen until a new adapter is built. boollist must be at least as long as list, because
     * getView indexes both by the same position and a shorter flag list throws
     * IndexOutOfBoundsException.
     */
    public AuditListAdapter(List<SearchItemCollection> list, Context context,
                            ArrayList<BasickeybooleanPair> boollist, View.OnClickListener onClickListener) {
        System.out.println("Audit loc Adaapterr" + list);
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
        this.boollist.clear();
        this.boollist.addAll(boollist);
        this.listner = onClickListener;

    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public SearchItemCollection getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    View.OnClickListener listner;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final boolean bol = boollist.get(position).getValue();
        SearchItemCollection collection = list.get(position);

        View v = convertView;


        if (v == null) {
            v = inflater.inflate(R.layout.auditlocation_adapter, null, false);
        }


        TextView itemnam = (TextView) v.findViewById(R.id.rowTV);
        ImageView removeal = (ImageView) v.findViewById(R.id.crossRightIV);
        ImageView imagecamera = (ImageView) v.findViewById(R.id.cameraIV);
        LinearLayout containLL = (LinearLayout) v.findViewById(R.id.containLL);
        Log.e("bool", bol + " ");

        // Tags hold the row position because convertView is recycled across rows, so a listener
        // must read the tag rather than rely on the view. Only the camera icon receives the
        // listener here.
        removeal.setTag(position);
        imagecamera.setTag(position);
        imagecamera.setOnClickListener(listner);

        String texxt = collection.quantity + "   X   " +
                collection.barcode + " : " +
                collection.getItemname() + " " +
                collection.getManufacturer_name() + " " +
                collection.model;

        // Removes each whole word null left by concatenating missing fields: quantity 2, barcode
        // 123, name Pump, maker Acme and no model give "2   X   123 : Pump Acme " instead of
        // ending in null. A name that contains the separate word null loses it too.
        texxt = texxt.replaceAll("\\bnull\\b", "");
        itemnam.setText(texxt);
        if (bol == true) {
            containLL.setBackgroundResource(R.color.green_color);
            removeal.setImageResource(R.drawable.tick_rem);

        } else {
            containLL.setBackgroundResource(R.color.red_color);
            removeal.setImageResource(R.drawable.red_cross);
        }
        return v;
    }


}

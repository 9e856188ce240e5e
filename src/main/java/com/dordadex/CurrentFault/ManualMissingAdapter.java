/*
 * List adapter that shows one row per item with its location, site, barcode, name, supplier, model
 * and last fault in one text line. A parallel boolean array marks each row as green with a tick or
 * red with a cross. Row views are reused, so every getView call resets the parts it changes.
 */
package com.dordadex.CurrentFault;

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

import java.util.List;

public class ManualMissingAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<SearchItemCollection> list;
    /**
     * One flag per row, looked up by list position; it must be at least as long as the list, or
     * getView throws ArrayIndexOutOfBoundsException.
     */
    boolean []checked;

public ManualMissingAdapter(List<SearchItemCollection> list, Context context,boolean []checked){
    System.out.println("Audit loc Adaapterr"+list);
    this.context=context;
    this.list=list;
    inflater= LayoutInflater.from(context);
    this.checked=checked;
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
        // The position doubles as the row id, so ids only stay stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        boolean bool=checked[position];
        SearchItemCollection filCol = getItem(position);

        // Inflates a row only when none is passed in for reuse; a reused row keeps its old
        // visibility, colours and icon until the lines below reset them.
        if (convertView==null) {
            convertView = inflater.inflate(R.layout.auditlocation_adapter, null, false);
        }
        TextView txt = (TextView) convertView.findViewById(R.id.rowTV);
        ImageView imgRight= (ImageView) convertView.findViewById(R.id.crossRightIV);
        ImageView imgWrong= (ImageView) convertView.findViewById(R.id.cameraIV);
        final LinearLayout containLL= (LinearLayout) convertView.findViewById(R.id.containLL);

        Log.e("bool",bool+" ");
        imgWrong.setVisibility(View.GONE);
        convertView.findViewById(R.id.cameraTV).setVisibility(View.GONE);
        String str="";

        // Fields are joined with single spaces; any null field shows as the text "null" through
        // Java string concatenation.
        str=filCol.locationname+" "+filCol.sitename+" "+filCol.barcode+" "+  filCol.getItemname()+" "+filCol.suppliers_title+" "+filCol.model+" "+filCol.lastfault;

        txt.setText(str);

        // Both branches set the background and the icon, so a reused row never keeps the colour of
        // the row it last showed.
        if (bool){
            containLL.setBackgroundResource(R.color.green_color);
            imgRight.setImageResource(R.drawable.tick_rem);
        }
        else {
            containLL.setBackgroundResource(R.color.red_color);
            imgRight.setImageResource(R.drawable.red_cross);
        }

        return convertView;
    }
}

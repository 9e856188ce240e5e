/*
 * Renders each search result as a single-TextView row. The row's text layout depends on whether
 * the hosting context is a CurrentFaultActivity, and null fields are dropped from the text.
 */
package com.dordadex.Scanner.ScannerList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordadex.CurrentFault.CurrentFaultActivity;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {

    public ItemListAdapter(List<SearchItemCollection> _list, Context _context) {
        this.context = _context;
        this.list = _list;
        this.inflater = LayoutInflater.from(_context);
    }

    List<SearchItemCollection> list;
    Context context;
    LayoutInflater inflater;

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are cast straight to TextView, so the root of search_result_row must be a
        // TextView.
        TextView text = (TextView) convertView;
        SearchItemCollection item = list.get(position);
        if (text == null) {
            text = (TextView) inflater.inflate(R.layout.search_result_row, null, false);
        }
        String myText="";
        // The current-fault screen leads with location and site and ends with the last fault.
        // Other screens lead with the barcode and end with the location.
        if(context instanceof CurrentFaultActivity){
            myText = ((item.locationname + " "+item.sitename+" " + item.barcode + " " + item.getItemname() + " " +item.suppliers_title+" "+ item.model+" "+item.lastfault).replaceAll("\\bnull\\b",""));
        }else
            myText = ((item.barcode + " : " + item.itemname + " " + item.getManufacturer_name() + " " + item.model+" "+item.locationname).replaceAll("\\bnull\\b",""));
        text.setText(myText);
        return text;
    }
}

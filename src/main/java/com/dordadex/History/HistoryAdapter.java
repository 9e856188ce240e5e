/*
 * ListView adapter that shows each string of a list as one row. Rows are inflated from
 * textviewspinner, whose root view must be a TextView. Recycled rows are reused through a
 * ViewHolder kept in the row's tag. Item ids are simply positions, so they change when the list
 * changes.
 */
package com.dordadex.History;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordadex.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

    public static int faultHeight;
    Context context;
    LayoutInflater inflater;
    ArrayList<String> list;

    public HistoryAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no row can be recycled, so one is inflated and its holder saved in the
        // tag. Otherwise the saved holder is read back, which skips a fresh findViewById or cast.
        if (view == null) {
            view = inflater.inflate(R.layout.textviewspinner, null, false);
            holder = new ViewHolder();
            holder.textView = (TextView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textView.setText(getItem(position));
        return view;
    }

    public static class ViewHolder {
        TextView textView;
        int line;
    }
}

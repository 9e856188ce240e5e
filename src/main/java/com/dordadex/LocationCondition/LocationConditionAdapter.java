/*
 * Shows scanned items as list rows, each with a quantity, barcode and name line and a background
 * that is green or red from the parallel flags array. Each row also has a condition label drawn
 * from conditionList, at the index stored in spinnerPosition for that row. Both arrays are the
 * caller's own instances, so index changes made here or by the caller are seen on both sides. The
 * shared click listener on the condition label finds the row through the position tag set on it.
 */
package com.dordadex.LocationCondition;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.adapter.NewConditionAdapter;
import com.dordadex.itemlookupparam.collection.NewConditions;

import java.util.ArrayList;
import java.util.List;

public class LocationConditionAdapter extends BaseAdapter {

    /**
     * flags and _itempostions are indexed by list position in getView, so both must be at least as
     * long as _list.
     */
    public LocationConditionAdapter(List<SearchItemCollection> _list, Context _context, boolean[] _flag, ArrayList<NewConditions>_conditionList,View.OnClickListener _listner,int _itempostions[]) {
        this.context = _context;
        this.list = _list;
        this.inflater = LayoutInflater.from(_context);
        this.flags=_flag;
        this.conditionList=_conditionList;
        listner=_listner;
        spinnerPosition=_itempostions;
    }

    List<SearchItemCollection> list;
    Context context;
    LayoutInflater inflater;
    boolean flags[];
    ArrayList<NewConditions> conditionList;
    int spinnerPosition[];

    View.OnClickListener listner;
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView text;
        LinearLayout containLL;
        TextView conditionTV,imgTV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemCollection item = list.get(position);
        boolean flag=flags[position];
        // A new holder is built on every call and never stored as a view tag, so every sub-view is
        // looked up again each time.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.condition_loc_adapter, null, false);
            holder.text = (TextView) convertView.findViewById(R.id.listTV);
        }
        holder.text = (TextView) convertView.findViewById(R.id.listTV);
        holder.conditionTV=(TextView)convertView.findViewById(R.id.conditionTV);
        holder.imgTV=(TextView)convertView.findViewById(R.id.crossRightIV);
        holder.containLL=(LinearLayout)convertView.findViewById(R.id.backgroundLL);
        NewConditionAdapter conditionAdapter=new NewConditionAdapter(context,conditionList);
        // Concatenating a null field gives the word "null", and the word-boundary regex removes
        // it. For example, a null manufacturer turns "2   X   123 : Drill null M1" into "2   X
        // 123 : Drill  M1".
        String myText = ((item.quantity + "   X   " + item.barcode + " : " + item.itemname + " " + item.manufacturer + " " + item.model).replaceAll("\\bnull\\b", ""));
        holder.text.setText(myText);
        if(flag) {
            holder.containLL.setBackgroundResource(R.color.green_color);
            holder.imgTV.setBackgroundResource(R.drawable.tick_rem);
        } else {
            holder.containLL.setBackgroundResource(R.color.red_color);
            holder.imgTV.setBackgroundResource(R.drawable.red_cross);
        }
        holder.conditionTV.setOnClickListener(listner);
        // Only a freshly inflated label has empty text, so the lookup of the item's condition runs
        // once per row view. A recycled view skips it and keeps the index already in
        // spinnerPosition.
        if(holder.conditionTV.getText().toString().equals("")) {
            // The default label reads index 3, so conditionList needs at least four entries.
            holder.conditionTV.setText(conditionList.get(3).name);
            if(item.itemcondition!=null) {
                for (int i = 0; i < conditionList.size(); i++) {
                    Log.e("condition" + item.itemcondition, conditionList.get(i).name);
                    if (item.itemcondition.equals(conditionList.get(i).name)) {
                        holder.conditionTV.setText(conditionList.get(i).name);
                        // The match is recorded so that later scrolls redraw the same choice. With
                        // no match, the stored index is left unchanged.
                        spinnerPosition[position] = i;
                        break;
                    }
                }
            }
        }
        // This final text always wins over the defaults above. If item.itemcondition equals the
        // name at index 1, the label shows that name.
        holder.conditionTV.setText(conditionList.get(spinnerPosition[position]).name);
        holder.conditionTV.setTag(position);
        return convertView;
    }
}

/*
 * Binds a list of Categories to a dropdown widget: count and items come straight from the list,
 * and each row is a textviewspinner TextView showing categoriesName.
 */
package com.dordadex.itemlookupparam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.itemlookupparam.collection.Categories;

import java.util.ArrayList;

public class CategoriesAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference; the adapter never changes it and only reads its size and elements.
     */
    ArrayList<Categories> list;
    public CategoriesAdapter(Context context, ArrayList<Categories> list){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Categories getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, and BaseAdapter reports such ids as not stable by default.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) view;
        Categories model = getItem(position);
        // Recycled rows keep their view and get new text; inflation happens only for a null view.
        if (view == null) {
            textView = (TextView) inflater.inflate(
                    R.layout.textviewspinner, null, false);
        }
        textView.setText(model.categoriesName);
        return textView;
    }
}

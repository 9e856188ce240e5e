/*
 * Binds a list of ServiceHistoryDetailModel to single-TextView rows. Each row shows a reformatted
 * completion date followed by the service name, the service type and the two sub-name fields,
 * separated by spaces. The static getcompleteDate helper does the date conversion and is public
 * for reuse.
 */
package com.dordadex.service_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordadex.R;

import java.util.ArrayList;

public class ServiceHistoryAdapter extends BaseAdapter
{

    Context context;
    ArrayList<ServiceHistoryDetailModel> list;
    public ServiceHistoryAdapter(Context context, ArrayList<ServiceHistoryDetailModel> list) 
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() 
    {
        // The count follows the live list, so refilling that same list and then calling
        // notifyDataSetChanged updates the rows.
        return list.size();
    }

    @Override
    public Object getItem(int pos) 
    {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) 
    {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        // Recycled rows are reused, and a new row is inflated only when none is offered.
        if (convertView == null) 
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The root view of this layout must be a TextView, because the row is cast to one
            // below.
            convertView = inflater.inflate(R.layout.textviewspinner, null);
        }
        
        ServiceHistoryDetailModel model = list.get(pos);
        ((TextView) convertView).setText(getcompleteDate(model.complete_date)+" "+model.service_name+" "+model.service_type+" "+model.subfirstname+" "+model.sublastname);
        return convertView;
    }

    /**
     * Null, "null", "" and "N/A" are returned unchanged. Otherwise the text before the first space
     * is split on "-" and reordered, so "YYYY-MM-DD hh:mm" becomes "DD/MM/YYYY".
     */
    public static String getcompleteDate(String completeDate)
    {
        try 
        {
	        if(completeDate == null)
	        	return completeDate;
	        if(completeDate.equals("null"))
	        	return completeDate;
        	if(completeDate.equals(""))
        		return completeDate;
	        if(completeDate.equals("N/A"))
	        	return completeDate;
            // Any time part after a space is dropped before splitting.
            completeDate=  completeDate.split(" ")[0];
            
            String str[] = completeDate.split("-");
            String year = str[0];
            String month = str[1];
            
            String day = str[2];
            completeDate= day+"/"+month+"/"+year;	
        } 
        catch (Exception e) 
        {
        	// If there are fewer than three dash-separated parts, the index error lands here, and
        	// the method returns the text before the first space; for example, "abc def" gives
        	// "abc".
        	e.printStackTrace();
        }
		
        return completeDate;
    }
    
}

/*
 * Binds a list of service entries to grid cells, each showing an icon and a one-line caption of
 * service name, due date and type. The icon depends on the entry's service type and on one of
 * three states: ad hoc frequency, due, or overdue. The overdue-versus-due split comes from the
 * static ServiceReportDueFragment.overdueSize, which relies on the list holding all overdue
 * entries first. Dates are reformatted by dateSpliter before display.
 */
package com.dordadex.service_report;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordadex.R;

import java.util.ArrayList;

public class ServiceReportDueAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, so entries the owner adds or clears are what getCount and
     * getView see.
     */
    ArrayList<ServiceDueReport> duelist;
    Context context;

    public ServiceReportDueAdapter(ArrayList<ServiceDueReport> duelist,Context context) {
        this.duelist = duelist;
        this.context=context;
    }

    @Override
    public int getCount() {
        return duelist.size();
    }

    @Override
    public ServiceDueReport getItem(int position) {
        return duelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id only identifies an entry while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        holder = new ViewHolder();
        // A new cell is inflated only when the grid offers no view to reuse; a reused cell hands
        // back the holder stored in its tag.
        if (convertView == null) {
            convertView =((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gridviewrow, null, false);
            convertView.setTag(holder);
        }else{
            holder=((ViewHolder) convertView.getTag());
        }
          ServiceDueReport  obj = duelist.get(position);
          // The child views are looked up on every bind, so the holder points at this cell's views
          // whether the cell is new or reused.
          holder.imageView=((ImageView) convertView.findViewById(R.id.imageView));
          holder.textView=((TextView) convertView.findViewById(R.id.textView));
        // Ad hoc frequency takes precedence over position. Otherwise positions from overdueSize on
        // are due and earlier ones overdue: with 2 overdue and 3 due entries, positions 0 and 1
        // get overdue icons and positions 2 to 4 get due icons.
        if(obj.frequency.equals("Ad Hoc"))
        {
            holder.imageView.setBackgroundResource(getIcon(obj.service_type,0));
        }else if(position>=ServiceReportDueFragment.overdueSize){
            holder.imageView.setBackgroundResource(getIcon(obj.service_type,1));
        }else{
            holder.imageView.setBackgroundResource(getIcon(obj.service_type,2));
        }
        // For a due_date shaped like yyyy-mm-dd hh:mm:ss the caption reads the name, Due Date,
        // dd/mm/yyyy and the type, separated by spaces.
        holder.textView.setText(obj.service_name+" Due Date "+dateSpliter(obj.due_date)+" "+obj.service_type);
        Log.d("count ",position+" "+obj.service_type);
        return convertView;
    }

    // type 0: ad hoc, 1: due, anything else: overdue
    private int getIcon(String serviceType, int type) {
        // Each of the three switches maps the same seven service type strings to that state's
        // drawable, and an unknown type falls back to the same default icon in every state.
        if(type==0){
            switch(serviceType){
                case "Routine Maintenance":
                 return  R.drawable.routine_servicedue;
                case "Major Service":
                    return  R.drawable.major_servicedue;
                case  "Minor Service":
                    return  R.drawable.minor_servicedue;
                // The type must match exactly, including the carriage return and line feed between
                // Based and Maintenance.
                case "Condition Based\r\nMaintenance":
                    return  R.drawable.condition_servicedue;
                case "Service Repair":
                    return  R.drawable.repair_servicedue;
                case "Risk Assessment":
                    return  R.drawable.fixfault_service;
                case "Preventative Maintenance":
                    return  R.drawable.prevent_servicedue;
                default:
                    return R.drawable.icon_change_ownership;
            }
        }else if(type!=1){
            switch(serviceType){
                case "Routine Maintenance":
                    return  R.drawable.routine_serviceoverdue;
                case "Major Service":
                    return  R.drawable.major_serviceoverdue;
                case  "Minor Service":
                    return  R.drawable.minor_serviceoverdue;
                case "Condition Based\r\nMaintenance":
                    return  R.drawable.condition_serviceoverdue;
                case "Service Repair":
                    return  R.drawable.repair_serviceoverdue;
                case "Risk Assessment":
                    return  R.drawable.fixfault_serviceoverdue;
                case "Preventative Maintenance":
                    return R.drawable.prevent_serviceoverdue;
                default:
                    return R.drawable.icon_change_ownership;
            }
        }else {
            switch(serviceType){
                case "Routine Maintenance":
                    return  R.drawable.routine_service;
                case "Major Service":
                    return  R.drawable.major_service;
                case  "Minor Service":
                    return  R.drawable.minor_service;
                case "Condition Based\r\nMaintenance":
                    return  R.drawable.condition_service;
                case "Service Repair":
                    return  R.drawable.repair_service;
                case "Risk Assessment":
                    return  R.drawable.fixfault_service;
                case "Preventative Maintenance":
                    return  R.drawable.prevent_service;
                default:
                    return R.drawable.icon_change_ownership;
            }
        }
    }

    /**
     * Keeps the part before the first space and reverses its dash-separated fields into
     * day/month/year; empty input, the text null and N/A all give N/A. Any other input needs at
     * least three dash-separated fields before its first space.
     */
    public String dateSpliter(String date){
        String finaldate = "N/A";
        if (!date.equals("") && !date.equals("null") && !date.equals("N/A")) {
            String tempstartdate = date.split(" ")[0];

            String[] temp = tempstartdate.split("-");
            finaldate = temp[2] + "/" + temp[1] + "/" + temp[0];

        }
        return finaldate;
    }
    /**
     * Holds the icon and caption views of one cell; it is kept in the cell's tag so a reused cell
     * can return it.
     */
    private class ViewHolder{
       public ImageView imageView;
        public  TextView textView;
    }

}

/*
 * Shows the overdue and due services of one scanned item in a grid, under a header with the item's
 * photo and details, and opens ServiceReportActivity for the entry the user picks. Create packs
 * the item collection and two JSON array strings into the arguments. onCreate unpacks them, and
 * parseResponce merges both arrays into one list, overdue first, recording the overdue count in
 * the static overdueSize that the adapter uses to choose icons. A parallel JSON array keeps each
 * raw entry at the same index, so a clicked position maps back to the JSON that is sent on. The
 * host must be a SearchContainer, whose header and home button are set in onResume.
 */
package com.dordadex.service_report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.SearchContainer;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.network.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReportDueFragment extends Fragment
{
    private TextView titleTV1,titleTV2;

    private GridView gridView;
    private ServiceReportDueAdapter adapter;

    private ImageLoader loader;
    private Context context;
    private SearchItemCollection collection;
    private String dueData,overDueData;
    private SearchContainer activity;
    /**
     * Matches dueList index for index with the raw JSON objects, so grid position n is object n
     * here.
     */
    JSONArray jsonArrayforSend =new JSONArray();
    /**
     * Static, so every instance and the adapter share it; it holds the overdue count from the most
     * recent successful parse of the overdue array.
     */
    public static int overdueSize;
    /**
     * Created once and passed to the adapter by reference, so parseResponce clears and refills
     * this same list instead of replacing it.
     */
    private ArrayList<ServiceDueReport> dueList=new ArrayList<ServiceDueReport>();
    public ServiceReportDueFragment() {
    }


    /**
     * The overdue JSON comes first and the due JSON second; each is stored under its own key, and
     * onCreate reads the values back by those keys.
     */
    public static ServiceReportDueFragment Create(String overDueData,String dueData,SearchItemCollection collection) {

        ServiceReportDueFragment fragment = new ServiceReportDueFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("collection",collection);
        bundle.putString("OverDue",overDueData);
        bundle.putString("DueData",dueData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The cast fails unless the host is a SearchContainer; the host also serves as the context
        // for the loader, the adapter and the intents.
        activity = (SearchContainer) getActivity();
        this.context = activity;
        // Parsing runs here, before any view exists, so the list is already filled when initView
        // builds the adapter; without arguments the list stays empty.
        if (bundle != null) {
            collection = getArguments().getParcelable("collection");
            dueData=bundle.getString("DueData");
            overDueData=bundle.getString("OverDue");
            parseResponce(dueData,overDueData);
        }
        loader = new ImageLoader(context);
    }

    private void parseResponce(String dueData,String overdue) {
        // Both collections are reset so a repeated parse does not add to earlier entries.
        dueList.clear();
        jsonArrayforSend=new JSONArray();
        try {
            // Overdue entries are parsed first so they take positions 0 to overdueSize-1. A parse
            // error in either array is caught below and leaves whatever entries were added before
            // it; if the overdue array fails, the due array is not parsed at all.
            JSONArray overdueArray=new JSONArray(overdue);
            overdueSize=overdueArray.length();
            for ( int i = 0; i < overdueArray.length(); i++) {
                JSONObject object=overdueArray.getJSONObject(i);
                // Every entry is built from the same twenty-one keys, each read through
                // ItemList.validateJson.
                ServiceDueReport obj = new ServiceDueReport(ItemList.validateJson(object, "service_id"), ItemList.validateJson(object, "ser_itemname"),
                        ItemList.validateJson(object, "ser_catname"),ItemList.validateJson(object, "account_id"),
                        ItemList.validateJson(object, "manager_id"),ItemList.validateJson(object, "service_type"),
                        ItemList.validateJson(object, "sublastname"),ItemList.validateJson(object, "manfirstname"),
                        ItemList.validateJson(object, "category_id"),ItemList.validateJson(object, "frequency"),
                        ItemList.validateJson(object, "service_name"),ItemList.validateJson(object, "subfirstname"),
                        ItemList.validateJson(object, "manlastname"),ItemList.validateJson(object, "id"),
                        ItemList.validateJson(object, "create_date"),ItemList.validateJson(object, "item_id"),
                        ItemList.validateJson(object, "submanager_id"),ItemList.validateJson(object, "action"),
                        ItemList.validateJson(object, "due_date"),ItemList.validateJson(object, "frequency_id"),ItemList.validateJson(object, "start_date"));
                Log.e("Service Id", obj.service_id);
                Log.e("Service Id",obj.ser_catname);
                Log.e("Service Id", obj.service_type);
                dueList.add(obj);
                // The raw object is stored at the same index as its parsed entry, for the click
                // handler.
                jsonArrayforSend.put(object);
            }
            JSONArray dueArray=new JSONArray(dueData);
            // Due entries follow the overdue ones, so their positions start at overdueSize.
            for (int i = 0; i < dueArray.length(); i++) {
                JSONObject object=dueArray.getJSONObject(i);
                ServiceDueReport obj = new ServiceDueReport(ItemList.validateJson(object, "service_id"), ItemList.validateJson(object, "ser_itemname"),
                        ItemList.validateJson(object, "ser_catname"),ItemList.validateJson(object, "account_id"),
                        ItemList.validateJson(object, "manager_id"),ItemList.validateJson(object, "service_type"),
                        ItemList.validateJson(object, "sublastname"),ItemList.validateJson(object, "manfirstname"),
                        ItemList.validateJson(object, "category_id"),ItemList.validateJson(object, "frequency"),
                        ItemList.validateJson(object, "service_name"),ItemList.validateJson(object, "subfirstname"),
                        ItemList.validateJson(object, "manlastname"),ItemList.validateJson(object, "id"),
                        ItemList.validateJson(object, "create_date"),ItemList.validateJson(object, "item_id"),
                        ItemList.validateJson(object, "submanager_id"),ItemList.validateJson(object, "action"),
                        ItemList.validateJson(object, "due_date"),ItemList.validateJson(object, "frequency_id"),ItemList.validateJson(object, "start_date"));
                Log.e("Service Id", obj.service_id);
                Log.e("Service Id", obj.ser_catname);
                Log.e("Service Id", obj.service_type);
                dueList.add(obj);
                jsonArrayforSend.put(object);
            }
            // With exactly one entry in total the report screen opens right away. If that entry is
            // overdue, the overdue array is sent with the slide-right transition; otherwise the
            // due array holds it and is sent with slide-left. For example, 0 overdue and 1 due
            // sends the due array.
            if(dueList.size()==1){
                if(overdueArray.length()==1) {
                    Intent intent = new Intent(context, ServiceReportActivity.class);
                    intent.putExtra("collection", collection);
                    intent.putExtra("Duesitem",overdueArray.toString());
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                }else{
                    Intent intent = new Intent(context, ServiceReportActivity.class);
                    intent.putExtra("collection", collection);
                    intent.putExtra("Duesitem",dueArray.toString());
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
                }
            }



            Log.d("datalist size",dueList.size()+"vv");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.servicereport_due, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        titleTV1 = (TextView) view.findViewById(R.id.titleTV1);
        titleTV2 = (TextView) view.findViewById(R.id.titleTV2);
        ImageView imageView = (ImageView) view.findViewById(R.id.picIV);
        ImageView holder = (ImageView) view.findViewById(R.id.placeholder);
        setTitle();

        // The photo is loaded only when a path is present, with the path appended to
        // NetworkManager.IMAGE. An empty string or the text N/A counts as no photo, and the
        // placeholder view is shown instead.
        if (!"".equals(collection.itemphotopath) && !"N/A".equals(collection.itemphotopath)) {
            loader.DisplayImage(NetworkManager.IMAGE + collection.itemphotopath, R.drawable.placeholder, imageView
                    ,(int)context.getResources().getDimension(R.dimen.dimen_80),
                    (int)context.getResources().getDimension(R.dimen.dimen_80),-1);
        }else {
            holder.setVisibility(View.VISIBLE);
        }
        gridView = (GridView) view.findViewById(R.id.gridViewitem);
        // The adapter shares dueList, which parseResponce has already filled in onCreate.
        adapter = new ServiceReportDueAdapter(dueList, context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);

    }

    /**
     * Builds two header lines from the item collection, barcode, name and manufacturer and then
     * model, site and location, skipping any field whose value is the text null. For example,
     * barcode B1, name Drill and manufacturer null give the first line B1 Drill followed by a
     * space.
     */
    private void setTitle()
    {
        String text1 = "";
        String text2 = "";

        if (!collection.barcode.equals("null"))
            text1 += collection.barcode + " ";

        if (!collection.getItemname().equals("null"))
            text1 += collection.getItemname() + " ";

        if (!collection.getManufacturer_name().equals("null"))
            text1 += collection.getManufacturer_name();

        titleTV1.setText(text1);

        if (!collection.model.equals("null"))
            text2 += collection.model + " ";

        if (!collection.sitename.equals("null"))
            text2 += collection.sitename + " ";

        if (!collection.locationname.equals("null"))
            text2 += collection.locationname;

        titleTV2.setText(text2);
    }

    AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {

            try
            {
                Log.d("on otem click",position+"....");
                JSONArray array=new JSONArray();
                // Wraps the clicked entry's raw JSON object in a one-element array, the same shape
                // the single-entry launch in parseResponce sends, and passes it with the
                // collection to ServiceReportActivity.
                array.put(jsonArrayforSend.getJSONObject(position));
                Intent intent = new Intent(context, ServiceReportActivity.class);
                intent.putExtra("collection", collection);
                intent.putExtra("Duesitem",array.toString());
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Used as the host's home action: it finishes the host, starts the dashboard and then applies
     * the slide-right transition.
     */
    View.OnClickListener homeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            activity.finish();
            Intent intent = new Intent(context, DashBoard.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Set on every resume, so the host shows this screen's title and home action again each
        // time the fragment returns to view.
        activity.changeHeaderTitle(context.getString(R.string.servicereportdue));

        activity.setOnClickListener(homeClickListener,R.drawable.icon_home, R.string.home);
    }
}

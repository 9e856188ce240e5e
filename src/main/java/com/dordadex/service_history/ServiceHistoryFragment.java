/*
 * Shows an asset header, made up of a photo and two title lines, above a list of service history
 * entries. The data arrives through fragment arguments in two shapes chosen by "searchType". For
 * "scanner search", the arguments hold a list of collections, of which only the first is used,
 * plus a ready list of models. For "manual search", they hold one collection plus a JSON string,
 * which is parsed into models after the views exist. Tapping an entry hands a
 * CompleteServiceHistory page for that entry to the host activity's changePage.
 */
package com.dordadex.service_history;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHistoryFragment extends Fragment
{

	private SearchItemCollection collection;

    /**
     * The adapter keeps this exact list object. The manual path refills it in place, while the
     * scanner path replaces the reference before the adapter is created.
     */
    private ArrayList<ServiceHistoryDetailModel> historyDetailModels = new ArrayList<ServiceHistoryDetailModel>();
    private String manualHistorydata;

    /**
     * This field is static, so it is shared by every instance and holds the value from whichever
     * fragment ran onCreate most recently. onCreateView reads it back.
     */
    static String fromSearch;
    
    private ServiceHistoryAdapter adapter;

    private ImageLoader loader;

    private IWAUtil util;

    private ListView historyLv;

    private ImageView placeholder,picIV;

    private TextView titleTV1,titleTV2;
    
    /**
     * The cast in onCreate means this fragment can only be hosted by ServiceHistoryActivity.
     */
    private ServiceHistoryActivity activity;
    
    private Context context;
    
    /**
     * The model list is stored under "historyColletion", the same key onCreateView reads back. The
     * manual path in the activity builds its bundle separately, using "historyCollection" for a
     * string.
     */
    public static ServiceHistoryFragment Create(ArrayList<SearchItemCollection> collection,ArrayList<ServiceHistoryDetailModel> detailModels, String searchType)
	{
	    ServiceHistoryFragment fragment = new ServiceHistoryFragment();
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("historyColletion",detailModels);
	    bundle.putParcelableArrayList("collection",collection);
	    bundle.putString("searchType",searchType);
	    fragment.setArguments(bundle);
	    return fragment;
	}
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	context = activity = (ServiceHistoryActivity) getActivity();
    	
    	fromSearch = this.getArguments().getString("searchType");
    	util = new IWAUtil(context);
    	loader = new ImageLoader(context);
    	
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
    		@Nullable ViewGroup container,
    		@Nullable Bundle savedInstanceState)
    {
    	View myView = inflater.inflate(R.layout.servicehistory,null);
    	Bundle bundle = getArguments();
    	// The collection list must contain at least one element, because only element 0 is read.
    	if(fromSearch.equals("scanner search"))
    	{
    		ArrayList<SearchItemCollection> itemCollections = bundle.getParcelableArrayList("collection");
    		this.collection = itemCollections.get(0);
    		this.historyDetailModels = (ArrayList<ServiceHistoryDetailModel>) bundle.getSerializable("historyColletion");
    		
    	}else
       {
    	
    	  collection = bundle.getParcelable("collection");       	
    	  manualHistorydata = bundle.getString("historyCollection");
       }
    	
    	// The order here matters. The collection must be set before initView, because
    	// setTitle_Image reads it, and initView must run before parseHistoryData, because the
    	// adapter that parseHistoryData notifies is created there.
    	initView(myView);
    	
    	// Any searchType other than these two values leaves the list empty.
    	if(fromSearch.equals("manual search"))
	  	{
	  		parseHistoryData(manualHistorydata);
	  	}
    	
    	return myView;
    }
    
    @Override
    public void onResume() 
    {
    	super.onResume();
    	// Reapplies the shared header title every time this fragment resumes.
    	activity.changeHeaderTitle("Asset History");
    }
 
    /**
     * initialize UI components
     * */
    private void initView(View myView) 
    {
        historyLv = (ListView) myView.findViewById(R.id.historyLV);
        placeholder = (ImageView) myView.findViewById(R.id.placeholder);
        picIV = (ImageView) myView.findViewById(R.id.picIV);
        titleTV1 = (TextView) myView.findViewById(R.id.titleTV1);
        titleTV2 = (TextView) myView.findViewById(R.id.titleTV2);
        
        setTitle_Image();
        adapter = new ServiceHistoryAdapter(context, historyDetailModels);
        historyLv.setAdapter(adapter);
        historyLv.setOnItemClickListener(itemClickListener);
    }
    
    /**
     * set header item title and image
     * */
    private void setTitle_Image()
    {
    	//set image
        if(!collection.itemphotopath.equals(""))
        {
        	 // The image URL is NetworkManager.IMAGE followed by the photo path, with the width
        	 // and height both taken from R.dimen.dimen_80. The placeholder view is shown only
        	 // when the path is "".
        	 loader.DisplayImage(NetworkManager.IMAGE+collection.itemphotopath,R.drawable.placeholder ,picIV,(int) context.getResources().getDimension(R.dimen.dimen_80), (int) context.getResources().getDimension(R.dimen.dimen_80),-1);
        }
        else
        {
        	placeholder.setVisibility(View.VISIBLE);
        }
        
        //set title1
    	String title1="";
    	String title2 = "";
    	// Parts equal to the text "null" are skipped. For example, a barcode of "A12", an item
    	// name of "null" and a manufacturer of "Acme" give "A12 Acme".
    	if(!collection.barcode.equals("null"))
    	title1=collection.barcode+" ";
    	if(!collection.getItemname().equals("null"))
    	title1 += collection.getItemname()+" ";
    	if(!collection.getManufacturer_name().equals("null"))
    	title1 += collection.getManufacturer_name();
    	titleTV1.setText(title1);
    	
    	//set title2
        if(!collection.model.equals("null"))
        title2=collection.model+" ";
        // The second title line follows the same skip rule for model, location and site.
        if(!collection.locationname.equals("null"))
        title2 += collection.locationname+" ";
    	if(!collection.sitename.equals("null"))
    	title2 += collection.sitename;
    	titleTV2.setText(title2);
    	        
    }
    
    /**
     * open the complete service history of the selected entry
     * */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        {
        	// The position indexes the same list the adapter shows, so rows and models line up.
        	ServiceHistoryDetailModel model = historyDetailModels.get(position);
        	activity.changePage(CompleteServiceHistory.Create(collection, model));
        }
    };
    
    /**
     * parse history json data
     * */
    private void parseHistoryData(String data) 
    {
       try 
       {
    	   JSONArray  jsonArr = new JSONArray(data);
        	String action, actionnote,category_id,complete_date,end_date,frequency,
      			frequency_id,historyid,item_id,itemid,logfirstname,
      			loglastname,manfirstname,manlastname,manservice_check,
      			note_field,photo_check,recservice,recservice_check,
      			sercompletedate,serdetail_history,service_id,service_name,
      			service_photoarr,service_signaturearr,service_type,servicephotoid,
      			servicesignatureid,signature,start_date,subfirstname,sublastname,
      			submanservice_checkbox;
        	
        	// The list is cleared and refilled rather than replaced, so the adapter built in
        	// initView sees the new entries.
        	historyDetailModels.clear();
        	
        	for(int i = 0; i < jsonArr.length(); i++)
        	{
        		JSONObject jObj = jsonArr.getJSONObject(i);
        		action = ItemList.validateJson(jObj,"action");
        		actionnote=ItemList.validateJson(jObj,"actionnote");
        		category_id=ItemList.validateJson(jObj,"category_id");
        		complete_date=ItemList.validateJson(jObj,"complete_date");
        		end_date=ItemList.validateJson(jObj,"end_date");
        		frequency=ItemList.validateJson(jObj,"frequency");
        		frequency_id=ItemList.validateJson(jObj,"frequency_id");
        		historyid=ItemList.validateJson(jObj,"historyid");
        		item_id=ItemList.validateJson(jObj,"item_id");
        		itemid=ItemList.validateJson(jObj,"itemid");
        		logfirstname=ItemList.validateJson(jObj,"logfirstname");
        		loglastname=ItemList.validateJson(jObj,"loglastname");
        		manfirstname=ItemList.validateJson(jObj,"manfirstname");
        		manlastname=ItemList.validateJson(jObj,"manlastname");
        		manservice_check=ItemList.validateJson(jObj,"manservice_check");
        		note_field=ItemList.validateJson(jObj,"note_field");
        		photo_check=ItemList.validateJson(jObj,"photo_check");
        		recservice=ItemList.validateJson(jObj,"recservice");
        		recservice_check=ItemList.validateJson(jObj,"recservice_check");
        		sercompletedate=ItemList.validateJson(jObj,"sercompletedate");
        		serdetail_history=ItemList.validateJson(jObj,"serdetail_history");
        		service_id=ItemList.validateJson(jObj,"service_id");
        		service_name=ItemList.validateJson(jObj,"service_name");
        		servicephotoid=ItemList.validateJson(jObj,"servicephotoid");
        		service_type=ItemList.validateJson(jObj,"service_type");
        		servicesignatureid=ItemList.validateJson(jObj,"servicesignatureid");
        		signature=ItemList.validateJson(jObj,"signature");
        		start_date=ItemList.validateJson(jObj,"start_date");
        		subfirstname=ItemList.validateJson(jObj,"subfirstname");
        		sublastname=ItemList.validateJson(jObj,"sublastname");
        		submanservice_checkbox=ItemList.validateJson(jObj,"submanservice_checkbox");
        		
        		// A key that is present but holds a value that is not an array throws
        		// JSONException, which ends the whole parse.
        		service_photoarr = jObj.has("service_photoarr")? jObj.getJSONArray("service_photoarr").toString():""; 
        		service_signaturearr = jObj.has("service_signaturearr")? jObj.getJSONArray("service_signaturearr").toString():""; 
        		
        		// The arguments follow the constructor's positional order, not the order in which
        		// the fields were read above.
        		ServiceHistoryDetailModel model = new ServiceHistoryDetailModel(action,actionnote,category_id,complete_date,end_date,frequency,
        		frequency_id,historyid,item_id,itemid,logfirstname,
        		loglastname,manfirstname,manlastname,manservice_check,
        		note_field,photo_check,recservice,recservice_check,
        		sercompletedate,serdetail_history,service_id,service_name,
        		service_photoarr,service_signaturearr,service_type,servicephotoid,
        		servicesignatureid,signature,start_date,subfirstname,sublastname,
        		submanservice_checkbox);
        		
        		historyDetailModels.add(model);
        	}
        	
        	adapter.notifyDataSetChanged();
		} 
       catch (JSONException e) 
       {
			// If parsing fails partway, the entries added before the failure stay in the list, but
			// the adapter is not notified.
			e.printStackTrace();
		}
    

    }
    
}

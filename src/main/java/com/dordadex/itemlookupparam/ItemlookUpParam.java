/*
 * Builds the option lists and summary counts for an item lookup screen from one JSON response.
 * Each list starts with a placeholder entry, and several also get fixed entries, before any JSON
 * is parsed. The constructor stores the Context and then calls loadData, which fills the fixed
 * lists and then reads each top-level key in its own try block, so a missing or malformed section
 * leaves the other sections intact. The getters hand out the internal lists themselves.
 * setSuppliers can later rebuild the supplier list from a separate JSON string.
 */
package com.dordadex.itemlookupparam;

import android.content.Context;
import android.util.Log;

import com.dordadex.R;
import com.dordadex.itemlookupparam.collection.Actions;
import com.dordadex.itemlookupparam.collection.ArrItemStatuses;
import com.dordadex.itemlookupparam.collection.ArrMakes;
import com.dordadex.itemlookupparam.collection.ArrSuppliers;
import com.dordadex.itemlookupparam.collection.Categories;
import com.dordadex.itemlookupparam.collection.CustomField;
import com.dordadex.itemlookupparam.collection.FixitemModel;
import com.dordadex.itemlookupparam.collection.Items;
import com.dordadex.itemlookupparam.collection.Locations;
import com.dordadex.itemlookupparam.collection.Manufacturer;
import com.dordadex.itemlookupparam.collection.NewConditions;
import com.dordadex.itemlookupparam.collection.Numeric_Data;
import com.dordadex.itemlookupparam.collection.Owners;
import com.dordadex.itemlookupparam.collection.PatStatus;
import com.dordadex.itemlookupparam.collection.Priority;
import com.dordadex.itemlookupparam.collection.ReasonItem;
import com.dordadex.itemlookupparam.collection.Sites;
import com.dordadex.itemlookupparam.collection.Users;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemlookUpParam {
	
	/**
	 * Position of the status named "OK" inside itemStatuses, counting the placeholder at index 0.
	 * It stays 0, which points at the placeholder, when no such status is parsed.
	 */
	public int indexForStatusOK = 0;
	
	private ArrayList<Items> items = new ArrayList<Items>();
	private ArrayList<Manufacturer> manufacturers = new ArrayList<Manufacturer>();
	private ArrayList<Sites> sites = new ArrayList<Sites>();
	private ArrayList<Users> users= new ArrayList<Users>();
	private ArrayList<ArrItemStatuses> itemStatuses= new ArrayList<ArrItemStatuses>();
	private ArrayList<ArrMakes> makes= new ArrayList<ArrMakes>();
	private ArrayList<ArrSuppliers> suppliers= new ArrayList<ArrSuppliers>();
	private ArrayList<Categories> categories= new ArrayList<Categories>();
	private ArrayList<Owners> owners = new ArrayList<Owners>();
	private ArrayList<Locations> locations= new ArrayList<Locations>();
	private ArrayList<PatStatus> patStatus= new ArrayList<PatStatus>();
	private ArrayList<Priority> priority= new ArrayList<Priority>();
	private ArrayList<FixitemModel> fixitems= new ArrayList<FixitemModel>();
	private ArrayList<ReasonItem> reasonItems= new ArrayList<ReasonItem>();
	private ArrayList<NewConditions> newconditions = new ArrayList<NewConditions>();
	private ArrayList<Actions> actionlist= new ArrayList<Actions>();
	private ArrayList<Numeric_Data> numericdataList=new ArrayList<Numeric_Data>();
	/**
	 * Reasons parsed from the "arrReasons" section. The list stays empty unless that section holds
	 * a "results" array, and only then gets its own placeholder.
	 */
	private ArrayList<ReasonItem> archiveReasonHow=new ArrayList<ReasonItem>();
	private ArrayList<ReasonItem> removeItemReasons=new ArrayList<ReasonItem>();


	/**
	 * The three counts come from top-level integers in the response and default to 0 through
	 * optInt when a key is absent or not numeric.
	 */
	public int safetyDueCount=0;
	public int currentFaultCount=0;
	public int servicedue_count=0;
    /**
     * Value of "item_qrcode" from the response, or null when the key is absent.
     */
    private String qrcodePre;
	private String condition_id;
	private String condition_name;
	
	
    /**
     * Used to read placeholder texts from string resources in loadData and setSuppliers, so it
     * must be set before either runs.
     */
    Context context;
	public ItemlookUpParam(String json,Context ctx) {
		
		// The Context has to be assigned before loadData, because loadData calls context.getString
		// for every placeholder and would throw on a null field.
		context=ctx;
		loadData(json);
		
		
	}
	
	/**
	 * Fills every list in two phases: fixed and placeholder entries first, then entries appended
	 * from the JSON. Within a JSON section, an exception stops that section at the failing entry;
	 * entries already added stay, and later sections still run. Only patStatus and priority are
	 * cleared here, so every other list keeps whatever it already held.
	 */
	public void loadData(String json){
		
		try{
			// Fixed pass/fail codes; "-1" stands for unknown and "5" for not required, matching
			// the labels beside them.
			patStatus.clear();
			patStatus.add(new PatStatus("-1", "Unknown"));
			patStatus.add(new PatStatus("1", "Pass"));
			patStatus.add(new PatStatus("0", "Fail"));
			patStatus.add(new PatStatus("5", "Not Required"));
			priority.clear();
			priority.add(new Priority("1","Low"));
			priority.add(new Priority("2","Normal"));
			priority.add(new Priority("3","High"));
			priority.add(new Priority("4","Critical"));
			fixitems.add(new FixitemModel("0","Select Fix Code"));
			fixitems.add(new FixitemModel("1","Repaired no parts"));
			fixitems.add(new FixitemModel("2","Replaced parts"));
			fixitems.add(new FixitemModel("3","Reset system"));
			fixitems.add(new FixitemModel("4","Serviced"));
			fixitems.add(new FixitemModel("5","Found Asset"));
			fixitems.add(new FixitemModel("6","Changed consumables"));
			reasonItems.add(new ReasonItem("-1","Select Reason Code"));
			reasonItems.add( new ReasonItem("0","Waiting For Parts"));
			reasonItems.add( new ReasonItem("1","Need More Time"));
			reasonItems.add( new ReasonItem("2","Specialist Equipment Rqd"));
			reasonItems.add( new ReasonItem("3","H&S requirements"));
			// The ids run opposite to the numbered labels: id "5" is "1 Poor" and id "1" is "5
			// New", while "6" is unserviceable with no number.
			newconditions.add(new NewConditions("5","1 Poor"));
			newconditions.add(new NewConditions("4","2 Fair"));
			newconditions.add(new NewConditions("3","3 Good"));
			newconditions.add(new NewConditions("2","4 Very Good"));
			newconditions.add(new NewConditions("1","5 New"));
			newconditions.add(new NewConditions("6","Unserviceable"));
			// From here on each list gets a placeholder at index 0 built from a string resource.
			// Parsed entries are appended after it, so a parsed entry at array position i lands at
			// list index i + 1.
			items.add(new Items("-1", context.getString(R.string.selectitem)));
			// Manufacturer takes the name first and the id second, the opposite of the other
			// constructors here, so the placeholder id is "-1".
			manufacturers.add(new Manufacturer(context.getString(R.string.selectManufacture), "-1"));
			sites.add(new Sites("", context.getString(R.string.selectSites)));
			users.add(new Users("", context.getString(R.string.user)));
			itemStatuses.add(new ArrItemStatuses("", context.getString(R.string.selectStatus)));
			makes.add(new ArrMakes("", context.getString(R.string.selectMakes)));
			// The supplier placeholder puts its text in the third constructor argument, the same
			// slot that supplier_name fills for parsed suppliers.
			suppliers.add(new ArrSuppliers("", "", context.getString(R.string.selectSuppliers), "", "", "", "", "", "", "", "", "", "", "", "", ""));
			categories.add(new Categories("", context.getString(R.string.selectCategories), false, null));
			locations.add(new Locations("", context.getString(R.string.selectLocation), "", ""));
			owners.add(new Owners("", context.getString(R.string.select_owner),"","",""));
		}
		catch(Exception e)
		{
			// If a placeholder cannot be built, for example because context is null, the method
			// returns before parsing. All counts stay 0 and the lists keep only the entries added
			// so far.
			e.printStackTrace();
			return;
		}

		try{
			// Invalid or null JSON throws here and is swallowed by the outermost catch, so the
			// object keeps just the fixed and placeholder entries.
			JSONObject parentObject=new JSONObject(json);
			

			// These two variables are shared by every section below. Most sections reassign
			// jsonArray to either the parsed array or null before reading it, so a section does
			// not reuse a previous one's array.
			JSONArray jsonArray=null;
			JSONObject jsonObject=null;

			try{
				safetyDueCount=parentObject.optInt("CountDueTest");
				Log.d("safety due",safetyDueCount+",,,,,");


				currentFaultCount=parentObject.optInt("countOfCurrentFaults");
				servicedue_count=parentObject.optInt("servicedue_count");

				Log.d("current fault",currentFaultCount+",,,,,");
				Log.d("servicedue_count",servicedue_count+",,,,,");

                // has() is checked first so that an absent key leaves qrcodePre null instead of
                // throwing.
                if(parentObject.has("item_qrcode")){
                    qrcodePre=parentObject.getString("item_qrcode");
                }
                else
                    qrcodePre=null;

			}catch(Exception e){

			}

			try{

				// The key is matched exactly as spelled here. An entry without a name gets "N/A",
				// and one without an id gets "-1", the same id as the placeholder.
				if(parentObject.has("arrManufaturer"))
					jsonArray=parentObject.getJSONArray("arrManufaturer");
				else
					jsonArray=null;

				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++)
					{

						jsonObject=jsonArray.getJSONObject(i);
						String manufaturer_name="N/A";
						String id="-1";
						if(jsonObject.has("manufacturer_name"))
							manufaturer_name	=(jsonObject.getString("manufacturer_name"));
						if(jsonObject.has("id"))
							id	=(jsonObject.getString("id"));
						
						manufacturers.add(new Manufacturer(manufaturer_name,id));

					}
				}
			}catch(Exception e){

			}

			try{

				// A site's id and name each fall back to "N/A" when missing.
				if(parentObject.has("sites"))
					jsonArray=parentObject.getJSONArray("sites");
				else
					jsonArray=null;

				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++)
					{

						jsonObject=jsonArray.getJSONObject(i);
						String id="N/A";
						String site="N/A";
						if(jsonObject.has("id"))
							id	=(jsonObject.getString("id"));
						if(jsonObject.has("name"))
							site	=(jsonObject.getString("name"));
						
						sites.add(new Sites(id,site));
					}
				}
			}catch(Exception e){

			}

			try{

				// This section is an object wrapping a "results" array rather than a bare array.
				// The placeholder is added only when that array exists; for example, two results
				// give a list of three.
				if(parentObject.has("arrReasons"))
					jsonObject=parentObject.getJSONObject("arrReasons");
				else
					jsonObject=null;

				if(jsonObject!=null){

					if(jsonObject.has("results"))
						jsonArray=jsonObject.getJSONArray("results");
					else
						jsonArray=null;
					
					if(jsonArray!=null){
						
						archiveReasonHow.add(new ReasonItem("-1", "Select Reason code"));
					
						for(int i=0;i<jsonArray.length();i++)
						{
	
							jsonObject=jsonArray.getJSONObject(i);
							String statusid="N/A";
							String statusname="N/A";
							if(jsonObject.has("statusid"))
								statusid	=(jsonObject.getString("statusid"));
							if(jsonObject.has("statusname"))
								statusname	=(jsonObject.getString("statusname"));
							
							
							archiveReasonHow.add(new ReasonItem(statusid, statusname));
						}
					}
				}
				
			}catch(Exception e){

			}
			
			
			try{

				// Same shape as "arrReasons", but each entry reads the keys "reasonid" and
				// "reason" instead of "statusid" and "statusname".
				if(parentObject.has("RemoveItemReasons"))
					jsonObject=parentObject.getJSONObject("RemoveItemReasons");
				else
					jsonObject=null;

				if(jsonObject.has("results"))
					jsonArray=jsonObject.getJSONArray("results");
				else
					jsonArray=null;
				
				if(jsonArray!=null){
					
					if(jsonArray!=null){
						
						// The placeholder goes in before the loop, so with one parsed reason the
						// list holds two entries and the parsed one sits at index 1.
						removeItemReasons.add(new ReasonItem("-1", "Select Reason code"));
					
						for(int i=0;i<jsonArray.length();i++)
						{
	
							jsonObject=jsonArray.getJSONObject(i);
							String statusid="N/A";
							String statusname="N/A";
							if(jsonObject.has("reasonid"))
								statusid	=(jsonObject.getString("reasonid"));
							if(jsonObject.has("reason"))
								statusname	=(jsonObject.getString("reason"));
							
							
							removeItemReasons.add(new ReasonItem(statusid, statusname));
						}
					}
				}
				
			}catch(Exception e){

			}

			try{

				// No placeholder is added for actions, so this list holds only parsed entries,
				// indexed from 0.
				if(parentObject.has("action_type"))
					jsonArray=parentObject.getJSONArray("action_type");
				else
					jsonArray=null;

				if(jsonArray!=null){

					for(int i=0;i<jsonArray.length();i++)
					{

						jsonObject=jsonArray.getJSONObject(i);
						String id="N/A";
						String service_action="N/A";
						if(jsonObject.has("id"))
							id	=(jsonObject.getString("id"));
						if(jsonObject.has("service_action"))
							service_action	=(jsonObject.getString("service_action"));
						actionlist.add(new Actions(id, service_action));

					}
				}
			}catch(Exception e){

			}


			// Numeric_Data receives the value before the name, so the argument order on the add
			// line differs from the order the keys are read.
			try{

				if(parentObject.has("numeric_data"))
					jsonArray=parentObject.getJSONArray("numeric_data");
				else
					jsonArray=null;

				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++)
					{

						jsonObject=jsonArray.getJSONObject(i);
						String id="N/A";
						String num_name="N/A";
						String num_value="N/A";

						if(jsonObject.has("id"))
							id	=(jsonObject.getString("id"));
						if(jsonObject.has("num_name"))
							num_name	=(jsonObject.getString("num_name"));
						if(jsonObject.has("num_value"))
							num_value	=(jsonObject.getString("num_value"));

						numericdataList.add(new Numeric_Data(id, num_value,num_name));

					}
				}
			}catch(Exception e){

			}


			try{

				// Users keep "N/A" for a missing id or name, while the user placeholder has an
				// empty id.
				if(parentObject.has("users"))
					jsonArray=parentObject.getJSONArray("users");
				else
					jsonArray=null;

				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++)
					{

						jsonObject=jsonArray.getJSONObject(i);
						String id="N/A";
						String name="N/A";
						
						if(jsonObject.has("id"))
							id	=(jsonObject.getString("id"));
						if(jsonObject.has("name"))
							name	=(jsonObject.getString("name"));
						
						users.add(new Users(id,name));

					}
				}
			}catch(Exception e){

			}

			try{

				// Each location carries its barcode and owning site id, defaulting to "N/A" when
				// absent.
				if(parentObject.has("locations"))
					jsonArray=parentObject.getJSONArray("locations");
				else
					jsonArray=null;

				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++)
					{

						jsonObject=jsonArray.getJSONObject(i);
						String id="N/A";
						String name="N/A";
						String barcode="N/A";
						String location_site_id="N/A";

						if(jsonObject.has("id"))
							id	=(jsonObject.getString("id"));
						if(jsonObject.has("name"))
							name	=(jsonObject.getString("name"));
						if(jsonObject.has("barcode"))
							barcode	=(jsonObject.getString("barcode"));
						if(jsonObject.has("location_site_id"))
							location_site_id	=(jsonObject.getString("location_site_id"));

						
						locations.add(new Locations(id,name,barcode,location_site_id));

					}
				}
			}catch(Exception e){

			}

			try{
				
				// Both variables are reset because this section does not use the if/else-null
				// pattern, and leftover values from the locations section must not be read as this
				// section's data.
				jsonObject=null;
				jsonArray=null;

				// "arrItemManu" is an object whose "list" array supplies item entries. Each item
				// is built as id then name, the reverse of the Manufacturer constructor.
				if(parentObject.has("arrItemManu"))
					jsonObject=parentObject.getJSONObject("arrItemManu");

				
					if(jsonObject.has("list"))
						jsonArray=jsonObject.getJSONArray("list");

					for(int i=0;i<jsonArray.length();i++)
					{
						jsonObject=jsonArray.getJSONObject(i);
						String item_manu_name="N/A";
						String id="-1";
						if(jsonObject.has("item_manu_name"))
							item_manu_name	=(jsonObject.getString("item_manu_name"));
						if(jsonObject.has("id"))
							id	=(jsonObject.getString("id"));
						
						items.add(new Items(id,item_manu_name));

					}
				
			}catch(Exception e){

			}

			
			try{
				
			if(parentObject.has("categories"))
					jsonArray=parentObject.getJSONArray("categories");
			else
					jsonArray=null;

				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++)
					{
						// A fresh custom-field list is created per category, so fields from one
						// category never leak into the next.
						ArrayList<CustomField> customFields=new ArrayList<CustomField>();
						jsonObject=jsonArray.getJSONObject(i);
						
						String id="N/A";
						String name="N/A";
						boolean quantity_enabled=false;
						if(jsonObject.has("id"))
							id	=(jsonObject.getString("id"));
						if(jsonObject.has("name"))
							name	=(jsonObject.getString("name"));
						// getBoolean accepts a JSON boolean or a "true"/"false" string. Any other
						// value throws and ends the categories section at this entry.
						if(jsonObject.has("quantity_enabled"))
							quantity_enabled	=(jsonObject.getBoolean("quantity_enabled"));
						
						// The category's id, name and flag are read before this point because the
						// inner loop overwrites jsonObject with each custom field.
						JSONArray customJson=null;
						
						if(jsonObject.has("custom_fields"))
							customJson	=(jsonObject.getJSONArray("custom_fields"));
						
						if(customJson!=null){
							
							for(int j=0;j<customJson.length();j++){
								jsonObject=customJson.getJSONObject(j);
								
								String c_id="N/A";
								String account_id="N/A";
								String field_name="N/A";
								String field_value="N/A";
								String pick_values="N/A";
								
								if(jsonObject.has("id"))
									c_id	=(jsonObject.getString("id"));
								if(jsonObject.has("account_id"))
									account_id	=(jsonObject.getString("account_id"));
								if(jsonObject.has("field_name"))
									field_name	=(jsonObject.getString("field_name"));
								if(jsonObject.has("field_value"))
									field_value	=(jsonObject.getString("field_value"));
								if(jsonObject.has("pick_values"))
									pick_values	=(jsonObject.getString("pick_values"));
								
								// CustomField takes pick_values before field_value, again
								// differing from the order the keys are read.
								customFields.add(new CustomField(c_id, account_id, field_name, pick_values,field_value));
							}
						}
						
						
						// The category is added even when it has no "custom_fields" key, in which
						// case it carries an empty list, unlike the placeholder, which passes
						// null.
						categories.add(new Categories(id, name, quantity_enabled, customFields));

					}
				}
					
				
			}catch(Exception e){

			}
			
			try{

				// Each owner carries site and location ids plus the site name, all "N/A" when
				// absent.
				if(parentObject.has("arrOwnerList"))
					jsonArray=parentObject.getJSONArray("arrOwnerList");
				else
					jsonArray=null;

				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++)
					{

						jsonObject=jsonArray.getJSONObject(i);
						String id="N/A";
						String owner_name="N/A";
						String site_id="N/A";
						String site_name="N/A";
						String location_id="N/A";
						

						if(jsonObject.has("id"))
							id	=(jsonObject.getString("id"));
						if(jsonObject.has("owner_name"))
							owner_name	=(jsonObject.getString("owner_name"));
						if(jsonObject.has("site_id"))
							site_id	=(jsonObject.getString("site_id"));
						if(jsonObject.has("site_name"))
							site_name	=(jsonObject.getString("site_name"));
						if(jsonObject.has("location_id"))
							location_id	=(jsonObject.getString("location_id"));
						
						
						owners.add(new Owners(id,owner_name,site_id,site_name,location_id));

					}
				}}catch(Exception e){

				}
			
			try{

				// Makes use "makeid" and "makename" keys; missing values become "N/A".
				if(parentObject.has("arrMakes"))
					jsonArray=parentObject.getJSONArray("arrMakes");
				else
					jsonArray=null;

				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++)
					{

						jsonObject=jsonArray.getJSONObject(i);
						String makeid="N/A";
						String makename="N/A";
						if(jsonObject.has("makeid"))
							makeid	=(jsonObject.getString("makeid"));
						if(jsonObject.has("makename"))
							makename	=(jsonObject.getString("makename"));
						
						makes.add(new ArrMakes(makeid, makename));

					}
				}
			}catch(Exception e){

			}
			
			try{

				if(parentObject.has("arrItemStatuses"))
					jsonArray=parentObject.getJSONArray("arrItemStatuses");
				else
					jsonArray=null;
				
				
				

				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++)
					{

						jsonObject=jsonArray.getJSONObject(i);
						String statusid="N/A";
						String statusname="N/A";
						if(jsonObject.has("statusid"))
							statusid	=(jsonObject.getString("statusid"));
						if(jsonObject.has("statusname"))
							statusname	=(jsonObject.getString("statusname"));

						// The name is trimmed and compared ignoring case, so " ok " also matches.
						// The index is i + 1 to skip the placeholder: for statuses [Faulty, OK],
						// OK has i = 1 and sits at itemStatuses index 2. If several entries match,
						// the last one wins.
						if(statusname.trim().equalsIgnoreCase("OK")){
							indexForStatusOK=i+1;
						}

						itemStatuses.add(new ArrItemStatuses(statusid, statusname));

					}
				}
			}catch(Exception e){

			}

			
			try{

				// Sixteen supplier fields are read with "N/A" as each default. The constructor
				// order must match the placeholder, with the name third.
				if(parentObject.has("arrSuppliers"))
					jsonArray=parentObject.getJSONArray("arrSuppliers");
				else
					jsonArray=null;

				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++)
					{

						jsonObject=jsonArray.getJSONObject(i);
						String supplier_id="N/A";
						String account_id="N/A";
						String supplier_name="N/A";
						String supplier_website="N/A";
						String supplier_telephone="N/A";
						String supplier_email="N/A";
						String supplier_contact_name="N/A";
						String supplier_contact_email="N/A";
						String supplier_contact_job_title="N/A";
						String our_account_number="N/A";
						String supplier_address1="N/A";
						String supplier_address2="N/A";
						String supplier_address3="N/A";
						String supplier_town="N/A";
						String supplier_county="N/A";
						String supplier_postcode="N/A";

						if(jsonObject.has("supplier_id"))
							supplier_id		=(jsonObject.getString("supplier_id"));
						if(jsonObject.has("account_id"))
							account_id		=(jsonObject.getString("account_id"));
						if(jsonObject.has("supplier_name"))
							supplier_name	=(jsonObject.getString("supplier_name"));
						if(jsonObject.has("supplier_website"))
							supplier_website=(jsonObject.getString("supplier_website"));
						if(jsonObject.has("supplier_telephone"))
							supplier_telephone=(jsonObject.getString("supplier_telephone"));
						if(jsonObject.has("supplier_email"))
							supplier_email	=(jsonObject.getString("supplier_email"));
						if(jsonObject.has("supplier_contact_name"))
							supplier_contact_name=(jsonObject.getString("supplier_contact_name"));
						if(jsonObject.has("supplier_contact_email"))
							supplier_contact_email=(jsonObject.getString("supplier_contact_email"));
						if(jsonObject.has("supplier_contact_job_title"))
							supplier_contact_job_title=(jsonObject.getString("supplier_contact_job_title"));
						if(jsonObject.has("our_account_number"))
							our_account_number=(jsonObject.getString("our_account_number"));
						if(jsonObject.has("supplier_address1"))
							supplier_address1=(jsonObject.getString("supplier_address1"));
						if(jsonObject.has("supplier_address2"))
							supplier_address2=(jsonObject.getString("supplier_address2"));
						if(jsonObject.has("supplier_address3"))
							supplier_address3=(jsonObject.getString("supplier_address3"));
						if(jsonObject.has("supplier_town"))
							supplier_town	=(jsonObject.getString("supplier_town"));
						if(jsonObject.has("supplier_county"))
							supplier_county	=(jsonObject.getString("supplier_county"));
						if(jsonObject.has("supplier_postcode"))
							supplier_postcode=(jsonObject.getString("supplier_postcode"));

						
						suppliers.add(new ArrSuppliers(supplier_id, account_id, supplier_name, supplier_website, supplier_telephone, supplier_email, supplier_contact_name, supplier_contact_email, supplier_contact_job_title, our_account_number, supplier_address1, supplier_address2, supplier_address3, supplier_town, supplier_county, supplier_postcode));

					}
				}
			}catch(Exception e){

			}
			
		


		}catch(Exception e){
			
		}
		
	}
	
	
	/**
	 * Null when the response lacked "item_qrcode".
	 */
	public String getQRPreCode(){
		return qrcodePre;
	}
	
	public int getSafetycount(){
		return safetyDueCount;
	}
	
	public int getservicedue_count(){
		return servicedue_count;
	}

	public int getCurrentFaultCount(){
		return currentFaultCount;
	}
	
	/**
	 * Like every list getter here, this returns the field itself, so changes made by a caller
	 * alter this object's state and what later getters return.
	 */
	public ArrayList<Priority> getPriority(){
		return priority;
	}
	public ArrayList<FixitemModel> getFixitems(){
		return fixitems;
	}
	
	public ArrayList<ReasonItem> getReasonitems(){
		return reasonItems;
	}
	
	public ArrayList<PatStatus> getPatStatus(){
		return patStatus;
	}
	
	public ArrayList<Manufacturer> getManufacturers() {
		return manufacturers;
	}
	
	public ArrayList<Sites> getSites(){
		return sites;
	}
	
	public ArrayList<Users> getUsers(){
		return users;
	}
	
	/**
	 * Index 0 is the placeholder, which is why indexForStatusOK is counted from 1 for parsed
	 * entries.
	 */
	public ArrayList<ArrItemStatuses> getItemStatuses(){
		return itemStatuses;
	}
	
	public ArrayList<ArrMakes> getMakes(){
		return makes;
	}
	public ArrayList<ArrSuppliers> getSuppliers() {
		return suppliers;
	}
	
	public ArrayList<Categories> getCategories(){
		return categories;
	}
	
	public ArrayList<Locations> getLocations(){
		return locations;
	}
	
	
	/**
	 * Index 0 is the placeholder with id "-1", followed by entries from the "arrItemManu" list.
	 */
	public ArrayList<Items> getItem(){
		return items;
	}
	
	public ArrayList<NewConditions> getNewcondition(){
		return newconditions;
	}
	
	public ArrayList<Owners> getOwner(){
		return owners;
	}
	
	/**
	 * Holds only parsed actions, with no placeholder, so index 0 is the first server entry when
	 * one exists.
	 */
	public ArrayList<Actions> getActions(){
		return actionlist;
	}
	
	public ArrayList<Numeric_Data> getNumericData(){
		return numericdataList;
	}
	
	/**
	 * Empty unless the response had "arrReasons" with a "results" array; otherwise it starts with
	 * its own placeholder.
	 */
	public ArrayList<ReasonItem> getReasonCodeArchive(){
		return archiveReasonHow;
	}
	
	/**
	 * Filled from "RemoveItemReasons" under the same rule: the placeholder is present only when a
	 * "results" array was parsed.
	 */
	public ArrayList<ReasonItem> getReasonCodeRemoveAsstes(){
		return removeItemReasons;
	}
	
	/**
	 * Replaces the supplier list from a new response, leaving every other list untouched. When
	 * "arrSuppliers" is absent, the current suppliers are kept as they are.
	 */
	public void setSuppliers(String json){
		try {
			
			JSONObject parentObject=new JSONObject(json);
			
			JSONArray jsonArray=null;
			JSONObject jsonObject=null;
			
			if(parentObject.has("arrSuppliers"))
				jsonArray=parentObject.getJSONArray("arrSuppliers");
			
			if(jsonArray!=null){
				// The list is cleared and the placeholder re-added before parsing, so index 0 is
				// again the placeholder and the old suppliers do not remain alongside the new
				// ones.
				suppliers.clear();
				suppliers.add(new ArrSuppliers("", "", context.getString(R.string.selectSuppliers), "", "", "", "", "", "", "", "", "", "", "", "", ""));
				
				// A JSONException partway through leaves the placeholder plus the suppliers parsed
				// so far. Only JSONException is caught, so other exceptions reach the caller.
				for(int i=0;i<jsonArray.length();i++)
				{

					jsonObject=jsonArray.getJSONObject(i);
					String supplier_id="N/A";
					String account_id="N/A";
					String supplier_name="N/A";
					String supplier_website="N/A";
					String supplier_telephone="N/A";
					String supplier_email="N/A";
					String supplier_contact_name="N/A";
					String supplier_contact_email="N/A";
					String supplier_contact_job_title="N/A";
					String our_account_number="N/A";
					String supplier_address1="N/A";
					String supplier_address2="N/A";
					String supplier_address3="N/A";
					String supplier_town="N/A";
					String supplier_county="N/A";
					String supplier_postcode="N/A";

					if(jsonObject.has("supplier_id"))
						supplier_id		=(jsonObject.getString("supplier_id"));
					if(jsonObject.has("account_id"))
						account_id		=(jsonObject.getString("account_id"));
					if(jsonObject.has("supplier_name"))
						supplier_name	=(jsonObject.getString("supplier_name"));
					if(jsonObject.has("supplier_website"))
						supplier_website=(jsonObject.getString("supplier_website"));
					if(jsonObject.has("supplier_telephone"))
						supplier_telephone=(jsonObject.getString("supplier_telephone"));
					if(jsonObject.has("supplier_email"))
						supplier_email	=(jsonObject.getString("supplier_email"));
					if(jsonObject.has("supplier_contact_name"))
						supplier_contact_name=(jsonObject.getString("supplier_contact_name"));
					if(jsonObject.has("supplier_contact_email"))
						supplier_contact_email=(jsonObject.getString("supplier_contact_email"));
					if(jsonObject.has("supplier_contact_job_title"))
						supplier_contact_job_title=(jsonObject.getString("supplier_contact_job_title"));
					if(jsonObject.has("our_account_number"))
						our_account_number=(jsonObject.getString("our_account_number"));
					if(jsonObject.has("supplier_address1"))
						supplier_address1=(jsonObject.getString("supplier_address1"));
					if(jsonObject.has("supplier_address2"))
						supplier_address2=(jsonObject.getString("supplier_address2"));
					if(jsonObject.has("supplier_address3"))
						supplier_address3=(jsonObject.getString("supplier_address3"));
					if(jsonObject.has("supplier_town"))
						supplier_town	=(jsonObject.getString("supplier_town"));
					if(jsonObject.has("supplier_county"))
						supplier_county	=(jsonObject.getString("supplier_county"));
					if(jsonObject.has("supplier_postcode"))
						supplier_postcode=(jsonObject.getString("supplier_postcode"));

					Log.d("name",supplier_name);
					suppliers.add(new ArrSuppliers(supplier_id, account_id, supplier_name, supplier_website, supplier_telephone, supplier_email, supplier_contact_name, supplier_contact_email, supplier_contact_job_title, our_account_number, supplier_address1, supplier_address2, supplier_address3, supplier_town, supplier_county, supplier_postcode));

				}
			}
			
		} catch (JSONException e) {
	
		}
		
		
		
	}
	
}

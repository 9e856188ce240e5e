/*
 * Holds one service-due record as 28 public String fields, filled by ServiceDueList from the
 * server's "service_due" JSON and shown by ServiceDueListAdapter. It is Serializable, so a record
 * can go into a Bundle and be passed to the service report screen.
 */
package com.dordadex.service_due;

import java.io.Serializable;

public class ServiceDueModelData implements Serializable{
    /**
     * Each parameter is a String assigned to the field of the same name, so arguments match only
     * by position. Swapping two at a call site still compiles and silently stores values in the
     * wrong fields; both parsers in ServiceDueList pass them in this order.
     */
    public ServiceDueModelData(String barcode, String categoryid, String categoryname, String condition_id, String condition_name,
                               String due_date,String frequency,String frequency_id,String item_manu,String item_manu_name,
                               String itemid,String locationid,String locationname,String manufacturer,String manufacturer_name,
                               String model,String owner_name,String owner_now,String photo_id,String service_id,String service_name,
                               String site,String siteid,String sitename,String start_date,String supplier_name,String userphotopath,
                               String userphototitle){
        this.barcode=barcode;
        this.categoryid=categoryid;
        this.categoryname=categoryname;
        this.condition_id=condition_id;
        this.condition_name=condition_name;
        this.due_date=due_date;
        this.frequency=frequency;
        this.frequency_id=frequency_id;
        this.item_manu=item_manu;
        this.item_manu_name=item_manu_name;
        this.itemid=itemid;
        this.locationid=locationid;
        this.locationname=locationname;
        this.manufacturer=manufacturer;
        this.manufacturer_name=manufacturer_name;
        this.model=model;
        this.owner_name=owner_name;
        this.owner_now=owner_now;
        this.photo_id=photo_id;
        this.service_id=service_id;
        this.service_name=service_name;
        this.site=site;
        this.siteid=siteid;
        this.sitename=sitename;
        this.start_date=start_date;
        this.supplier_name=supplier_name;
        this.userphotopath=userphotopath;
        this.userphototitle=userphototitle;

    }
    /**
     * The fields are public and mutable, and the adapter and filterList read them directly.
     * getDuedate treats null, empty, "N/A" and "null" in due_date as values to show unchanged.
     */
    public String barcode,categoryid,categoryname,condition_id,condition_name,due_date,
    frequency,frequency_id,item_manu,item_manu_name, itemid,locationid,locationname,manufacturer,manufacturer_name,model,
    owner_name,owner_now,photo_id,service_id,service_name,site,siteid,sitename,start_date,supplier_name,userphotopath,
            userphototitle;

}

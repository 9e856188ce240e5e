/*
 * Holds a location's id, name, barcode and the id of the site it belongs to.
 */
package com.dordadex.itemlookupparam.collection;

public class Locations {
    public String locationsId;
    public String locationsName;
    public String locationsBarcode;
    public String location_site_id;
    /**
     * Stores the siteid argument as location_site_id.
     */
    public Locations(String locationsId,String locationsName,String locationsBarcode,String siteid){
        this.locationsId = locationsId;
        this.locationsName = locationsName;
        this.locationsBarcode = locationsBarcode;
        this.location_site_id = siteid;
    }

}

/*
 * Holds an owner's id and name, plus the site id, site name and location id linked to it.
 */
package com.dordadex.itemlookupparam.collection;

public class Owners {
    public String ownerId;
    public String ownersName;
    public String owner_site_id;
    public String owner_site_name;
    public String owner_location_id;
    /**
     * The last three arguments fill the owner_ prefixed fields in order.
     */
    public Owners(String ownerId,String ownersName,String site_id,String site_name,String location_id){
        this.ownerId = ownerId;
        this.ownersName = ownersName;
        this.owner_site_id = site_id;
        this.owner_site_name = site_name;
        this.owner_location_id = location_id;
    }
}

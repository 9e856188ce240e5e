/*
 * Holds a site as id and name strings; SitesAdapter displays sitesName.
 */
package com.dordadex.itemlookupparam.collection;

public class Sites {
    public String sitesId;
    public String sitesName;
    public Sites(String sitesId,String sitesName){
        this.sitesId = sitesId;
        this.sitesName = sitesName;
    }
}

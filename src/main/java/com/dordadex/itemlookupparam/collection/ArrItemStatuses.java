/*
 * Holds an item status as a status id and status name pair, both strings.
 */
package com.dordadex.itemlookupparam.collection;

public class ArrItemStatuses {
    public String statusid;
    public String statusname;
    public ArrItemStatuses(String statusid, String statusname){
        this.statusid = statusid;
        this.statusname = statusname;
    }
}

/*
 * Holds an item as its item id and item name strings.
 */
package com.dordadex.itemlookupparam.collection;

public class Items {
    public String itemid;
    public String itemname;
    public Items(String itemid, String itemname){
        this.itemid = itemid;
        this.itemname = itemname;
    }
}

/*
 * Holds a manufacturer's name and id; the constructor takes the name first, then the id.
 */
package com.dordadex.itemlookupparam.collection;

public class Manufacturer {
    public String manufacturerName;
    public String manu_id;
    public Manufacturer(String manufacturerName,String manu_id){
        this.manufacturerName = manufacturerName;
        this.manu_id = manu_id;
    }
}

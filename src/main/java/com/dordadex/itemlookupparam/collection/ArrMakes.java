/*
 * Holds a make as its id and name, both kept as strings.
 */
package com.dordadex.itemlookupparam.collection;

public class ArrMakes {
    public String makeid;
    public String makename;
    public ArrMakes(String makeid, String makename){
        this.makeid = makeid;
        this.makename = makename;
    }
}

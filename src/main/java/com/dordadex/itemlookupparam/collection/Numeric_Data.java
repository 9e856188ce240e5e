/*
 * Holds a numeric entry's id, value and name as strings, set in that order by the constructor.
 */
package com.dordadex.itemlookupparam.collection;

public class Numeric_Data {
    public String id,num_value,num_name;
    public Numeric_Data(String id,String num_value,String num_name){
        this.id = id;
        this.num_value = num_value;
        this.num_name = num_name;
    }
}

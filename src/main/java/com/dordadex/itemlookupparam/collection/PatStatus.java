/*
 * Holds a status entry as a pair of id and name strings.
 */
package com.dordadex.itemlookupparam.collection;

public class PatStatus {

    public String id,name;
    public PatStatus(String id,String name){
        this.id = id;
        this.name = name;
    }

}

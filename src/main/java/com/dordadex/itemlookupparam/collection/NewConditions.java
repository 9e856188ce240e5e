/*
 * Holds a condition entry as a pair of id and name strings.
 */
package com.dordadex.itemlookupparam.collection;

public class NewConditions {

    public String id,name;
    public NewConditions(String id,String name){
        this.id = id;
        this.name = name;
    }

}

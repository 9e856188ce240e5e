/*
 * Holds an action as a pair of id and name strings.
 */
package com.dordadex.itemlookupparam.collection;

public class Actions {
    public String id,name;
    public Actions(String id,String name){
        this.id = id;
        this.name = name;
    }
}

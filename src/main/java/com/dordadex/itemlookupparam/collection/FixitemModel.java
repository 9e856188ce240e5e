/*
 * Holds a pair of id and name strings set once by the constructor.
 */
package com.dordadex.itemlookupparam.collection;

public class FixitemModel {
    public String id,name;
    public FixitemModel(String id,String name){
        this.id = id;
        this.name = name;
    }
}

/*
 * Holds an id and a display name, both as plain strings.
 */
package com.dordadex.itemlookupparam.collection;

public class Priority {

    public String id,name;
    public Priority(String id,String name){
        this.id = id;
        this.name = name;
    }

}

/*
 * Holds a reason entry as a pair of id and name strings.
 */
package com.dordadex.itemlookupparam.collection;

public class ReasonItem {
    public String id, name;

    public ReasonItem(String id, String name) {
        this.id = id;
        this.name = name;
    }
}

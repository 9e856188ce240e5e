/*
 * Holds one static, mutable list of locations that any class can read or replace.
 */
package com.dordadex.additem;

import com.dordadex.itemlookupparam.collection.Locations;

import java.util.ArrayList;

public class ListSetting {
    public static ArrayList<Locations> backuplocation;
}

/*
 * Holds a category with its id, name, an isQuanitity flag and its custom fields.
 */
package com.dordadex.itemlookupparam.collection;

import java.util.ArrayList;

public class Categories{
    public String categoriesId;
    public String categoriesName;
    public boolean isQuanitity;
    public ArrayList<CustomField> customfieldArraylist = new ArrayList<>();
    /**
     * The argument replaces the empty default list, so passing null leaves customfieldArraylist
     * null.
     */
    public Categories(String categoriesId,String categoriesName,boolean isQuanitity,ArrayList<CustomField> customfieldArraylist){
        this.categoriesId = categoriesId;
        this.categoriesName = categoriesName;
        this.isQuanitity = isQuanitity;
        this.customfieldArraylist = customfieldArraylist;
    }
}

/*
 * Holds one custom field's ids, name, content and value. It implements Parcelable so it can travel
 * in an Android Parcel, writing all five strings as one array and reading them back into the same
 * slots.
 */
package com.dordadex.itemlookupparam.collection;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomField implements Parcelable {

    public String id;
    public String account_id;
    public String field_name;
    public String content;
    public String field_value;
    /**
     * Sets content to an empty string and leaves field_value null.
     */
    public CustomField(String id,String account_id,String field_name){
        setVal(id,account_id,field_name,"");
    }
    public CustomField(String id, String account_id, String field_name, String content,String field_value){

        this.id = id;
        this.account_id = account_id;
        this.field_name = field_name;
        this.content = content;
        this.field_value = field_value;
    }

    /**
     * Works like the three-argument form but with the given content; field_value stays null.
     */
    public CustomField(String id, String account_id, String field_name,String content){

        setVal(id,account_id,field_name,content);
    }

    private void setVal(String id, String account_id, String field_name,String content){
        this.id = id;
        this.account_id = account_id;
        this.field_name = field_name;
        this.content = content;
    }






    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes five strings in this order; null fields are written as null.
        dest.writeStringArray(new String[] {this.id,
                this.account_id,this.field_name,this.content,this.field_value});
    }

    public static final Parcelable.Creator<CustomField> CREATOR
            = new Parcelable.Creator<CustomField>() {
        @Override
        public CustomField createFromParcel(Parcel in) {
            return new CustomField(in);
        }

        @Override
        public CustomField[] newArray(int size) {
            return new CustomField[size];
        }
    };

    public CustomField(Parcel in) {
        // The array must stay length five to match what writeToParcel writes, because
        // readStringArray fills a presized array.
        String[] data = new String[5];

        in.readStringArray(data);
        this.id = data[0];
        this.account_id = data[1];
        this.field_name = data[2];
        this.content = data[3];
        this.field_value = data[4];

        // the order needs to be the same as in writeToParcel() method
    }
}

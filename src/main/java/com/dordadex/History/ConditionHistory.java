/*
 * Serializable holder for one condition-change record, read back with getSerializable by the
 * history detail page when status is "1". The constructor copies every argument, in order, into
 * the public field of the same name. condition_now carries a condition id, which is matched
 * against the look-up list when shown. Each photodetails entry is a comma-separated string whose
 * second field is an image path.
 */
package com.dordadex.History;

import java.io.Serializable;
import java.util.ArrayList;

public class ConditionHistory implements Serializable {

    public String condition_now, barcode, date, firstname, lastname, purchase_date, notes, path,
            warranty_date, replace_date, condition, current_date, enddate;
    public ArrayList<String> photodetails;

    public ConditionHistory(String condition_now, String barcode, String date, String firstname,
            String lastname, String purchase_date, String notes, String path, String warranty_date,
            String replace_date, String condition, String current_date, String enddate,
            ArrayList<String> photodetails) {
        this.condition_now = condition_now;
        this.barcode = barcode;
        this.date = date;
        this.firstname = firstname;
        this.lastname = lastname;
        this.purchase_date = purchase_date;
        this.notes = notes;
        this.path = path;
        this.warranty_date = warranty_date;
        this.replace_date = replace_date;
        this.condition = condition;
        this.current_date = current_date;
        this.enddate = enddate;
        this.photodetails = photodetails;
    }
}

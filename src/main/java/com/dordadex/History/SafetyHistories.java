/*
 * Serializable holder for one safety-test record and its task results, read by the history detail
 * page for any status other than "1" or "3". The constructor copies all eighteen arguments into
 * the public fields of the same names. result and each task's result show Pass only for "1".
 * manufacturer, model, barcode, serial_number and location_name make up the two title lines.
 * Serializing the record also serializes tasks, so History.Tasks must be Serializable.
 */
package com.dordadex.History;

import java.io.Serializable;
import java.util.ArrayList;

public class SafetyHistories implements Serializable {

    public String test_id, test_type, test_date, due_date, test_item_id, test_notes, test_person, result,
            barcode, manufacturer, model, serial_number, location_name, owner_name, site_name, total_tasks,
            test_type_name;
    public ArrayList<History.Tasks> tasks;

    public SafetyHistories(String test_id, String test_type, String test_date, String due_date,
            String test_item_id, String test_notes, String test_person, String result, String barcode,
            String manufacturer, String model, String serial_number, String location_name, String owner_name,
            String site_name, String total_tasks, String test_type_name, ArrayList<History.Tasks> tasks) {
        this.test_id = test_id;
        this.test_type = test_type;
        this.test_date = test_date;
        this.due_date = due_date;
        this.test_item_id = test_item_id;
        this.test_notes = test_notes;
        this.test_person = test_person;
        this.result = result;
        this.barcode = barcode;
        this.manufacturer = manufacturer;
        this.model = model;
        this.serial_number = serial_number;
        this.location_name = location_name;
        this.owner_name = owner_name;
        this.site_name = site_name;
        this.total_tasks = total_tasks;
        this.test_type_name = test_type_name;
        this.tasks = tasks;
    }
}

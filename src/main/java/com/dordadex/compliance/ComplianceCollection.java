/*
 * Plain mutable holder of four strings and a task list, filled once by the constructor and then
 * read or changed directly through its public fields.
 */
package com.dordadex.compliance;

import java.util.ArrayList;

public class ComplianceCollection {

    public String test_type, test_type_name, due_date, manager_of_check;
    public ArrayList<String> tasks;

    public ComplianceCollection(String test_type, String test_type_name, String due_date, String manager_of_check, ArrayList<String> tasks) {
        this.test_type = test_type;
        this.test_type_name = test_type_name;
        this.due_date = due_date;
        this.manager_of_check = manager_of_check;
        this.tasks = tasks;
    }
}

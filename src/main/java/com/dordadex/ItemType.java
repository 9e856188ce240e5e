/*
 * Names the kinds of item task, such as adding, checking, fault reporting and servicing, as a
 * fixed set of enum constants.
 */
package com.dordadex;

public enum ItemType {
	Add_New, View_Item, Safety_Check, Add_Similar, Search_Location, Ownership, Change_Location, Report_Fault, Suppliers, Audit_Location, View_Docs, Pat_Test, Change_to_ME, History, Condition_By_Location,
	Condition_Check, Current_Faults, Safety_Checks_Due, Fix_Update_Fault, Service_Report, Service_Due, Service_History, Multi_Ownership;
}

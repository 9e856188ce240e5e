package com.dordadex.service_report;

import java.io.Serializable;

/**
 * <p>
 * This is a data holder class, where the service record are kept and used according.
 * </p>
 *
 */
public class ServiceDueReport implements Serializable {
	
	/**
	 * Every field is a package-private String, dates and ids included. Nothing here parses or
	 * checks their values.
	 */
	String service_id; // service_id
	String ser_itemname; //ser_itemname
	String ser_catname; //ser_catname
	String account_id; //account_id
	String manager_id; //manager_id
	String service_type; //service_type
	String sublastname; //sublastname
	String manfirstname; //manfirstname
	String category_id; //category_id
	String frequency; //frequency
	String service_name; //service_name
	String subfirstname; //subfirstname
	String manlastname; //manlastname
	String id; // id
	String create_date; // create_date
	String item_id; //item_id
	String submanager_id; //submanager_id

	String action; // action
	String due_date; //due_date
	String frequency_id; // frequency_id
	String start_date; // start_date
	
	/**
	 * Twenty-one String parameters in a fixed order. Because every parameter has the same type, a
	 * swapped argument still compiles and lands in the wrong field, so callers must match this
	 * order exactly.
	 */
	public  ServiceDueReport(String service_id, String ser_itemname, String ser_catname,String account_id, String manager_id,
			String service_type, String sublastname, String manfirstname,
			String category_id, String frequency, String service_name,
			String subfirstname, String manlastname, String id,
			String create_date, String item_id, String submanager_id,
			String action, String due_date, String frequency_id,
			String start_date) {
		super();
		this.service_id = service_id;
		this.ser_itemname = ser_itemname;
		this.ser_catname = ser_catname;
		this.account_id = account_id;
		this.manager_id = manager_id;
		this.service_type = service_type;
		this.sublastname = sublastname;
		this.manfirstname = manfirstname;
		this.category_id = category_id;
		this.frequency = frequency;
		this.service_name = service_name;
		this.subfirstname = subfirstname;
		this.manlastname = manlastname;
		this.id = id;
		this.create_date = create_date;
		this.item_id = item_id;
		this.submanager_id = submanager_id;
		this.action = action;
		this.due_date = due_date;
		this.frequency_id = frequency_id;
		this.start_date = start_date;
	}

}

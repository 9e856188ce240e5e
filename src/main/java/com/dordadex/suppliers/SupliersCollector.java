/*
 * Holds one supplier's details as seventeen strings that are set once in the constructor and then
 * only read. Serializable lets a whole instance be written into a Bundle or an Intent extra.
 */
package com.dordadex.suppliers;

import java.io.Serializable;

public class SupliersCollector implements Serializable {

	private String supplier_id, supplier_title, supplier_name, type, ref_no, support_email, support_number,
			service_level, response, contract_name, contract_no, contract_email, supplier_address, supplier_city,
			supplier_state, supplier_postcode, account_id;

	/**
	 * Every argument is a positional String, and the order must match the parameter list. Swapping
	 * two arguments still compiles and only mislabels the data. Nulls are stored without any
	 * check.
	 */
	public SupliersCollector(String supplier_id, String supplier_title, String supplier_name, String type,
			String ref_no, String support_email, String support_number, String service_level, String response,
			String contract_name, String contract_no, String contract_email, String supplier_address,
			String supplier_city, String supplier_state, String supplier_postcode, String account_id) {
		this.supplier_id = supplier_id;
		this.supplier_title = supplier_title;
		this.supplier_name = supplier_name;
		this.type = type;
		this.ref_no = ref_no;
		this.support_email = support_email;
		this.support_number = support_number;
		this.service_level = service_level;
		this.response = response;
		this.contract_name = contract_name;
		this.contract_no = contract_no;
		this.contract_email = contract_email;
		this.supplier_address = supplier_address;
		this.supplier_city = supplier_city;
		this.supplier_state = supplier_state;
		this.supplier_postcode = supplier_postcode;
		this.account_id = account_id;
	}

	public String getSupplier_name() {
		return supplier_name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns ref_no despite its name.
	 */
	public String getRefTV() {
		return ref_no;
	}

	public String getSupportemail() {
		return support_email;
	}

	public String getSupportno() {
		return support_number;
	}

	public String getServicelavel() {
		return service_level;
	}

	public String getResponce() {
		return response;
	}

	/**
	 * This getter and the next two return the contract_name, contract_no and contract_email
	 * fields.
	 */
	public String getContactname() {
		return contract_name;
	}

	public String getContactnum() {
		return contract_no;
	}

	public String getContactemail() {
		return contract_email;
	}

	public String getAddress() {
		return supplier_address;
	}

	public String getCity() {
		return supplier_city;
	}

	public String getState() {
		return supplier_state;
	}

	public String getPostalcode() {
		return supplier_postcode;
	}
}

/*
 * Holds one vehicle record as 39 plain String fields and lets it travel between Android components
 * as a Parcelable. Values come in through the 39-argument constructor or the setters. No field is
 * parsed, checked or converted, so dates, amounts and flags stay as whatever text the caller
 * supplied. writeToParcel packs every field into one String array in a fixed order. The Parcel
 * constructor, reached through CREATOR, unpacks that array by index, so the two lists must stay in
 * step.
 */
package com.dordadex.Scanner.collection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementing Parcelable lets an instance be put into an Intent or Bundle; the system rebuilds it
 * through the static CREATOR field, and this class declares no no-argument constructor.
 */
public class VehicleCollection implements  Parcelable {

	/**
	 * Every field is public as well as having accessors, so other code can read or assign it
	 * directly, and nothing enforces a non-null or formatted value.
	 */
	public String fleet_id, make, model, barcode, year, engine_size, reg_no, is_location, vehicle_value, current_value,last_service, active,
			tax_expiration, insurance_expiration, warrantyexpiration, purchasedate, notes, name, firstname, lastname, mark_deleted, mark_deleted_2, mark_deleted_date,
			mark_deleted_2_date, deleted_date, insurance_renewal_notice, insurance_due_date, mot_renewal_notice, mot_due_date, service_renewal_timestamp, service_renewal_notice,
			service_due_date, owner_now, site_now, location_now, purchase_date, warranty_expiration, owner, site;



	/**
	 * The getter and setter pairs below only read or replace a single field, with no copying,
	 * trimming or null checks, so a value set here is exactly what writeToParcel later sends.
	 */
	public String getFleet_id() {
		return fleet_id;
	}

	public void setFleet_id(String fleet_id) {
		this.fleet_id = fleet_id;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getEngine_size() {
		return engine_size;
	}

	public void setEngine_size(String engine_size) {
		this.engine_size = engine_size;
	}

	public String getReg_no() {
		return reg_no;
	}

	public void setReg_no(String reg_no) {
		this.reg_no = reg_no;
	}

	public String getIs_location() {
		return is_location;
	}

	public void setIs_location(String is_location) {
		this.is_location = is_location;
	}

	public String getVehicle_value() {
		return vehicle_value;
	}

	public void setVehicle_value(String vehicle_value) {
		this.vehicle_value = vehicle_value;
	}

	public String getCurrent_value() {
		return current_value;
	}

	public void setCurrent_value(String current_value) {
		this.current_value = current_value;
	}

	public String getLast_service() {
		return last_service;
	}

	public void setLast_service(String last_service) {
		this.last_service = last_service;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getTax_expiration() {
		return tax_expiration;
	}

	public void setTax_expiration(String tax_expiration) {
		this.tax_expiration = tax_expiration;
	}

	public String getInsurance_expiration() {
		return insurance_expiration;
	}

	public void setInsurance_expiration(String insurance_expiration) {
		this.insurance_expiration = insurance_expiration;
	}

	public String getWarrantyexpiration() {
		return warrantyexpiration;
	}

	public void setWarrantyexpiration(String warrantyexpiration) {
		this.warrantyexpiration = warrantyexpiration;
	}

	public String getPurchasedate() {
		return purchasedate;
	}

	public void setPurchasedate(String purchasedate) {
		this.purchasedate = purchasedate;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getMark_deleted() {
		return mark_deleted;
	}

	public void setMark_deleted(String mark_deleted) {
		this.mark_deleted = mark_deleted;
	}

	public String getMark_deleted_2() {
		return mark_deleted_2;
	}

	public void setMark_deleted_2(String mark_deleted_2) {
		this.mark_deleted_2 = mark_deleted_2;
	}

	public String getMark_deleted_date() {
		return mark_deleted_date;
	}

	public void setMark_deleted_date(String mark_deleted_date) {
		this.mark_deleted_date = mark_deleted_date;
	}

	public String getMark_deleted_2_date() {
		return mark_deleted_2_date;
	}

	public void setMark_deleted_2_date(String mark_deleted_2_date) {
		this.mark_deleted_2_date = mark_deleted_2_date;
	}

	public String getDeleted_date() {
		return deleted_date;
	}

	public void setDeleted_date(String deleted_date) {
		this.deleted_date = deleted_date;
	}

	public String getInsurance_renewal_notice() {
		return insurance_renewal_notice;
	}

	public void setInsurance_renewal_notice(String insurance_renewal_notice) {
		this.insurance_renewal_notice = insurance_renewal_notice;
	}

	public String getInsurance_due_date() {
		return insurance_due_date;
	}

	public void setInsurance_due_date(String insurance_due_date) {
		this.insurance_due_date = insurance_due_date;
	}

	public String getMot_renewal_notice() {
		return mot_renewal_notice;
	}

	public void setMot_renewal_notice(String mot_renewal_notice) {
		this.mot_renewal_notice = mot_renewal_notice;
	}

	public String getMot_due_date() {
		return mot_due_date;
	}

	public void setMot_due_date(String mot_due_date) {
		this.mot_due_date = mot_due_date;
	}

	public String getService_renewal_timestamp() {
		return service_renewal_timestamp;
	}

	public void setService_renewal_timestamp(String service_renewal_timestamp) {
		this.service_renewal_timestamp = service_renewal_timestamp;
	}

	public String getService_renewal_notice() {
		return service_renewal_notice;
	}

	public void setService_renewal_notice(String service_renewal_notice) {
		this.service_renewal_notice = service_renewal_notice;
	}

	public String getService_due_date() {
		return service_due_date;
	}

	public void setService_due_date(String service_due_date) {
		this.service_due_date = service_due_date;
	}

	public String getOwner_now() {
		return owner_now;
	}

	public void setOwner_now(String owner_now) {
		this.owner_now = owner_now;
	}

	public String getSite_now() {
		return site_now;
	}

	public void setSite_now(String site_now) {
		this.site_now = site_now;
	}

	public String getLocation_now() {
		return location_now;
	}

	public void setLocation_now(String location_now) {
		this.location_now = location_now;
	}

	public String getPurchase_date() {
		return purchase_date;
	}

	public void setPurchase_date(String purchase_date) {
		this.purchase_date = purchase_date;
	}

	public String getWarranty_expiration() {
		return warranty_expiration;
	}

	public void setWarranty_expiration(String warranty_expiration) {
		this.warranty_expiration = warranty_expiration;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	/**
	 * Arguments are assigned by position and all are Strings, so the compiler cannot catch two
	 * swapped arguments; callers must follow this exact order, which is also the order
	 * writeToParcel uses for the array slots.
	 */
	public VehicleCollection(String fleet_id, String make, String model, String barcode, String year,
			String engine_size, String reg_no, String is_location,
			String vehicle_value, String current_value, String last_service,
			String active, String tax_expiration,
			String insurance_expiration, String warrantyexpiration,
			String purchasedate, String notes, String name, String firstname,
			String lastname, String mark_deleted, String mark_deleted_2,
			String mark_deleted_date, String mark_deleted_2_date,
			String deleted_date, String insurance_renewal_notice,
			String insurance_due_date, String mot_renewal_notice,
			String mot_due_date, String service_renewal_timestamp,
			String service_renewal_notice, String service_due_date,
			String owner_now, String site_now, String location_now,
			String purchase_date, String warranty_expiration, String owner,
			String site) {

		this.fleet_id = fleet_id;
		this.make = make;
		this.model = model;
		this.barcode = barcode;
		this.year = year;
		this.engine_size = engine_size;
		this.reg_no = reg_no;
		this.is_location = is_location;
		this.vehicle_value = vehicle_value;
		this.current_value = current_value;
		this.last_service = last_service;
		this.active = active;
		this.tax_expiration = tax_expiration;
		this.insurance_expiration = insurance_expiration;
		this.warrantyexpiration = warrantyexpiration;
		this.purchasedate = purchasedate;
		this.notes = notes;
		this.name = name;
		this.firstname = firstname;
		this.lastname = lastname;
		this.mark_deleted = mark_deleted;
		this.mark_deleted_2 = mark_deleted_2;
		this.mark_deleted_date = mark_deleted_date;
		this.mark_deleted_2_date = mark_deleted_2_date;
		this.deleted_date = deleted_date;
		this.insurance_renewal_notice = insurance_renewal_notice;
		this.insurance_due_date = insurance_due_date;
		this.mot_renewal_notice = mot_renewal_notice;
		this.mot_due_date = mot_due_date;
		this.service_renewal_timestamp = service_renewal_timestamp;
		this.service_renewal_notice = service_renewal_notice;
		this.service_due_date = service_due_date;
		this.owner_now = owner_now;
		this.site_now = site_now;
		this.location_now = location_now;
		this.purchase_date = purchase_date;
		this.warranty_expiration = warranty_expiration;
		this.owner = owner;
		this.site = site;
	}

    /**
     * Returns 0 because the parcelled content is only strings and holds no file descriptors, so
     * the CONTENTS_FILE_DESCRIPTOR flag does not apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the whole record as one String array of 39 entries rather than 39 separate writes; a
     * field's array index is its slot, e.g. fleet_id is 0, reg_no is 6 and site is 38. The flags
     * argument is not used, and null fields are written as null entries and come back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Adding or reordering a field means changing this list, the array size in the Parcel
        // constructor and its indices together; otherwise reading either fails on the array length
        // or shifts values into the wrong fields.
        parcel.writeStringArray(new String[]{this.fleet_id,
                this.make,
                this.model,
                this.barcode,
                this.year,
                this.engine_size,
                this.reg_no,
                this.is_location,
                this.vehicle_value,
                this.current_value,
                this.last_service,
                this.active,
                this.tax_expiration,
                this.insurance_expiration,
                this.warrantyexpiration,
                this.purchasedate,
                this.notes,
                this.name,
                this.firstname,
                this.lastname,
                this.mark_deleted,
                this.mark_deleted_2,
                this.mark_deleted_date,
                this.mark_deleted_2_date,
                this.deleted_date,
                this.insurance_renewal_notice,
                this.insurance_due_date,
                this.mot_renewal_notice,
                this.mot_due_date,
                this.service_renewal_timestamp,
                this.service_renewal_notice,
                this.service_due_date,
                this.owner_now,
                this.site_now,
                this.location_now,
                this.purchase_date,
                this.warranty_expiration,
                this.owner,
                this.site});
    }

    /**
     * Android finds this public static field named CREATOR when unparceling, so its name and
     * modifiers must stay as they are.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public VehicleCollection createFromParcel(Parcel parcel) {
            // Delegates to the Parcel constructor, which expects the parcel to be positioned at
            // the string array written by writeToParcel.
            return new VehicleCollection(parcel);
        }

        @Override
        public VehicleCollection[] newArray(int i) {
            // Returns an array of the requested length with every slot null; the framework fills
            // it when it reads an array or list of these objects.
            return new VehicleCollection[i];
        }
    };

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel; it reads exactly one String
     * array and leaves the parcel positioned just after it.
     */
    public VehicleCollection(Parcel parcel){
        // The size must equal the 39 entries written, because readStringArray fills a
        // caller-supplied array and rejects one whose length differs from the stored length.
        String[] data = new String[39];

        // Copies each stored string into data in write order, so afterwards index i holds the
        // field that was written i-th.
        parcel.readStringArray(data);
        // THE ORDER OF READING FROM PARCEL SHOULD BE THE WRITE ORDER
        this.fleet_id = data[0];
        this.make =  data[1];
        this.model = data[2];
        this.barcode = data[3];
        this.year = data[4];
        this.engine_size = data[5];
        this.reg_no = data[6];
        this.is_location = data[7];
        this.vehicle_value = data[8];
        this.current_value = data[9];
        this.last_service = data[10];
        this.active = data[11];
        this.tax_expiration = data[12];
        this.insurance_expiration = data[13];
        // Slots 14 and 15 hold warrantyexpiration and purchasedate, while slots 35 and 36 hold the
        // separate fields purchase_date and warranty_expiration. Confusing the two similarly named
        // sets swaps their values silently, since every slot is a String.
        this.warrantyexpiration = data[14];
        this.purchasedate = data[15];
        this.notes = data[16];
        this.name = data[17];
        this.firstname = data[18];
        this.lastname = data[19];
        this.mark_deleted = data[20];
        this.mark_deleted_2 = data[21];
        this.mark_deleted_date = data[22];
        this.mark_deleted_2_date = data[23];
        this.deleted_date = data[24];
        this.insurance_renewal_notice = data[25];
        this.insurance_due_date = data[26];
        this.mot_renewal_notice = data[27];
        this.mot_due_date = data[28];
        this.service_renewal_timestamp = data[29];
        this.service_renewal_notice = data[30];
        this.service_due_date = data[31];
        this.owner_now = data[32];
        this.site_now = data[33];
        this.location_now = data[34];
        this.purchase_date = data[35];
        this.warranty_expiration = data[36];
        this.owner = data[37];
        // Index 38 is the last slot and matches the final element written; a new field would take
        // index 39 and need a larger array above.
        this.site = data[38];
    }


}

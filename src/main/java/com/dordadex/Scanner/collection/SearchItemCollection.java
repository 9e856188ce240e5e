/*
 * Holds one item record as 49 public string fields plus a list of CustomField entries, and lets
 * that record travel between Android components as a Parcelable. Three constructors take growing
 * prefixes of the fields, turn the literal text "null" into an empty string and set every field
 * they do not take to ""; the widest constructor copies its arguments unchanged. writeToParcel
 * packs all 49 strings into one array in a fixed order and then writes the list, and the Parcel
 * constructor, reached through CREATOR, reads them back by index. The writer and reader share that
 * order and count, so a field added to one must be added to the other.
 */
package com.dordadex.Scanner.collection;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dordadex.itemlookupparam.collection.CustomField;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is public, so callers can read and write them directly; the getters and setters
 * below cover only three fields and add no checks.
 */
public class SearchItemCollection implements Parcelable {

	/**
	 * These 34 fields are taken by every constructor, in this order, as the leading parameters.
	 */
	public String itemid, manufacturer, model, serial_number, barcode,
			owner_now, owner_since, siteid, location_now, location_since,
			value, notes, warranty_date, purchase_date, replace_date,
			added_date, pattest_date, pattest_status, quantity, current_value,
			categoryid, categoryname, userid, userfirstname, userlastname,
			usernickname, itemphotoid, itemphototitle, itemphotopath,
			locationid, locationname, supplier, suppliers_title, sitename;

	/**
	 * itemstatusid and itemstatusname close the parameter list of the narrowest constructor; the
	 * fields after itemstatusname are filled only by the wider constructors or by a Parcel.
	 */
	public String itemstatusid;
	/**
	 * Fields not passed to a given constructor are set to "" rather than left null, so code that
	 * reads them after the first three constructors never meets a null.
	 */
	public String itemstatusname, itemcondition, itemname, lastfault,
			lastseftychk, timeINcondition, lastseftyResult, age_of_assets,
			purchase_value, lastauditmissingitemcount, lastlocationauditdate,
			lastauditpresentitemcount;

	/**
	 * Although declared apart, pdf_name is the 21st constructor parameter and sits at index 20 of
	 * the parcelled array, between current_value and categoryid.
	 */
	public String pdf_name;
	/**
	 * No constructor takes manufacturer_name, so it keeps this "" initializer unless the setter is
	 * called or a Parcel supplies it at index 48.
	 */
	public String manufacturer_name = "";
	/**
	 * Starts as an empty list, but the constructors and the Parcel reader replace it; only the
	 * widest constructor can leave it null.
	 */
	public List<CustomField> fields = new ArrayList<CustomField>();

	// The literal text "null" coming from the server is stored as an empty string.
	public SearchItemCollection(String itemid, String manufacturer,
			String model, String serial_number, String barcode,
			String owner_now, String owner_since, String siteid,
			String location_now, String location_since, String value,
			String notes, String warranty_date, String purchase_date,
			String replace_date, String added_date, String pattest_date,
			String pattest_status, String quantity, String current_value,
			String pdf_name, String categoryid, String categoryname,
			String userid, String userfirstname, String userlastname,
			String usernickname, String itemphotoid, String itemphototitle,
			String itemphotopath, String locationid, String locationname,
			String supplier, String suppliers_title, String sitename,
			String itemstatusid, String itemstatusname,
			List<CustomField> fields) {
		// The match is whole-string and case-insensitive: "null", "NULL" and "Null" become "",
		// while "nullable" or " null" are kept. equalsIgnoreCase is called on the argument itself,
		// so each String parameter must be non-null or this throws NullPointerException.
		this.itemid = itemid.equalsIgnoreCase("null") ? "" : itemid;
		this.manufacturer = manufacturer.equalsIgnoreCase("null") ? ""
				: manufacturer;
		this.model = model.equalsIgnoreCase("null") ? "" : model;
		this.serial_number = serial_number.equalsIgnoreCase("null") ? ""
				: serial_number;
		this.barcode = barcode.equalsIgnoreCase("null") ? "" : barcode;

		this.owner_now = owner_now.equalsIgnoreCase("null") ? "" : owner_now;
		this.owner_since = owner_since.equalsIgnoreCase("null") ? ""
				: owner_since;
		this.siteid = siteid.equalsIgnoreCase("null") ? "" : siteid;
		this.location_now = location_now.equalsIgnoreCase("null") ? ""
				: location_now;
		this.location_since = location_since.equalsIgnoreCase("null") ? ""
				: location_since;
		this.value = value.equalsIgnoreCase("null") ? "" : value;
		this.notes = notes.equalsIgnoreCase("null") ? "" : notes;
		this.warranty_date = warranty_date.equalsIgnoreCase("null") ? ""
				: warranty_date;
		this.purchase_date = purchase_date.equalsIgnoreCase("null") ? ""
				: purchase_date;
		this.replace_date = replace_date.equalsIgnoreCase("null") ? ""
				: replace_date;
		this.added_date = added_date.equalsIgnoreCase("null") ? "" : added_date;
		this.pattest_date = pattest_date.equalsIgnoreCase("null") ? ""
				: pattest_date;
		this.pattest_status = pattest_status.equalsIgnoreCase("null") ? ""
				: pattest_status;

		this.quantity = quantity.equalsIgnoreCase("null") ? "" : quantity;
		this.current_value = current_value.equalsIgnoreCase("null") ? ""
				: current_value;
		this.pdf_name = pdf_name.equalsIgnoreCase("null") ? "" : pdf_name;
		this.categoryid = categoryid.equalsIgnoreCase("null") ? "" : categoryid;
		this.categoryname = categoryname.equalsIgnoreCase("null") ? ""
				: categoryname;
		this.userid = userid.equalsIgnoreCase("null") ? "" : userid;
		this.userfirstname = userfirstname.equalsIgnoreCase("null") ? ""
				: userfirstname;
		this.userlastname = userlastname.equalsIgnoreCase("null") ? ""
				: userlastname;
		this.usernickname = usernickname.equalsIgnoreCase("null") ? ""
				: usernickname;
		this.itemphotoid = itemphotoid.equalsIgnoreCase("null") ? ""
				: itemphotoid;
		this.itemphototitle = itemphototitle.equalsIgnoreCase("null") ? ""
				: itemphototitle;
		this.itemphotopath = itemphotopath.equalsIgnoreCase("null") ? ""
				: itemphotopath;
		this.locationid = locationid.equalsIgnoreCase("null") ? "" : locationid;
		this.locationname = locationname.equalsIgnoreCase("null") ? ""
				: locationname;
		this.supplier = supplier.equalsIgnoreCase("null") ? "" : supplier;
		this.suppliers_title = suppliers_title.equalsIgnoreCase("null") ? ""
				: suppliers_title;

		this.sitename = sitename.equalsIgnoreCase("null") ? "" : sitename;
		this.itemstatusid = itemstatusid.equalsIgnoreCase("null") ? ""
				: itemstatusid;
		this.itemstatusname = itemstatusname.equalsIgnoreCase("null") ? ""
				: itemstatusname;
		// A null list is replaced by a new empty one so that callers can iterate or add to fields
		// without a null check; a non-null list is kept by reference, not copied, so later changes
		// to the caller's list show here.
		this.fields = fields != null ? fields : new ArrayList<CustomField>();

		// None of these eleven fields is a parameter of this constructor, so each is set to ""
		// here; itemcondition is the one that the next constructor adds.
		this.itemcondition = "";
		this.itemname = "";
		this.lastfault = "";
		this.lastseftychk = "";
		this.lastseftyResult = "";
		this.timeINcondition = "";
		this.age_of_assets = "";
		this.purchase_value = "";
		this.lastauditmissingitemcount = "";
		this.lastlocationauditdate = "";
		this.lastauditpresentitemcount = "";

	}

	/**
	 * Same as the first constructor with one extra trailing parameter, itemcondition, which is
	 * cleaned of "null" like the rest; the ten fields still not taken are set to "".
	 */
	public SearchItemCollection(String itemid, String manufacturer,
			String model, String serial_number, String barcode,
			String owner_now, String owner_since, String siteid,
			String location_now, String location_since, String value,
			String notes, String warranty_date, String purchase_date,
			String replace_date, String added_date, String pattest_date,
			String pattest_status, String quantity, String current_value,
			String pdf_name, String categoryid, String categoryname,
			String userid, String userfirstname, String userlastname,
			String usernickname, String itemphotoid, String itemphototitle,
			String itemphotopath, String locationid, String locationname,
			String supplier, String suppliers_title, String sitename,
			String itemstatusid, String itemstatusname,
			List<CustomField> fields, String itemcondition) {
		// Log.e writes at error level to the Android log; these calls, here and below, only emit
		// text and change no field.
		Log.e("in search", "........");
		this.itemid = itemid.equalsIgnoreCase("null") ? "" : itemid;
		this.manufacturer = manufacturer.equalsIgnoreCase("null") ? ""
				: manufacturer;
		this.model = model.equalsIgnoreCase("null") ? "" : model;
		this.serial_number = serial_number.equalsIgnoreCase("null") ? ""
				: serial_number;
		this.barcode = barcode.equalsIgnoreCase("null") ? "" : barcode;

		this.owner_now = owner_now.equalsIgnoreCase("null") ? "" : owner_now;
		this.owner_since = owner_since.equalsIgnoreCase("null") ? ""
				: owner_since;
		this.siteid = siteid.equalsIgnoreCase("null") ? "" : siteid;
		this.location_now = location_now.equalsIgnoreCase("null") ? ""
				: location_now;
		this.location_since = location_since.equalsIgnoreCase("null") ? ""
				: location_since;
		this.value = value.equalsIgnoreCase("null") ? "" : value;
		this.notes = notes.equalsIgnoreCase("null") ? "" : notes;
		this.warranty_date = warranty_date.equalsIgnoreCase("null") ? ""
				: warranty_date;
		this.purchase_date = purchase_date.equalsIgnoreCase("null") ? ""
				: purchase_date;
		this.replace_date = replace_date.equalsIgnoreCase("null") ? ""
				: replace_date;
		this.added_date = added_date.equalsIgnoreCase("null") ? "" : added_date;
		this.pattest_date = pattest_date.equalsIgnoreCase("null") ? ""
				: pattest_date;
		this.pattest_status = pattest_status.equalsIgnoreCase("null") ? ""
				: pattest_status;

		this.quantity = quantity.equalsIgnoreCase("null") ? "" : quantity;
		this.current_value = current_value.equalsIgnoreCase("null") ? ""
				: current_value;
		this.pdf_name = pdf_name.equalsIgnoreCase("null") ? "" : pdf_name;
		this.categoryid = categoryid.equalsIgnoreCase("null") ? "" : categoryid;
		this.categoryname = categoryname.equalsIgnoreCase("null") ? ""
				: categoryname;
		this.userid = userid.equalsIgnoreCase("null") ? "" : userid;
		this.userfirstname = userfirstname.equalsIgnoreCase("null") ? ""
				: userfirstname;
		this.userlastname = userlastname.equalsIgnoreCase("null") ? ""
				: userlastname;
		this.usernickname = usernickname.equalsIgnoreCase("null") ? ""
				: usernickname;
		this.itemphotoid = itemphotoid.equalsIgnoreCase("null") ? ""
				: itemphotoid;
		this.itemphototitle = itemphototitle.equalsIgnoreCase("null") ? ""
				: itemphototitle;
		this.itemphotopath = itemphotopath.equalsIgnoreCase("null") ? ""
				: itemphotopath;
		this.locationid = locationid.equalsIgnoreCase("null") ? "" : locationid;
		this.locationname = locationname.equalsIgnoreCase("null") ? ""
				: locationname;
		this.supplier = supplier.equalsIgnoreCase("null") ? "" : supplier;
		this.suppliers_title = suppliers_title.equalsIgnoreCase("null") ? ""
				: suppliers_title;

		this.sitename = sitename.equalsIgnoreCase("null") ? "" : sitename;
		this.itemstatusid = itemstatusid.equalsIgnoreCase("null") ? ""
				: itemstatusid;
		this.itemstatusname = itemstatusname.equalsIgnoreCase("null") ? ""
				: itemstatusname;
		this.fields = fields != null ? fields : new ArrayList<CustomField>();
		// itemcondition gets the same "null" check as the other parameters, so it too must be
		// non-null.
		this.itemcondition = itemcondition.equalsIgnoreCase("null") ? ""
				: itemcondition;

		// Ten remaining fields, from itemname to lastauditpresentitemcount, default to "" because
		// this constructor has no parameters for them.
		this.itemname = "";
		this.lastfault = "";
		this.lastseftychk = "";
		this.lastseftyResult = "";
		this.timeINcondition = "";
		this.age_of_assets = "";
		this.purchase_value = "";
		this.lastauditmissingitemcount = "";
		this.lastlocationauditdate = "";
		this.lastauditpresentitemcount = "";

		Log.e("in search", ".......end.");
	}

	/**
	 * Adds itemname, lastfault, lastseftychk, lastseftyResult, timeINcondition, itemcondition,
	 * age_of_assets and purchase_value after the list; note that itemcondition comes after
	 * timeINcondition here, which differs from its place in the parcel array, so arguments must
	 * follow this parameter order, not the parcel order.
	 */
	public SearchItemCollection(String itemid, String manufacturer,
			String model, String serial_number, String barcode,
			String owner_now, String owner_since, String siteid,
			String location_now, String location_since, String value,
			String notes, String warranty_date, String purchase_date,
			String replace_date, String added_date, String pattest_date,
			String pattest_status, String quantity, String current_value,
			String pdf_name, String categoryid, String categoryname,
			String userid, String userfirstname, String userlastname,
			String usernickname, String itemphotoid, String itemphototitle,
			String itemphotopath, String locationid, String locationname,
			String supplier, String suppliers_title, String sitename,
			String itemstatusid, String itemstatusname,
			List<CustomField> fields, String itemname, String lastfault,
			String lastseftychk, String lastseftyResult,
			String timeINcondition, String itemcondition,
			String age_of_assets, String purchase_value) {
		Log.e("in constructor", ".3...");
		this.itemid = itemid.equalsIgnoreCase("null") ? "" : itemid;
		this.manufacturer = manufacturer.equalsIgnoreCase("null") ? ""
				: manufacturer;
		this.model = model.equalsIgnoreCase("null") ? "" : model;
		this.serial_number = serial_number.equalsIgnoreCase("null") ? ""
				: serial_number;
		this.barcode = barcode.equalsIgnoreCase("null") ? "" : barcode;

		this.owner_now = owner_now.equalsIgnoreCase("null") ? "" : owner_now;
		this.owner_since = owner_since.equalsIgnoreCase("null") ? ""
				: owner_since;
		this.siteid = siteid.equalsIgnoreCase("null") ? "" : siteid;
		this.location_now = location_now.equalsIgnoreCase("null") ? ""
				: location_now;
		this.location_since = location_since.equalsIgnoreCase("null") ? ""
				: location_since;
		this.value = value.equalsIgnoreCase("null") ? "" : value;
		this.notes = notes.equalsIgnoreCase("null") ? "" : notes;
		this.warranty_date = warranty_date.equalsIgnoreCase("null") ? ""
				: warranty_date;
		this.purchase_date = purchase_date.equalsIgnoreCase("null") ? ""
				: purchase_date;
		this.replace_date = replace_date.equalsIgnoreCase("null") ? ""
				: replace_date;
		this.added_date = added_date.equalsIgnoreCase("null") ? "" : added_date;
		this.pattest_date = pattest_date.equalsIgnoreCase("null") ? ""
				: pattest_date;
		this.pattest_status = pattest_status.equalsIgnoreCase("null") ? ""
				: pattest_status;

		this.quantity = quantity.equalsIgnoreCase("null") ? "" : quantity;
		this.current_value = current_value.equalsIgnoreCase("null") ? ""
				: current_value;
		this.pdf_name = pdf_name.equalsIgnoreCase("null") ? "" : pdf_name;
		this.categoryid = categoryid.equalsIgnoreCase("null") ? "" : categoryid;
		this.categoryname = categoryname.equalsIgnoreCase("null") ? ""
				: categoryname;
		this.userid = userid.equalsIgnoreCase("null") ? "" : userid;
		this.userfirstname = userfirstname.equalsIgnoreCase("null") ? ""
				: userfirstname;
		this.userlastname = userlastname.equalsIgnoreCase("null") ? ""
				: userlastname;
		this.usernickname = usernickname.equalsIgnoreCase("null") ? ""
				: usernickname;
		this.itemphotoid = itemphotoid.equalsIgnoreCase("null") ? ""
				: itemphotoid;
		this.itemphototitle = itemphototitle.equalsIgnoreCase("null") ? ""
				: itemphototitle;
		this.itemphotopath = itemphotopath.equalsIgnoreCase("null") ? ""
				: itemphotopath;
		this.locationid = locationid.equalsIgnoreCase("null") ? "" : locationid;
		this.locationname = locationname.equalsIgnoreCase("null") ? ""
				: locationname;
		this.supplier = supplier.equalsIgnoreCase("null") ? "" : supplier;
		this.suppliers_title = suppliers_title.equalsIgnoreCase("null") ? ""
				: suppliers_title;

		this.sitename = sitename.equalsIgnoreCase("null") ? "" : sitename;
		this.itemstatusid = itemstatusid.equalsIgnoreCase("null") ? ""
				: itemstatusid;
		this.itemstatusname = itemstatusname.equalsIgnoreCase("null") ? ""
				: itemstatusname;
		this.fields = fields != null ? fields : new ArrayList<CustomField>();

		// Each of the eight extra parameters is cleaned of "null" the same way, so all of them
		// must be non-null.
		this.itemcondition = itemcondition.equalsIgnoreCase("null") ? ""
				: itemcondition;
		this.itemname = itemname.equalsIgnoreCase("null") ? "" : itemname;
		this.lastfault = lastfault.equalsIgnoreCase("null") ? "" : lastfault;
		this.lastseftychk = lastseftychk.equalsIgnoreCase("null") ? ""
				: lastseftychk;
		this.lastseftyResult = lastseftyResult.equalsIgnoreCase("null") ? ""
				: lastseftyResult;
		this.timeINcondition = timeINcondition.equalsIgnoreCase("null") ? ""
				: timeINcondition;
		this.age_of_assets = age_of_assets.equalsIgnoreCase("null") ? ""
				: age_of_assets;
		this.purchase_value = purchase_value.equalsIgnoreCase("null") ? ""
				: purchase_value;
		// Only the three audit fields remain untaken here, and they default to "".
		this.lastauditmissingitemcount = "";
		this.lastlocationauditdate = "";
		this.lastauditpresentitemcount = "";

		Log.e("in constructor3", ".....end");
	}

	/**
	 * The widest constructor takes all 48 string fields except manufacturer_name, plus the list,
	 * and assigns them exactly as given: no "null" text is cleared and no null is replaced, so a
	 * null argument leaves a null field and a null fields list stays null.
	 */
	public SearchItemCollection(String itemid, String manufacturer,
			String model, String serial_number, String barcode,
			String owner_now, String owner_since, String siteid,
			String location_now, String location_since, String value,
			String notes, String warranty_date, String purchase_date,
			String replace_date, String added_date, String pattest_date,
			String pattest_status, String quantity, String current_value,
			String pdf_name, String categoryid, String categoryname,
			String userid, String userfirstname, String userlastname,
			String usernickname, String itemphotoid, String itemphototitle,
			String itemphotopath, String locationid, String locationname,
			String supplier, String suppliers_title, String sitename,
			String itemstatusid, String itemstatusname,
			List<CustomField> fields, String itemname, String lastfault,
			String lastseftychk, String lastseftyResult,
			String timeINcondition, String itemcondition,
			String age_of_assets, String purchase_value,
			String lastauditmissingitemcount, String lastlocationauditdate,
			String lastauditpresentitemcount) {
		// Because nothing is checked, this constructor accepts null arguments without throwing,
		// unlike the three above.
		this.itemid = itemid;
		this.manufacturer = manufacturer;
		this.model = model;
		this.serial_number = serial_number;
		this.barcode = barcode;
		this.owner_now = owner_now;
		this.owner_since = owner_since;
		this.siteid = siteid;
		this.location_now = location_now;
		this.location_since = location_since;
		this.value = value;
		this.notes = notes;
		this.warranty_date = warranty_date;
		this.purchase_date = purchase_date;
		this.replace_date = replace_date;
		this.added_date = added_date;
		this.pattest_date = pattest_date;
		this.pattest_status = pattest_status;
		this.quantity = quantity;
		this.current_value = current_value;
		this.pdf_name = pdf_name;
		this.categoryid = categoryid;
		this.categoryname = categoryname;
		this.userid = userid;
		this.userfirstname = userfirstname;
		this.userlastname = userlastname;
		this.usernickname = usernickname;
		this.itemphotoid = itemphotoid;
		this.itemphototitle = itemphototitle;
		this.itemphotopath = itemphotopath;
		this.locationid = locationid;
		this.locationname = locationname;
		this.supplier = supplier;
		this.suppliers_title = suppliers_title;
		this.sitename = sitename;
		this.itemstatusid = itemstatusid;
		this.itemstatusname = itemstatusname;
		// Unlike the other constructors, a null list is stored as null here, so writeToParcel
		// would then write a null list and readers of fields must allow for it.
		this.fields = fields;
		this.itemname = itemname;
		this.lastfault = lastfault;
		this.lastseftychk = lastseftychk;
		this.lastseftyResult = lastseftyResult;
		this.timeINcondition = timeINcondition;
		this.itemcondition = itemcondition;
		this.age_of_assets = age_of_assets;
		this.purchase_value = purchase_value;
		this.lastauditmissingitemcount = lastauditmissingitemcount;
		this.lastlocationauditdate = lastlocationauditdate;
		this.lastauditpresentitemcount = lastauditpresentitemcount;
	}

	/**
	 * Plain accessors; setPdf_name stores its argument as is, without the "null" check the
	 * constructors apply.
	 */
	public String getPdf_name() {
		return pdf_name;
	}

	public void setPdf_name(String pdf_name) {
		this.pdf_name = pdf_name;
	}

	/**
	 * manufacturer_name is separate from manufacturer: setting one never changes the other.
	 */
	public String getManufacturer_name() {
		return manufacturer_name;
	}

	public void setManufacturer_name(String manufacturer_name) {
		this.manufacturer_name = manufacturer_name;
	}

	/**
	 * setItemname, like the other setter, stores null or "null" unchanged.
	 */
	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	/**
	 * Returning 0 declares that the parcelled data holds no file descriptors, which fits since
	 * only strings and a list are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this static field by the name CREATOR when it rebuilds the object from a
	 * Parcel; createFromParcel delegates to the Parcel constructor, and newArray lets the platform
	 * build typed arrays of this class.
	 */
	public static final Parcelable.Creator<SearchItemCollection> CREATOR = new Parcelable.Creator<SearchItemCollection>() {
		@Override
		public SearchItemCollection createFromParcel(Parcel in) {
			return new SearchItemCollection(in);
		}

		@Override
		public SearchItemCollection[] newArray(int size) {
			return new SearchItemCollection[size];
		}
	};

	// Reads the fields in the same order writeToParcel writes them.
	public SearchItemCollection(Parcel in) {
		// The length 49 must equal the length of the array writeToParcel writes, which is 49
		// entries; Parcel.readStringArray(String[]) throws a RuntimeException when the stored
		// length differs, so adding a field means raising this number and extending the writer at
		// the same index.
		String[] data = new String[49];
		// readStringArray fills the given array in place, so data[i] holds the i-th entry of the
		// written array; for example data[37] is itemcondition, which the writer places right
		// after itemstatusname at index 36.
		in.readStringArray(data);
		this.itemid = data[0];
		this.manufacturer = data[1];
		this.model = data[2];
		this.serial_number = data[3];
		this.barcode = data[4];
		this.owner_now = data[5];
		this.owner_since = data[6];
		this.siteid = data[7];
		this.location_now = data[8];
		this.location_since = data[9];
		this.value = data[10];
		this.notes = data[11];
		this.warranty_date = data[12];
		this.purchase_date = data[13];
		this.replace_date = data[14];
		this.added_date = data[15];
		this.pattest_date = data[16];
		this.pattest_status = data[17];
		this.quantity = data[18];
		this.current_value = data[19];
		this.pdf_name = data[20];
		this.categoryid = data[21];
		this.categoryname = data[22];
		this.userid = data[23];
		this.userfirstname = data[24];
		this.userlastname = data[25];
		this.usernickname = data[26];
		this.itemphotoid = data[27];
		this.itemphototitle = data[28];
		this.itemphotopath = data[29];
		this.locationid = data[30];
		this.locationname = data[31];
		this.supplier = data[32];
		this.suppliers_title = data[33];
		this.sitename = data[34];
		this.itemstatusid = data[35];
		this.itemstatusname = data[36];
		this.itemcondition = data[37];
		this.itemname = data[38];
		this.lastfault = data[39];
		this.lastseftychk = data[40];
		this.lastseftyResult = data[41];
		this.timeINcondition = data[42];
		this.age_of_assets = data[43];
		this.purchase_value = data[44];
		this.lastauditmissingitemcount = data[45];
		this.lastlocationauditdate = data[46];
		this.lastauditpresentitemcount = data[47];

		// manufacturer_name is the last written entry, so it is read from the last index, 48.
		this.manufacturer_name = data[48];

		// The list must be read after the string array because writeToParcel writes it second;
		// reading in another order would misparse the Parcel.
		try {
			// This empty list is the fallback: if readArrayList throws, the catch swallows the
			// error and fields keeps this empty list rather than null.
			fields = new ArrayList<CustomField>();
			// The class loader of CustomField is passed so that list elements written as
			// Parcelable or Serializable values can be re-created with their own class;
			// readArrayList returns a new ArrayList, which replaces the fallback above.
			fields = in.readArrayList(CustomField.class.getClassLoader());
		} catch (Exception e) {

		}
		// Another log-only line; it runs after both reads, whether or not the list read failed.
		Log.e("I am note here", "I am note here");

	}

	/**
	 * The flags argument is not used; every call writes the same layout regardless of its value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of this array is the contract with the Parcel constructor: entry i here is
		// read back from data[i], so reordering or inserting an entry without changing that
		// constructor shifts every later field by one.
		dest.writeStringArray(new String[] { this.itemid,
				this.manufacturer, this.model, this.serial_number,
				this.barcode, this.owner_now, this.owner_since, this.siteid,
				this.location_now, this.location_since, this.value,
				this.notes, this.warranty_date, this.purchase_date,
				this.replace_date, this.added_date, this.pattest_date,
				this.pattest_status, this.quantity, this.current_value,
				this.pdf_name, this.categoryid, this.categoryname,
				this.userid, this.userfirstname, this.userlastname,
				this.usernickname, this.itemphotoid, this.itemphototitle,
				this.itemphotopath, this.locationid, this.locationname,
				this.supplier, this.suppliers_title, this.sitename,
				this.itemstatusid, this.itemstatusname, this.itemcondition,
				this.itemname, this.lastfault, this.lastseftychk,
				this.lastseftyResult, this.timeINcondition,
				this.age_of_assets, this.purchase_value,
				this.lastauditmissingitemcount, this.lastlocationauditdate,
				this.lastauditpresentitemcount, this.manufacturer_name });

		// writeList writes the list length and then each element through Parcel.writeValue, so
		// each element must be a type a Parcel can write; a null list is written as a marker that
		// reads back as null.
		dest.writeList(fields);
		Log.e("asd", "asd");

	}

}

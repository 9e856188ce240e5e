/*
 * Mutable pair of a String key and a boolean value; the constructor takes the value before the
 * key.
 */
package com.dordadex.AuditLocation;

public class BasickeybooleanPair {
	public String key;
	public boolean value;
	
	public BasickeybooleanPair(boolean v,String k) {
		key = k;
		value = v;
	}
	
	
	public String getName() {
		return key;
	}
	
	public boolean getValue() {
		return value;
	}
	
	public void setName(String k) {
		key = k;
	}
	
	public void setValue(boolean v) {
		value = v;
	}
	

	
}

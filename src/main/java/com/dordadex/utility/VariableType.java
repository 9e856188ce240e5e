/*
 * Value kinds getFromSharedPreference can read back from shared preferences.
 */
package com.dordadex.utility;

public enum VariableType {
	FLOAT, INTEGER, LONG, STRING, BOOLEAN
}

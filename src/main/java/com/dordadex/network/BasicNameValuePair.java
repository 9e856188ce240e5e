/*
 * Immutable pair of a string name and a string value.
 */
package com.dordadex.network;

public class BasicNameValuePair {
    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public BasicNameValuePair(String name, int value) {
        // Stores the decimal text of the number, so 42 becomes "42".
        this(name, String.valueOf(value));
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

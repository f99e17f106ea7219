/*
 * Wraps one string that is fixed at construction and read back through getValue.
 */
package com.cyratra.android.plus.notifications.push.models;

public class StringHolder {

    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

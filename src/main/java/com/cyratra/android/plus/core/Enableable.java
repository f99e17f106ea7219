/*
 * Lets a component report whether it is currently enabled.
 */
package com.cyratra.android.plus.core;

public interface Enableable {
    boolean isEnabled();
}

/*
 * Optional service start-up: start should run only when isSupported returns true for the context.
 */
package com.cyratra.android.plus.core;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ServiceHook {
    boolean isSupported(Context context);
    void start(@NonNull Context context);
}

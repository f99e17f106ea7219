/*
 * Receives the initialized SdkPlusCore, or the throwable explaining why initialization failed.
 */
package com.cyratra.android.plus.core;

import androidx.annotation.NonNull;

interface SdkPlusCallback {
    void onSuccess(@NonNull SdkPlusCore result);
    void onError(Throwable throwable);
}

/*
 * Callback that receives the PlusSdk instance for an event, or an error.
 */
package com.cyratra.android.plus.core;

import com.cyratra.android.plus.common.PlusSdk;

public interface EventCallback {
    void onEvent(PlusSdk sdk);
    void onError(Throwable error);
}

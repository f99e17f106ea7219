/*
 * Reports whether a resource id resolves to a name in the context's resources. It gives false for
 * a null context or when the lookup throws, as it does for unknown ids.
 */
package com.cyratra.android.plus.common;

import android.content.Context;

public class ResourceUtil {
    public static boolean hasResource(Context context, int resourceId) {
        try {
            if (context != null) {
                return context.getResources().getResourceName(resourceId) != null;
            }
        } catch (Exception ignore) {
            // ignore
        }
        return false;
    }
}

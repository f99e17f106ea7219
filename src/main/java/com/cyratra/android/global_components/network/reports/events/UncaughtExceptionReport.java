/*
 * Report of event type "UncaughtException" that captures a throwable's message and a filtered
 * stack trace at construction and adds both to the shared event fields.
 */
package com.cyratra.android.global_components.network.reports.events;

import androidx.annotation.NonNull;

import com.cyratra.android.utils.JsonValues;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class UncaughtExceptionReport extends EventReport {

    private final String exceptionMessage;
    private final String exceptionStackTrace;

    /**
     * Both values are fixed here, so the report reflects the throwable as it was when built;
     * throwable must be non-null, and its message may be null.
     */
    public UncaughtExceptionReport(Throwable throwable) {
        exceptionMessage = throwable.getMessage();
        exceptionStackTrace = buildStackTrace(throwable);
    }

    @NonNull
    private String buildStackTrace(Throwable throwable) {
        ArrayList<StackTraceElement> tempList = new ArrayList<>();
        final StackTraceElement[] stackTrace = throwable.getStackTrace();
        for (StackTraceElement stElement : stackTrace) {
            // Drops null frames and any frame whose text contains "zygote" in any letter case.
            if (stElement != null && !stElement.toString().toLowerCase().contains("zygote")){
                tempList.add(stElement);
            }
        }
        // Arrays.toString gives a bracketed, comma-separated list: two frames become
        // "[A.f(A.java:1), B.g(B.java:2)]", and no frames give "[]".
        return Arrays.toString(tempList.toArray());
    }

    @Override
    public JSONObject toJsonBody() {
        try {
            JSONObject jsonObject = super.toJsonBody();
            jsonObject.put("exceptionMessage", JsonValues.toJsonValue(exceptionMessage));
            jsonObject.put("exceptionStackTrace", JsonValues.toJsonValue(exceptionStackTrace));
            return jsonObject;
        } catch (Exception e) {
            Logger.error("GlobalExceptionReport","GlobalExceptionReport | getJsonBody | Failed to extract Json from object.");
            return new JSONObject();
        }
    }

    @Override
    String getEventType() {
        return "UncaughtException";
    }
}

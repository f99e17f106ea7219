/*
 * Report of event type "GeneralEvent" that adds one free-text message to the shared event fields.
 */
package com.cyratra.android.global_components.network.reports.events;

import com.cyratra.android.utils.JsonValues;
import com.cyratra.android.utils.Logger;

import org.json.JSONObject;

public class GeneralMessageReport extends EventReport {

    private static final String logTag = "GeneralMessageReport";

    private final String generalMessage;

    public GeneralMessageReport(String generalMessage) {
        this.generalMessage = generalMessage;
    }

    @Override
    public JSONObject toJsonBody() {
        try {
            JSONObject jsonObject = super.toJsonBody();
            jsonObject.put("generalMessage", JsonValues.toJsonValue(generalMessage));
            return jsonObject;
        } catch (Exception e) {
            Logger.error(logTag, "GlobalMessageReport | getJsonBody | Failed to extract Json from object.");
            return new JSONObject();
        }
    }

    @Override
    String getEventType() {
        return "GeneralEvent";
    }
}

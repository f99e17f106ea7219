// Stand-in for the outside ad SDK (com.cyratra.android): settings passed to a unit's page template.
package com.cyratra.android;

import java.util.HashMap;

public class TBLTemplateJS {
    private final TBLClassicUnit unit;

    TBLTemplateJS(TBLClassicUnit unit) {
        this.unit = unit;
    }

    /** The properties go into the unit's content from the next fetch on. */
    public void setExtraProperties(HashMap<String, String> properties) {
        unit.setUnitExtraProperties(properties);
    }
}

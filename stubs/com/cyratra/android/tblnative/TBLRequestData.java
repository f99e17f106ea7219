// Stand-in for the outside ad SDK (com.cyratra.android): unit-wide request settings.
package com.cyratra.android.tblnative;

public class TBLRequestData {
    private int recCount;

    public TBLRequestData setRecCount(int recCount) {
        this.recCount = recCount;
        return this;
    }

    public int getRecCount() {
        return recCount;
    }
}

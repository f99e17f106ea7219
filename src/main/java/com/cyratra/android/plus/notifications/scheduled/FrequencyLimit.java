package com.cyratra.android.plus.notifications.scheduled;

/**
 * Holds a limit and a step with no range checks. The one-argument constructor fixes the step at 1.
 */
public class FrequencyLimit {
    private int limit;
    private int step;

    /**
     * Creates {@link FrequencyLimit} with the given limit and a step of 1.
     * @param limit the limit
     */
    public FrequencyLimit(int limit) {
        this.limit = limit;
        this.step = 1;
    }

    /**
     *
     * @return the set limit
     */
    public int getLimit() {
        return limit;
    }

    /**
     *
     * @return the step
     */
    public int getStep() {
        return step;
    }

    /**
     * Creates {@link FrequencyLimit} with the given limit and step.
     * @param limit the limit
     * @param step the step
     */
    public FrequencyLimit(int limit, int step) {
        this.limit = limit;
        this.step = step;
    }
}

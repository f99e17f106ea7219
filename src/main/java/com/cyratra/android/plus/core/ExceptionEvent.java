/*
 * Event data with two optional values added: an exception count and the period over which it was
 * counted. They are set through a fluent builder layered on the EventData builder.
 */
package com.cyratra.android.plus.core;

import com.cyratra.android.plus.common.EventData;

public class ExceptionEvent extends EventData {

    private final int exceptionCount;

    int getExceptionCount() {
        return exceptionCount;
    }

    private final long exceptionCountPeriod;

    long getExceptionCountPeriod() {
        return exceptionCountPeriod;
    }

    /**
     * Reachable only through ExceptionEventBuilder.build, which copies the builder's current
     * values into the event.
     */
    private ExceptionEvent(ExceptionEventBuilder builder) {
        super(builder);
        this.exceptionCount = builder.exceptionCount;
        this.exceptionCountPeriod = builder.exceptionCountPeriod;
    }

    public static class ExceptionEventBuilder extends EventBuilder<ExceptionEventBuilder> {

        /**
         * -1 marks a value as unset; ExceptionHandler leaves either field out of its properties,
         * params and JSON while it is still -1.
         */
        private int exceptionCount = -1;
        private long exceptionCountPeriod = -1;

        public ExceptionEventBuilder(String eventType, boolean isSequence) {
            super(eventType, isSequence);
        }

        public ExceptionEvent build() {
            return new ExceptionEvent(this);
        }

        /**
         * The two setters are package-private, so only code in the core package can fill in these
         * values.
         */
        ExceptionEventBuilder setExceptionCount(int exceptionCount) {
            this.exceptionCount = exceptionCount;
            return this;
        }

        ExceptionEventBuilder setExceptionCountPeriod(long exceptionCountPeriod) {
            this.exceptionCountPeriod = exceptionCountPeriod;
            return this;
        }
    }
}

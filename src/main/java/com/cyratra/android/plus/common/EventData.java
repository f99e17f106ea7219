/*
 * Immutable event record filled from a builder. The event type and session flag are required, and
 * every other field stays null unless a withX call sets it. Subclasses pair with an EventBuilder
 * subclass whose fluent setters return the subclass type. EventReporter reads the getters to
 * decide which fields to send and leaves out null values.
 */
package com.cyratra.android.plus.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class EventData {

    @NonNull
    private final String eventType;

    @Nullable
    private final String errorDetails;

    private final boolean sessionEnabled;

    /**
     * Boxed so that null can mean unset. EventReporter adds isBlocked only when this is non-null,
     * and deviceLocked works the same way.
     */
    private final Boolean blocked;

    private final Boolean deviceLocked;

    @Nullable
    private final String exceptionMessage;

    @Nullable
    private final String exceptionStackTrace;

    private final String errorMessage;

    /**
     * Copies each builder field once. The builder's fields are private but reachable because the
     * builder is nested here, and later changes to the builder do not affect this object.
     */
    public EventData(EventBuilder<?> builder) {
        this.eventType = builder.eventType;
        this.errorDetails = builder.errorDetails;
        this.sessionEnabled = builder.sessionEnabled;
        this.blocked = builder.blocked;
        this.deviceLocked = builder.deviceLocked;
        this.exceptionMessage = builder.exceptionMessage;
        this.exceptionStackTrace = builder.exceptionStackTrace;
        this.errorMessage = builder.errorMessage;
    }

    @Nullable
    public String getErrorDetails() {
        return errorDetails;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @NonNull
    public String getEventType() {
        return eventType;
    }

    @Nullable
    public String getExceptionMessage() {
        return exceptionMessage;
    }

    @Nullable
    public String getExceptionStackTrace() {
        return exceptionStackTrace;
    }

    @Nullable
    public Boolean getBlocked() {
        return blocked;
    }

    public Boolean getDeviceLocked() {
        return deviceLocked;
    }

    public boolean isSessionEnabled() {
        return sessionEnabled;
    }

    /**
     * The self-typed parameter lets withX calls chain into a subclass's own setters. For example,
     * new MyBuilder(...).withBlocked(true).withExtra(...) compiles because withBlocked returns
     * MyBuilder. The unchecked casts hold only when each subclass names itself as T.
     */
    public static abstract class EventBuilder<T extends EventBuilder<T>> {
        private String errorDetails = null;
        private Boolean blocked = null;
        private Boolean deviceLocked = null;
        private String exceptionMessage = null;
        private String exceptionStackTrace = null;
        private String errorMessage = null;
        private String eventType;
        private boolean sessionEnabled;

        /**
         * eventType is not checked here; sendEventToTrc skips events whose type is null or empty.
         */
        public EventBuilder(String eventType, boolean sessionEnabled) {
            this.eventType = eventType;
            this.sessionEnabled = sessionEnabled;
        }

        @SuppressWarnings("unchecked")
        public T withErrorDetails(String errorDetails) {
            this.errorDetails = errorDetails;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T withErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T withExceptionMessage(String exceptionMessage) {
            this.exceptionMessage = exceptionMessage;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T withExceptionStackTrace(String exceptionStackTrace) {
            this.exceptionStackTrace = exceptionStackTrace;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T withBlocked(Boolean blocked) {
            this.blocked = blocked;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T withDeviceLocked(Boolean deviceLocked) {
            this.deviceLocked = deviceLocked;
            return (T) this;
        }
    }
}

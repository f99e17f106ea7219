/*
 * Unit checks of two static rules in NotificationRestrictions, fed plain numbers on both sides of
 * each boundary.
 */
package com.cyratra.android.plus.notifications.scheduled.q;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The frequency rules the rendering restrictions rest on: the daily limit and the interval. */
public class NotificationRestrictionsTest {

    @Test
    public void dailyLimitIsReachedAtTheLimitAndMinusOneMeansNone() {
        // Reached once the second value equals or passes the first. A zero first value is reached
        // at once, and -1 never is.
        assertFalse(NotificationRestrictions.hasReachedLimit(3, 2));
        assertTrue(NotificationRestrictions.hasReachedLimit(3, 3));
        assertTrue(NotificationRestrictions.hasReachedLimit(0, 0));
        assertFalse(NotificationRestrictions.hasReachedLimit(-1, 1000));
    }

    @Test
    public void intervalMustBeStrictlyExceeded() {
        // Each holds exactly when the third value exceeds the sum of the first two: 1500 is not
        // above 1500, but 1501 is.
        assertFalse(NotificationRestrictions.isIntervalExceeded(1000, 500, 1500));
        assertTrue(NotificationRestrictions.isIntervalExceeded(1000, 500, 1501));
        assertFalse(NotificationRestrictions.isIntervalExceeded(2000, 500, 1000));
    }
}

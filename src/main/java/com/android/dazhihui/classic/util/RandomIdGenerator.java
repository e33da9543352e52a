/*
 * Returns a pseudo-random id from 1000 to 9999, substituting 1234 whenever the draw falls below
 * 1000.
 */
package com.android.dazhihui.classic.util;

public class RandomIdGenerator {

    public int nextRandomId() {
        int sessionId = (int) (Math.random() * 10000);
        if (sessionId < 1000) {
            sessionId = 1234;
        }
        return sessionId;
    }
}

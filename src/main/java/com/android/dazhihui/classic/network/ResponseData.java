/*
 * Marker type with no methods for response bodies; HttpTaskManager passes a BytesPayload to
 * onResult through it.
 */
package com.android.dazhihui.classic.network;

public interface ResponseData {
}

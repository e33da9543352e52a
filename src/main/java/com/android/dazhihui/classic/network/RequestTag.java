/*
 * Marker type with no methods; HttpTaskManager hands the request back to callbacks as a
 * RequestTag.
 */
package com.android.dazhihui.classic.network;

public interface RequestTag {
}

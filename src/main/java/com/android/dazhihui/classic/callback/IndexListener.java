package com.android.dazhihui.classic.callback;

/**
 * Receives the index reached by a background load.
 */
public interface IndexListener {
    void onIndex(int index);
}

package com.android.dazhihui.classic.callback;

/**
 * Told when a download named name with cache id id has been saved.
 */
public interface ProgressListener {
    void onProgress(String name, int id);
}

package com.android.dazhihui.classic.callback;

import com.android.dazhihui.classic.network.RequestTag;
import com.android.dazhihui.classic.network.ResponseData;

/**
 * Result of an HttpTaskManager request, delivered on the main thread.
 */
public interface RequestCallback {
    void onResult(RequestTag tag, ResponseData response);

    void onError(RequestTag tag, Exception error);
}

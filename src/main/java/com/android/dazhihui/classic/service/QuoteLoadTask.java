/*
 * Runs on its own thread: for each pair in order it loads the image into the cache through
 * DownloadThread, using the list index as the slot, and records the index and link. When all are
 * done it saves the index JSON under the position type, then posts onIndex(type) to the main
 * looper. Any exception stops the task and skips the callback.
 */
package com.android.dazhihui.classic.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.classic.callback.IndexListener;
import com.android.dazhihui.classic.news.StringPair;
import com.android.dazhihui.classic.util.AdvHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Loads the images of one ad position (first = image URL, second = link) into the AdvHelper cache,
 * writes its index file {"version":n,"data":[{"index":i,"href":link}]} and then reports the
 * position to the listener on the main thread.
 */
public class QuoteLoadTask extends Thread {
    private Context context;
    private List<StringPair> items;
    private int version;
    private int type;
    private IndexListener listener;

    public QuoteLoadTask(Context context, List<StringPair> items, int version, int type,
            IndexListener listener) {
        this.context = context;
        this.items = items;
        this.version = version;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            JSONArray data = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                StringPair item = items.get(i);
                // run() is called directly instead of start(), so each download finishes on this
                // thread before the next begins and before the index file is written.
                new DownloadThread(item.getFirst(), item.getSecond(), type, i, context, null).run();
                data.put(new JSONObject().put("index", i).put("href", item.getSecond()));
            }
            JSONObject page = new JSONObject().put("version", version).put("data", data);
            // The saved text wraps the single page in an array, for example
            // [{"version":3,"data":[{"index":0,"href":link0},{"index":1,"href":link1}]}] for two
            // items.
            AdvHelper.saveJson(new JSONArray().put(page).toString(), type, context);
            if (listener != null) {
                //在主线程通知
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onIndex(type);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

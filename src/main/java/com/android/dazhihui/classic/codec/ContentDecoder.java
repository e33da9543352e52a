package com.android.dazhihui.classic.codec;

import android.content.Context;

/**
 * Splits a notice (2954 content) into its parts. The content is UTF-8 text whose first line is the
 * title: getText() is the whole text, getPrefix() the title line with its line break, getBody()
 * the text after it and getTitle() the title alone.
 */
public class ContentDecoder {
    private String text = "";
    private String prefix = "";

    public ContentDecoder(Context context) {
    }

    public void decode(byte[] data) {
        try {
            text = new String(data, "UTF-8");
        } catch (Exception e) {
            text = new String(data);
        }
        int end = text.indexOf('\n');
        prefix = end < 0 ? "" : text.substring(0, end + 1);
    }

    public String getText() {
        return text;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getTitle() {
        return prefix.trim();
    }

    public String getBody() {
        return text.substring(prefix.length());
    }
}

package com.android.dazhihui.classic.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

/**
 * Reads a whole HTTP response body.
 */
public class ResponseReader {
    /**
     * Honours content-length and gzip content-encoding. A null stream (the connect failed) gives
     * an IOException.
     */
    public static byte[] readBody(HttpURLConnection connection, InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no response stream");
        }
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
        int length = connection.getContentLength();
        ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : 1024);
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}

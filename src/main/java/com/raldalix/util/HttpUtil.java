package com.raldalix.util;

import android.content.Context;

import com.raldalix.ad.extend.che.data.AdImageHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP calls of the ad SDK; run them off the main thread.
 */
public class HttpUtil {

    private static final int TIMEOUT_MILLIS = 15000;

    /** POSTs body as JSON and returns the response's text. */
    public static String request(String url, JSONObject body) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, text);
            }
            return new String(text.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads url into fileName in the app's files, replacing it; the listener, when given,
     * hears the saved path. A failed download leaves no file.
     */
    public static void download(Context context, String url, String fileName, AdImageHelper.ImageLoadListener listener) {
        File file = new File(context.getFilesDir(), fileName);
        File part = null;
        try {
            // a file of its own, as several downloads of one file may run at once
            part = File.createTempFile(fileName, ".part", context.getFilesDir());
            HttpURLConnection connection = open(url);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                copy(in, out);
            } finally {
                connection.disconnect();
            }
            if (!part.renameTo(file)) {
                throw new IOException("can't save " + file);
            }
        } catch (IOException e) {
            DLog.d("HttpUtil", "download " + url + " failed: " + e);
            if (part != null) {
                part.delete();
            }
            file.delete();
            return;
        }
        if (listener != null) {
            listener.onImageLoaded(file.getPath());
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return connection;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}

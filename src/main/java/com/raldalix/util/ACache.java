package com.raldalix.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A small file cache in the app's cache folder: one file per key, its first line the entry's
 * time to live in seconds (-1 = for ever) counted from when it was written.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return get(context, "ACache");
    }

    public static ACache get(Context context, String name) {
        return new ACache(new File(context.getCacheDir(), name));
    }

    public void put(String key, String value) {
        write(key, -1, value);
    }

    public void put(String key, JSONObject value, int saveTime) {
        write(key, saveTime, value.toString());
    }

    /** The stored text, or null when it is missing or expired. */
    public String getAsString(String key) {
        return getAsStringFromFile(file(key));
    }

    public JSONObject getAsJSONObject(String key) {
        String text = getAsString(key);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public void remove(String key) {
        file(key).delete();
    }

    /** The files of all entries. */
    public File[] getRomObjectList() {
        return dir.listFiles();
    }

    /** The text stored in an entry's file, or null when it is missing or expired (then deleted). */
    public String getAsStringFromFile(File file) {
        String text = FileUtil.readFile(file.getPath());
        int newline = text == null ? -1 : text.indexOf('\n');
        if (newline < 0) {
            return null;
        }
        try {
            long saveTime = Long.parseLong(text.substring(0, newline));
            if (saveTime >= 0 && System.currentTimeMillis() > file.lastModified() + saveTime * 1000) {
                file.delete();
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return text.substring(newline + 1);
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private void write(String key, long saveTime, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write((saveTime + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            DLog.d("ACache", "put " + key + " failed: " + e);
        }
    }
}

package com.raldalix.ad.extend.che.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raldalix.util.HttpUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the ads' images and videos into the app's files, one file per key.
 */
public class AdImageHelper {

    public interface ImageLoadListener {
        /** The saved file's path. */
        void onImageLoaded(String url);
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** The local file of a key. */
    public static File getFile(Context context, String key) {
        return new File(context.getFilesDir(), key);
    }

    /**
     * Downloads url into the key's file on a background thread and tells the listener on the
     * main thread once it is saved; nothing when the download fails.
     */
    public static void load(final Context context, final String url, final String key, final ImageLoadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> HttpUtil.download(context, url, key,
                path -> main.post(() -> listener.onImageLoaded(path))));
    }
}

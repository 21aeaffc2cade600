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
     * main thread once it is saved; nothing when the download fails. A file that is already saved
     * counts as loaded: the listener hears it on the main thread too.
     */
    public static void load(final Context context, final String url, final String key, final ImageLoadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final ImageLoadListener onMain = new ImageLoadListener() {
            @Override
            public void onImageLoaded(final String path) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoaded(path);
                    }
                });
            }
        };
        File file = getFile(context, key);
        if (file.exists()) {
            onMain.onImageLoaded(file.getPath());
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.download(context, url, key, onMain);
            }
        });
    }
}

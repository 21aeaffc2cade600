/*
 * Shows a GIF creative from a local file and plays its animation. If the file is missing, it
 * downloads it first and shows the downloaded copy when the loader reports it saved.
 */
package com.raldalix.ad.extend.che.views;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.raldalix.ad.extend.che.data.AdImageHelper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * An animated GIF creative, played in a loop.
 */
public class GifView extends ImageView {

    public GifView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Shows the local file; when it is missing, the url is downloaded into it first. */
    public void setSource(String path, String url) {
        // The path must not be null, because new File(path) throws on null. Only the url may be
        // absent when the file already exists.
        File file = new File(path);
        if (file.exists()) {
            show(file);
        } else {
            // Only the file's name is passed on, so the loader picks the folder. The listener then
            // shows whatever saved path it reports.
            AdImageHelper.load(getContext(), url, file.getName(), new AdImageHelper.ImageLoadListener() {
                @Override
                public void onImageLoaded(String saved) {
                    show(new File(saved));
                }
            });
        }
    }

    private void show(File file) {
        try {
            // The whole file is read into memory and decoded at once. For an animated GIF the
            // drawable is Animatable, so starting it plays the frames.
            Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(Files.readAllBytes(file.toPath()))));
            setImageDrawable(gif);
            if (gif instanceof Animatable) {
                ((Animatable) gif).start();
            }
        } catch (IOException e) {
            // If the file can't be read, the view is left empty instead of showing a stale image.
            setImageDrawable(null);
        }
    }
}

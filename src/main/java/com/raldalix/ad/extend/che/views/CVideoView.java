package com.raldalix.ad.extend.che.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;

/**
 * A video creative. It plays as soon as it is ready, showing PlayerButtonView until then; the
 * end of the video goes to the ad view that holds it.
 */
public class CVideoView extends FrameLayout {

    private final VideoView videoView;
    private final PlayerButtonView playerButton;

    public CVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        playerButton = new PlayerButtonView(context);
        addView(playerButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playerButton.setVisibility(View.GONE);
                videoView.start();
            }
        });
    }

    /** Plays the local file when it exists, else the url. */
    public void setSource(String path, String url) {
        if (path != null && new File(path).exists()) {
            videoView.setVideoPath(path);
        } else {
            videoView.setVideoURI(Uri.parse(url));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof CBaseAdview)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            videoView.setOnCompletionListener(((CBaseAdview) parent).new PlayerOnCompletionListener());
        }
    }
}

/*
 * Abstract base for ad banner views. bindOffer stores an offer and builds a content RelativeLayout
 * from hooks that subclasses supply: image area, install button and its wrapper row, close button,
 * ad-tip badge and wrapper size. Clicks report to CheADEvent, install clicks also to
 * CheADInstallEvent, and a close click reports hide and drops the event listener. Images load
 * outside the view: each ImageView is registered in imageViews under an id, the
 * ADImageLoadListener receives that id with url and key, and setImageBitmap fills the view later.
 * While attached and shouldLoop is true, loopRunnable calls loopOffer every 20 seconds; detaching
 * stops it, and a configuration change rebuilds the content.
 */
package com.raldalix.ad.extend.che.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldalix.ad.extend.che.data.AdOffer;
import com.raldalix.util.DisplayUtil;

import java.util.HashMap;

public abstract class CBaseAdview extends RelativeLayout {
    /**
     * Creative type values that subclasses compare against creative.type.
     */
    public static final String TYPE_IMG = "img";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_GIF = "gif";
    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    public static final String CODE_7 = "7";
    public static final String CODE_8 = "8";
    public static final String CODE_9 = "9";
    public static final String LEVEL_0 = "0";
    public static final String LEVEL_1 = "1";
    public static final String LEVEL_2 = "2";
    public static final String LEVEL_3 = "3";
    public static final String LEVEL_4 = "4";
    private Context context;
    /**
     * The current offer. It is read at call time by the hooks, the click listeners and the loop,
     * so a rebind changes what each of them reports.
     */
    protected AdOffer offer;
    /**
     * Rebuilt on every build. refreshView removes the previous one first.
     */
    protected ViewGroup contentLayout;
    /**
     * Null until the first build reads the screen metrics.
     */
    protected Point screenSize = null;
    /**
     * Maps view ids, which subclasses set as hashes, to the ImageViews waiting for bitmaps.
     */
    protected HashMap<Integer, ImageView> imageViews = new HashMap<Integer, ImageView>();
    private CheADEvent adEventListener;
    private CheVideoADEvent videoEventListener;
    private ADImageLoadListener imageLoadListener;
    private CheADInstallEvent installEventListener;
    /**
     * Read inside loopRunnable so that stopLoop takes effect even when a tick is already queued.
     */
    private boolean looping = false;
    /**
     * 20 seconds between loop ticks.
     */
    private long loopIntervalMillis = 20 * 1000;
    protected IAutoLoopListener autoLoopListener;
    private Runnable showOfferRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the offer field when it runs, so after a rebind it passes the new offer.
            loopOffer(offer);
        }
    };
    // re-posts itself every loopIntervalMillis while looping is on
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (!CBaseAdview.this.looping) {
                return;
            }
            // Posted as its own message instead of being called inline, so loopOffer runs
            // separately from the rescheduling.
            CBaseAdview.this.post(showOfferRunnable);
            // Checked again so that a stop during this run ends the chain.
            if (CBaseAdview.this.looping) {
                CBaseAdview.this.postDelayed(this, loopIntervalMillis);
            }
        }
    };

    public CBaseAdview(Context context) {
        super(context);
        this.context = context;
    }

    public void setAdEventListener(CheADEvent adEventListener) {
        this.adEventListener = adEventListener;
    }

    public void setVideoADEventListener(CheVideoADEvent videoEvent) {
        this.videoEventListener = videoEvent;
    }

    public void setCheADInstallEventListener(CheADInstallEvent installEvent) {
        this.installEventListener = installEvent;
    }

    public void setIAutoLoopListener(IAutoLoopListener autoLoopListener) {
        this.autoLoopListener = autoLoopListener;
    }

    /**
     * Each call adds a new content layout, and refreshView is the path that removes the old one.
     * The pending loop tick is cancelled, and the loop resumes only on the next attach.
     */
    public void bindOffer(AdOffer offer) {
        buildView(offer);
    }

    public void setADImageLoadListener(ADImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    public void setImageBitmap(int viewId, Bitmap bp) {
        // Unknown ids are ignored. Known views switch to FIT_XY, which overrides the scale type
        // set when they were built.
        if (imageViews != null && imageViews.containsKey(viewId)) {
            imageViews.get(viewId).setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.get(viewId).setImageBitmap(bp);
        }
    }

    public void loadIcon(int viewId, AdOffer.icon creative) {
        // Without a listener nothing loads and the view stays empty. The current offer is sent
        // along so the callback can tell which offer the image is for.
        if (imageLoadListener != null) {
            imageLoadListener.onImageViewLoad(viewId, creative.url, creative.key, offer);
        }
    }

    public void loadCreative(int viewId, AdOffer.AdCreative creative) {
        if (imageLoadListener != null) {
            imageLoadListener.onImageViewLoad(viewId, creative.url, creative.key, offer);
        }
    }

    protected void startLoop() {
        // The looping flag comes from shouldLoop. Existing ticks are removed first so two chains
        // never run, and the first tick comes after a full interval. If the flag is false the
        // posted tick returns at once.
        looping = shouldLoop();
        removeCallbacks(loopRunnable);
        postDelayed(loopRunnable, loopIntervalMillis);
    }

    protected void stopLoop() {
        looping = false;
        removeCallbacks(loopRunnable);
    }

    private void setAdOffer(AdOffer offer) {
        this.offer = offer;
    }

    private void buildView(AdOffer offer) {
        // Cancels any pending tick before the offer changes.
        removeCallbacks(loopRunnable);
        setAdOffer(offer);
        if (imageViews == null) {
            imageViews = new HashMap<Integer, ImageView>();
        }

        // Read before any hook runs, because subclasses size themselves through getViewSize.
        screenSize = DisplayUtil.getScreenMetrics(getContext());


        // With a null offer nothing is added, but the root params are still set and onShowReader
        // still fires with null.
        if (null != offer) {
            contentLayout = new RelativeLayout(getContext());
            contentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != adEventListener) {
                        adEventListener.onClick(CBaseAdview.this.offer);
                    }
                }
            });
            // This fixed id lets the install row be placed BELOW the image area.
            int imageViewId = 111;
            // The image params are fetched before the install params because createLayoutParams
            // receives their width and height. For example, MATCH_PARENT params pass (-1, -1).
            RelativeLayout.LayoutParams imgLLP = getImageLayoutParams();
            ViewGroup imgLayoutView = getImageLayoutView();
            if (imgLayoutView != null) {
                imgLayoutView.setId(imageViewId);
                contentLayout.addView(imgLayoutView, imgLLP);
            }
            ViewGroup installBtn = getInstallButton();
            if (installBtn != null) {
                installBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An install click reports onClick first and then onInstall.
                        if (null != adEventListener) {
                            adEventListener.onClick(CBaseAdview.this.offer);
                        }
                        if (null != installEventListener) {
                            installEventListener.onInstall(CBaseAdview.this.offer);
                        }
                    }
                });
            }
            RelativeLayout.LayoutParams installBtnRLP;
            if (imgLLP != null) {
                installBtnRLP = createLayoutParams(imgLLP.width, imgLLP.height);
            } else {
                // Without image params the subclass receives (0, 0).
                installBtnRLP = createLayoutParams(0, 0);
            }
            // The row goes below the image only when both the row params and the image params
            // exist.
            if (installBtnRLP != null && imgLLP != null) {
                installBtnRLP.addRule(BELOW, imageViewId);
            }
            // The button is passed in even when it is null, and the subclass decides the layout. A
            // null wrapper means nothing is added, including the button.
            ViewGroup wrapBtn = wrapInstallButton(installBtn);
            if (wrapBtn != null) {
                contentLayout.addView(wrapBtn, installBtnRLP);
            }
            RelativeLayout.LayoutParams closeLayoutParams = getCloseLayoutParams();
            ViewGroup closeBtn = getCloseButton();
            if (closeBtn != null) {
                closeBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != adEventListener) {
                            // The listener is cleared after reporting hide, so later clicks, shows
                            // and hides report nothing.
                            adEventListener.onHide(CBaseAdview.this.offer);
                            adEventListener = null;
                        }
                    }
                });
                contentLayout.addView(closeBtn, closeLayoutParams);
            }
            RelativeLayout.LayoutParams tipBtnRLP = getAdTipLayoutParams();
            ViewGroup tipBtn = getAdTipButton();
            if (tipBtn != null) {
                // Added last among the children, so the badge is drawn above the image and the
                // install row.
                contentLayout.addView(tipBtn, tipBtnRLP);
            }
            RelativeLayout.LayoutParams wLP = getWrapperLayoutParams();
            // The wrapper params set the size of the whole content block.
            addView(contentLayout, wLP);
        }
        LayoutParams rootParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(rootParams);
        if (null != adEventListener) {
            // Fires on every build, before onShow, which fires on attach.
            adEventListener.onShowReader(offer);
        }
    }

    /**
     * Returns -1 for null, empty or non-numeric text. For example, "320" gives 320 and "" or "abc"
     * gives -1, which is indistinguishable from a literal "-1".
     */
    public int parseIntSafe(String ints) {
        try {
            if (!TextUtils.isEmpty(ints)) {
                return Integer.parseInt(ints);
            }
            return -1;//非法的
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * These are the hooks buildView calls. A view hook that returns null skips its part of the
     * layout.
     */
    abstract protected Point getViewSize();

    abstract protected RelativeLayout.LayoutParams getWrapperLayoutParams();

    abstract protected RelativeLayout.LayoutParams getImageLayoutParams();

    abstract protected RelativeLayout.LayoutParams createLayoutParams(int width, int height);

    abstract protected ViewGroup wrapInstallButton(ViewGroup installBtn);

    abstract protected ViewGroup getInstallButton();

    abstract protected AdOffer.AdCreative getCreative();

    abstract protected ViewGroup getImageLayoutView();

    abstract protected ViewGroup getAdTipButton();

    abstract protected RelativeLayout.LayoutParams getAdTipLayoutParams();

    abstract protected ViewGroup getCloseButton();

    abstract protected RelativeLayout.LayoutParams getCloseLayoutParams();

    abstract protected void loopOffer(AdOffer offer);

    abstract public void showBitmap(String tag, Bitmap bp);

    abstract protected boolean shouldLoop();

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no ticks are posted to a detached view.
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        // Each attach reports onShow and restarts or stops the loop according to shouldLoop.
        super.onAttachedToWindow();

        if (null != adEventListener) {
            adEventListener.onShow(offer);
        }

        if (shouldLoop()) {
            startLoop();
        } else {
            stopLoop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds so the sizes from getViewSize reflect the new screen metrics, for example after
        // a rotation.
        refreshView();
    }

    public void refreshView() {
        // The old content is removed first so the rebuild does not stack a second layout.
        removeView(contentLayout);
        buildView(offer);
    }

    public void hideView() {
        // Reports hide once and then clears the listener, so repeat calls do nothing.
        if (null != adEventListener) {
            adEventListener.onHide(offer);
            adEventListener = null;
        }
    }

    public static interface IAutoLoopListener {
        public void onAutoLoop(AdOffer offer);
    }

    public static interface CheADEvent {
        public void onShow(AdOffer offer);

        public void onClick(AdOffer offer);

        public void onHide(AdOffer offer);

        public void onShowReader(AdOffer offer);
    }


    public static interface ADImageLoadListener {
        public void onImageViewLoad(int viewId, String imageUrl, String key, AdOffer offer);
    }

    public static interface CheADInstallEvent {
        public void onInstall(AdOffer offer);
    }

    public static interface CheVideoADEvent {
        public void onStart(AdOffer offer);

        public void onEnd(AdOffer offer);

        public void onPause(AdOffer offer);

        public void onRestart(AdOffer offer);
    }


    /**
     * Reports the end of playback with the offer current at that moment, if a video listener is
     * set.
     */
    class PlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (null != videoEventListener) {
                videoEventListener.onEnd(offer);
            }
        }
    }

}

/*
 * Shows house ads of one type and reports their events. AdService creates one per type and calls
 * load; NetAdHelper answers through onAdReady or onAdFailed, which store the offer or report the
 * error to AdService's listener. show builds a view for the offer's style, registers this object
 * as each of the view's listeners, binds the offer and adds the view to the activity. The view's
 * events come back here: image requests are served from the files or a download, shows and clicks
 * go to AnalyticsManager and the listener, and a hide removes the view and loads the next offer.
 */
package com.raldalix.ad.extend.che;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raldalix.ad.AdEventLisener;
import com.raldalix.ad.AdService;
import com.raldalix.ad.AdServiceHelper;
import com.raldalix.ad.extend.che.data.AdImageHelper;
import com.raldalix.ad.extend.che.data.AdOffer;
import com.raldalix.ad.extend.che.data.NetAdHelper;
import com.raldalix.ad.extend.che.views.CBannerAdView;
import com.raldalix.ad.extend.che.views.CBannerImgAdView;
import com.raldalix.ad.extend.che.views.CBaseAdview;
import com.raldalix.ad.extend.che.views.CInterstitialAdView;
import com.raldalix.ad.extend.che.views.CInterstitialBanAdView;
import com.raldalix.ad.extend.che.views.CInterstitialImgAdView;
import com.raldalix.ad.extend.che.views.CNativeView;
import com.raldalix.analytics.sdk.AnalyticsManager;

import java.io.File;

/**
 * One house ad of the che network: its NetAdHelper supplies offers, and a ready offer shows in the
 * view its ad type and style name. Banners sit at the bottom and rotate; the others fill the
 * screen.
 */
public class CheAd implements NetAdHelper.DataNotify, CBaseAdview.CheADEvent, CBaseAdview.ADImageLoadListener,
        CBaseAdview.IAutoLoopListener, CBaseAdview.CheADInstallEvent, CBaseAdview.CheVideoADEvent {

    /**
     * Channel name reported to AnalyticsManager and to the AdEventLisener.
     */
    public static final String CHANNEL = "chestnut";

    private final Activity activity;
    private final String adType;
    private final NetAdHelper helper;
    /** The offer to show next. */
    private AdOffer offer;
    /** The view that shows now, or null. */
    private CBaseAdview view;

    public CheAd(Activity activity, String adType) {
        this.activity = activity;
        this.adType = adType;
        helper = new NetAdHelper(activity, adType);
        helper.setDataNotify(this);
    }

    public void load() {
        // Passes the id of the offer held now, or an empty string before the first offer arrives.
        helper.loadNextAd(adType, offer == null ? "" : offer.offerId);
    }

    /** An offer is ready; a reward offer only once its video is cached. */
    public boolean isReady() {
        // Types other than reward are ready as soon as an offer is held; a reward offer also needs
        // a video creative whose file exists, so a reward offer whose video has not been saved yet
        // returns false.
        if (offer == null || !"reward".equals(adType)) {
            return offer != null;
        }
        for (AdOffer.AdCreative creative : offer.creatives) {
            if (CBaseAdview.TYPE_VIDEO.equals(creative.type) && new File(creative.path).exists()) {
                return true;
            }
        }
        return false;
    }

    public void show() {
        // When not ready, show only starts a load; the caller must call show again after onLoad.
        if (!isReady()) {
            load();
            return;
        }
        // Removing the old view first keeps at most one view of this ad on screen, and the
        // listeners are set before bindOffer so any event raised while binding reaches this
        // object.
        removeView();
        view = createView();
        view.setAdEventListener(this);
        view.setADImageLoadListener(this);
        view.setIAutoLoopListener(this);
        view.setCheADInstallEventListener(this);
        view.setVideoADEventListener(this);
        view.bindOffer(offer);
        // Banners wrap their content at the bottom centre; every other type fills the screen.
        FrameLayout.LayoutParams params = "banner".equals(adType)
                ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(view, params);
    }

    /** Hides the showing ad as its close button does. */
    public void hide() {
        if (view != null) {
            view.hideView();
        }
    }

    private CBaseAdview createView() {
        // Style "img" picks the image views for banners and interstitials, and "ban" picks the ban
        // interstitial; native ignores the style.
        boolean img = CBaseAdview.TYPE_IMG.equals(offer.style);
        if ("banner".equals(adType)) {
            return img ? new CBannerImgAdView(activity) : new CBannerAdView(activity);
        } else if ("interest".equals(adType)) {
            if (img) {
                return new CInterstitialImgAdView(activity);
            }
            return "ban".equals(offer.style) ? new CInterstitialBanAdView(activity) : new CInterstitialAdView(activity);
        } else if ("native".equals(adType)) {
            return new CNativeView(activity);
        }
        // reward: the offer's video creative, full screen
        for (int i = offer.creatives.size() - 1; i >= 0; i--) {
            if (!CBaseAdview.TYPE_VIDEO.equals(offer.creatives.get(i).type)) {
                offer.creatives.remove(i);
            }
        }
        return new CInterstitialImgAdView(activity);
    }

    private void removeView() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The field is cleared even when the view was never attached, so hide does nothing
        // afterwards.
        view = null;
    }

    @Override
    public void onAdReady(String slotId, AdOffer offer, int state) {
        // A later answer replaces the offer, so show always uses the newest one.
        this.offer = offer;
        AdEventLisener listener = AdService.getAdListener();
        if (listener != null) {
            listener.onLoad(CHANNEL, adType);
        }
    }

    @Override
    public void onAdFailed(String slotId, int code, String error) {
        AdServiceHelper.Console(1000, adType + " failed " + code + " " + error);
        AdEventLisener listener = AdService.getAdListener();
        if (listener != null) {
            listener.onError(code);
        }
    }

    @Override
    public void onShowReader(AdOffer offer) {
        AnalyticsManager.to_show(CHANNEL, adType, offer.packageName);
    }

    @Override
    public void onShow(AdOffer offer) {
        // The helper learns the offer was shown before analytics and the listener hear of it.
        helper.showOffer(offer.offerId);
        AnalyticsManager.ad_show(CHANNEL, adType, offer.packageName);
        AdEventLisener listener = AdService.getAdListener();
        if (listener != null) {
            listener.onShow(CHANNEL);
        }
    }

    @Override
    public void onClick(AdOffer offer) {
        AnalyticsManager.ad_click(CHANNEL, adType, offer.packageName);
        AdEventLisener listener = AdService.getAdListener();
        if (listener != null) {
            listener.onClick(CHANNEL);
        }
        // The store page of the advertised package opens after the click is reported.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + offer.packageName)));
    }

    @Override
    public void onHide(AdOffer offer) {
        // The view goes before the listener hears, and the next load starts last so a later show
        // has an offer.
        removeView();
        AdEventLisener listener = AdService.getAdListener();
        if (listener != null) {
            listener.onHide(CHANNEL);
        }
        load();
    }

    @Override
    public void onInstall(AdOffer offer) {
        AdServiceHelper.Console(1000, "install " + offer.packageName);
    }

    /** The cached image file goes to the view at once, or once it is downloaded. */
    @Override
    public void onImageViewLoad(final int viewId, String imageUrl, final String key, AdOffer offer) {
        // Captures the view at request time, so a download that ends after a new view replaced it
        // still fills the view that asked.
        final CBaseAdview target = view;
        File file = AdImageHelper.getFile(activity, key);
        if (file.exists()) {
            showImage(target, viewId, key, file.getPath());
        } else {
            AdImageHelper.load(activity, imageUrl, key, new AdImageHelper.ImageLoadListener() {
                @Override
                public void onImageLoaded(String path) {
                    showImage(target, viewId, key, path);
                }
            });
        }
    }

    private static void showImage(CBaseAdview target, int viewId, String key, String path) {
        // decodeFile gives null for a file it cannot read, and then nothing is shown.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            target.setImageBitmap(viewId, bitmap);
            target.showBitmap(key, bitmap);
        }
    }

    /** The banner's loop: the next offer in a new banner view, which starts its own loop. */
    @Override
    public void onAutoLoop(AdOffer offer) {
        // show rebuilds the view from whichever offer is held when it runs; a new offer counts
        // only once onAdReady has stored it.
        helper.loadNextAd(adType, offer.offerId);
        show();
    }

    @Override
    public void onStart(AdOffer offer) {
        AdEventLisener listener = AdService.getAdListener();
        if (listener != null) {
            listener.onVideoPlayStart(CHANNEL);
        }
    }

    @Override
    public void onEnd(AdOffer offer) {
        AdEventLisener listener = AdService.getAdListener();
        if (listener != null) {
            listener.onVideoPlayEnd(CHANNEL);
        }
    }

    @Override
    public void onPause(AdOffer offer) {
    }

    @Override
    public void onRestart(AdOffer offer) {
    }
}

/*
 * Starts the game on backend 1 and waits until an ad type and its creative files are ready. It
 * then drives the game's FennoTorSdk calls and checks the CBaseAdview added to the activity's
 * content: its class by offer style, its layout, the clicks that open the store or close the view,
 * and the native callbacks recorded by ShadowFennoTorSdk. The helpers ready, shownAd, find and
 * close all work on the activity that GameTest.start sets.
 */
package com.raldalix.ad.extend.che.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.fennotor.FennoTorSdk;
import com.prirerix.farmharvestpop.napp.GameTest;
import com.prirerix.farmharvestpop.napp.ShadowFennoTorSdk;
import com.raldalix.ad.AdService;
import com.raldalix.ad.AdsConfig;
import com.raldalix.ad.extend.che.views.custom.CloseButton;
import com.raldalix.util.ACache;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** From the start on backend 1: the house ads' views over the game. */
public class HouseAdViewsTest extends GameTest {

    /**
     * Waits for the type's load state, then for the first creative file of each named offer, which
     * the view checks below read.
     */
    private void ready(String adType, String... creativeOffers) throws Exception {
        start(1);
        idleUntil(() -> AdService.getAdLoadState(new AdsConfig(adType)));
        for (String id : creativeOffers) {
            idleUntil(() -> new File(activity.getFilesDir(), "creative_" + id + "_0").exists());
        }
    }

    private CBaseAdview shownAd() {
        List<CBaseAdview> ads = shown(CBaseAdview.class);
        // Exactly one visible house-ad view is expected at a time. None, or a second one, fails
        // here.
        assertEquals(1, ads.size());
        return ads.get(0);
    }

    /**
     * Searches depth-first. It returns root itself when root matches, otherwise the first match
     * among the children in order, or null. A root that is not a ViewGroup ends the loop at once.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the parent of the first CloseButton found. A view without a CloseButton throws a
     * NullPointerException.
     */
    private void close(CBaseAdview ad) {
        ((View) find(ad, CloseButton.class).getParent()).performClick();
    }

    @Test
    public void bannerShowsAtTheBottomRotatesAndHides() throws Exception {
        ready("banner", "b2", "b3");
        FennoTorSdk.showBanner(0);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // Each 20 seconds of main-looper time should rotate the banner to an offer not yet
                // seen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            }
            CBaseAdview banner = shownAd();
            assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
            // The style decides the class: "img" gives CBannerImgAdView, and any other style gives
            // CBannerAdView.
            assertEquals("img".equals(banner.offer.style) ? CBannerImgAdView.class : CBannerAdView.class, banner.getClass());
            assertTrue(seen + " " + banner.offer.offerId, !seen.contains(banner.offer.offerId));
            seen.add(banner.offer.offerId);
            if ("b3".equals(banner.offer.offerId)) {
                // a GIF creative
                assertNotNull(find(banner, GifView.class).getDrawable());
            }
        }
        // One of the three distinct banners must be b3, so the GIF branch runs at least once.
        assertTrue(seen.toString(), seen.contains("b3"));

        FennoTorSdk.hideBanner(0);
        assertTrue(shown(CBaseAdview.class).isEmpty());
    }

    @Test
    public void interstitialsShowByStyleCloseAndOpenTheStore() throws Exception {
        ready("interest", "i1", "i2", "i3");
        Map<String, Class<?>> byStyle = new HashMap<>();
        byStyle.put("", CInterstitialAdView.class);
        byStyle.put("ban", CInterstitialBanAdView.class);
        byStyle.put("img", CInterstitialImgAdView.class);
        List<String> seen = new ArrayList<>();
        // Each showInters must pick an interstitial not yet shown, because all three styles must
        // appear over three shows.
        for (int i = 0; i < 3; i++) {
            FennoTorSdk.showInters(0);
            CBaseAdview ad = shownAd();
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.getLayoutParams().width);
            assertEquals(byStyle.get(ad.offer.style), ad.getClass());
            seen.add(ad.offer.style);
            // Idling lets the image loads post their results before the drawables are checked.
            idle();
            if (ad instanceof CInterstitialImgAdView) {
                // a GIF creative
                assertNotNull(find(ad, GifView.class).getDrawable());
            } else {
                // the image and its background arrive through ADImageLoadListener
                assertNotNull(((ImageView) ad.findViewById(ad.offer.creatives.get(0).url.hashCode())).getDrawable());
                assertNotNull(ad.contentLayout.getBackground());
            }

            ad.contentLayout.performClick();
            assertEquals("market://details?id=" + ad.offer.packageName,
                    shadowOf(activity).getNextStartedActivity().getDataString());
            ShadowFennoTorSdk.calls.clear();
            close(ad);
            assertTrue(shown(CBaseAdview.class).isEmpty());
            // Closing an interstitial records only VideoCallBack 0 1.
            assertEquals("[VideoCallBack 0 1]", ShadowFennoTorSdk.calls.toString());
        }
        assertTrue(seen.toString(), seen.contains("") && seen.contains("ban") && seen.contains("img"));
    }

    @Test
    public void rewardedVideoAnswersPlaysAndEnds() throws Exception {
        // Serving only b1 leaves the reward cache without a reward offer, so hasVideo first
        // answers with status 0.
        server.serveOnly("b1");
        start(1);
        // the reward ad's request is answered without a reward offer
        idleUntil(() -> ACache.get(activity, "reward").getAsJSONObject("b1") != null);
        FennoTorSdk.hasVideo(1);
        assertEquals("[HasCallBack 0 1]", ShadowFennoTorSdk.calls.toString());
        server.serveOnly("r1");
        // showing an ad that is not ready loads it
        FennoTorSdk.showVideo(1);
        // Once r1 has arrived, the reward load state turns true, and hasVideo now answers with
        // status 1.
        idleUntil(() -> AdService.getAdLoadState(new AdsConfig("reward")));
        FennoTorSdk.hasVideo(1);
        assertEquals("[HasCallBack 0 1, HasCallBack 1 1]", ShadowFennoTorSdk.calls.toString());

        ShadowFennoTorSdk.calls.clear();
        FennoTorSdk.showVideo(1);
        CBaseAdview ad = shownAd();
        assertEquals(CInterstitialImgAdView.class, ad.getClass());
        // The reward offer plays its saved creative in a VideoView.
        ShadowVideoView video = shadowOf(find(ad, VideoView.class));
        assertEquals(ad.offer.creatives.get(0).path, video.getVideoPath());
        PlayerButtonView button = find(ad, PlayerButtonView.class);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The listeners are called by hand. Preparing hides the play button and starts playback,
        // and completing ends the video.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        close(ad);
        // Completion records VideoCallBack 1 1 before the close records 0 1.
        assertEquals("[VideoCallBack 1 1, VideoCallBack 0 1]", ShadowFennoTorSdk.calls.toString());
    }

    @Test
    public void nativeAdShowsFullScreen() throws Exception {
        ready("native", "n1");
        // The native ad is shown through AdService.showAd with its AdsConfig, not through a
        // FennoTorSdk call.
        AdService.showAd(new AdsConfig("native"));
        CBaseAdview ad = shownAd();
        assertEquals(CNativeView.class, ad.getClass());
        assertEquals("n1", ad.offer.offerId);
    }
}

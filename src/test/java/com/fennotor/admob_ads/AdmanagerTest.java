/*
 * Robolectric tests that drive the game's FennoTorSdk calls and check the views, callbacks and
 * started intents that result. The helpers start, idle, shown and setBackend come from GameTest.
 * ShadowFennoTorSdk.calls records the callbacks sent to the game in order.
 */
package com.fennotor.admob_ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.fennotor.FennoTorSdk;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.prirerix.farmharvestpop.napp.GameTest;
import com.prirerix.farmharvestpop.napp.R;
import com.prirerix.farmharvestpop.napp.ShadowFennoTorSdk;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

/**
 * Banner, interstitial, native ad, exit dialog, rewarded video and store links on AdMob (Admanager),
 * from the start.
 */
public class AdmanagerTest extends GameTest {

    /** The full-screen placeholders of AdMob's interstitial and rewarded video. */
    private int fullScreenAds() {
        // The test placeholders of both full-screen ads are TextViews, so their count is the
        // number of open full-screen ads.
        return shown(TextView.class).size();
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() throws Exception {
        start(2);
        idle();
        // Even after loading, no banner appears until showBanner is called.
        assertTrue(shown(AdView.class).isEmpty());
        FennoTorSdk.showBanner(0);
        assertEquals(1, shown(AdView.class).size());
        FennoTorSdk.hideBanner(0);
        assertTrue(shown(AdView.class).isEmpty());
    }

    @Test
    public void interstitialShowsAndLoadsAgainAfterItCloses() throws Exception {
        start(2);
        // The interstitial is loaded, and idle lets the load finish before the first show.
        FennoTorSdk.loadInters(0);
        idle();
        FennoTorSdk.showInters(0);
        assertEquals(1, fullScreenAds());
        // Clicking the placeholder closes it. The second idle then lets the reload finish, so a
        // second show works.
        shown(TextView.class).get(0).performClick();
        assertEquals(0, fullScreenAds());
        idle();
        FennoTorSdk.showInters(0);
        assertEquals(1, fullScreenAds());
    }

    @Test
    public void rewardedVideoAnswersAndRewards() throws Exception {
        start(2);
        FennoTorSdk.hasVideo(1);
        FennoTorSdk.showVideo(1);
        idle();
        shown(TextView.class).get(0).performClick();
        // the next video is loading
        FennoTorSdk.hasVideo(1);
        // The order expected is ready, then the reward for the watched video, then not ready while
        // the next video loads.
        assertEquals("[HasCallBack 1 1, VideoCallBack 1 1, HasCallBack 0 1]", ShadowFennoTorSdk.calls.toString());
        idle();
        FennoTorSdk.hasVideo(1);
        // After idle, the fourth callback reports a video ready again.
        assertEquals("HasCallBack 1 1", ShadowFennoTorSdk.calls.get(3));
    }

    @Test
    public void nativeAdAndExitDialogOnBothBackends() throws Exception {
        // Each backend gets a fresh activity, since native ads and the exit dialog should work
        // under both values of isGP.
        for (int backend = 1; backend <= 2; backend++) {
            setBackend(backend);
            activity = Robolectric.buildActivity(AppActivity.class).create().get();
            // The native ad is not ready right after create, only after idle.
            assertFalse(FennoTorSdk.hasNative(3));
            idle();
            assertTrue(FennoTorSdk.hasNative(3));
            FennoTorSdk.showNative(3);
            assertEquals(1, shown(NativeExpressAdView.class).size());
            FennoTorSdk.hideNative(3);
            assertTrue(shown(NativeExpressAdView.class).isEmpty());

            // Slot 5 is the exit dialog. Its visibility is read from the parent of
            // hscrollContainer, found through the root view of the yes button.
            FennoTorSdk.showNative(5);
            View exit = activity.findViewById(R.id.exit_yes_button).getRootView().findViewById(R.id.hscrollContainer);
            assertEquals(View.VISIBLE, ((View) exit.getParent()).getVisibility());
            assertEquals(1, shown(NativeExpressAdView.class).size());
            FennoTorSdk.hideNative(5);
            assertEquals(View.GONE, ((View) exit.getParent()).getVisibility());
            assertTrue(shown(NativeExpressAdView.class).isEmpty());
            // Showing slot 5 again after hiding it must reopen the dialog.
            FennoTorSdk.showNative(5);
            assertEquals(View.VISIBLE, ((View) exit.getParent()).getVisibility());
        }
    }

    @Test
    public void exitDialogButtons() throws Exception {
        start(2);
        idle();
        FennoTorSdk.showNative(5);
        idle();
        // the buttons are not under the dialog's native ad
        Rect ad = new Rect();
        // A true result means the ad is on screen. Each button's visible rectangle must not
        // intersect it, and the failure message prints both rectangles.
        assertTrue(shown(NativeExpressAdView.class).get(0).getGlobalVisibleRect(ad));
        for (int id : new int[] {R.id.exit_yes_button, R.id.exit_cancel_button, R.id.more_game_button}) {
            Rect button = new Rect();
            assertTrue(activity.findViewById(id).getGlobalVisibleRect(button));
            assertFalse(ad + " " + button, Rect.intersects(ad, button));
        }
        activity.findViewById(R.id.more_game_button).performClick();
        // "More games" must start an activity whose data is the more_games_url string.
        assertEquals(activity.getString(R.string.more_games_url), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.exit_cancel_button).performClick();
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.hscrollContainer).getParent()).getVisibility());
        FennoTorSdk.showNative(5);
        // "Yes" must finish the activity and kill the process.
        activity.findViewById(R.id.exit_yes_button).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void storeLinksOpenRateAndFarm3() throws Exception {
        start(1);
        // The second argument picks the link: "rate" opens the app's own store page, and another
        // name opens a store search for it.
        FennoTorSdk.UMUserAgent("x", "rate");
        assertEquals("market://details?id=com.prirerix.farmharvestpop.napp", shadowOf(activity).getNextStartedActivity().getDataString());
        FennoTorSdk.UMUserAgent("x", "Farm3");
        assertEquals("market://search?q=Farm3", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void setIdGivesEachBackendItsIds() throws Exception {
        // Indexed by backend number, so entry 0 is unused. The replace strips a shared id prefix,
        // so only each id's distinctive tail is compared.
        String[] expected = {"", "7 1 2 3", "8 4 5 6"};
        for (int backend = 1; backend <= 2; backend++) {
            setBackend(backend);
            FINAL_STRING.setId();
            String ids = FINAL_STRING.Admob_BANNER + " " + FINAL_STRING.Admob_INTERS_SPIN + " "
                    + FINAL_STRING.Admob_REWARDVIDEO + " " + FINAL_STRING.Admob_NATIVE;
            assertEquals(expected[backend], ids.replace("ca-app-pub-0000000000000000/000000000", ""));
        }
    }
}

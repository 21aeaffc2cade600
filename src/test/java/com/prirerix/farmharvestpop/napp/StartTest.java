/*
 * Starts AppActivity on each backend and checks which banner answers the game's showBanner.
 * Backend 1 loads house ads from TestAdServer and shows a CBaseAdview. Backend 2 shows an AdMob
 * AdView without fetching from that server.
 */
package com.prirerix.farmharvestpop.napp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fennotor.FennoTorSdk;
import com.google.android.gms.ads.AdView;
import com.raldalix.ad.AdService;
import com.raldalix.ad.AdsConfig;
import com.raldalix.ad.extend.che.views.CBaseAdview;

import org.cocos2dx.cpp.MyApplication;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

/** The start on each backend, with a few of the game's calls; the README's start command. */
public class StartTest extends GameTest {

    @Test
    public void backendOneStartsTheHouseAds() throws Exception {
        start(1);
        assertEquals(1, MyApplication.getInstance().isGP());
        assertNotNull(Cocos2dxGLSurfaceView.getInstance());
        assertEquals(activity, AdService.getContext());
        // The banner offer must be loaded before showBanner, so that the assertion below finds
        // exactly one visible CBaseAdview.
        idleUntil(() -> AdService.getAdLoadState(new AdsConfig("banner")));
        FennoTorSdk.UMStartLevel("1");
        FennoTorSdk.showBanner(0);
        assertEquals(1, shown(CBaseAdview.class).size());
        assertTrue(shown(AdView.class).isEmpty());
    }

    @Test
    public void backendTwoStartsAdmob() throws Exception {
        start(2);
        assertEquals(2, MyApplication.getInstance().isGP());
        FennoTorSdk.UMStartLevel("1");
        FennoTorSdk.showBanner(0);
        assertEquals(1, shown(AdView.class).size());
        // Zero fetches shows that the backend-2 start never contacts the house-ad server.
        assertEquals(0, server.fetches());
    }
}

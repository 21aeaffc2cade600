/*
 * Checks that the game's FennoTorSdk events and the ad SDK's events reach the analytics services.
 * Results are read back from Robolectric's log by tag and from ShadowFlurryAgent's list. It also
 * checks that the Google and Firebase wrappers rebuild their static client from a stored context,
 * and that RefAna reaches static and instance members by class name, answering null where it
 * cannot.
 */
package com.raldalix.analytics.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennotor.FennoTorSdk;
import com.prirerix.farmharvestpop.napp.GameTest;
import com.prirerix.farmharvestpop.napp.ShadowFlurryAgent;
import com.raldalix.ad.AdService;
import com.raldalix.ad.AdsConfig;
import com.raldalix.ad.extend.che.views.CBaseAdview;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The game's Umeng events and the ad SDK's analytics, from the start. */
public class AnalyticsTest extends GameTest {

    /**
     * Collects only the message text of each log item under the tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void gameEventsReachUmeng() throws Exception {
        start(2);
        // Clearing after the start drops the start's own log lines, so the lists hold only this
        // test's events.
        ShadowLog.clear();
        FennoTorSdk.UMStartLevel("1");
        FennoTorSdk.UMFinishLevel("1");
        FennoTorSdk.UMFailLevel("2");
        FennoTorSdk.UMUserAgent("bonus", "success2");
        for (String item : new String[] {"bomb", "vine", "color"}) {
            FennoTorSdk.UMUserAgent("buy", item);
            FennoTorSdk.UMUserAgent("use", item);
        }
        FennoTorSdk.UMUserAgent("video", "video_life");
        // Besides the level lines, bonus yields one pay line, and each buy or use yields one line
        // naming its item, in call order. The video event yields no UMGameAgent line.
        assertEquals("[startLevel 1, finishLevel 1, failLevel 2, pay 49.99 1475.0 1, buy bomb 3 75.0, use bomb 1 25.0,"
                + " buy vine 3 100.0, use vine 1 33.0, buy color 3 50.0, use color 1 16.0]", logs("UMGameAgent").toString());
        // Only bonus and video reach MobclickAgent, each as onEvent with its second argument.
        assertEquals("[onEvent success2, onEvent video_life]", logs("MobclickAgent").toString());
    }

    @Test
    public void adEventsAndCustomEventsReachAllFourServices() throws Exception {
        start(1);
        idleUntil(() -> AdService.getAdLoadState(new AdsConfig("native")));
        ShadowLog.clear();
        AdService.showAd(new AdsConfig("native"));
        CBaseAdview ad = shown(CBaseAdview.class).get(0);
        // Clicking the native view's first child produces the ad_ck events checked below.
        ad.getChildAt(0).performClick();
        AnalyticsManager.sendCustomEvent("cat", "key", "value");
        AnalyticsManager.errorEvent("error", "where", new IllegalStateException("boom"));

        String prefix = "com.prirerix.farmharvestpop.napp_";
        // This package appears in the toshow, showed and click event texts for the served native
        // offer.
        String pkg = "com.example.tractortown";
        String fire = String.join("\n", logs("FirebaseAnalytics"));
        // Firebase receives the placement as content_type, and the event name, with or without the
        // package, as item_id.
        assertTrue(fire, fire.contains("content_type=native_chestnut_1_23 item_id=toshow"));
        assertTrue(fire, fire.contains("content_type=native_chestnut_1_23 item_id=showed_" + pkg));
        assertTrue(fire, fire.contains("content_type=native_chestnut_1_23 item_id=ad_ck_" + pkg));
        assertTrue(fire, fire.contains("item_name=value content_type=cat item_id=key"));

        String ga = String.join("\n", logs("GoogleAnalytics"));
        for (String name : new String[] {"toshow", "showed", "ad_ck"}) {
            // The Google Analytics categories put the package-name prefix before each event name.
            assertTrue(ga, ga.contains("category=" + prefix + name));
        }
        // errorEvent reaches Google Analytics keyed by its second argument, with the exception's
        // text as the value.
        assertTrue(ga, ga.contains("key=value") && ga.contains("where=java.lang.IllegalStateException: boom"));

        String flurry = String.join("\n", ShadowFlurryAgent.events);
        assertTrue(flurry, flurry.contains(prefix + "toshow {source=native, type=chestnut, url=" + pkg + "}"));
        assertTrue(flurry, flurry.contains(prefix + "showed {"));
        assertTrue(flurry, flurry.contains(prefix + "ad_ck {"));
        assertTrue(flurry, flurry.contains("cat {key=key, value=value}"));

        String infect = String.join("\n", logs("AliUtil"));
        // The AliUtil lines start with Cal_sdk_chestnut, followed by the event name and a
        // placement label.
        assertTrue(infect, infect.contains("Cal_sdk_chestnut " + prefix + "toshow chestnut_native"));
        assertTrue(infect, infect.contains("Cal_sdk_chestnut " + prefix + "ad_ck native_chestnut_" + pkg));
        assertTrue(infect, infect.contains("Cal_sdk_chestnut {event=cat, key=key, value=value}"));
    }

    @Test
    public void googleAndFirebaseRecoverAfterAMissedInit() throws Exception {
        start(1);
        String ga = GAnalyticsImpl.class.getName();
        String fire = FireAnalyticsImpl.class.getName();
        // Clearing only the static clients leaves appContext from start, from which each wrapper
        // rebuilds its client on the next event.
        RefAna.setStaticFieldValue(ga, "tracker", null);
        RefAna.setStaticFieldValue(fire, "firebaseAnalytics", null);
        ShadowLog.clear();
        new GAnalyticsImpl().sendCustomEvent("again", "k", "v");
        new FireAnalyticsImpl().sendCustomEvent("again", "k", "v");
        assertTrue(logs("GoogleAnalytics").toString().contains("category=again"));
        assertTrue(logs("FirebaseAnalytics").toString().contains("content_type=again"));

        // without any context they drop events
        RefAna.setStaticFieldValue(ga, "tracker", null);
        // With appContext also null, neither wrapper can rebuild, and both drop the event without
        // logging.
        RefAna.setStaticFieldValue(ga, "appContext", null);
        RefAna.setStaticFieldValue(fire, "firebaseAnalytics", null);
        RefAna.setStaticFieldValue(fire, "appContext", null);
        ShadowLog.clear();
        new GAnalyticsImpl().sendCustomEvent("lost", "k", "v");
        new FireAnalyticsImpl().sendCustomEvent("lost", "k", "v");
        assertTrue(ShadowLog.getLogs().toString(), logs("GoogleAnalytics").isEmpty() && logs("FirebaseAnalytics").isEmpty());
    }

    /** A class for RefAna to reach. */
    public static class Target {
        private static String greeting = "hi";
        private int count;

        public Target() {
        }

        /**
         * Taking Integer rather than int lets the test look this constructor up with
         * Integer.class.
         */
        public Target(Integer count) {
            this.count = count;
        }

        private static String greet(String name) {
            return greeting + " " + name;
        }

        private int add(int n) {
            // Adds n to count and returns the new total, so 2 plus 3 gives 5.
            return count += n;
        }
    }

    @Test
    public void refAnaReachesMembersAndAnswersNullOnFailure() {
        String target = Target.class.getName();
        assertEquals("hi ann", RefAna.invokeStaticMethod(target, "greet", new Class[] {String.class}, new Object[] {"ann"}));
        // The instance starts with count 2, so add(3) returns 5 and leaves count at 5.
        Object instance = RefAna.newInstance(target, new Class[] {Integer.class}, new Object[] {2});
        assertEquals(5, RefAna.invokeMethod(target, "add", instance, new Class[] {int.class}, new Object[] {3}));
        assertEquals(5, RefAna.getFieldValue(target, instance, "count"));
        RefAna.setFieldValue(target, "count", instance, 9);
        assertEquals(9, ((Target) instance).count);
        RefAna.setStaticFieldValue(target, "greeting", "hello");
        assertEquals("hello", RefAna.getStaticFieldValue(target, "greeting"));

        // An unknown class, an absent method or field, or a constructor of the wrong signature
        // each give null rather than an exception.
        assertNull(RefAna.invokeStaticMethod("com.absent.Sdk", "greet", new Class[] {String.class}, new Object[] {"x"}));
        assertNull(RefAna.invokeMethod(target, "absent", instance, new Class[0], new Object[0]));
        assertNull(RefAna.newInstance(target, new Class[] {String.class}, new Object[] {"x"}));
        assertNull(RefAna.getFieldValue(target, instance, "absent"));
        // an instance method needs its instance
        assertNull(RefAna.invokeMethod(target, "add", null, new Class[] {int.class}, new Object[] {1}));
    }
}

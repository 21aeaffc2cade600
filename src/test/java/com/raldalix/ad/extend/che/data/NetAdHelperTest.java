/*
 * Drives NetAdHelper directly against TestAdServer and records its DataNotify callbacks in told,
 * offers and slots. Tests cover the per-type ACache, the choice between fresh, shown and newly
 * fetched offers, the creative files creative_<offerId>_<index>, the failure codes, and the
 * server's fetch count. The tests expect state 2 when a creative has just been saved, and state 1
 * when an offer is handed out at once.
 */
package com.raldalix.ad.extend.che.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirerix.farmharvestpop.napp.GameTest;
import com.prirerix.farmharvestpop.napp.R;
import com.raldalix.ad.AdService;
import com.raldalix.ad.AdsConfig;
import com.raldalix.util.ACache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The house ads' offers from the ad server stand-in, their cache and their images. */
public class NetAdHelperTest extends GameTest {

    /**
     * Each callback appends a line such as "ready i2 2" or "failed 5". The lists grow across loads
     * until a test clears told.
     */
    private final List<String> told = new ArrayList<>();
    private final List<AdOffer> offers = new ArrayList<>();
    private final List<String> slots = new ArrayList<>();

    private NetAdHelper helper(String adType) {
        NetAdHelper helper = new NetAdHelper(app, adType);
        helper.setDataNotify(new NetAdHelper.DataNotify() {
            @Override
            public void onAdReady(String slotId, AdOffer offer, int state) {
                told.add("ready " + offer.offerId + " " + state);
                offers.add(offer);
                slots.add(slotId);
            }

            @Override
            public void onAdFailed(String slotId, int code, String error) {
                told.add("failed " + code);
            }
        });
        return helper;
    }

    /** An empty cache: the server's offers are cached, and a saved creative brings an offer. */
    private NetAdHelper loaded(String adType) throws Exception {
        NetAdHelper helper = helper(adType);
        helper.loadNextAd("slot", "");
        // Returns after the first callback, which with an empty cache is the state-2 notice. Later
        // callbacks may still arrive.
        idleUntil(() -> !told.isEmpty());
        return helper;
    }

    @Test
    public void startLoadsEveryTypeFromTheServer() throws Exception {
        start(1);
        for (String adType : new String[] {"banner", "interest", "native", "reward"}) {
            idleUntil(() -> AdService.getAdLoadState(new AdsConfig(adType)));
        }
        // The start loads each of the four types once.
        assertEquals(4, server.fetches());
        assertTrue(new File(activity.getFilesDir(), "creative_r1_0").exists());
        // the store channel goes with each request
        assertEquals(activity.getString(R.string.channel), new NetAdHelper(activity, "banner").buildRequest("", "banner").optString("channel"));
    }

    @Test
    public void aRestartAfterTheCacheExpiredUsesTheImagesOnDisk() throws Exception {
        String[] types = {"banner", "interest", "native", "reward"};
        start(1);
        // Waits for every creative the served offers bring, so that the second start finds them on
        // disk.
        for (String id : new String[] {"b2", "b3", "i1", "i2", "i3", "n1", "r1"}) {
            idleUntil(() -> new File(activity.getFilesDir(), "creative_" + id + "_0").exists());
        }
        for (String adType : types) {
            for (File file : ACache.get(app, adType).getRomObjectList()) {
                // Backdating every cached entry by an hour makes it expire, so the restart must
                // request all four types again.
                file.setLastModified(System.currentTimeMillis() - 3600 * 1000L);
            }
        }
        start(1);
        for (String adType : types) {
            idleUntil(() -> AdService.getAdLoadState(new AdsConfig(adType)));
        }
        // Each start makes four fetches, giving eight in all.
        assertEquals(8, server.fetches());
    }

    @Test
    public void firstLoadRequestsCachesEachOfferAndTellsOnceACreativeIsSaved() throws Exception {
        loaded("interest");
        assertEquals(1, server.fetches());
        // The pattern i[123] accepts any of the three interstitial offers, because which one comes
        // first is not fixed.
        assertTrue(told.get(0), told.get(0).matches("ready i[123] 2"));
        // The cache key "interest" differs from the offer's adType "interstitial".
        assertEquals("interstitial", offers.get(0).adType);
        ACache cache = ACache.get(app, "interest");
        // Every offer in the answer is cached under the requesting type, including the banner,
        // native and reward ones.
        for (String id : new String[] {"b1", "b2", "i1", "i2", "i3", "n1", "r1"}) {
            assertNotNull(id, cache.getAsJSONObject(id));
        }
        assertTrue(new File(offers.get(0).creatives.get(0).path).exists());
    }

    @Test
    public void freshOffersComeFromTheCacheUntilAllAreShownThenAnOldOne() throws Exception {
        NetAdHelper helper = loaded("interest");
        // All three interstitial creatives must be saved first, so that each load in the loop can
        // hand out a fresh cached offer at once.
        idleUntil(() -> new File(app.getFilesDir(), "creative_i1_0").exists()
                && new File(app.getFilesDir(), "creative_i2_0").exists() && new File(app.getFilesDir(), "creative_i3_0").exists());
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            told.clear();
            helper.loadNextAd("slot", "");
            assertTrue(told.get(0), told.get(0).endsWith(" 1"));
            String id = offers.get(offers.size() - 1).offerId;
            assertTrue(ids + " " + id, !ids.contains(id));
            ids.add(id);
            // Marking the offer shown removes it from the fresh ones, so the next load picks a
            // different id.
            helper.showOffer(id);
        }
        assertEquals(1, server.fetches());
        told.clear();
        // With all three shown, the load hands out an old offer at once and also fetches again.
        helper.loadNextAd("slot", "");
        idleUntil(() -> server.fetches() == 2);
        assertTrue(told.get(0), told.get(0).matches("ready i[123] 1"));
        // the new answer's saved creative tells again
        idleUntil(() -> told.size() == 2);
        assertTrue(told.get(1), told.get(1).matches("ready i[123] 2"));
    }

    @Test
    public void requestAdTellsItsSlotOnceACreativeIsSaved() throws Exception {
        // The slot given to requestAd comes back in onAdReady.
        helper("native").requestAd("slot7");
        idleUntil(() -> !told.isEmpty());
        assertEquals("[ready n1 2]", told.toString());
        assertEquals("[slot7]", slots.toString());
    }

    @Test
    public void anAnswerWithNoCreativeToLoadTellsAtOnce() throws Exception {
        // Serving only b1 gives the banner an offer with no creative to download.
        server.serveOnly("b1");
        helper("banner").loadNextAd("slot", "");
        idleUntil(() -> !told.isEmpty());
        assertEquals("[ready b1 1]", told.toString());

        told.clear();
        server.serveOnly();
        // An empty answer gives a failure with code 5 and no ready call.
        helper("native").loadNextAd("slot", "");
        idleUntil(() -> !told.isEmpty());
        assertEquals("[failed 5]", told.toString());
    }

    @Test
    public void expiredEntriesAreNotReadBack() throws Exception {
        loaded("native");
        ACache cache = ACache.get(app, "native");
        assertNotNull(cache.getAsJSONObject("n1"));
        for (File file : cache.getRomObjectList()) {
            // One second past 1800 seconds makes the entry unreadable. The put with a lifetime of
            // 1800 makes it readable again.
            file.setLastModified(System.currentTimeMillis() - 1801 * 1000L);
        }
        assertNull(cache.getAsJSONObject("n1"));
        cache.put("n1", new org.json.JSONObject().put("offerId", "n1"), 1800);
        assertNotNull(cache.getAsJSONObject("n1"));
    }

    @Test
    public void serverDownHandsOutAnOldOfferOrFails() throws Exception {
        NetAdHelper helper = loaded("native");
        // Showing n1 makes it an old offer, the only one the native helper can fall back on.
        helper.showOffer("n1");
        server.stop();
        told.clear();
        helper.loadNextAd("slot", "");
        // no fresh offer: the shown one is handed out at once, and again when the request fails
        idleUntil(() -> told.size() == 2);
        assertEquals("[ready n1 1, ready n1 1]", told.toString());

        told.clear();
        // A new reward helper has shown nothing, so with the server down it can only fail, here
        // with code 2.
        helper("reward").loadNextAd("slot", "");
        idleUntil(() -> !told.isEmpty());
        assertEquals("[failed 2]", told.toString());
    }

    @Test
    public void offersOfOtherTypesAreNeverHandedOut() throws Exception {
        NetAdHelper helper = loaded("native");
        // The native cache also holds b1, yet only n1 is ever handed out.
        assertNotNull(ACache.get(app, "native").getAsJSONObject("b1"));
        for (int i = 0; i < 3; i++) {
            helper.showOffer(offers.get(offers.size() - 1).offerId);
            helper.loadNextAd("slot", "");
        }
        idleUntil(() -> server.fetches() == 2);
        for (AdOffer offer : offers) {
            assertEquals("n1", offer.offerId);
        }
    }
}

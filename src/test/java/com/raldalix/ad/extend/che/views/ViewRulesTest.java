/*
 * Builds the house-ad views straight from a Robolectric context, without starting the game. It
 * checks where the close button and ad tip sit for each closePosition, which creative is picked by
 * aspect ratio, and that onHide fires once. The offer helper builds an AdOffer from JSON, rules
 * turns RelativeLayout rules into corner words, and sorted makes those words comparable in any
 * order.
 */
package com.raldalix.ad.extend.che.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Point;
import android.widget.RelativeLayout;

import com.raldalix.ad.extend.che.data.AdOffer;
import com.raldalix.ad.extend.che.views.custom.CloseButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the house-ad views rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** An offer with this close position and image creatives of these "width x height" sizes. */
    private static AdOffer offer(String closePosition, String... sizes) throws Exception {
        // Each "WxH" size becomes an img creative with width and height as strings, so "1200x628"
        // gives width "1200" and height "628".
        JSONArray creatives = new JSONArray();
        for (String size : sizes) {
            String[] wh = size.split("x");
            creatives.put(new JSONObject().put("type", "img").put("url", "http://127.0.0.1/" + size)
                    .put("width", wh[0]).put("height", wh[1]));
        }
        return new AdOffer(new JSONObject().put("offerId", "o").put("name", "o").put("closePosition", closePosition)
                .put("creatives", creatives), "interest");
    }

    /**
     * Only the four parent-alignment verbs are read, and a rule of 0 counts as unset. For example,
     * ALIGN_PARENT_RIGHT with ALIGN_PARENT_TOP gives "right top", and null params give "none".
     */
    private static String rules(RelativeLayout.LayoutParams params) {
        if (params == null) {
            return "none";
        }
        String rules = "";
        int[] verbs = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM};
        String[] names = {"left", "top", "right", "bottom"};
        for (int i = 0; i < verbs.length; i++) {
            rules += params.getRules()[verbs[i]] != 0 ? names[i] + " " : "";
        }
        return rules.trim();
    }

    @Test
    public void closePositionPicksTheCloseCornerAndTheTipAvoidsIt() throws Exception {
        // Each row holds a closePosition, the expected close corners and the expected tip corners.
        // Rows 1 to 4 give corner pairs, and 0 and 7 give no close params. An empty position
        // expects params without corner rules for both the close button and the tip.
        String[][] table = {
                {"", "", ""}, {"0", "none", "right top"}, {"1", "left top", "right top"},
                {"2", "top right", "left top"}, {"3", "left bottom", "right top"},
                {"4", "right bottom", "right top"}, {"7", "none", "right top"}};
        for (String[] row : table) {
            CBaseAdview[] views = {new CInterstitialAdView(context), new CInterstitialBanAdView(context),
                    new CInterstitialImgAdView(context), new CNativeView(context)};
            for (CBaseAdview view : views) {
                view.offer = offer(row[0]);
                String close = rules(view.getCloseLayoutParams());
                assertEquals(row[0] + " " + view.getClass().getSimpleName(),
                        row[1].isEmpty() ? "" : sorted(row[1]), sorted(close));
                assertEquals(row[0], sorted(row[2]), sorted(rules(view.getAdTipLayoutParams())));
            }
        }
    }

    private static String sorted(String words) {
        // Splits on spaces and rejoins in natural order, so "top right" and "right top" compare
        // equal.
        List<String> list = new ArrayList<>(List.of(words.split(" ")));
        list.sort(null);
        return String.join(" ", list);
    }

    @Test
    public void theCreativeNearestTheViewsAspectRatioIsChosen() throws Exception {
        CInterstitialAdView interstitial = new CInterstitialAdView(context);
        // With no screen size set, the 1200x628 creative wins over the square and the tall one.
        interstitial.offer = offer("2", "1000x1000", "1200x628", "600x1000");
        assertEquals("1200", interstitial.getCreative().width);

        CInterstitialImgAdView full = new CInterstitialImgAdView(context);
        // On a 1080x1920 screen the ratio is 0.5625. The 600x1000 creative (0.6) is nearer to it
        // than 1200x628 (about 1.91), so width 600 is chosen.
        full.screenSize = new Point(1080, 1920);
        full.offer = offer("2", "1200x628", "600x1000");
        assertEquals("600", full.getCreative().width);
        // an exact match stays, and a creative of no ratio gives way
        full.offer = offer("2", "1080x1920", "600x1000");
        assertEquals("1080", full.getCreative().width);
        // A 0x0 creative has no usable ratio, so 1200x628 is taken instead.
        full.offer = offer("2", "0x0", "1200x628");
        assertEquals("1200", full.getCreative().width);

        CBannerImgAdView banner = new CBannerImgAdView(context);
        banner.screenSize = new Point(320, 480);
        // For the banner, 320x50 is chosen over 300x250. An offer with no creatives gives null.
        banner.offer = offer("2", "300x250", "320x50");
        assertEquals("320", banner.getCreative().width);
        banner.offer = offer("2");
        assertNull(banner.getCreative());
    }

    @Test
    public void onHideIsToldOnceWhetherHiddenOrClosed() throws Exception {
        List<String> told = new ArrayList<>();
        CInterstitialImgAdView view = new CInterstitialImgAdView(context);
        view.setAdEventListener(new CBaseAdview.CheADEvent() {
            public void onShow(AdOffer offer) {
                told.add("show");
            }

            public void onClick(AdOffer offer) {
                told.add("click");
            }

            public void onHide(AdOffer offer) {
                told.add("hide");
            }

            public void onShowReader(AdOffer offer) {
                told.add("reader");
            }
        });
        view.bindOffer(offer("2", "1200x628"));
        // The repeat hideView, the close click and the content click add nothing. Only one
        // "reader" and one "hide" appear in all.
        view.hideView();
        view.hideView();
        ((android.view.View) HouseAdViewsTest.find(view, CloseButton.class).getParent()).performClick();
        view.contentLayout.performClick();
        assertEquals("[reader, hide]", told.toString());
    }
}

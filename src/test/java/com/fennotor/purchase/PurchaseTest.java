/*
 * Robolectric tests of in-app purchases through a stubbed BillingClient. They check the callbacks
 * sent to the game and the log lines written under several tags, which show whether a purchase was
 * consumed, reported and counted.
 */
package com.fennotor.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.fennotor.FennoTorSdk;
import com.prirerix.farmharvestpop.napp.GameTest;
import com.prirerix.farmharvestpop.napp.ShadowFennoTorSdk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** From the start: the game buys through the store. The exit dialog test opens "more games". */
public class PurchaseTest extends GameTest {

    /**
     * Resets the billing stub after each test so a paid state can't leak into the next.
     */
    @After
    public void storeAnswersUnpaid() {
        BillingClient.setPaidForTest(false);
    }

    /**
     * Joins every logged message of the tag, each followed by ';'. An empty string means nothing
     * was logged.
     */
    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append(';');
        }
        return text.toString();
    }

    @Test
    public void anUnpaidPurchaseTellsTheGameNothing() throws Exception {
        start(2);
        FennoTorSdk.buyGoods(0);
        idle();
        // An unpaid purchase sends no callback and logs no payment, and only purchase_log records
        // the failure.
        assertTrue(ShadowFennoTorSdk.calls.isEmpty());
        assertEquals("", logs("UMGameAgent"));
        assertTrue(logs("purchase_log").contains("purchase 0 fail"));
    }

    @Test
    public void aPaidPurchaseIsConsumedReportedAndCounted() throws Exception {
        start(2);
        BillingClient.setPaidForTest(true);
        FennoTorSdk.buyGoods(1);
        idle();
        // A paid item 1 sends one BuyCallBack, logs the payment line, and counts a success event.
        assertEquals("[BuyCallBack 1 1]", ShadowFennoTorSdk.calls.toString());
        assertEquals("pay 9.99 275.0 1;", logs("UMGameAgent"));
        assertEquals("onEvent success1;", logs("MobclickAgent"));

        // there is no item 3
        FennoTorSdk.buyGoods(3);
        idle();
        // The count stays at one, so buying an unknown item sends no callback.
        assertEquals(1, ShadowFennoTorSdk.calls.size());
    }
}

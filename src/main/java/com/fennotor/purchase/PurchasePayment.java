/*
 * Buys one in-app product through Google Play Billing, one instance per purchase. buy picks the
 * product id by index from R.array.purchase_items, connects the billing client and launches the
 * purchase flow. The store answers in onPurchasesUpdated; the matching purchase is consumed, and
 * only the consume result counts as success. Each path ends in finish, which closes the connection
 * and reports the index to the listener.
 */
package com.fennotor.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.fennotor.admob_ads.MyLog;
import com.prirerix.farmharvestpop.napp.R;

import java.util.List;

/**
 * One purchase of item 0, 1 or 2 (the product ids of R.array.purchase_items) through Google Play
 * Billing: the bought item is consumed, so it can be bought again, and then reported.
 */
public class PurchasePayment implements PurchasesUpdatedListener {

	public interface OnPurchaseListener {
		void onPurchaseSuccess(Integer item);

		void onPurchaseFail(Integer item);
	}

	private final Activity activity;
	private final OnPurchaseListener listener;
	private final BillingClient billingClient;
	/**
	 * The index given to buy, reported back unchanged, also when it is out of range.
	 */
	private int item;
	private String sku;

	public PurchasePayment(Activity activity, OnPurchaseListener listener) {
		this.activity = activity;
		this.listener = listener;
		billingClient = BillingClient.newBuilder(activity).setListener(this).build();
	}

	public void buy(int item) {
		this.item = item;
		String[] skus = activity.getResources().getStringArray(R.array.purchase_items);
		// With three ids in the array, for example, index 3 or -1 fails at once without connecting
		// to billing.
		if (item < 0 || item >= skus.length) {
			finish(false);
			return;
		}
		sku = skus[item];
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int responseCode) {
				// The flow is launched only after a successful setup; a failed setup or launch
				// reports failure. A successful launch reports nothing here, as the answer comes
				// later through onPurchasesUpdated.
				if (responseCode != BillingClient.BillingResponse.OK || billingClient.launchBillingFlow(activity,
						BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.INAPP).build())
						!= BillingClient.BillingResponse.OK) {
					finish(false);
				}
			}
		});
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				// Only a purchase of this product id is consumed, and the first match returns, so
				// finish runs from the consume callback; no match, a non-OK code or a null list
				// fails.
				if (sku.equals(purchase.getSku())) {
					billingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
						@Override
						public void onConsumeResponse(int responseCode, String purchaseToken) {
							finish(responseCode == BillingClient.BillingResponse.OK);
						}
					});
					return;
				}
			}
		}
		finish(false);
	}

	private void finish(boolean success) {
		MyLog.d("purchase " + item + (success ? " success" : " fail"));
		// The connection ends before the listener hears, as this instance is not reused.
		billingClient.endConnection();
		if (listener == null) {
			return;
		}
		if (success) {
			listener.onPurchaseSuccess(item);
		} else {
			listener.onPurchaseFail(item);
		}
	}
}

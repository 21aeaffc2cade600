package com.fennotor.purchase;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's purchases: each one goes to the store through a PurchasePayment and is reported to
 * the listener set last.
 */
public class PurchasePay {

	private static PurchasePayment.OnPurchaseListener listener;

	public static void setPurchaseListener(PurchasePayment.OnPurchaseListener purchaseListener) {
		listener = purchaseListener;
	}

	public static void Purchase(int index) {
		new PurchasePayment((Activity) Cocos2dxActivity.getContext(), listener).buy(index);
	}
}

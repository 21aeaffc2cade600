package com.fennotor.purchase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prirerix.farmharvestpop.napp.R;

public class PurchaseApi {

	/** Opens the store's "more games" page of the publisher. */
	public static void toMore(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.more_games_url))));
	}
}

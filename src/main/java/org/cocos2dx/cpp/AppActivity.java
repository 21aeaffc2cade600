package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.fennotor.FennoTorSdk;
import com.fennotor.admob_ads.Admanager;
import com.raldalix.ad.AdService;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: creates the bridge that the native game calls and starts the ad backend
 * chosen by MyApplication.isGP().
 */
public class AppActivity extends Cocos2dxActivity {

	private FennoTorSdk sdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdk = new FennoTorSdk(this);
		if (MyApplication.getInstance().isGP() == 1) {
			AdService.init(this);
		}
		// native ads, the exit dialog and store links go through Admanager on both backends
		Admanager.init(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(requestCode, resultCode, data);
	}
}

package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MyApplication extends Application {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * The ad backend, the manifest's "isGP" meta-data: 1 = AdService, 2 = Admanager. Read on each
	 * call; 0 when it is missing.
	 */
	public int isGP() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? 0 : info.metaData.getInt("isGP");
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Ends the game: finishes the running activity and kills the process.
	 */
	public void exit() {
		Activity activity = (Activity) Cocos2dxActivity.getContext();
		if (activity != null) {
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

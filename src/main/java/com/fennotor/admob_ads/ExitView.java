/*
 * Builds an exit dialog laid over the Activity's content that blocks touches to the game and shows
 * the native ad with index 2 while open. init must run before setVisible can show or hide the
 * layout. Its buttons quit the app, hide the dialog or open the more-games page. isShow records
 * whether this view put up the native ad, so hiding dismisses the ad only in that case.
 */
package com.fennotor.admob_ads;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prirerix.farmharvestpop.napp.R;
import com.fennotor.purchase.PurchaseApi;

import org.cocos2dx.cpp.MyApplication;

public class ExitView {

	private static Activity _activity;
	private static View view;
	private static LinearLayout hscrollLayout;
	private static String TAG = "ExitView";
	public static void init(Activity context) {
		_activity = context;
		LinearLayout.LayoutParams container_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view = LayoutInflater.from(_activity).inflate(R.layout.exitview, null);
		// addContentView places the full-size layout on top of the existing content instead of
		// replacing it.
		_activity.addContentView(view, container_params);

		// swallow touches so the game below does not receive them
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		hscrollLayout = view.findViewById(R.id.hscrollContainer);
		Button btn_yes = view.findViewById(R.id.exit_yes_button);
		Button btn_cancel = view.findViewById(R.id.exit_cancel_button);
		Button btn_more = view.findViewById(R.id.more_game_button);
		
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG,"quit");
				MyApplication.getInstance().exit();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG,"cancel");
				setVisible(View.GONE);
			}
		});
		
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG,"more");
				PurchaseApi.toMore(_activity);
			}
		});	
		// init leaves the view visible and shows the ad itself, so no setVisible(VISIBLE) call is
		// needed right after it.
		isShow = true;
		Admanager.show_Nativead(2); 
	}
	private static boolean isShow = false;
	public static void setVisible(int isVisible) {
		MyLog.i("exitview setvisible ="+isVisible);
		// Before init the view is null, so only the ad calls below take effect.
		if(view!= null) {
			view.setVisibility(isVisible);
		}
		if (isVisible == View.GONE) {
			MyLog.i("exitview isVisble = gone");
			if(isShow) {
				Admanager.disshow_Nativead();
			}
			isShow = false;
		} else if (isVisible == View.VISIBLE) {
			MyLog.i("exitview isVisble ="+isVisible);
			Admanager.show_Nativead(2); 
			isShow = true;
		}
	}
	
		
}

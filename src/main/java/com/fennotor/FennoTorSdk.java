/*
 * Bridges game code to two ad backends, a purchase flow and Umeng analytics, choosing the ad
 * backend from MyApplication's isGP value: 1 routes to AdService, 2 to Admanager, and any other
 * value shows no ads. The constructor must run first, because every static entry point reaches the
 * Activity through _instance. Requests are posted to the UI thread with runOnUiThread. Results
 * come back through the native VideoCallBack, HasCallBack and BuyCallBack, which are queued onto
 * the Cocos2d-x GL thread. A status of 1 means done or available, and 0 means closed or
 * unavailable.
 */
package com.fennotor;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.raldalix.ad.AdEventLisener;
import com.raldalix.ad.AdService;
import com.raldalix.ad.AdsConfig;
import com.fennotor.admob_ads.Admanager;
import com.fennotor.admob_ads.ExitView;
import com.fennotor.admob_ads.FINAL_STRING;
import com.fennotor.admob_ads.ICallBack;
import com.fennotor.admob_ads.MyLog;
import com.fennotor.purchase.PurchasePay;
import com.fennotor.purchase.PurchasePayment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.cpp.MyApplication;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FennoTorSdk {

	/**
	 * Activity whose UI thread runs the ad and purchase requests and whose context the analytics
	 * events use.
	 */
	private Activity mActivity;
	/**
	 * Set by the constructor. The static methods dereference it without a null check, so calling
	 * any of them before construction throws NullPointerException.
	 */
	private static FennoTorSdk _instance;
	/**
	 * The index of the last ad or purchase call. Posted runnables use their own call's index, as a
	 * later call may change this one before they run.
	 */
	private static int sIndex = 0;

	public static String TAG = "_log";

	public FennoTorSdk(Activity context) {
		mActivity = context;
		_instance = this;
		
		// Only the AdService backend reports through this shared listener. Admanager results
		// arrive through the ICallBack that each Admanager request registers.
		if (MyApplication.getInstance().isGP() == 1) {
			AdService.setAdListener(new AdEventLisener(){
				@Override
				public void onClick(String channels) {
					
				}

				@Override
				public void onError(int errorCode) {
					
				}

				@Override
				public void onHide(String channels) {
					// A hidden ad reports status 0 and a finished video reports status 1, always
					// with index 1, whatever index the game passed to showVideo.
					runVideoCallback(0, 1);	
				}

				@Override
				public void onLoad(String channels, String adLoadType) {
				
				}

				@Override
				public void onShow(String channels) {
					
				}

				@Override
				public void onVideoPlayStart(String channels) {
					
				}

				@Override
				public void onVideoPlayEnd(String channels) {
					runVideoCallback(1, 1);					
				}
			});			
		}


	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void init() {
	}

	/**
	 * Ad code
	 */
	public static void showBanner(int index) {
		_instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MyApplication.getInstance().isGP() == 1) {
					// The index argument is not read here; both backends are called without it.
					AdService.showAd(new AdsConfig("banner"));
				} else if (MyApplication.getInstance().isGP() == 2) {
					Admanager.Showbanner();
				}
			}
		});
	}

	public static void hideBanner(int index) {
		_instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MyApplication.getInstance().isGP() == 1) {
					AdService.hideAd(new AdsConfig("banner"));
				} else if (MyApplication.getInstance().isGP() == 2) {
					Admanager.DisShowBanner();
				}
			}
		});
	}

	public static void showInters(int index) {
		MyLog.d("showInters : " + index);
		_instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MyApplication.getInstance().isGP() == 1) {
					// AdService ignores index and always shows the "interest" slot; only Admanager
					// receives the index.
					AdService.showAd(new AdsConfig("interest"));
				} else if (MyApplication.getInstance().isGP() == 2) {
					Admanager.showInters(index);
				}
			}
		});		
	}
	
	public static void loadInters(int index) {
		MyLog.d("loadInters : " + index);
		sIndex = index;
		_instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// There is no preload step for AdService, so only Admanager is asked to load.
				if (MyApplication.getInstance().isGP() == 1) {
				} else if (MyApplication.getInstance().isGP() == 2) {
					Admanager.Loadinters(index);
				}
			}
		});		
	}	

	public static void showNative(int index) {
		Log.e("-------showNative"," : " +index);
		MyLog.d("showNative : " + index);
		sIndex = index;
		_instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This already runs on the UI thread, so the inner runOnUiThread runs its body at
				// once rather than posting it again.
				_instance.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The current native ad is dismissed before the next one is shown, both
						// for the exit view and for plain styles.
						Admanager.disshow_Nativead();
						// NATIVESTYLE_EXIT opens the exit dialog instead of a plain native ad.
						if (index == FINAL_STRING.NATIVESTYLE_EXIT) {						
							Admanager.show_ExitView();
						} else {
							Admanager.show_Nativead(index);				
						}
					}
				});
			}
		});
	}

	public static void hideNative(int index) {
		sIndex = index;		
		_instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_instance.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (index == FINAL_STRING.NATIVESTYLE_EXIT) {						
							// setVisible(GONE) also dismisses the native ad that the exit view put
							// up, so no separate call is needed.
							ExitView.setVisible(View.GONE);
						} else {
							Admanager.disshow_Nativead();				
						}
					}
				});
			}
		});
	}
	

	public static void loadNative(int index) {
		MyLog.d("loadNative : " + index);
		_instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {								
			}
		});
     }


	public static boolean hasNative(int index) {
		sIndex = index;
	    	// Runs synchronously on the caller's thread, unlike the other ad calls, and answers
	    	// straight from Admanager whatever isGP is.
	    	return Admanager.HasNativead(sIndex);
	}


	public static boolean hasVideo(int index) {
		Log.e("--------hasVideo", "index:" + index);
		sIndex = index;
		_instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MyApplication.getInstance().isGP() == 1) {
					if (AdService.getAdLoadState(new AdsConfig("reward"))) {
						Log.e("---------", "you");
						runHasCallback(1, 1);	
					} else {
						Log.e("---------", "not");
						runHasCallback(0, 1);	
					}
				} else if (MyApplication.getInstance().isGP() == 2) {
					// For Admanager, a completion means a video is available (1) and a close means
					// none (0). The callback is set before HasRewardVideo so that it is in place
					// when the answer arrives.
					Admanager.setCallBack(new ICallBack() {
						@Override
						public void onCloseCallBack(String channels) {
							runHasCallback(0, 1);	
						}
						@Override
						public void onCompleteCallBack(String channels) {
							runHasCallback(1, 1);	
						}
					});
					Admanager.HasRewardVideo(); 						
				}
			}
		});
		// The returned value is fixed at true. The real answer reaches native code later through
		// runHasCallback; for example, a loaded AdService reward ad gives HasCallBack(1, 1).
		return true;
	}
	

	public static void showVideo(int index) {
		_instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MyApplication.getInstance().isGP() == 1) {
					// AdService results come back through the listener registered in the
					// constructor.
					AdService.showAd(new AdsConfig("reward"));
				} else if (MyApplication.getInstance().isGP() == 2) {
					// The callback is registered before the show, so a close reports 0 and a
					// completed view reports 1.
					Admanager.setCallBack(new ICallBack() {
						@Override
						public void onCloseCallBack(String channels) {
							runVideoCallback(0, 1);	
						}
						@Override
						public void onCompleteCallBack(String channels) {
							runVideoCallback(1, 1);	
						}
					});	
					Admanager.showRewardVideo();
				}
			}
		});
	}


	public static void loadVideo(int index) {
		MyLog.d("loadVideo : " + index);
		_instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			
			}
		});		
	}



	public static native void VideoCallBack(int status, int index);
	public static void runVideoCallback(final int status, final int index) {
		// queueEvent runs the native call on the GL renderer thread, where Cocos2d-x game code
		// runs, and not on the UI thread where the ad callbacks arrive.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				VideoCallBack(status, index);
			}
		});
	}

	public static native void HasCallBack(int status, int index);
	public static void runHasCallback(final int status, final int index) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				HasCallBack(status, index);
			}
		});
	}
	
	public static void buyGoods(int index) {
		MyLog.d("buyGoods : " + index);
		sIndex = index;		 
		_instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new listener is set on every purchase. A success sends BuyCallBack(1, item)
				// and logs the pack, while a failure reports nothing back to the game.
				PurchasePay.setPurchaseListener(new PurchasePayment.OnPurchaseListener() {
					@Override
					public void onPurchaseSuccess(Integer item) {
						runBuyCallback(1, item);
						// For example, item 1 gives params "success1", which UMUserAgent records
						// as a 9.99 payment for 275 coins.
						FennoTorSdk
						.UMUserAgent("bonus", "success" + item);
					}
					@Override
					public void onPurchaseFail(Integer item) {
					}
				});
				
				PurchasePay.Purchase(index); 	
			}
		});
		
		
	}
	
	public static native void BuyCallBack(int status, int index);
	public static void runBuyCallback(final int status, final int index) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				MyLog.d("buy call back");
				BuyCallBack(status, index);
			}
		});
	}
	
	public static void UMStartLevel(String startPoint) {
		UMGameAgent.startLevel(startPoint);
	}

	public static void UMFinishLevel(String finishPoint) {
		UMGameAgent.finishLevel(finishPoint);
	}

	public static void UMFailLevel(String failPoint) {
		UMGameAgent.failLevel(failPoint);
	}

	/**
	 * Dispatches on type. "bonus" records a payment for packs 0 to 2 plus an event, "video" sends
	 * only an event, and "buy" and "use" log fixed item counts and prices.
	 */
	public static void UMUserAgent(String type, String params) {

		if (type.equals("bonus")) {
			// The pack is matched with contains on the text of params. Params that match no pack
			// still send the event below.
			if (params.contains("success0")) {
				UMGameAgent.pay(0.99, 25, 1);
			} else if (params.contains("success1")) {
				UMGameAgent.pay(9.99, 275, 1);
			} else if (params.contains("success2")) {
				UMGameAgent.pay(49.99, 1475, 1);
			} 
			MobclickAgent.onEvent(_instance.mActivity, params);
		}

		if (type.equals("video")) {
			MobclickAgent.onEvent(_instance.mActivity, params);
		}

		if (type.equals("buy")){
			if(params.equals("bomb")){			
				// Each item is logged with a fixed count and price; item names not listed log
				// nothing.
				UMGameAgent.buy("bomb", 3, 75);
			}
			if(params.equals("vine")){
				UMGameAgent.buy("vine", 3, 100);
			}
			if(params.equals("color")){
				UMGameAgent.buy("color", 3, 50);
			}
			if(params.equals("Life_2hour")){
				UMGameAgent.buy("Life_2hour", 1, 80);
			}
		} 

		if (type.equals("use")) {
			if(params.equals("bomb")){			
			UMGameAgent.use(params, 1, 25);
			}
			if(params.equals("vine")){			
			UMGameAgent.use(params, 1, 33);
			}
			if(params.equals("color")){
			UMGameAgent.use(params, 1, 16);
			}
		}
		else if (params.equals("rate")) {
			Admanager.toRate();
   	}else if (params.equals("Farm3")) {
			Admanager.toFarm3();
   	}
	}


}

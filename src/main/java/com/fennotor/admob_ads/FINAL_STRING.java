/*
 * Holds the AdMob ad unit IDs for the two backends and the integer indices that the ad calls use
 * for native styles and placements. Apart from the app ID, the unit IDs stay empty or null until
 * setId runs. setId picks the set that matches isGP 1 or 2, and any other value leaves them unset.
 */
package com.fennotor.admob_ads;

import org.cocos2dx.cpp.MyApplication;

public class FINAL_STRING {
    /**
     * Assigned only here; setId does not change it.
     */
    public static String Admob_APP_ID = "ca-app-pub-0000000000000000~0000000000";                           //  APP ID / admob

    /**
     * Set by setId per backend, like the IDs below.
     */
    public static String Admob_BANNER = "";
    public static String Admob_INTERS_SPIN ;   //  interstitial
    public static String Admob_REWARDVIDEO;    
    public static String Admob_NATIVE;
    //***********************************************************************************
    public static void setId() {
        // Call this after MyApplication exists, since isGP is read from its instance. Calling it
        // again just reassigns the same strings.
        if (MyApplication.getInstance().isGP() == 1) {

            Admob_BANNER = "ca-app-pub-0000000000000000/0000000007";      //  banner
            Admob_INTERS_SPIN = "ca-app-pub-0000000000000000/0000000001";   //  interstitial
            Admob_REWARDVIDEO = "ca-app-pub-0000000000000000/0000000002";   
            Admob_NATIVE = "ca-app-pub-0000000000000000/0000000003";        //  native ad
            
        } else if (MyApplication.getInstance().isGP() == 2) {

            Admob_BANNER = "ca-app-pub-0000000000000000/0000000008";      //  banner
            Admob_INTERS_SPIN = "ca-app-pub-0000000000000000/0000000004";   //  interstitial
            Admob_REWARDVIDEO = "ca-app-pub-0000000000000000/0000000005";   
            Admob_NATIVE = "ca-app-pub-0000000000000000/0000000006";          //  native ad
        }

    }

    //***********************************************************************************
    
    public static final int NATIVESTYLE_SHOP = 0;
    /**
     * Each style and location pair shares its value, except task (8) and daily (1). The exit value
     * 5 is the index that FennoTorSdk checks for the exit view.
     */
    public static final int ADLOCATION_NATIVE_SHOP = 0;
    
    /**
     * Task style 8 has no location constant of its own, and daily location 1 has no style.
     */
    public static final int NATIVESTYLE_TASK = 8;
    public static final int ADLOCATION_NATIVE_DAILY = 1;
    
    public static final int NATIVESTYLE_PAUSE = 2;
    public static final int ADLOCATION_NATIVE_PAUSE = 2;
    
    public static final int NATIVESTYLE_FAIL = 4;
    public static final int ADLOCATION_NATIVE_FAIL = 4;
    
    public static final int NATIVESTYLE_WIN = 3;
    public static final int ADLOCATION_NATIVE_WIN = 3;

    public static final int NATIVESTYLE_EXIT = 5;
    public static final int ADLOCATION_NATIVE_EXIT = 5;
    
    public static final int ADLOCATION_INTERS_SPIN = 0;
    public static final int NATIVESTYLE_LIFE = 6;
    public static final int ADLOCATION_NATIVE_LIFE = 6;
    
    
    //************************
    public static final int NATIVESTYLE_APP = 7;

    

}

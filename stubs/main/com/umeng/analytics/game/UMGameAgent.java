/*
 * Stand-in for Umeng's game analytics, which no registry here serves: only the members the game
 * calls; each logs what it is given.
 */
package com.umeng.analytics.game;

import android.util.Log;

public class UMGameAgent {

    private static final String TAG = "UMGameAgent";

    public static void startLevel(String level) {
        Log.i(TAG, "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(TAG, "finishLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i(TAG, "failLevel " + level);
    }

    public static void pay(double money, double coin, int source) {
        Log.i(TAG, "pay " + money + " " + coin + " " + source);
    }

    public static void buy(String item, int number, double price) {
        Log.i(TAG, "buy " + item + " " + number + " " + price);
    }

    public static void use(String item, int number, double price) {
        Log.i(TAG, "use " + item + " " + number + " " + price);
    }
}

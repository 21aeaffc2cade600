package com.prirerix.farmharvestpop.napp;

import com.fennotor.FennoTorSdk;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side: records FennoTorSdk's native callbacks as
 * "VideoCallBack 1 1". Shared by all tests: GameTest clears it before each.
 */
@Implements(FennoTorSdk.class)
public class ShadowFennoTorSdk {

    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void VideoCallBack(int status, int index) {
        calls.add("VideoCallBack " + status + " " + index);
    }

    @Implementation
    protected static void HasCallBack(int status, int index) {
        calls.add("HasCallBack " + status + " " + index);
    }

    @Implementation
    protected static void BuyCallBack(int status, int index) {
        calls.add("BuyCallBack " + status + " " + index);
    }
}

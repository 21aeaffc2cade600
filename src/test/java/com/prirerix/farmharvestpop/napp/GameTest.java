package com.prirerix.farmharvestpop.napp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.raldalix.ad.AdService;
import com.raldalix.ad.server.TestAdServer;
import com.raldalix.util.ACache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests that run the game: the ad server stand-in is up and the house ads reach it,
 * the native side's record is clear, and start(backend) brings AppActivity up as the device does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected Application app;
    protected TestAdServer server;
    protected AppActivity activity;

    @Before
    public void setUpServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowFennoTorSdk.calls.clear();
        ShadowFlurryAgent.events.clear();
        server = new TestAdServer();
        AdService.TEST_SERVER = true;
        ACache.get(app).put("chestnut_test_sever", server.fetchUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sets the manifest's isGP meta-data, as the build of backend 1 or 2 does. */
    protected void setBackend(int backend) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("isGP", backend);
    }

    protected AppActivity start(int backend) {
        setBackend(backend);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Runs the main thread's work until the condition holds (background work may take a while). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views of a class in the activity's content. */
    protected <T extends View> List<T> shown(Class<T> type) {
        List<T> found = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i)) && content.getChildAt(i).getVisibility() == View.VISIBLE) {
                found.add(type.cast(content.getChildAt(i)));
            }
        }
        return found;
    }
}

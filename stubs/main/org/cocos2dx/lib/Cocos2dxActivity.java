/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): it shows a plain
 * Cocos2dxGLSurfaceView where the engine would render the game, and keeps the running activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}

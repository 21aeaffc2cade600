/*
 * Stand-in for the Cocos2d-x engine's GL view (no renderer here): a plain black view in place of
 * the game's picture. queueEvent runs the event at once, the part the engine's GL thread plays.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void queueEvent(Runnable runnable) {
        runnable.run();
    }
}

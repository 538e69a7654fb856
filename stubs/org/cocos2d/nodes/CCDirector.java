// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCTransitionScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Runs the scenes. The main loop is a Handler on the main Looper that posts itself every 16 ms
 * while not paused; each frame passes the real time since the last one (SystemClock.uptimeMillis)
 * to the scheduler, then the actions, then any running transition.
 */
public class CCDirector {
    /** Always null: nothing is rendered. */
    public static GL10 gl;

    private static final CCDirector INSTANCE = new CCDirector();
    private static final long FRAME_MS = 16;

    private View view;
    private Activity activity;
    private CCScene runningScene;
    private CCTransitionScene transition;
    private CCScene transitionOut;
    private float transitionElapsed;
    private boolean paused;
    private boolean loopPosted;
    private long lastFrameTime;
    private Handler handler;
    private final CGSize winSize = new CGSize();
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            mainLoop();
        }
    };

    public static CCDirector sharedDirector() {
        return INSTANCE;
    }

    /**
     * Ends any previous run first (old scene onExit + cleanup; schedules, actions, touch and key
     * delegates and sound state cleared), then keeps the view and its activity and starts the loop.
     */
    public void attachInView(View v) {
        try {
            end();
        } catch (RuntimeException e) {
            Log.w("CCDirector", "ending the previous run failed", e);
        }
        view = v;
        Context c = v.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        activity = c instanceof Activity ? (Activity) c : null;
        // Frames run on the main thread here; cocos2d-android drives them from its GL render
        // thread.
        handler = new Handler(Looper.getMainLooper());
        startLoop();
    }

    public Activity getActivity() {
        return activity;
    }

    /** The running scene; while a transition runs, the transition scene. */
    public CCScene getRunningScene() {
        return runningScene;
    }

    public void runWithScene(CCScene scene) {
        if (runningScene != null || scene instanceof CCTransitionScene) {
            replaceScene(scene);
            return;
        }
        runningScene = scene;
        enter(scene);
        scene.onEnterTransitionDidFinish();
        startLoop();
    }

    /**
     * A plain scene: the old one gets onExit and cleanup, the new one onEnter and
     * onEnterTransitionDidFinish, at once. A transition: see CCTransitionScene. A transition still
     * running is finished first.
     */
    public void replaceScene(CCScene scene) {
        if (transition != null) {
            finishTransition();
        }
        CCScene old = runningScene;
        if (scene instanceof CCTransitionScene) {
            CCTransitionScene t = (CCTransitionScene) scene;
            transition = t;
            transitionOut = old;
            transitionElapsed = 0;
            runningScene = t;
            enter(t);
            enter(t.getInScene());
            if (t.getDuration() <= 0) {
                finishTransition();
            }
        } else {
            exit(old);
            runningScene = scene;
            enter(scene);
            scene.onEnterTransitionDidFinish();
        }
        startLoop();
    }

    private void finishTransition() {
        CCTransitionScene t = transition;
        CCScene out = transitionOut;
        transition = null;
        transitionOut = null;
        exit(out);
        runningScene = t.getInScene();
        exit(t);
        runningScene.onEnterTransitionDidFinish();
    }

    private static void enter(CCScene scene) {
        CCNode n = scene;
        n.onEnter();
        n.markEntered();
    }

    private static void exit(CCScene scene) {
        if (scene != null && scene.isRunning_) {
            CCNode n = scene;
            n.onExit();
            n.markExited();
            n.cleanup();
        }
    }

    /** Stops the loop; the scenes stay as they are. */
    public void pause() {
        paused = true;
        stopLoop();
    }

    /** Restarts the loop; the time spent paused is not passed on. */
    public void resume() {
        paused = false;
        startLoop();
    }

    /** Exits the running scene(s) and clears everything the director runs. */
    public void end() {
        CCScene in = transition != null ? transition.getInScene() : null;
        CCScene out = transition != null ? transitionOut : runningScene;
        transition = null;
        transitionOut = null;
        runningScene = null;
        try {
            exit(in);
            exit(out);
        } finally {
            CCScheduler.sharedScheduler().removeAll();
            CCActionManager.sharedManager().removeAll();
            CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
            CCKeyDispatcher.sharedDispatcher().removeAllDelegates();
            SoundEngine.purgeSharedEngine();
            stopLoop();
            paused = false;
        }
    }

    private void startLoop() {
        if (loopPosted || paused || handler == null) {
            return;
        }
        lastFrameTime = SystemClock.uptimeMillis();
        loopPosted = true;
        handler.postDelayed(frame, FRAME_MS);
    }

    private void stopLoop() {
        if (handler != null) {
            handler.removeCallbacks(frame);
        }
        loopPosted = false;
    }

    private void mainLoop() {
        loopPosted = false;
        if (paused) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        loopPosted = true;
        handler.postDelayed(frame, FRAME_MS);
        CCScheduler.sharedScheduler().tick(dt);
        CCActionManager.sharedManager().update(dt);
        if (transition != null) {
            transitionElapsed += dt;
            if (transitionElapsed >= transition.getDuration()) {
                finishTransition();
            }
        }
    }

    /**
     * The attached view's size once laid out, else the display's; always width >= height. The
     * same object is returned (and updated) on every call.
     */
    public CGSize winSizeRef() {
        float w, h;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            w = view.getWidth();
            h = view.getHeight();
        } else {
            DisplayMetrics dm = (activity != null ? activity.getResources() : Resources.getSystem()).getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        winSize.set(Math.max(w, h), Math.min(w, h));
        return winSize;
    }

    public CGSize winSize() {
        CGSize s = winSizeRef();
        return CGSize.make(s.width, s.height);
    }

    /** View coordinates (y down) to GL coordinates (y up). */
    public void convertToGL(float x, float y, CGPoint out) {
        out.set(x, winSizeRef().height - y);
    }
}

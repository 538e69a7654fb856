package jp.zalleno.android.jumpdecoin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the game as a player would: launches MainActivity, lets main-loop time pass, and sends
 * touches and keys through the engine's view.
 */
public final class GameDriver {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private GameDriver(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Launches the app and waits until the splash has faded to the title. */
    public static GameDriver launchToTitle() {
        GameDriver driver = launch();
        // Three seconds covers the splash; the title is up by 2.7.
        driver.idle(3f);
        return driver;
    }

    public static GameDriver launch() {
        return new GameDriver(Robolectric.buildActivity(MainActivity.class).setup());
    }

    public void idle(float seconds) {
        // Time moves only through here. The main looper runs whatever falls due within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    public static CCScene scene() {
        return CCDirector.sharedDirector().getRunningScene();
    }

    public View view() {
        // The first child of the content frame is the engine's view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Every node below root, depth first, that is of the given type. */
    public static <T> List<T> findAll(CCNode root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    private static <T> void collect(CCNode node, Class<T> type, List<T> found) {
        if (type.isInstance(node)) {
            found.add(type.cast(node));
        }
        if (node.getChildren() != null) {
            // Walks a copy, so a change to the children during the walk does not break it.
            for (CCNode child : new ArrayList<CCNode>(node.getChildren())) {
                collect(child, type, found);
            }
        }
    }

    /**
     * First match in depth-first order, or null.
     */
    public static <T> T find(CCNode root, Class<T> type) {
        List<T> found = findAll(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the title menu's button with the tag, after taking away the first-entry help board. */
    public void tapTitleButton(int tag) {
        CCNode title = scene().getChildren().get(0);
        if (title.getChildByTag(9999999) != null) {
            tap(title.getChildByTag(9999999));
        }
        for (CCMenuItem item : findAll(title, CCMenuItem.class)) {
            if (item.getTag() == tag && item.getUserData() == null) {
                tap(item);
            }
        }
    }

    /** Touches the centre of the node on screen and lifts the finger there. */
    public void tap(CCNode node) {
        CGPoint gl = center(node);
        tap(gl.x, gl.y);
    }

    public static CGPoint center(CCNode node) {
        CGPoint gl = CGPoint.zero();
        // Writes the world position of the node's centre into gl.
        node.convertToWorldSpace(node.getContentSizeRef().width / 2, node.getContentSizeRef().height / 2, gl);
        return gl;
    }

    /** Touch down and up at a point in GL coordinates (origin at the lower left). */
    public void tap(float glX, float glY) {
        touch(MotionEvent.ACTION_DOWN, glX, glY);
        touch(MotionEvent.ACTION_UP, glX, glY);
    }

    public void touch(int action, float glX, float glY) {
        long now = SystemClock.uptimeMillis();
        // GL y counts up from the bottom, the view's y counts down. Example: height 640 and glY 20
        // give 620.
        float screenY = CCDirector.sharedDirector().winSizeRef().height - glY;
        MotionEvent event = MotionEvent.obtain(now, now, action, glX, screenY, 0);
        view().dispatchTouchEvent(event);
        // The event is recycled only after dispatch has finished.
        event.recycle();
    }

    /** Reads a private field of the game's own classes. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // Only the object's own class is searched. A field of a superclass fails here.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            // The reflection error fails the test with its cause.
            throw new AssertionError(e);
        }
    }

    public void back() {
        // Down, then up, as a real key press.
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}

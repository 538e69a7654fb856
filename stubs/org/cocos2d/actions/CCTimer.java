// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions;

/**
 * Calls its callback once the elapsed time reaches the interval, passing that elapsed time. The
 * first update only starts the clock; after each firing the elapsed time starts again at 0.
 */
public class CCTimer {
    private final Object target;
    private final UpdateCallback callback;
    private final float interval;
    private float elapsed = -1;

    public CCTimer(Object target, UpdateCallback callback, float interval) {
        this.target = target;
        this.callback = callback;
        this.interval = interval;
    }

    public UpdateCallback getCallback() {
        return callback;
    }

    public void update(float dt) {
        if (elapsed == -1) {
            elapsed = 0;
        } else {
            elapsed += dt;
        }
        if (elapsed >= interval) {
            float e = elapsed;
            elapsed = 0;
            callback.update(e);
        }
    }
}

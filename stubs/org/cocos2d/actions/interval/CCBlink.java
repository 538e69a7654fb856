// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Toggles visibility times times; the visibility from the start is restored when it ends. */
public class CCBlink extends CCIntervalAction {
    private final int times;
    private boolean originalVisible;

    protected CCBlink(float d, int times) {
        super(d);
        this.times = times;
    }

    public static CCBlink action(float d, int times) {
        return new CCBlink(d, times);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        originalVisible = aTarget.getVisible();
    }

    @Override
    public void stop() {
        if (target != null) {
            target.setVisible(originalVisible);
        }
        super.stop();
    }

    @Override
    public void update(float t) {
        if (target == null) {
            return;
        }
        if (t >= 1) {
            target.setVisible(originalVisible);
        } else {
            float slice = 1.0f / times;
            float m = t % slice;
            target.setVisible(m > slice / 2 ? originalVisible : !originalVisible);
        }
    }
}

// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Restarts its inner action each time it ends; never done. */
public class CCRepeatForever extends CCAction {
    private final CCIntervalAction other;

    protected CCRepeatForever(CCIntervalAction action) {
        other = action;
    }

    public static CCRepeatForever action(CCIntervalAction action) {
        return new CCRepeatForever(action);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        other.start(aTarget);
    }

    @Override
    public void stop() {
        other.stop();
        super.stop();
    }

    @Override
    public void step(float dt) {
        other.step(dt);
        if (other.isDone() && target != null) {
            float excess = other.getElapsed() - other.getDuration();
            other.start(target);
            if (excess > 0) {
                other.step(excess);
            }
        }
    }

    @Override
    public void update(float t) {
        other.update(t);
    }

    @Override
    public boolean isDone() {
        return false;
    }
}

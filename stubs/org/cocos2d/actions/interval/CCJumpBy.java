// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves by delta while jumping jumps times up to height (parabolic arcs). */
public class CCJumpBy extends CCIntervalAction {
    protected CGPoint startPosition = new CGPoint();
    protected CGPoint delta = new CGPoint();
    protected float height;
    protected int jumps;

    protected CCJumpBy(float duration, CGPoint pos, float height, int jumps) {
        super(duration);
        this.delta.set(pos);
        this.height = height;
        this.jumps = jumps;
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        startPosition.set(aTarget.getPositionRef());
    }

    @Override
    public void update(float t) {
        if (target == null) {
            return;
        }
        float frac = (t * jumps) % 1.0f;
        float y = height * 4 * frac * (1 - frac) + delta.y * t;
        float x = delta.x * t;
        target.setPosition(startPosition.x + x, startPosition.y + y);
    }
}

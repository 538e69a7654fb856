// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCIntervalAction {
    private final CGPoint delta = new CGPoint();
    private final CGPoint startPosition = new CGPoint();

    protected CCMoveBy(float d, CGPoint delta) {
        super(d);
        this.delta.set(delta);
    }

    public static CCMoveBy action(float d, CGPoint delta) {
        return new CCMoveBy(d, delta);
    }

    public CCMoveBy reverse() {
        return new CCMoveBy(duration, CGPoint.ccp(-delta.x, -delta.y));
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        startPosition.set(aTarget.getPositionRef());
    }

    @Override
    public void update(float t) {
        if (target != null) {
            target.setPosition(startPosition.x + delta.x * t, startPosition.y + delta.y * t);
        }
    }
}

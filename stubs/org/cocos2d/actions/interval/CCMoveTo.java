// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
    private final CGPoint endPosition = new CGPoint();
    private final CGPoint startPosition = new CGPoint();

    protected CCMoveTo(float d, CGPoint pos) {
        super(d);
        endPosition.set(pos);
    }

    public static CCMoveTo action(float d, CGPoint pos) {
        return new CCMoveTo(d, pos);
    }

    /** Copies the point; takes effect at once, even on a running move. */
    public void setEndPosition(CGPoint pos) {
        endPosition.set(pos);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        startPosition.set(aTarget.getPositionRef());
    }

    @Override
    public void update(float t) {
        if (target != null) {
            target.setPosition(startPosition.x + (endPosition.x - startPosition.x) * t,
                    startPosition.y + (endPosition.y - startPosition.y) * t);
        }
    }
}

// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
    protected float startScaleX;
    protected float startScaleY;
    protected float endScaleX;
    protected float endScaleY;

    protected CCScaleTo(float d, float s) {
        super(d);
        endScaleX = s;
        endScaleY = s;
    }

    public static CCScaleTo action(float d, float s) {
        return new CCScaleTo(d, s);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        startScaleX = aTarget.getScaleX();
        startScaleY = aTarget.getScaleY();
    }

    @Override
    public void update(float t) {
        if (target != null) {
            target.setScaleX(startScaleX + (endScaleX - startScaleX) * t);
            target.setScaleY(startScaleY + (endScaleY - startScaleY) * t);
        }
    }
}

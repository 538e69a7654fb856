// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Scales to start scale * factor. */
public class CCScaleBy extends CCScaleTo {
    private final float factor;

    protected CCScaleBy(float d, float s) {
        super(d, s);
        factor = s;
    }

    public static CCScaleBy action(float d, float s) {
        return new CCScaleBy(d, s);
    }

    public CCScaleBy reverse() {
        return new CCScaleBy(duration, 1 / factor);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        endScaleX = startScaleX * factor;
        endScaleY = startScaleY * factor;
    }
}

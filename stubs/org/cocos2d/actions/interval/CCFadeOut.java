// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.interval;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;

/** Opacity from 255 down to 0 (sprites and color layers). */
public class CCFadeOut extends CCIntervalAction {
    protected CCFadeOut(float d) {
        super(d);
    }

    public static CCFadeOut action(float d) {
        return new CCFadeOut(d);
    }

    @Override
    public void update(float t) {
        int opacity = (int) (255 * (1 - t));
        // Other targets don't fade in this stub, unlike cocos2d-android, which fades any
        // CCRGBAProtocol node.
        if (target instanceof CCSprite) {
            ((CCSprite) target).setOpacity(opacity);
        } else if (target instanceof CCColorLayer) {
            ((CCColorLayer) target).setOpacity(opacity);
        }
    }
}

// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/** Shows the animation's frames in turn on a sprite, each for the animation's delay. */
public class CCAnimate extends CCIntervalAction {
    private final CCAnimation animation;

    protected CCAnimate(CCAnimation anim) {
        super(anim.getFrames().size() * anim.getDelay());
        animation = anim;
    }

    public static CCAnimate action(CCAnimation anim) {
        return new CCAnimate(anim);
    }

    @Override
    public void update(float t) {
        List<CCSpriteFrame> frames = animation.getFrames();
        int n = frames.size();
        if (n == 0 || !(target instanceof CCSprite)) {
            return;
        }
        int idx = Math.min(n - 1, (int) (t * n));
        ((CCSprite) target).setDisplayFrame(frames.get(idx));
    }
}

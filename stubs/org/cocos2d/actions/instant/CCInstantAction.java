// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Zero-duration action: the first step does it. */
public abstract class CCInstantAction extends CCFiniteTimeAction {
    @Override
    public void step(float dt) {
        update(1);
    }

    @Override
    public boolean isDone() {
        return true;
    }
}

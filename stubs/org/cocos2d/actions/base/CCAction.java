// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** An action changes its target over time; start() (re)starts it on a target. */
public abstract class CCAction {
    protected CCNode target;
    private int tag = -1;

    public void start(CCNode aTarget) {
        target = aTarget;
    }

    public void stop() {
        target = null;
    }

    public abstract boolean isDone();

    public abstract void step(float dt);

    /** t is the progress from 0 to 1. */
    public abstract void update(float t);

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}

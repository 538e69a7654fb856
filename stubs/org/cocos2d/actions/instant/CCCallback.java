// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.nodes.CCNode;

/** Calls its callback once per run. */
public class CCCallback extends CCInstantAction {
    private final ActionCallback callback;
    private boolean called;

    protected CCCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public static CCCallback action(ActionCallback callback) {
        return new CCCallback(callback);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        called = false;
    }

    @Override
    public void update(float t) {
        if (!called) {
            called = true;
            callback.execute();
        }
    }
}

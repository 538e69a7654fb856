// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCMoveInBTransition extends CCTransitionScene {
    protected CCMoveInBTransition(float duration, CCScene scene) {
        super(duration, scene);
    }

    public static CCMoveInBTransition transition(float duration, CCScene scene) {
        return new CCMoveInBTransition(duration, scene);
    }
}

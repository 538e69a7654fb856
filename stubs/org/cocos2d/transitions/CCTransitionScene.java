// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

/**
 * Scene change over a duration (nothing is animated). With CCDirector.replaceScene the new scene
 * enters at once, the old one exits when the duration has passed, and then the new scene gets
 * onEnterTransitionDidFinish and becomes the running scene.
 */
public class CCTransitionScene extends CCScene {
    private final float duration;
    private final CCScene inScene;

    protected CCTransitionScene(float duration, CCScene scene) {
        this.duration = duration;
        this.inScene = scene;
    }

    public float getDuration() {
        return duration;
    }

    public CCScene getInScene() {
        return inScene;
    }
}

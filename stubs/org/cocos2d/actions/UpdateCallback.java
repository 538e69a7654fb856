// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions;

public interface UpdateCallback {
    void update(float d);
}

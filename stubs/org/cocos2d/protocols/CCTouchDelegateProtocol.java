// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.protocols;

import android.view.MotionEvent;

/** Touch receiver registered with CCTouchDispatcher; return true to claim the event. */
public interface CCTouchDelegateProtocol {
    boolean ccTouchesBegan(MotionEvent event);

    boolean ccTouchesMoved(MotionEvent event);

    boolean ccTouchesEnded(MotionEvent event);

    boolean ccTouchesCancelled(MotionEvent event);
}

// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.events;

import android.view.KeyEvent;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;

/**
 * Key-enabled layers register here while running. A key event goes to them in registration
 * order and stops at the first that returns true.
 */
public class CCKeyDispatcher {
    private static final CCKeyDispatcher INSTANCE = new CCKeyDispatcher();

    private final ArrayList<CCLayer> delegates = new ArrayList<CCLayer>();

    public static CCKeyDispatcher sharedDispatcher() {
        return INSTANCE;
    }

    public void addDelegate(CCLayer layer) {
        if (!delegates.contains(layer)) {
            delegates.add(layer);
        }
    }

    public void removeDelegate(CCLayer layer) {
        delegates.remove(layer);
    }

    public void removeAllDelegates() {
        delegates.clear();
    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        for (CCLayer l : new ArrayList<CCLayer>(delegates)) {
            if (delegates.contains(l) && l.ccKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        for (CCLayer l : new ArrayList<CCLayer>(delegates)) {
            if (delegates.contains(l) && l.ccKeyUp(keyCode, event)) {
                return true;
            }
        }
        return false;
    }
}

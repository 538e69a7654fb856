// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.layers;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

/**
 * Full-window node (content size = window size, anchor not relative). While running, a
 * touch-enabled layer is a standard touch delegate (priority 0) and a key-enabled layer gets
 * key events.
 */
public class CCLayer extends CCNode implements CCTouchDelegateProtocol {
    protected boolean isTouchEnabled_;
    protected boolean isKeyEnabled_;

    public CCLayer() {
        isRelativeAnchorPoint_ = false;
        anchorPoint_.set(0.5f, 0.5f);
        contentSize_.set(CCDirector.sharedDirector().winSizeRef());
    }

    protected void registerWithTouchDispatcher() {
        CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
    }

    public void setIsTouchEnabled(boolean enabled) {
        if (isTouchEnabled_ != enabled) {
            isTouchEnabled_ = enabled;
            if (isRunning_) {
                if (enabled) {
                    registerWithTouchDispatcher();
                } else {
                    CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
                }
            }
        }
    }

    public boolean isTouchEnabled() {
        return isTouchEnabled_;
    }

    public void setIsKeyEnabled(boolean enabled) {
        if (isKeyEnabled_ != enabled) {
            isKeyEnabled_ = enabled;
            if (isRunning_) {
                if (enabled) {
                    CCKeyDispatcher.sharedDispatcher().addDelegate(this);
                } else {
                    CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
                }
            }
        }
    }

    public boolean isKeyEnabled() {
        return isKeyEnabled_;
    }

    @Override
    public void onEnter() {
        if (isTouchEnabled_) {
            registerWithTouchDispatcher();
        }
        super.onEnter();
        if (isKeyEnabled_) {
            CCKeyDispatcher.sharedDispatcher().addDelegate(this);
        }
    }

    @Override
    public void onExit() {
        if (isTouchEnabled_) {
            CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        }
        CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
        super.onExit();
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    public boolean ccKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean ccKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}

/*
 * A touch-driven round button that registers itself with the cocos2d touch dispatcher, hit-tests
 * touches against a rectangle in GL coordinates and remembers which pointer pressed it. Its press
 * state drives the visibility of a normal and a pressed sprite that live in the parent, and update
 * swaps them each frame. Begin and end are reported to an optional listener. The node needs a
 * parent before the sprite setters run, and both sprites must be set before update is called.
 */
package jp.zalleno.android.jumpdecoin.game.controller;

import android.os.Build;
import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CircleNode extends CCLayer implements CCTouchDelegateProtocol {
    /**
     * May be null, in which case touches still change state but nobody is notified.
     */
    OnTouchListener _OnTouchListener;
    private CCNode _default;
    private CCNode _activated;
    private CCNode _pressed;
    public String name;
    float _rateLimit = 0.125F;
    /**
     * Hit area in GL coordinates, checked directly against converted touch points rather than
     * against the node's own position; it stays empty until setRect is called.
     */
    private CGRect _Rect = CGRect.zero();
    boolean _IsActive = false;
    private CGPoint _LocationTouchesBegan = CGPoint.zero();

    /** 通常状態のサークルを取得 */
    public CCNode getDefault() {
        return _default;
    }

    public CCNode getActivated() {
        return _activated;
    }

    public CCNode getPressed() {
        return _pressed;
    }

    /** 通常状態のサークルを設定 */
    public void setDefault(CCSprite circle) {
        _default = circle;
        _default.setVisible(true);
        // The sprite goes to the parent rather than to this node, so this node must already be
        // attached to a parent.
        this.getParent().addChild(_default);
    }

    public void setActivated(CCSprite circle) {
        _activated = circle;
        this.getParent().addChild(_activated);
    }

    /** 押下状態のサークルを設定 */
    public void setPressed(CCSprite circle) {
        _pressed = circle;
        // Starts hidden; update later shows it in place of the default sprite while pressed.
        _pressed.setVisible(false);
        this.getParent().addChild(_pressed);
    }

    /** 当たり判定矩形取得 */
    public CGRect getRect() {
        return _Rect;
    }

    /** 当たり判定矩形設定 */
    public void setRect(CGRect rect) {
        _Rect = rect;
    }

    /** タッチイベント 有効/無効設定 */
    public void setIsTouchable(boolean flg) {
        // Touches reach this node only through this dispatcher registration.
        if (flg) {
            CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
        } else {
            CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // not receive touch events while leaving the layer
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
    }

    public boolean isActive() {
        return _IsActive;
    }

    /**
     * Index of the pointer that pressed the button, or -1 when it is not pressed. It lets the
     * button ignore the lifting of other fingers.
     */
    private int _ActionIdxTouchesBegan = -1;

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        int actionIdx;
        // On Froyo and later getActionIndex gives the index of the pointer that changed. Older
        // releases pack the same index into the action bits, which the mask and shift extract.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            actionIdx = event.getActionIndex();
        } else {
            int action = event.getAction();
            actionIdx = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        }
        float x = event.getX(actionIdx);
        float y = event.getY(actionIdx);

        CCDirector.sharedDirector().convertToGL(x, y, _LocationTouchesBegan);
        // Only a press inside the rect claims the touch and activates the button; returning false
        // leaves the touch for other delegates.
        if (_Rect.contains(_LocationTouchesBegan.x, _LocationTouchesBegan.y)) {
            if (_OnTouchListener != null) {
                _OnTouchListener.onTouch(Event.TOUCHES_BEGAN);
            }
            _IsActive = true;
            _ActionIdxTouchesBegan = actionIdx;
            return true;
        }
        return false;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        if (!_IsActive) {
            return false;
        }

        boolean flg = false;
        // With several fingers down, only lifting the finger that pressed the button releases it.
        // With a single pointer, any end releases it.
        if (event.getPointerCount() > 1) {
            int actionIdx;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                actionIdx = event.getActionIndex();
            } else {
                int action = event.getAction();
                actionIdx = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            }

            float x = event.getX(actionIdx);
            float y = event.getY(actionIdx);

            CCDirector.sharedDirector().convertToGL(x, y, _LocationTouchesBegan);
            if (_ActionIdxTouchesBegan == actionIdx) {
                _IsActive = false;
                _ActionIdxTouchesBegan = -1;
                if (_OnTouchListener != null) {
                    _OnTouchListener.onTouch(Event.TOUCHES_ENDED);
                }
                flg = true;
            }
        } else {
            _IsActive = false;
            _ActionIdxTouchesBegan = -1;
            if (_OnTouchListener != null) {
                _OnTouchListener.onTouch(Event.TOUCHES_ENDED);
            }
            flg = true;
        }
        return flg;
    }

    public void update(float delta) {
        // Needs both sprites set; shows the pressed sprite while active and the normal one
        // otherwise.
        _pressed.setVisible(_IsActive);
        _default.setVisible(!_IsActive);
    }
}

/*
 * A two-sided directional pad: one touch rectangle split into left and right halves, with a normal
 * and a pressed sprite for each side attached to the parent. Touch callbacks from the cocos2d
 * dispatcher set at most one left/right flag, notify the listener for each side, and let a finger
 * slide from one half to the other. Each frame, update turns the flags into a horizontal velocity
 * scaled by screen width and frame time, and swaps sprite visibility. setRect, a parent and all
 * four default and pressed sprites must be in place before touches or update arrive.
 */
package jp.zalleno.android.jumpdecoin.game.controller;

import android.os.Build;
import android.view.MotionEvent;

import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.Share;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class JoystickNode extends CCNode implements CCTouchDelegateProtocol, Share {
    /**
     * Either listener may be null; notifications for that side are then skipped.
     */
    OnTouchListener _OnTouchLeftListener;
    OnTouchListener _OnTouchRightListener;

    private CCNode _defaultL;
    private CCNode _activatedL;
    private CCNode _pressedL;
    private CCNode _defaultR;
    private CCNode _activatedR;
    private CCNode _pressedR;
    /**
     * Gates only the sprite swap in update; the velocity is computed either way.
     */
    private boolean _status = true;
    /**
     * At most one of these is true, because every path that sets one clears the other.
     */
    private boolean _activeL = false;
    private boolean _activeR = false;

    /**
     * update writes only x; y changes only through updateVelocity's reset to zero.
     */
    private CGPoint _Velocity = CGPoint.zero();

    private CGPoint _LocationTouchesBegan = CGPoint.zero();
    private CGPoint _LocationTouchesMove = CGPoint.zero();
    /**
     * Fixed step used by updateVelocity, after MainActivity's X scaling.
     */
    private float _UpdateVelocity = MainActivity.convert2ScaledX(10);

    /** タッチイベント 有効/無効設定 */
    public void setIsTouchable(boolean flg) {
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


    /**
     * Hit areas in GL coordinates. The halves are derived from the overall rect in setRect and
     * stay empty until it is called.
     */
    private CGRect _TouchRectOverAll = CGRect.zero();
    private CGRect _TouchRectL = CGRect.zero();
    private CGRect _TouchRectR = CGRect.zero();

    /** 当たり判定矩形取得 */
    public CGRect getRect() {
        return _TouchRectOverAll;
    }

    /** 当たり判定矩形設定 */
    public void setRect(CGRect rect) {
        // Splits the width evenly with full height in each half. For example, a rect at x 0 with
        // width 420 gives a left half over x 0..210 and a right half over x 210..420. The halves
        // are filled now into their own objects.
        _TouchRectOverAll = rect;
        _TouchRectL.set(_TouchRectOverAll.origin.x, _TouchRectOverAll.origin.y, _TouchRectOverAll.size.width / 2,
                        _TouchRectOverAll.size.height);
        _TouchRectR.set(_TouchRectOverAll.origin.x + (_TouchRectOverAll.size.width / 2), _TouchRectOverAll.origin.y,
                        _TouchRectOverAll.size.width / 2, _TouchRectOverAll.size.height);
    }

    public CCNode getDefaultR() {
        return _defaultR;
    }

    public CCNode getActivatedR() {
        return _activatedR;
    }

    public CCNode getPressedR() {
        return _pressedR;
    }

    /** 通常状態のトライアングルを設定 */
    public void setDefaultR(CCSprite triangle) {
        _defaultR = triangle;
        _defaultR.setVisible(true);
        // Attached to this node's parent, so the node must already have one.
        this.getParent().addChild(_defaultR);
    }

    public void setActivatedR(CCSprite triangle) {
        _activatedR = triangle;
        this.getParent().addChild(_activatedR);
    }

    public void setPressedR(CCSprite triangle) {
        _pressedR = triangle;
        // Pressed sprites start hidden until update shows them.
        _pressedR.setVisible(false);
        this.getParent().addChild(_pressedR);
    }

    public CCNode getDefaultL() {
        return _defaultL;
    }

    public CCNode getActivatedL() {
        return _activatedL;
    }

    public CCNode getPressedL() {
        return _pressedL;
    }

    /** 通常状態のトライアングルを設定 */
    public void setDefaultL(CCSprite triangle) {
        _defaultL = triangle;
        _defaultL.setVisible(true);
        this.getParent().addChild(_defaultL);
    }

    public void setActivatedL(CCSprite triangle) {
        _activatedL = triangle;
        this.getParent().addChild(_activatedL);
    }

    public void setPressedL(CCSprite triangle) {
        _pressedL = triangle;
        _pressedL.setVisible(false);
        this.getParent().addChild(_pressedL);
    }

    /**
     * Pointer index of the touch that began in the pad, or -1 when none did. With several fingers
     * down, only lifting that index ends the pad input.
     */
    private int _ActionIdxTouchesBegan = -1;

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        int actionIdx;
        // Index of the pointer that changed: getActionIndex on Froyo and later, otherwise taken
        // from the action bits by mask and shift.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            actionIdx = event.getActionIndex();
        } else {
            int action = event.getAction();
            actionIdx = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        }
        float x = event.getX(actionIdx);
        float y = event.getY(actionIdx);

        CCDirector.sharedDirector().convertToGL(x, y, _LocationTouchesBegan);

        if (_TouchRectOverAll.contains(_LocationTouchesBegan.x, _LocationTouchesBegan.y)) {

            // The right half is tested first, so a point that both halves contain counts as right.
            boolean inRight = CGRect.containsPoint(_TouchRectR, _LocationTouchesBegan);
            if (inRight) {
                _activeR = true;
                _activeL = false;
                if (_OnTouchRightListener != null) {
                    _OnTouchRightListener.onTouch(Event.TOUCHES_BEGAN);
                }
            } else {
                // 右側矩形の外 左側の矩形の中に点が取れれば、左側の入力
                boolean inLeft = CGRect.containsPoint(_TouchRectL, _LocationTouchesBegan);
                if (inLeft) {
                    _activeR = false;
                    _activeL = true;
                    if (_OnTouchLeftListener != null) {
                        _OnTouchLeftListener.onTouch(Event.TOUCHES_BEGAN);
                    }
                }
            }
            // The touch is claimed whenever it lands in the overall rect, even if neither half
            // matched and no flag changed.
            _ActionIdxTouchesBegan = actionIdx;
            return true;

        }
        return false;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        boolean flg = false;
        // With one pointer, any end releases the pad. With several, only the recorded pointer's
        // lift does.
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
                flg = true;
            }
        } else {
            flg = true;
        }
        if (flg) {
            _ActionIdxTouchesBegan = -1;
            // Each side that was held gets one ENDED notification; nothing is sent when neither
            // side was held.
            if (_activeL) {
                _activeL = false;
                if (_OnTouchLeftListener != null) {
                    _OnTouchLeftListener.onTouch(Event.TOUCHES_ENDED);
                }
            }
            if (_activeR) {
                _activeR = false;
                if (_OnTouchRightListener != null) {
                    _OnTouchRightListener.onTouch(Event.TOUCHES_ENDED);
                }
            }
        }
        return flg;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        // A cancelled touch is handled exactly like a release.
        return ccTouchesEnded(event);
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        int len = event.getPointerCount();
        // Checks pointers in index order; the first one inside the overall rect decides and ends
        // the scan, so later pointers are ignored.
        for (int i = 0; i < len; i++) {
            float x = event.getX(i);
            float y = event.getY(i);
            CCDirector.sharedDirector().convertToGL(x, y, _LocationTouchesMove);

            if (_TouchRectOverAll.contains(_LocationTouchesMove.x, _LocationTouchesMove.y)) {
                boolean inRight = CGRect.containsPoint(_TouchRectR, _LocationTouchesMove);
                if (inRight) {
                    // Entering the right half sends BEGAN if right was not yet held and MOVED if
                    // it was. It always sends ENDED to the left listener, even when left was not
                    // held.
                    if (_OnTouchRightListener != null) {
                        if (_activeR) {
                            _OnTouchRightListener.onTouch(Event.TOUCHES_MOVED);
                        } else {
                            _OnTouchRightListener.onTouch(Event.TOUCHES_BEGAN);
                        }
                    }

                    if (_OnTouchLeftListener != null) {
                        _OnTouchLeftListener.onTouch(Event.TOUCHES_ENDED);
                    }
                    _activeR = true;
                    _activeL = false;
                } else {
                    // 右側矩形の外 左側の矩形の中に点が取れれば、左側の入力
                    boolean inLeft = CGRect.containsPoint(_TouchRectL, _LocationTouchesMove);
                    if (inLeft) {
                        if (_OnTouchLeftListener != null) {
                            if (_activeL) {
                                _OnTouchLeftListener.onTouch(Event.TOUCHES_MOVED);
                            } else {
                                _OnTouchLeftListener.onTouch(Event.TOUCHES_BEGAN);
                            }
                        }

                        if (_OnTouchRightListener != null) {
                            _OnTouchRightListener.onTouch(Event.TOUCHES_ENDED);
                        }
                        _activeR = false;
                        _activeL = true;
                    }
                }
                // Returns true for a pointer inside the overall rect even if it matched neither
                // half, leaving the flags unchanged.
                return true;
            }
        }
        return false;
    }

    public void update(float delta) {
        // Left gives the negative speed, right the positive one, and neither gives zero.
        float v = calcVelocity(delta);
        float velocity = 0;
        if (_activeL) {
            velocity = -v;
        } else if (_activeR) {
            velocity = v;
        }
        _Velocity.x = velocity;

        // Needs all four default and pressed sprites; the activated sprites are not changed here.
        if (_status) {
            _pressedL.setVisible(_activeL);
            _defaultL.setVisible(!_activeL);
            _pressedR.setVisible(_activeR);
            _defaultR.setVisible(!_activeR);
        }
    }

    /**
     * 速度計算
     * 
     * @param dt 経過時間
     * @return 速度
     */
    private float calcVelocity(float dt) {
        // Speed is screen width times the clamped frame time divided by 3.5, so held input crosses
        // one screen in 3.5 seconds. Width 800 at dt 1/60 gives about 3.81 per frame. A 0.1 frame
        // is clamped to 0.04 and gives about 9.14, so long frames do not cause large jumps.
        float MAX_DT = 0.04f;
        float MAX_LOOP = 3.5f;
        float _dt = Math.min(MAX_DT, dt);
        return CCDirector.sharedDirector().winSizeRef().width / (MAX_LOOP / _dt);
    }

    public void updateVelocity(CGPoint pt) {
        // Writes a fixed step in place of the frame-based speed; the next update overwrites x
        // again.
        if (_activeL || _activeR) {
            if (_activeL) {
                _Velocity.x = -_UpdateVelocity;
            } else if (_activeR) {
                _Velocity.x = _UpdateVelocity;
            }
        } else {
            _Velocity.set(0, 0);
        }
    }

    /**
     * Returns the live internal object, so holders see later updates, and writes to it change this
     * node's state.
     */
    public CGPoint verocity() {
        return _Velocity;
    }

}

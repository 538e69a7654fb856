/*
 * Builds the on-screen game controls: a jump button on the right and a two-direction joystick on
 * the left, each a touch node that registers itself. The game reads their state through
 * isActionButtonActive and velocity. update must run every frame so the nodes refresh their
 * sprites and the joystick recomputes its velocity. Listeners for left, right and action are
 * passed on to whichever nodes exist.
 */
package jp.zalleno.android.jumpdecoin.game.controller;

import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.Share;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

import wrp.cocos2d.nodes.CCSpriteWrp;

public class ControllerLayer extends CCLayer implements Share {
    CircleNode _ActionButton;
    JoystickNode _JoystickNode;
    /**
     * Reused result for the triangle-button branch of velocity, so callers get the same instance
     * back from call to call.
     */
    CGPoint _Velocity = CGPoint.zero();

    /**
     * Not assigned in this constructor; while either of the two is null, velocity falls back to
     * the joystick.
     */
    TriangleNode _LeftButton;
    TriangleNode _RightButton;

    /** コンストラクタ */
    public ControllerLayer() {
        CGSize winsize = CCDirector.sharedDirector().winSizeRef();
        float basePosY = MainActivity.convert2ScaledY(90);

        _ActionButton = new CircleNode();
        _ActionButton.setIsTouchable(true);
        // Centres the button so its right edge sits 20 scaled units from the screen edge, given
        // the sprite's default centred anchor. For example, an 800-wide screen with a 100-wide
        // scaled texture gives x = 800 - 50 - 20 = 730.
        _ActionButton.setPosition(winsize.width - MainActivity.convert2ScaledX(CCTextureCache.sharedTextureCache()
                        .addImage("btn_jump.png").getWidth())
                        / 2 - MainActivity.convert2ScaledX(20), basePosY);
        // The hit area is larger than the button. It starts one texture width left of the node's
        // bounding-box origin, runs from y 0 up 400 scaled units, and is as wide as the whole
        // screen, so it reaches past the right edge.
        _ActionButton.setRect(CGRect.make(
                        _ActionButton.getBoundingBox().origin.x
                                        - MainActivity.convert2ScaledX(CCTextureCache.sharedTextureCache()
                                                        .addImage("btn_jump.png").getWidth()),
                        0, winsize.width, MainActivity.convert2ScaledY(400)));
        // Added before its sprites are set, because CircleNode's setters attach the sprites to
        // this layer through getParent().
        addChild(_ActionButton);

        CCSprite circleWhite = CCSpriteWrp.sprite_4("btn_jump.png");
        CCSprite circleBlack = CCSpriteWrp.sprite_4("btn_jump.png");
        // The gray copy is the pressed look; both copies sit exactly on the button position.
        circleBlack.setColor(ccColor3B.ccGRAY);

        circleWhite.setPosition(_ActionButton.getPosition());
        circleBlack.setPosition(_ActionButton.getPosition());
        _ActionButton.setDefault(circleWhite);
        _ActionButton.setPressed(circleBlack);

        // ジョイスティック
        _JoystickNode = new JoystickNode();
        _JoystickNode.setPosition(0, 0);
        // Sizes are read through the texture cache, which loads the image first if it is not yet
        // cached.
        float triangleW = MainActivity.convert2ScaledX(CCTextureCache.sharedTextureCache().addImage("btn_control.png")
                        .getWidth());
        float triangleH = MainActivity.convert2ScaledY(CCTextureCache.sharedTextureCache().addImage("btn_control.png")
                        .getHeight());

        // Joystick touch area of 420 by 400 scaled units from the origin, which JoystickNode
        // splits into a left and a right half.
        _JoystickNode.setRect(CGRect.make(0, 0, MainActivity.convert2ScaledX(420), MainActivity.convert2ScaledY(400)));
        _JoystickNode.setIsTouchable(true);
        // Must come before the triangle setters, which attach sprites through the joystick's
        // parent.
        this.addChild(_JoystickNode);

        CGPoint joyStickPos = _JoystickNode.getPositionRef();

        CCSprite leftTriangleWhite = CCSpriteWrp.sprite_4("btn_control.png");
        CCSprite leftTriangleBlack = CCSpriteWrp.sprite_4("btn_control.png");
        leftTriangleBlack.setColor(ccColor3B.ccGRAY);
        // One texture serves both directions; flipping it on X makes the left arrow.
        leftTriangleWhite.setFlipX(true);
        leftTriangleBlack.setFlipX(true);

        // The left arrow's centre is one triangle width right of the joystick, raised half a
        // triangle height plus 10 scaled units.
        leftTriangleWhite.setPosition(joyStickPos.x + triangleW,
                        joyStickPos.y + (triangleH / 2) + MainActivity.convert2ScaledY(10));
        leftTriangleBlack.setPosition(leftTriangleWhite.getPosition());
        _JoystickNode.setDefaultL(leftTriangleWhite);
        _JoystickNode.setPressedL(leftTriangleBlack);

        float triangle_margin = MainActivity.convert2ScaledX(50);

        CCSprite rightTriangleWhite = CCSpriteWrp.sprite_4("btn_control.png");
        CCSprite rightTriangleBlack = CCSpriteWrp.sprite_4("btn_control.png");
        rightTriangleBlack.setColor(ccColor3B.ccGRAY);
        // The right arrow sits one triangle width plus a 50-unit scaled margin to the right of the
        // left arrow, at the same height.
        rightTriangleWhite.setPosition(leftTriangleWhite.getPositionRef().x + triangleW + triangle_margin,
                        leftTriangleWhite.getPositionRef().y);
        rightTriangleBlack.setPosition(rightTriangleWhite.getPosition());
        _JoystickNode.setDefaultR(rightTriangleWhite);
        _JoystickNode.setPressedR(rightTriangleBlack);
    }

    /** アクションボタンがアクティブ状態かどうかを返す */
    public boolean isActionButtonActive() {
        // False when no button exists.
        return _ActionButton != null ? _ActionButton.isActive() : false;
    }

    /**
     * The x value is negative for left and positive for right. When both triangle buttons exist,
     * the one pressed more recently wins and a tie goes to right. If that button is not active,
     * zero is returned even while the other one is held. Otherwise the joystick's own live
     * velocity object is returned.
     */
    public CGPoint velocity() {
        CGPoint pos = CGPoint.getZero();
        if (_RightButton != null && _LeftButton != null) {
            // 二つのボタンのうち後に押されたボタンを有効状態にする
            if (_LeftButton._TimeStampTouchesBegan > _RightButton._TimeStampTouchesBegan) {
                if (_LeftButton._IsActive) {
                    pos = _Velocity;
                    pos.set(-_LeftButton._Velocity.x, 0);
                }
            } else {
                if (_RightButton._IsActive) {
                    pos = _Velocity;
                    pos.set(_RightButton._Velocity.x, 0);
                }
            }
        } else if (_JoystickNode != null) {
            pos = _JoystickNode.verocity();
        }
        return pos;
    }

    /**
     * Passing null detaches the listener from both nodes.
     */
    public void setOnTouchListenerForLeft(OnTouchListener onTouchListener) {
        if (_LeftButton != null) {
            this._LeftButton._OnTouchListener = onTouchListener;
        }
        if (_JoystickNode != null) {
            _JoystickNode._OnTouchLeftListener = onTouchListener;
        }
    }

    public void setOnTouchListenerForRight(OnTouchListener onTouchListener) {
        if (_RightButton != null) {
            this._RightButton._OnTouchListener = onTouchListener;
        }
        if (_JoystickNode != null) {
            _JoystickNode._OnTouchRightListener = onTouchListener;
        }
    }

    public void setOnTouchListenerForActionButton(OnTouchListener onTouchListener) {
        if (_ActionButton != null) {
            this._ActionButton._OnTouchListener = onTouchListener;
        }
    }

    /**
     * Must run every frame: it swaps the pressed and normal sprites and refreshes the joystick
     * velocity that velocity() reads.
     */
    public void update(float dt) {
        if (_ActionButton != null) {
            _ActionButton.update(dt);
        }

        if (_LeftButton != null) {
            _LeftButton.update(dt);
        }

        if (_RightButton != null) {
            _RightButton.update(dt);
        }

        if (_JoystickNode != null) {
            _JoystickNode.update(dt);
        }
    }

    @Override
    public void setIsTouchEnabled(boolean enabled) {
        // The child nodes register with the touch dispatcher themselves, so the flag is passed on
        // to them; the layer's own setting alone would not stop their touches.
        super.setIsTouchEnabled(enabled);
        if (_ActionButton != null) {
            _ActionButton.setIsTouchable(enabled);
        }
        if (_JoystickNode != null) {
            _JoystickNode.setIsTouchable(enabled);
        }
    }
}

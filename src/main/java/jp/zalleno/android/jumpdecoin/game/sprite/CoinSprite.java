/*
 * A coin sprite that flies to a target point, then removes itself and notifies a listener. The
 * move action, its target point and the end callback are built once at construction. Each
 * moveAction call only changes the duration and end point, then runs that same sequence again.
 */
package jp.zalleno.android.jumpdecoin.game.sprite;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CoinSprite extends CCSprite {

    private CGPoint _MovePos;
    private CCMoveTo _MoveTo;
    private CCSequence _MoveAction;

    public int score;

    private static final CGRect RECT = CGRect.make(192, 192, 64, 64);
    private static float _CommonScaleValue;
    static {
        final CGSize winsize = CCDirector.sharedDirector().winSizeRef();
        // Takes the larger of the width and height ratios, e.g. a 2272x1080 window gives max(2.0,
        // 1.6875) = 2.0.
        _CommonScaleValue = Math.max(winsize.width / 1136.0f, winsize.height / 640.0f);
    }

    public CoinSprite(final String filepath) {
        super(filepath);
        initiallize();
    }

    public CoinSprite(final CCSpriteFrame frame) {
        super(frame);
        initiallize();
    }

    private void initiallize() {
        _MovePos = CGPoint.zero();
        _MoveTo = CCMoveTo.action(0.2f, _MovePos);
        _MoveAction = CCSequence.actions(_MoveTo, CCCallback.action(new ActionCallback() {
            @Override
            public void execute() {
                // The coin is detached before the delegate runs, so the delegate always receives a
                // coin that is already off screen and may reuse it.
                removeSelf();
                if(coinMoveEndDelegate != null) {
                    coinMoveEndDelegate.coinMoveEnd(CoinSprite.this);
                }
            }
        }));

        score = 1;
    }

    public void moveAction(final float sec, final CGPoint pos) {
        setScale(_CommonScaleValue);
        _MovePos.set(pos.x, pos.y);
        _MoveTo.setDuration(sec);
        _MoveTo.setEndPosition(_MovePos);
        runAction(_MoveAction);
    }

    public interface CoinMoveEndDelegate {
        void coinMoveEnd(final CoinSprite coin);
    }

    public CoinMoveEndDelegate coinMoveEndDelegate;

}

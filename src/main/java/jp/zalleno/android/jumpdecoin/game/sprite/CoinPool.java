/*
 * Hands out coin sprites that all share one sprite frame, resetting colour, user data, scale and
 * parent on each get so that a reused coin starts out like a new one.
 */
package jp.zalleno.android.jumpdecoin.game.sprite;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.pool.OneClassPool;

public class CoinPool extends OneClassPool<CoinSprite> {
    private CCSpriteFrame _Frame;

    public CoinPool(final CCSpriteFrame frame) {
        _Frame = frame;
    }

    @Override
    protected CoinSprite allocate() {
        return new CoinSprite(_Frame);
    }

    @Override
    public CoinSprite get() {
        CoinSprite ret = super.get();
        ret.setColor(ccColor3B.ccWHITE);
        ret.setUserData(null);
        ret.setScale(1.0f);
        ret.setScaleX(1.0f);
        ret.setScaleY(1.0f);
        // Detaching here means the caller must add the coin to a parent itself.
        ret.removeSelf();
        return ret;
    }
}

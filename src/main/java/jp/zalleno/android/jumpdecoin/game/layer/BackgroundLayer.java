/*
 * Builds one background sprite whose texture repeats across a very wide rectangle, and tells
 * MoveLayer how far to shift it each frame; because replaceX returns 0, any child at or left of x
 * 0 is handed to moveFinished.
 */
package jp.zalleno.android.jumpdecoin.game.layer;

import javax.microedition.khronos.opengles.GL10;

import jp.zalleno.android.jumpdecoin.Share;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

public class BackgroundLayer extends MoveLayer implements Share {

	public BackgroundLayer() {
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		OneClassPool<CGRect> rectPool = PoolHolder.getInstance().getCGRectPool();
		CGRect rect = rectPool.get();
		rect.set(0, 0, 100000000.0f, -6000.0f);
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage("game_bg.png");
		tex.setTexParameters(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_REPEAT);
		CCSprite bg = new CCSprite(tex);
		bg.setTextureRect(rect, false);
		bg.setAnchorPoint(0.0f, 0.0f);
		bg.setPosition(0.0f, winsize.height * 5.0f);
		// Scale is the larger of the two window ratios: a 1280 x 720 window gives max(1.127,
		// 1.125) = 1.127.
		bg.setScale(Math.max(winsize.width / 1136.0f, winsize.height / 640.0f));
		addChild(bg);

		rectPool.free(rect);
	}

	@Override
	public float replaceX() {
		return 0.0f;
	}

	@Override
	public float updateMoveX(float delta) {
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();

		// フレーム間隔は最大 0.04 秒として扱う
		float clampedDelta = Math.min(0.04f, delta);

		// Equals width * clampedDelta / 8: an 800-wide window at 0.016 s moves 1.6 per frame, a
		// quarter of MagmaLayer's speed.
		float step = 8.0f / clampedDelta;

		return winsize.width / step;
	}
}

/*
 * Builds a strip of repeating magma texture near the bottom of the screen, scaled the same way as
 * the background, and scrolls it through MoveLayer at four times BackgroundLayer's speed.
 */
package jp.zalleno.android.jumpdecoin.game.layer;

import javax.microedition.khronos.opengles.GL10;

import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.Share;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

public class MagmaLayer extends MoveLayer implements Share {
	public MagmaLayer() {
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();

		CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage("magma_under.png");
		tex.setTexParameters(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_REPEAT);
		OneClassPool<CGRect> rectPool = PoolHolder.getInstance().getCGRectPool();
		CGRect rect = rectPool.get();

		rect.set(0, 1, 100000000.0f, -tex.getHeight());
		CCSprite magma = new CCSprite(tex);
		magma.setTextureRect(rect, false);
		magma.setAnchorPoint(0.0f, 0.0f);
		// The bottom edge sits 100 scaled units up; the scale uses the same max of the two window
		// ratios as BackgroundLayer.
		magma.setPosition(0.0f, MainActivity.convert2ScaledY(100));
		magma.setScale(Math.max(winsize.width / 1136.0f, winsize.height / 640.0f));
		addChild(magma);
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

		// Equals width * clampedDelta / 2: an 800-wide window at 0.04 s or slower moves 16 per
		// frame.
		float step = 2.0f / clampedDelta;

		return winsize.width / step;
	}
}

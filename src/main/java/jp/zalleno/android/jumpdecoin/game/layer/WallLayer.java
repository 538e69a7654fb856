/*
 * Builds a tall wall sprite from a repeating texture, sways it left and right, and supplies the
 * horizontal step and reset position that MoveLayer asks for. The scroll step grows with window
 * width and frame time.
 */
package jp.zalleno.android.jumpdecoin.game.layer;

import javax.microedition.khronos.opengles.GL10;

import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.Share;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

public class WallLayer extends MoveLayer implements Share
{
	//
	// fields
	//
	private CCSprite _Wall;

	//
	// constructor
	//
	public WallLayer()
	{
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		CCTexture2D wallTexture = CCTextureCache.sharedTextureCache().addImage("wall.png");
		// REPEAT wrapping lets a texture rect larger than the image tile the picture.
		wallTexture.setTexParameters(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_REPEAT);
		
		// The rect is borrowed from the shared pool and returned at the end of the constructor.
		final OneClassPool<CGRect> rPool = PoolHolder.getInstance().getCGRectPool();
		final CGRect rect = rPool.get();
		rect.set(0, 0, wallTexture.getWidth(), -6000);
		
		_Wall = new CCSprite(wallTexture);
		_Wall.setTextureRect(rect, false);
		_Wall.setAnchorPoint(0, 0);
		// Starts 725 scaled units left of the origin and four window heights up.
		_Wall.setPosition(-MainActivity.convert2ScaledX(725), winsize.height * 4);
		// Fill scale against a 1136×640 base, reduced to 80%.
		_Wall.setScale(Math.max(winsize.width / 1136.0f, winsize.height / 640.0f) * 0.8f);
		addChild(_Wall);
		
		rPool.free(rect);
	}

	@Override
	public void onEnter()
	{
		super.onEnter();
		CCMoveBy move = CCMoveBy.action(1, CGPoint.ccp(MainActivity.convert2ScaledX(20), 0));
		// Moves 20 scaled units right over 1 s and back, forever, so the net drift is zero.
		_Wall.runAction(CCRepeatForever.action(CCSequence.actions(move , move.reverse())));
	}

	//
	// update
	//
	@Override
	public float updateMoveX(float dt)
	{
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		// Width × min(dt, 0.04) ÷ 8; at width 1136 and dt 0.016 that is 2.272, and dt is capped so
		// the step never exceeds 5.68.
		return winsize.width / (8.0f / Math.min(0.040f, dt));
	}
	
	@Override
	public float replaceX()
	{
		return 0.0f;
	}
}

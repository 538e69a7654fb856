/*
 * Controls the player character: a sprite with a looping run animation, a single jump frame, a
 * vertical speed applied on each update, a blinking damage state and an optional particle emitter
 * that follows the sprite. run puts the player back in the running state and resets the jump
 * count; jump allows two jumps before run must reset it. update subtracts a gravity step derived
 * from window height, clamps it to a maximum fall speed and moves the sprite and emitter. Nothing
 * here detects landing; a call to run is what ends a jump.
 */
package jp.zalleno.android.jumpdecoin.game.layer;

import java.util.ArrayList;

import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.Share;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class PlayerLayer extends CCLayer implements UpdateCallback, Share
{
	// Constants
	private static final String PLAYER_IMAGE_FILE_NAME_0 = "player_0.png";
	private static final String PLAYER_IMAGE_FILE_NAME_1 = "player_1.png";
	private static final String PLAYER_IMAGE_FILE_NAME_2 = "player_2.png";
	private static final String PLAYER_IMAGE_FILE_NAME_3 = "player_3.png";
	private static final String PLAYER_IMAGE_FILE_NAME_4 = "player_4.png";
	/**
	 * Start position of the sprite's bottom-center, in unscaled layer points.
	 */
	private static final float DEFAULT_X = 200.0f;
	private static final float DEFAULT_Y = 262.0f;

	// Fields
	private CCSprite _Sprite;
	/**
	 * One sequence is reused for every hit; its tag is its own hash code.
	 */
	private CCSequence _DamegeAction;
	private CCRepeatForever _RunActionForever;
	private float _PlayerSpeedY;
	private int _JumpCount;
	private boolean _IsRunning;
	private boolean _IsJumping;
	private boolean _IsDamage;
	
	private CCParticleSystem _Emitter;
	/**
	 * The emitter is drawn 40 scaled units above the sprite's bottom-center position.
	 */
	private float _AdjustPosYForEmitter = MainActivity.convert2ScaledY(40);
	
	/**
	 * Reused object returned by playerSize; its contents change on every call.
	 */
	private CGSize _PlayerSize = CGSize.zero();
	
	// Constructor
	public PlayerLayer()
	{
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		
		cache.addSpriteFrames("player_sheet.plist");
		
		_Sprite = new CCSprite(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_0));
		// Bottom-center anchor makes the position the player's feet, which rect relies on.
		_Sprite.setAnchorPoint(0.5f, 0f);
		_Sprite.setPosition(DEFAULT_X, DEFAULT_Y);
		
		
		addChild(_Sprite);

		// Frames go 0,1,2,3,2,1 so the loop swings back and forth smoothly; six frames at 0.06 s
		// give a 0.36 s cycle.
		ArrayList<CCSpriteFrame> list = new ArrayList<CCSpriteFrame>(3);
		list.add(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_0));
		list.add(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_1));
		list.add(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_2));	
		list.add(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_3));
		list.add(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_2));
		list.add(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_1));
				
		CCAnimation animation = CCAnimation.animation("run", 0.06f, list);
		_RunActionForever = CCRepeatForever.action(CCAnimate.action(animation));
		_RunActionForever.setTag(_RunActionForever.hashCode());
		
		// Blinks 35 times over 3.5 s, then the callback clears the damage flag.
		_DamegeAction = CCSequence.actions(
				CCBlink.action(3.5f,35),
				CCCallback.action(new ActionCallback()
				{
					@Override
					public void execute()
					{
						_IsDamage = false;	
					}
				})
		);
		_DamegeAction.setTag(_DamegeAction.hashCode());
	}
	
	@Override
	public void onEnter()
	{
		super.onEnter();
		run();
	}
	
	public float fallVelocityBase(final float dt)
	{
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		// dt is capped at 0.04 so a long frame gap cannot enlarge the step; with dt 0.01 the
		// result is window height × 0.01 ÷ convert2ScaledY(7).
		return winsize.height / (MainActivity.convert2ScaledY(7) / Math.min(0.040f, dt));
	}
	public float fallVelocityMax(final float dt)
	{
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		// Negative value: the fastest allowed downward speed, window height × min(dt, 0.04) ÷
		// convert2ScaledY(0.325).
		return -(winsize.height / (MainActivity.convert2ScaledY(0.325f) / Math.min(0.040f,dt)));
	}
	
	public void run()
	{
		// Stops the running animation first so the same action is not started twice.
		if(isRunning())
		{
			_Sprite.stopAction(_RunActionForever);
		}
		_IsRunning = true;
		_IsJumping = false;
		_Sprite.runAction(_RunActionForever);
		_JumpCount = 0;
		_PlayerSpeedY = 0f;
	}

	@Override
	public boolean isRunning()
	{
		return _IsRunning;
	}
	
	public boolean isJumpEnable()
	{
		// True while zero or one jump has been made.
		return _JumpCount < 2;
	}
	
	public void jump()
	{
		// A third jump is ignored; only run resets the count.
		if(_JumpCount != 2)
		{
			_JumpCount++;
			if(isRunning())
			{
				_Sprite.stopAction(_RunActionForever);
			}
			CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(PLAYER_IMAGE_FILE_NAME_4);
			_Sprite.setDisplayFrame(frame);
			// Jump speed is the size of the maximum fall speed, always computed with a fixed dt of
			// 0.01 rather than the frame time.
			_PlayerSpeedY	= fallVelocityMax(0.01f) * -1.0f;
			_IsJumping = true;
			_IsRunning = false;
		}
	}
	
	public boolean isJumping()
	{
		return _IsJumping;
	}
	
	public void damage()
	{
		// A repeated hit restarts the blink from the beginning and extends the damage state.
		if(isDamage())
		{
			_Sprite.stopAction(_DamegeAction);
		}
		_IsDamage = true;
		_Sprite.runAction(_DamegeAction);
	}
	
	public boolean isDamage()
	{
		return _IsDamage;
	}
	
	public CCSprite sprite()
	{
		return _Sprite;
	}

	public void rect(CGRect remainder)//hit判定
	{
		// x is shifted left by half the width because the sprite is anchored at bottom-center; the
		// rectangle starts at the feet.
		CGSize playerSize = playerSize();
		remainder.set(
				_Sprite.getPositionRef().x - playerSize.width / 2,
				_Sprite.getPositionRef().y,
				playerSize.width,
				playerSize.height);
	}

	public CGSize playerSize()
	{
		// Fixed unscaled sizes: 64×128 while running, 64×95 otherwise, for example while jumping.
		_PlayerSize.set(64, 128);
		if(!isRunning())
		{
			_PlayerSize.set(64, 95);
		}
		return _PlayerSize;
	}
	
	public void setSupercoinEmitter(CCParticleSystem emitter)
	{
		this._Emitter = emitter;
		addChild(_Emitter);
	}
	
	public void removeSuperCoinEmitter()
	{
		// Detaches the emitter and clears the field so update stops repositioning it.
		_Emitter.removeSelf();
		_Emitter = null;
	}

	public void upperCollusion()
	{
		// Removes one extra gravity step, the same amount update subtracts each frame.
		_PlayerSpeedY -= fallVelocityBase(0.010f);
	}
	
	@Override
	public void update(float dt)
	{
		// The dt argument is not used; a fixed 0.010 is passed, so each update call moves by the
		// same amount whatever the frame rate.
		final float fallVelocityBase = fallVelocityBase(0.010f);
		final float fallVelocityMax  = fallVelocityMax(0.010f);
		_PlayerSpeedY -= fallVelocityBase;

		// Clamp: downward speed never exceeds the maximum fall speed.
		if(_PlayerSpeedY < fallVelocityMax)
		{
			_PlayerSpeedY = fallVelocityMax;
		}

		CGPoint pos = _Sprite.getPositionRef();
		// The position reference is changed and then passed back to setPosition to apply it.
		pos.y += _PlayerSpeedY;
		_Sprite.setPosition(pos);
		if(_Emitter != null)
		{
			_Emitter.setPosition(pos.x, pos.y + _AdjustPosYForEmitter);
		}
	}

	
	
}

/*
 * Drives the player sprite: a looping run animation, up to two stacked jumps, a blinking damage
 * state, and gravity while not jumping. The constructor builds the run and damage actions once,
 * and they are reused. run() restarts running and resets the jump count, jump() starts a jump
 * action that update() steps by hand, and damage() restarts the blink. update() must be called
 * every frame with the frame time, because it alone advances jumps and falls. rect() and
 * playerSize() give the hitbox, which is shorter while not running.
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
import org.cocos2d.actions.interval.CCJumpBy;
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

public class Copy_2_of_PlayerLayer extends CCLayer implements UpdateCallback, Share {
	private static final String PLAYER_IMAGE_FILE_NAME_0 = "player_0.png";
	private static final String PLAYER_IMAGE_FILE_NAME_1 = "player_1.png";
	private static final String PLAYER_IMAGE_FILE_NAME_2 = "player_2.png";
	private static final String PLAYER_IMAGE_FILE_NAME_3 = "player_3.png";
	private static final String PLAYER_IMAGE_FILE_NAME_4 = "player_4.png";
	private CCSequence _DamegeAction;
	private CCRepeatForever _RunActionForever;
	private CCSprite _Sprite;
	private CCParticleSystem _Emitter;
	private float _AdjustPosYForEmitter = MainActivity.convert2ScaledY(40);
	private boolean _IsDamage;
	private boolean _IsRunning;
	private boolean _IsJumping;
	private float _PlayerSpeedY;
	private int _JumpCount;
	private CCJumpByWrp _Jump;
	private CGSize _PlayerSize = CGSize.zero();
	
	private static final float DEFAULT_X = 200;
	private static final float DEFAULT_Y = 262;

	public Copy_2_of_PlayerLayer() {
		
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		cache.addSpriteFrames("player_sheet.plist");
		
		_Sprite = new CCSprite(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_0));
		_Sprite.setAnchorPoint(0.5f, 0.0f);
		_Sprite.setPosition(DEFAULT_X, DEFAULT_Y);
		addChild(_Sprite);

		ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>(3);
		animFrames.add(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_0));
		animFrames.add(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_1));

		animFrames.add(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_2));
		animFrames.add(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_3));
		animFrames.add(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_2));
		animFrames.add(cache.getSpriteFrame(PLAYER_IMAGE_FILE_NAME_1));
		
		// Six frames of 0.06 s make one 0.36 s cycle, going through frames 0, 1, 2, 3, 2, 1.
		CCAnimation run = CCAnimation.animation("run", 0.06f, animFrames);

		_RunActionForever = CCRepeatForever.action(CCAnimate.action(run));
		_RunActionForever.setTag(_RunActionForever.hashCode());
		
		// ダメージアクション
		_DamegeAction = CCSequence.actions(CCBlink.action(3.5f, 35), CCCallback.action(new ActionCallback() {
			@Override
			public void execute() {
				_IsDamage = false;
			}
		}));
		_DamegeAction.setTag(_DamegeAction.hashCode());

	}

	@Override
	public void onEnter() {
		super.onEnter();
		run();
	}

	public float fallVelocityBase(float delta) {
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();

		// フレーム間隔は最大 0.04 秒として扱う
		float clampedDelta = Math.min(0.04f, delta);

		// Gives height * clampedDelta / 20, and fallVelocityMax gives -2 * height * clampedDelta:
		// at height 480 and 0.016 s, speed drops by 0.384 per frame and is capped at -15.36, which
		// it reaches after 40 frames.
		float step = 20.0f / clampedDelta;

		float winsize_height = winsize.height / step;

		return winsize_height;
	}
	public float fallVelocityMax(float delta) {
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();

		// フレーム間隔は最大 0.04 秒として扱う
		float clampedDelta = Math.min(0.04f, delta);

		float step = 0.5f / clampedDelta;

		float winsize_height = winsize.height / step;

		return -winsize_height;
	}


	public void run() {
		// プレイヤーの走りアニメーションさせる
		if (isRunning()) {
			// The same shared action is stopped before it is run again, so calling run() while
			// already running does not stack two copies.
			_Sprite.stopAction(_RunActionForever);
		}
		
		_IsRunning = true;
		_IsJumping = false;
		_Sprite.runAction(_RunActionForever);

		_JumpCount = 0;
		_PlayerSpeedY = 0;
		_Jump = null;
	}

	@Override
	public boolean isRunning() {
		return _IsRunning;
	}

	public boolean isJumpEnable() {
		return _JumpCount < 2;
	}

	public void jump() {
		// The count can only be 0, 1 or 2, so a third jump before run() resets it is ignored;
		// isJumpEnable reports the same limit.
		if( _JumpCount != 2 ) {
			_JumpCount++;
			if(isRunning()){
				_Sprite.stopAction(_RunActionForever);
			}
			 
			
			// プレイヤーをジャンプさせる
			// プレイヤーのジャンプモデルを設定する
			CCSpriteFrame tmp = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(PLAYER_IMAGE_FILE_NAME_4);
			_Sprite.setDisplayFrame(tmp);
			
			// Started directly instead of through runAction, so only update() advances it: 0.35 s
			// long, no horizontal move, peak of 64 scaled units.
			_Jump = CCJumpByWrp.action_3(0.35f, CGPoint.zero(), MainActivity.convert2ScaledY(64), 1);
			_Jump.start(_Sprite);
			// Zeroed so that falling starts from rest when the jump ends.
			_PlayerSpeedY = 0;
			_IsJumping = true;
			_IsRunning = false;
		}
	}


	public boolean isJumping() {
		return _IsJumping;
	}

	public void damage() {
		if(isDamage()){
			// A second hit restarts the 3.5 s blink from the beginning instead of letting the
			// current one finish.
			_Sprite.stopAction(_DamegeAction);
		}

		_IsDamage = true;
		
		// ダメージ用点滅アニメーション設定
		_Sprite.runAction(_DamegeAction);
	}

	public boolean isDamage() {
		return _IsDamage;
	}

	public CCSprite sprite() {
		return _Sprite;
	}

	public void rect(CGRect rect) {
		CGSize size = playerSize();

		// The anchor is (0.5, 0), so x is shifted left by half the width and y is the sprite's
		// bottom: at (200, 262) while running this gives (168, 262, 64, 128).
		rect.set(_Sprite.getPositionRef().x - (size.width / 2.0f),
				_Sprite.getPositionRef().y,
				size.width,
				size.height);
	}
	
	public CGSize playerSize(){
		// The same _PlayerSize object is returned each time, so a later call overwrites the size
		// an earlier caller still holds.
		_PlayerSize.set(64, 128);

		if( !isRunning() ) {
			_PlayerSize.set(64, 95);
		}
		
		return _PlayerSize;
	}

	public void setSupercoinEmitter(CCParticleSystem emitter) {
		_Emitter = emitter;
		addChild(_Emitter);
	}
	public void removeSuperCoinEmitter(){
		_Emitter.removeSelf();
		_Emitter = null;
	}

	public void upperCollusion() {
		// Drops the jump, so the next update falls under gravity starting from speed 0.
		_Jump = null;
	}

	@Override
	public void update(float dt) {

		// The position is taken by reference: the jump step moves it, and the gravity branch edits
		// it in place before setPosition.
		CGPoint point = _Sprite.getPositionRef();
		
		if(_Jump != null && !_Jump.isDone()){
			_Jump.step(dt);
		}else{
			_Jump = null;
	        float base = fallVelocityBase(dt);
	        float max = fallVelocityMax(dt);
			_PlayerSpeedY -= base;

			// The cap is negative, so it limits only the downward speed.
			if (_PlayerSpeedY < max) {
				_PlayerSpeedY = max;
			}
			
			point.y += _PlayerSpeedY;
		}

		_Sprite.setPosition(point);
		if( _Emitter != null ) {
			// Keeps the emitter 40 scaled units above the player's base.
			_Emitter.setPosition(point.x, point.y + _AdjustPosYForEmitter);
		}

	}

	private static class CCJumpByWrp extends CCJumpBy {
		public static CCJumpBy action(float t , CGPoint p , float h , int j ) {
			return action_3(t, p, h, j );
		}
		
		public static CCJumpByWrp action_3(float t , CGPoint p , float h , int j ) {
			return new CCJumpByWrp(t, p, h, j );
			
		}

		protected CCJumpByWrp(float t, CGPoint position, float h, int j) {
			super(t, position, h, j);
		}

		@Override
		public void update(float dt) {
			// 高さだけを変化させ、横位置はそのまま保つ
			float frac = ( jumps * dt) % 1.0f ;
			// Here dt is the action's progress from 0 to 1, so with one jump frac runs from 0 to 1
			// and y peaks at height when frac is 0.5.
			float y = height * 4 * frac * (1 - frac);
			y += delta.y * dt;
			float x = delta.x * dt;
			target.setPosition( target.getPositionRef().x, startPosition.y + y);
		}
	}
	
}

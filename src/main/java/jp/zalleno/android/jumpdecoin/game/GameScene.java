/*
 * Runs one play session of a side-scrolling jump game built on cocos2d. GameScene wraps a single
 * MainLayer, which builds the world layers, the on-screen controls and the HUD, then drives
 * everything from its per-frame update. Each update advances two timers, moves and clamps the
 * player, checks the game-over bounds, scrolls the camera and asks StageLayer for collisions.
 * StageLayer reports hits back through the collusion* delegate methods; collected coins fly to a
 * target and score in coinMoveEnd, which may also raise the level. Game over plays a particle
 * burst, waits three seconds, then switches to ResultScene.
 */
package jp.zalleno.android.jumpdecoin.game;

import android.view.KeyEvent;

import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.PlayStatus;
import jp.zalleno.android.jumpdecoin.R;
import jp.zalleno.android.jumpdecoin.Share;
import jp.zalleno.android.jumpdecoin.WindowStatusListener;
import jp.zalleno.android.jumpdecoin.ccColor3BUtil;
import jp.zalleno.android.jumpdecoin.game.controller.ControllerLayer;
import jp.zalleno.android.jumpdecoin.game.controller.Event;
import jp.zalleno.android.jumpdecoin.game.controller.OnTouchListener;
import jp.zalleno.android.jumpdecoin.game.layer.BackgroundLayer;
import jp.zalleno.android.jumpdecoin.game.layer.LifeLayer;
import jp.zalleno.android.jumpdecoin.game.layer.MagmaLayer;
import jp.zalleno.android.jumpdecoin.game.layer.PauseLayer;
import jp.zalleno.android.jumpdecoin.game.layer.PlayerLayer;
import jp.zalleno.android.jumpdecoin.game.layer.Scorelayer;
import jp.zalleno.android.jumpdecoin.game.layer.StageLayer;
import jp.zalleno.android.jumpdecoin.game.layer.WallLayer;
import jp.zalleno.android.jumpdecoin.game.sprite.CoinPool;
import jp.zalleno.android.jumpdecoin.game.sprite.CoinSprite;
import jp.zalleno.android.jumpdecoin.result.ResultScene;
import jp.zalleno.android.jumpdecoin.title.TitleScene;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.transitions.CCMoveInBTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.types.ccColor4F;
import org.cocos2d.types.util.CGPointUtil;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

import wrp.cocos2d.actions.CCTimerWrp;
import wrp.cocos2d.menus.CCMenuWrp;
import wrp.cocos2d.nodes.CCSpriteWrp;
import wrp.cocos2d.nodes.PausableLayer;

/**
 * Scene for one run, holding only MainLayer; the window callbacks below pause and resume all
 * engine sound while the window is hidden.
 */
public class GameScene extends CCScene implements WindowStatusListener {

	public GameScene(){
		MainLayer layer = new MainLayer();
		this.addChild(layer);
	}
	@Override
	public void onResume() {
		SoundEngine.sharedEngine().resumeSound();
	}
	@Override
	public void onPause() {
		SoundEngine.sharedEngine().pauseSound();
	}

	/**
	 * Also serves as the stage's collision delegate, the coin move-end delegate and the pause
	 * layer's show/dismiss listener, so all game events land in this one class.
	 */
	static class MainLayer extends PausableLayer implements Share,UpdateCallback,
			StageLayer.CollusionDelegate, CoinSprite.CoinMoveEndDelegate,
			PauseLayer.OnShowListener,PauseLayer.OnDismissListener{

		/**
		 * Point values per coin color, giving yellow 1, red 5 and green 10; collusionCoin stores
		 * one as the flying coin's user data and coinMoveEnd adds it to the score.
		 */
		private final static int COIN_YELLOW_VALUE = 1;
		private final static int COIN_RED_VALUE = COIN_YELLOW_VALUE * 5;
		private final static int COIN_GREEN_VALUE = COIN_RED_VALUE * 2;

		/**
		 * Scale from the 1136x640 design size, taking the larger ratio; for 1920x1080 it is
		 * max(1.690, 1.6875) = 1.690. It is computed once at class load, so the director's window
		 * size must be known by then.
		 */
		private final static float _CommonScaleValue;
		static{
			CGSize winsize = CCDirector.sharedDirector().winSizeRef();
			_CommonScaleValue = Math.max(winsize.width/1136f, winsize.height/640f);
		}

		/**
		 * Offset applied to every world layer each frame; update only ever changes its y, so the
		 * world scrolls vertically while x stays 0.
		 */
		private CGPoint _CameraPos = CGPoint.zero();
		private BackgroundLayer _BackgroundLayer;

		PlayerLayer _Player;

		private CoinPool _CoinPool;

		private StageLayer _StageLayer;
		private WallLayer _WallLayer;
		private MagmaLayer _MagmaLayer;
		private ControllerLayer _ControllerLayer;

		private CCMenuItemSprite _PauseItem;
		Scorelayer _Scorelayer;

		private LifeLayer _LifeLayer;
		
		/**
		 * Screen-space bounds checked in update: a player below y or left of x ends the game.
		 */
		private static final CGPoint _GameOverPoint;
		static{
			_GameOverPoint = CGPoint.zero();
			_GameOverPoint.set(MainActivity.convert2ScaledX(150f),
						MainActivity.convert2ScaledY(15f));
		}

		/**
		 * White full-screen layer shown when a super coin is taken; the sequence fades it out over
		 * 0.25 s and then detaches it, so both are reused for each super coin.
		 */
		CCColorLayer _FlashLayer;
		private CCSequence _FlashAction;

		/**
		 * Super-coin mode changes how collected coins move and is passed to the collision check;
		 * it is ended by _SuperCoinTimer after _SuperCoinDuration seconds.
		 */
		private boolean _IsSupercoinTime;
		private float _SuperCoinDuration;
		CCTimerWrp _SuperCoinTimer;

		/**
		 * Set for one second after a level-up or a super coin so repeated effects stay quiet;
		 * _MuteTimer clears it.
		 */
		boolean _IsMute;
		CCSprite _LevelUp;
		private CCSequence _LevelUpAction;
		CCTimerWrp _MuteTimer;
		/**
		 * Set just before leaving for the title or result scene so onExit releases the BGM; the
		 * retry path leaves it false.
		 */
		boolean _IsRealesSound;

		private PauseLayer _PauseLayer;

		/**
		 * Written by the worker thread in the game-over sequence and polled by the thread running
		 * that sequence, hence volatile.
		 */
		volatile CCScene _NextScene;

		private CCSequence _GameoverAction;

		CCQuadParticleSystem _Emitter;

		public MainLayer(){

			// Saved play status supplies the starting coin level, life count and super-coin
			// duration.
			PlayStatus status = PlayStatus.getInstance(
					CCDirector.sharedDirector().getActivity().getApplicationContext());
			CGSize winsize = CCDirector.sharedDirector().winSizeRef();

			_BackgroundLayer = new BackgroundLayer();
			_BackgroundLayer.setAnchorPoint(0f, 0f);
			this.addChild(_BackgroundLayer);

			final CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
			// The sheet must be loaded before the coin frame is looked up for the pool below.
			cache.addSpriteFrames("tiles_sheet.plist");

			_Player = new PlayerLayer();
			_Player.setAnchorPoint(0f,0f);
			_Player.setScale(_CommonScaleValue);
			this.addChild(_Player);

			_CoinPool = new CoinPool(cache.getSpriteFrame("coin.png"));

			// The stage shares the coin pool and the player; setting the delegate routes its
			// collision reports to the methods of this class.
			_StageLayer = new StageLayer(status.coinLevel(),_CoinPool,_Player);
			_StageLayer.setAnchorPoint(0f, 0f);
			_StageLayer.collusionDelegate = this;
			_StageLayer.setScale(_CommonScaleValue);
			this.addChild(_StageLayer);

			_WallLayer = new WallLayer();
			_WallLayer.setAnchorPoint(0f,0f);
			// Walls use z 9999 so they draw over the player and stage, which were added at the
			// default z.
			this.addChild(_WallLayer,9999);

			_MagmaLayer = new MagmaLayer();
			_MagmaLayer.setAnchorPoint(0f, 0f);
			this.addChild(_MagmaLayer);

			_ControllerLayer = new ControllerLayer();
			// Jump fires only on touch-down and only when the player says a jump is allowed, with
			// the jump sound muted during the post-event quiet period.
			_ControllerLayer.setOnTouchListenerForActionButton(new OnTouchListener() {
				@Override
				public void onTouch(Event event) {
					switch (event) {
					case TOUCHES_BEGAN:
						if(_Player.isJumpEnable()){
							_Player.jump();
							playEffectIfNotMute(R.raw.jump,_IsMute);
						}
						break;
					default:
						break;
					}
				}
			});

			_ControllerLayer.setOnTouchListenerForLeft(new OnTouchListener() {
				@Override
				public void onTouch(Event event) {
					switch (event) {
					case TOUCHES_BEGAN:

						break;
					case TOUCHES_CANCELLED:
					case TOUCHES_ENDED:

						break;
					}
				}
			});
			_ControllerLayer.setOnTouchListenerForRight(new OnTouchListener() {
				@Override
				public void onTouch(Event event) {
					switch (event) {
					case TOUCHES_BEGAN:

						break;
					case TOUCHES_CANCELLED:
					case TOUCHES_ENDED:

						break;
					}
				}
			});
			// Controller sits at z 99999, above the world and HUD.
			addChild(_ControllerLayer,99999);

			CCSprite normalSprite = new CCSprite("btn_pause.png");
			CCSprite selectedSprite = new CCSprite("btn_pause.png");
			selectedSprite.setColor(BUTTON_SELECTED_COLOR);
			// The menu item calls pauseNoGuard by its name string, so renaming that method breaks
			// the button.
			_PauseItem = CCMenuItemSprite.item(normalSprite, selectedSprite,
					this, "pauseNoGuard");
			// Kept disabled until onEnterTransitionDidFinish so pausing cannot happen during the
			// entry transition.
			_PauseItem.setIsEnabled(false);
			_PauseItem.setScale(_CommonScaleValue);
			_PauseItem.setPosition(winsize.width/2f +
					MainActivity.convert2ScaledX(95f),
					MainActivity.convert2ScaledY(65f));
			CCMenuWrp pauseMenu = CCMenuWrp.menu(_PauseItem);
			pauseMenu.setPosition(0f, 0f);
			this.addChild(pauseMenu,99999);

			_Scorelayer = new Scorelayer(0);
			_Scorelayer.setPosition(
					winsize.width-MainActivity.convert2ScaledX(280f),
					winsize.height-MainActivity.convert2ScaledY(180f));
			this.addChild(_Scorelayer,9999);

			// Hearts come from saved status; the layer is right-aligned to the screen edge.
			int life = status.lifeCount();
			_LifeLayer = new LifeLayer(life);
			float heartWidht = CCTextureCache.sharedTextureCache().addImage("life.png").getWidth();
			MainActivity.convert2ScaledX(heartWidht);
			_LifeLayer.setPosition(winsize.width - _LifeLayer.getContentSize().width,
					winsize.height - MainActivity.convert2ScaledY(220f));
			addChild(_LifeLayer,9999);

			_FlashLayer = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 255));
			_FlashAction = CCSequence.actions(CCFadeOut.action(0.25f),
					CCCallback.action(new ActionCallback() {
						@Override
						public void execute() {
							_FlashLayer.removeSelf();
						}
					}));

			_SuperCoinDuration = status.superCoinDuration();
			// One-shot timer: when it fires it ends super-coin mode, then stops and resets itself.
			// It is created stopped, restarted by collusionSupercoin and advanced only from
			// update.
			_SuperCoinTimer = new CCTimerWrp(this, new UpdateCallback() {
				@Override
				public void update(float d) {
					endSuperCoinTime();
					_SuperCoinTimer.stop();
					_SuperCoinTimer.reset();
				}
			}, _SuperCoinDuration);
			_SuperCoinTimer.stop();

			_LevelUp = new CCSpriteWrp("string_lv_up.png");
			_LevelUp.setAnchorPoint(0.5f, 0.5f);
			_LevelUp.setPosition(
					winsize.width/2f,
					winsize.height/2f);
			// Blinks the level-up label 4 times over 1.5 s and then detaches it; the same sequence
			// is reused for every level-up.
			_LevelUpAction = CCSequence.actions(CCBlink.action(1.5f, 4),
					CCCallback.action(new ActionCallback() {
						@Override
						public void execute() {
							_LevelUp.removeSelf();
						}
					}));

			// One-second timer that clears _IsMute and stops itself; created stopped and restarted
			// on each level-up or super coin.
			_MuteTimer = new CCTimerWrp(this,new UpdateCallback() {
				@Override
				public void update(float d) {
					_IsMute = false;
					_MuteTimer.stop();
					_MuteTimer.reset();
				}
			},1);
			_MuteTimer.stop();

			// Title leaves with the BGM released; retry builds a fresh GameScene without setting
			// the release flag.
			_PauseLayer = new PauseLayer(new PauseLayer.ButtonClickListener() {
				@Override
				public void onTitleClick() {
					_IsRealesSound = true;
					CCDirector.sharedDirector().replaceScene(
							CCFadeTransition.transition(1f,
									new TitleScene(false)));
				}
				@Override
				public void onRetryClick() {
					CCDirector.sharedDirector().replaceScene(new GameScene());
				}
			});
			// Placed at the screen's top edge; it is added as a child only in onShow and removed
			// in onDismiss.
			_PauseLayer.setAnchorPoint(0.5f, 0f);
			_PauseLayer.setPosition(0f, winsize.height);
			_PauseLayer.addOnShowListener(this);
			_PauseLayer.addOnDismissListener(this);

			createGameoverEmitter();
			// Game-over sequence: after 3 s the emitter stops emitting, ResultScene is built on a
			// worker thread, and the running thread spins until _NextScene is assigned before
			// releasing the BGM and sliding to the result.
			_GameoverAction = CCSequence.actions(CCDelayTime.action(3.0f),
					CCCallback.action(
							new ActionCallback() {
								@Override
								public void execute() {
									_Emitter.stopSystem();
									Thread thread = new Thread(new Runnable() {

										@Override
										public void run() {
											_NextScene = new ResultScene(_Scorelayer.currentScore);
										}
									});
									thread.start();
									while(_NextScene == null){
										// do nothing.
									}
									_IsRealesSound = true;
									CCDirector.sharedDirector().replaceScene(
											CCMoveInBTransition.transition(
													0.5f, _NextScene));
								}
							}));
		}

		@Override
		public void onEnter() {
			super.onEnter();
			scheduleUpdate();
			SoundEngine.sharedEngine().playSound(
					CCDirector.sharedDirector().getActivity().getApplicationContext(),
					R.raw.bgm, true);
			SoundEngine.sharedEngine().pauseSound();
		}
		@Override
		public void onEnterTransitionDidFinish() {
			super.onEnterTransitionDidFinish();
			_PauseItem.setIsEnabled(true);
			setIsKeyEnabled(true);
			SoundEngine.sharedEngine().resumeSound();
		}
		@Override
		public void onExit() {
			super.onExit();
			if(_IsRealesSound){
				SoundEngine.sharedEngine().realesSound(R.raw.bgm);
			}
			_IsSupercoinTime = false;
			_IsMute = false;
		}

		/**
		 * Callers pass _IsMute to respect the quiet period, or false to always play, as the
		 * game-over and level-up sounds do.
		 */
		final void playEffectIfNotMute(final int resource, boolean isMute){
			if(!isMute){
				SoundEngine.sharedEngine().playEffect(
						CCDirector.sharedDirector().getActivity().getApplicationContext(), resource);
			}
		}

		/**
		 * Builds the game-over burst: 25 gray particles in gravity mode with zero gravity, emitted
		 * in all directions (angle 90, variance 360) and growing to screen width. The rate is
		 * total/life, 25/3 ≈ 8.3 per second, and the system removes itself once stopped and empty.
		 */
		private void createGameoverEmitter() {
			_Emitter = new CCQuadParticleSystem(25);

			_Emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("stars_grayscale.png"));
			_Emitter.setDuration(-1);
			_Emitter.setEmitterMode(0);

			_Emitter.setGravity(CGPoint.zero());

			_Emitter.setSpeed(160f);
			_Emitter.setSpeedVar(20f);
			_Emitter.setRadialAccel(-MainActivity.convert2ScaledX(120f));
			_Emitter.setRadialAccelVar(0);
			_Emitter.setTangentialAccel(CCDirector.sharedDirector().winSizeRef().width);
			_Emitter.setTangentialAccelVar(0);

			_Emitter.setAngle(90);
			_Emitter.setAngleVar(360);

			_Emitter.setLife(3);
			_Emitter.setLifeVar(1);

			_Emitter.setStartSpin(0);
			_Emitter.setStartSpinVar(0);
			_Emitter.setEndSpin(0);
			_Emitter.setEndSpinVar(2000);

			ccColor4F startColor = new ccColor4F(0.5f, 0.5f, 0.5f, 1.0f);
			_Emitter.setStartColor(startColor);

			ccColor4F startColorVar = new ccColor4F(0.5f, 0.5f, 0.5f, 1.0f);
			_Emitter.setStartColorVar(startColorVar);

			ccColor4F endColor = new ccColor4F(0.1f, 0.1f, 0.1f, 0.2f);
			_Emitter.setEndColor(endColor);

			ccColor4F endColorVar = new ccColor4F(0.1f, 0.1f, 0.1f, 0.2f);
			_Emitter.setEndColorVar(endColorVar);

			_Emitter.setStartSize(MainActivity.convert2ScaledX(30f));
			_Emitter.setStartSizeVar(0);
			_Emitter.setEndSize(CCDirector.sharedDirector().winSizeRef().width);

			_Emitter.setEmissionRate( _Emitter.getTotalParticles() / _Emitter.getLife());

			_Emitter.setBlendAdditive(false);
			_Emitter.setAutoRemoveOnFinish(true);
		}

		/**
		 * Stops further updates, places the emitter at the player's center in world space (sprite
		 * position plus half its scaled height), removes the player, blocks all touch and runs the
		 * 3 s sequence.
		 */
		private void gameover() {
			playEffectIfNotMute(R.raw.gameover,false);
			unscheduleUpdate();

			OneClassPool<CGPoint> cgpp = PoolHolder.getInstance().getCGPointPool();
			CGPoint emitterAddPos = cgpp.get();
			CGPoint playerPos = _Player.sprite().getPosition();
			_Player.convertToWorldSpace(playerPos.x,
					playerPos.y +
					MainActivity.convert2ScaledY(_Player.sprite().getContentSizeRef().height)/2f,
					emitterAddPos);
			_Emitter.setPosition(emitterAddPos);
			_Emitter.setPosVar(CGPoint.zero());
			addChild(_Emitter,10);
			cgpp.free(emitterAddPos);
			_Player.removeSelf();
			_ControllerLayer.setIsTouchEnabled(false);
			setIsTouchEnabled(false);
			runAction(_GameoverAction);
		}

		/**
		 * Target of the pause button; the pause layer's show then calls back into onShow.
		 */
		public void pauseNoGuard(Object sender) {
			_PauseLayer.show();
		}

		@Override
		public void onShow() {
			this.addChild(_PauseLayer,999999);
			setIsKeyEnabled(false);
			_PauseItem.setIsEnabled(false);
			pauseOrResumeByNode(this, true);
			_ControllerLayer.setIsTouchEnabled(false);
		}

		@Override
		public void onDismiss() {
			_PauseLayer.removeSelf();
			setIsKeyEnabled(true);
			_PauseItem.setIsEnabled(true);
			pauseOrResumeByNode(this, false);
			_ControllerLayer.setIsTouchEnabled(true);
		}

		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			boolean r = false;
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_IsRealesSound = true;
						CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1f,
								new TitleScene(false)));
					}
				});
				r = true;
			}
			return r;
		}

		@Override
		public void update(final float d) {
			final float deltaForTimer = Math.min(0.04f, d);
			if(!_SuperCoinTimer.isStop()) _SuperCoinTimer.update(deltaForTimer);
			if(!_MuteTimer.isStop()) _MuteTimer.update(deltaForTimer);

			CCSprite performer = _Player.sprite();

			_Player.update(d);//自機の移動

			_ControllerLayer.update(d);
			CGPoint velocity = _ControllerLayer.velocity();
			// Horizontal move only when the controller reports nonzero x velocity; for leftward
			// moves the value returned by the stage's updateMoveX is subtracted before applying it
			// to the sprite.
			if(velocity.x != CGPoint.getZero().x){
				float realVelocity = velocity.x;
				if(velocity.x < 0){
					float diff = _StageLayer.updateMoveX(d);
					realVelocity -= diff;
				}
				performer.setPosition(
						performer.getPositionRef().x + realVelocity,
						performer.getPositionRef().y);
			}

			//調整
			float playerWidth = MainActivity.convert2ScaledX(_Player.sprite().getContentSizeRef().width);
			CGSize winsize = CCDirector.sharedDirector().winSizeRef();
			{
				// The sprite's x is in unscaled layer units, so it is scaled to screen units,
				// clamped to [half width, screen width − half width], then scaled back. With scale
				// 1.69, width 1920 and half width 50, x 1200 becomes 2028, clamps to 1870 and is
				// stored as about 1106.5.
				OneClassPool<CGPoint> cgpp = PoolHolder.getInstance().getCGPointPool();
				CGPoint xPos = cgpp.get();
				xPos.set(performer.getPositionRef().x * _CommonScaleValue,
						performer.getPositionRef().y);
				float adjust = playerWidth/2f;
				if(xPos.x < adjust){
					xPos.x = adjust;
				}else if(xPos.x > winsize.width - adjust){
					xPos.x = winsize.width - adjust;
				}
				performer.setPosition(xPos.x / _CommonScaleValue, xPos.y);
				cgpp.free(xPos);

				// Player position in screen scale but without the camera offset; the game-over
				// test and the camera both use it.
				CGPoint playerPos = cgpp.get();
				playerPos.set(
						performer.getPositionRef().x * _CommonScaleValue,
						performer.getPositionRef().y * _CommonScaleValue);

				if(playerPos.y < _GameOverPoint.y
						|| playerPos.x < _GameOverPoint.x ){
					gameover();
				}else{

					// The camera follows upward only: above mid-screen the offset becomes −(y −
					// h/2), e.g. y 700 on a 1080-high screen gives −160, and below mid-screen the
					// last offset is kept.
					if(playerPos.y > winsize.height/2f){
						_CameraPos.set(_CameraPos.x, -(playerPos.y - winsize.height/2f));//updateY
					}
					// Scrolls the world layers, then gives all five the same offset so they stay
					// aligned; the controller, score and life layers are not moved.
					_BackgroundLayer.updateX(d);
					_MagmaLayer.updateX(d);
					_StageLayer.updateX(d);
					_Player.setPosition(_CameraPos);
					_StageLayer.setPosition(_CameraPos);
					_MagmaLayer.setPosition(_CameraPos);
					_BackgroundLayer.setPosition(_CameraPos);
					_WallLayer.setPosition(_CameraPos);
					//衝突判定
					OneClassPool<CGRect> cgrp = PoolHolder.getInstance().getCGRectPool();
					CGRect playerRect = cgrp.get();
					_Player.rect(playerRect);
					_StageLayer.collusionCheck(d,playerRect, _IsSupercoinTime);

					cgpp.free(playerPos);
					cgrp.free(playerRect);
				}
			}
		}

		/**
		 * Picks the highest 200-point step the score has passed that is above the current level,
		 * so one call can skip levels. For example, score 650 at level 1 jumps straight to 4, and
		 * score 1850 at level 9 goes to 10. Level 13 (score over 2400) is the cap.
		 */
		private void checkCoinNum(){
			int score = _Scorelayer.currentScore;
			int current = _StageLayer.level;

			boolean isLevelUp = false;
			if(2400 < score && current < 13){
				current = 13;
				isLevelUp = true;
			}else if(2200 < score && current < 12){
				current = 12;
				isLevelUp = true;
			}else if(2000 < score && current < 11){
				current = 11;
				isLevelUp = true;
			}else if(1800 < score && current < 10){
				current = 10;
				isLevelUp = true;
			}else if(1600 < score && current < 9){
				current = 9;
				isLevelUp = true;
			}else if(1400 < score && current < 8){
				current = 8;
				isLevelUp = true;
			}else if(1200 < score && current < 7){
				current = 7;
				isLevelUp = true;
			}else if(1000 < score && current < 6){
				current = 6;
				isLevelUp = true;
			}else if(800 < score && current < 5){
				current = 5;
				isLevelUp = true;
			}else if(600 < score && current < 4){
				current = 4;
				isLevelUp = true;
			}else if(400 < score && current < 3){
				current = 3;
				isLevelUp = true;
			}else if(200 < score && current < 2){
				current = 2;
				isLevelUp = true;
			}
			// Each level-up shortens the stage's duration by 0.1, shows the blinking label and
			// starts the one-second quiet period.
			if(isLevelUp){
				playEffectIfNotMute(R.raw.levelup,false);
				_StageLayer.duration -= 0.1f;
				CGSize winsize = CCDirector.sharedDirector().winSizeRef();
				_LevelUp.setPosition(
						winsize.width/2f,
						winsize.height/2f);
				addChild(_LevelUp,3);
				_LevelUp.runAction(_LevelUpAction);
				_StageLayer.level = current;
				_IsMute = true;
				_MuteTimer.restart();
			}
		}

		/**
		 * Called when _SuperCoinTimer fires; removes the player's effect and clears the mode.
		 */
		final void endSuperCoinTime() {
			_Player.removeSuperCoinEmitter();
			_IsSupercoinTime = false;
		}

		@Override
		public void collusionLedgeDown(CCNode tile, CGPoint intersect){
			CCSprite playerSprite = _Player.sprite();
			CGPoint playerPos = playerSprite.getPositionRef();
			OneClassPool<CGPoint> pool =
					PoolHolder.getInstance().getCGPointPool();
			CGPoint add = pool.get();
			add.set(CGPoint.getZero().x, intersect.y);
			CGPointUtil.add(playerPos, add);
			playerSprite.setPosition(playerPos);
			intersect.set(intersect.x, CGPoint.getZero().y);
			pool.free(add);


			if(!_Player.isRunning()) _Player.run();
		}
		@Override
		public void collusionLedgeUp(CCNode tile, CGPoint intersect){
			CCSprite playerSprite = _Player.sprite();
			CGPoint playerPos = playerSprite.getPositionRef();
			OneClassPool<CGPoint> pool =
					PoolHolder.getInstance().getCGPointPool();
			CGPoint add = pool.get();
			add.set(CGPoint.getZero().x, -intersect.y);
			CGPointUtil.add(playerPos, add);
			playerSprite.setPosition(playerPos);
			intersect.set(intersect.x, CGPoint.getZero().y);
			pool.free(add);

			_Player.upperCollusion();
		}
		@Override
		public void collusionLedgeRight(CCNode tile, CGPoint intersect){
			CCSprite playerSprite = _Player.sprite();
			CGPoint playerPos = playerSprite.getPositionRef();
			OneClassPool<CGPoint> pool =
					PoolHolder.getInstance().getCGPointPool();
			CGPoint add = pool.get();
			add.set(-intersect.x, CGPoint.getZero().y);
			CGPointUtil.add(playerPos, add);
			playerSprite.setPosition(playerPos);
			intersect.set(CGPoint.getZero().x,intersect.y);
			pool.free(add);
		}
		@Override
		public void collusionLedgeLeft(CCNode tile, CGPoint intersect){
			CCSprite playerSprite = _Player.sprite();
			CGPoint playerPos = playerSprite.getPositionRef();
			OneClassPool<CGPoint> pool =
					PoolHolder.getInstance().getCGPointPool();
			CGPoint add = pool.get();
			add.set(intersect.x, CGPoint.getZero().y);
			CGPointUtil.add(playerPos, add);
			playerSprite.setPosition(playerPos);
			intersect.set(CGPoint.getZero().x, intersect.y);
			pool.free(add);
		}

		@Override
		public void collusionSupercoin(CCNode tile) {
			tile.setVisible(false);

			CCNode node = (CCNode) tile.getUserData();
			node.removeSelf();
			addChild(_FlashLayer,999999999);
			_FlashLayer.runAction(_FlashAction);

			if(!_IsMute){
				playEffectIfNotMute(R.raw.flash,false);
				_IsMute = true;
				_MuteTimer.restart();
			}
			CCParticleSystem emitter = StageLayer.superCoinEmitter();
			_Player.setSupercoinEmitter(emitter);
			_IsSupercoinTime = true;

			_SuperCoinTimer.restart();

		}

		@Override
		public void collusionCoin(CCNode tile) {
			playEffectIfNotMute(R.raw.coin,_IsMute);
			tile.setVisible(false);
			if(_IsSupercoinTime){
				CCDirector.sharedDirector().winSizeRef();
				CGPoint playerPos = _Player.sprite().getPositionRef();
				CoinSprite moveCoin;
				Object s = tile.getUserData();
				// Reuses the coin sprite carried by the tile, or takes one from the pool and
				// clears the tile's user data; removeSelf detaches it so it can be added to this
				// layer.
				if(s instanceof CoinSprite){
					moveCoin = (CoinSprite) tile.getUserData();
					moveCoin.removeSelf();
				}else{
					moveCoin = _CoinPool.get();
					moveCoin.removeSelf();
					tile.setUserData(null);
				}
				// The value follows the sprite's color, defaulting to yellow; coinMoveEnd reads it
				// back.
				moveCoin.setUserData(COIN_YELLOW_VALUE);
				ccColor3B color = moveCoin.getColor();
				if(ccColor3BUtil.equal(color,ccColor3B.ccRED)){
					moveCoin.setUserData(COIN_RED_VALUE);
				}else if(ccColor3BUtil.equal(color,ccColor3B.ccGREEN)){
					moveCoin.setUserData(COIN_GREEN_VALUE);
				}

				OneClassPool<CGPoint> cgpp = PoolHolder.getInstance().getCGPointPool();
				CGPoint coinMoveToPos = cgpp.get();

				CGPoint coinAddPos = cgpp.get();
				tile.getParent().convertToWorldSpace(
						tile.getPositionRef().x, tile.getPositionRef().y, coinAddPos);

				OneClassPool<CGRect> cgrp = PoolHolder.getInstance().getCGRectPool();
				CGRect playerRect = cgrp.get();
				_Player.rect(playerRect);
				playerRect.set(
						playerPos.x, playerPos.y,
						MainActivity.convert2ScaledX(playerRect.size.width),
						MainActivity.convert2ScaledY(playerRect.size.height));
				// Destination is the player's origin converted to world space.
				_Player.convertToWorldSpace(
						playerRect.origin.x,
						playerPos.y,
						coinMoveToPos);
				moveCoin.setAnchorPoint(CGPoint.getZero());
				moveCoin.setPosition(coinAddPos);
				addChild(moveCoin,999);

				CGPoint moveEndPos = cgpp.get();
				moveEndPos.set(coinMoveToPos.x, coinMoveToPos.y);
				moveCoin.coinMoveEndDelegate = this;
				moveCoin.moveAction(0.15f,moveEndPos);

				cgpp.free(coinMoveToPos);
				cgpp.free(moveEndPos);
				cgpp.free(coinAddPos);
				cgrp.free(playerRect);

			}else{
				CCDirector.sharedDirector().winSizeRef();
				CGPoint playerPos = _Player.sprite().getPositionRef();
				CoinSprite moveCoin;
				Object s = tile.getUserData();
				if(s instanceof CoinSprite){
					moveCoin = (CoinSprite) tile.getUserData();
					moveCoin.removeSelf();
				}else{
					moveCoin = _CoinPool.get();
					moveCoin.removeSelf();
					tile.setUserData(null);
				}
				moveCoin.setUserData(COIN_YELLOW_VALUE);
				ccColor3B color = moveCoin.getColor();
				if(ccColor3BUtil.equal(color,ccColor3B.ccRED)){
					moveCoin.setUserData(COIN_RED_VALUE);
				}else if(ccColor3BUtil.equal(color,ccColor3B.ccGREEN)){
					moveCoin.setUserData(COIN_GREEN_VALUE);
				}

				OneClassPool<CGPoint> cgpp = PoolHolder.getInstance().getCGPointPool();

				CGPoint coinAddPos = cgpp.get();

				OneClassPool<CGRect> cgrp = PoolHolder.getInstance().getCGRectPool();
				CGRect playerRect = cgrp.get();
				_Player.rect(playerRect);
				playerRect.set(
						playerPos.x, playerPos.y,
						MainActivity.convert2ScaledX(playerRect.size.width),
						MainActivity.convert2ScaledY(playerRect.size.height));
				// Start point is the player's center in world space, using the scaled rectangle
				// size.
				_Player.convertToWorldSpace(
						playerRect.origin.x + playerRect.size.width/2f,
						playerPos.y + playerRect.size.height/2f,
						coinAddPos);
				moveCoin.setAnchorPoint(CGPoint.getZero());
				moveCoin.setPosition(coinAddPos);
				addChild(moveCoin,999);

				CGPoint moveEndPos = cgpp.get();
				// Coin flies to the score layer's position.
				moveEndPos.set(_Scorelayer.getPositionRef().x, _Scorelayer.getPositionRef().y);
				moveCoin.coinMoveEndDelegate = this;
				moveCoin.moveAction(0.2f,moveEndPos);
				cgpp.free(moveEndPos);
				cgpp.free(coinAddPos);
				cgrp.free(playerRect);
			}
		}

		@Override
		public void collusionDead(CCNode tile) {
			if(!_Player.isDamage()){
				_LifeLayer.decreaseHeart();
				if(_LifeLayer.currentHeart() ==  0){
					gameover();
				}else{
					playEffectIfNotMute(R.raw.damage,_IsMute);
					_Player.damage();
				}
			}
		}
		@Override
		public void coinMoveEnd(CoinSprite coin) {
			_CoinPool.free(coin);
			if(coin.getUserData() != null){
				_Scorelayer.increment((Integer) coin.getUserData());
			}
			checkCoinNum();
		}
	}
}

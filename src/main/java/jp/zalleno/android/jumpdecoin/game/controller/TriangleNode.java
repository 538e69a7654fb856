/*
 * Turns touches on a square area around the node origin into a pressed state and a horizontal
 * velocity. setIsTouchable registers the node with the shared touch dispatcher, and onExit
 * unregisters it. Began and moved set _IsActive only when the touch point, converted to node
 * space, is within _radius on both axes; ended and cancelled clear it. update is called each frame
 * and reads _IsActive to swap the pressed and default sprites and to set _Velocity.
 */
package jp.zalleno.android.jumpdecoin.game.controller;

import android.os.Build;
import android.view.MotionEvent;

import jp.zalleno.android.jumpdecoin.Share;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class TriangleNode extends CCLayer implements CCTouchDelegateProtocol, Share {
	public String name;
	float						_rateLimit;
	boolean						_status = true;

	boolean						_IsActive = false;
	boolean						_value = false;
	boolean						_isHoldable = false;
	boolean						_isToggleable = false;

	long						_TimeStampTouchesBegan;

	CGPoint						_Velocity = CGPoint.zero();
	 private CGPoint _LocationTouchesBegan = CGPoint.zero();
	  private CGPoint _LocationTouchesMove = CGPoint.zero();
	 OnTouchListener _OnTouchListener;

	 CGPoint						_center;
	 CGRect _bounds;
	 
	 
	// 円の中心からの移動量が円の半径を超えたら操作可能外と見なす。
	 private float _radius;

	 private CCNode _activated;
	 private CCNode _default;
	 private CCNode _pressed;

	 public void setIsTouchable() {
		 CCTouchDispatcher targetedTouchHandler = CCTouchDispatcher.sharedDispatcher();
		 // Priority 1 with swallowing on: a touch this node claims by returning true from began is
		 // not passed to other targeted delegates.
		 targetedTouchHandler.addTargetedDelegate(this, 1, true);
		}
	 
	 public CCNode getDefault() {
		  return _default;
	 }

	 public CCNode getActivated() {
		  return _activated;
	 }

	 public CCNode getPressed() {
		  return _pressed;
	 }

	public void setDefault(CCSprite circle) {
	  _default = circle;
	  _default.setVisible(true);
	  // getParent() must be non-null here, so attach the node first; the sprite becomes a sibling,
	  // not a child, so this node's transform does not move it.
	  getParent().addChild(_default);
	 }

	 public void setActivated(CCSprite circle) {
	  _activated = circle;
	  getParent().addChild(_activated);
	 }

	 public void setPressed(CCSprite circle) {
	  _pressed = circle;
	  _pressed.setVisible(false);
	  getParent().addChild(_pressed);
	 }
	 
	 @Override
	 public void onExit() {
	  super.onExit();
	  CCTouchDispatcher targetedTouchHandler = CCTouchDispatcher.sharedDispatcher();
	  // Pairs with setIsTouchable so that the dispatcher stops sending touches once the node
	  // leaves the scene.
	  targetedTouchHandler.removeDelegate(this);
	 }

	 public float getRadius() {
	  return _radius;
	 }

	 public void setRadius(float radius) {
	  this._radius = radius;
	 }

	 public boolean isActive() {
	  return _IsActive;
	 }
	 
	@Override
	public boolean ccTouchesBegan(final MotionEvent event) {
		int pointerIndex;
		// getActionIndex is not available before FROYO, so older systems take the index from the
		// action bits with the pointer mask and shift.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
			pointerIndex = event.getActionIndex();
		} else {
			int action = event.getAction();
			pointerIndex = ( action & MotionEvent.ACTION_POINTER_INDEX_MASK ) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		}
		float pt_x = event.getX( pointerIndex );
		float pt_y = event.getY( pointerIndex );
		
		CCDirector.sharedDirector().convertToGL( pt_x, pt_y, _LocationTouchesBegan );
		_LocationTouchesBegan = convertToNodeSpace( _LocationTouchesBegan );
		
		// The accepted area is a square of side 2 * _radius, not a circle: with radius 50, a touch
		// at (40, 45) passes although it is about 60 from the centre, and (60, 10) fails;
		// returning false leaves the touch unclaimed.
		if ( _LocationTouchesBegan.x < -_radius || _LocationTouchesBegan.x > _radius ||
			 _LocationTouchesBegan.y < -_radius || _LocationTouchesBegan.y > _radius ){
			return false;
		}
		
		if(_OnTouchListener != null){
			_OnTouchListener.onTouch(Event.TOUCHES_BEGAN);
		}

		_TimeStampTouchesBegan = event.getEventTime();
		_IsActive = true;

		updateVelocity( _LocationTouchesBegan );
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(final MotionEvent event) {
		if (_OnTouchListener != null){
			_OnTouchListener.onTouch(Event.TOUCHES_CANCELLED);
		}
		// The listener gets TOUCHES_CANCELLED and then, through ccTouchesEnded, TOUCHES_ENDED, and
		// the state is cleared the same way.
		return ccTouchesEnded(event);
	}

	@Override
	public boolean ccTouchesEnded(final MotionEvent event) {
		if(_OnTouchListener != null){
			_OnTouchListener.onTouch(Event.TOUCHES_ENDED);
		}

		_TimeStampTouchesBegan = 0;
		_IsActive = false;
		// _IsActive is already false here, so _Velocity is zeroed at once instead of on the next
		// update.
		updateVelocity( CGPoint.getZero() );

	    return super.ccTouchesEnded(event);
	}

	@Override
	public boolean ccTouchesMoved(final MotionEvent event) {
		int pointerIndex;
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
			pointerIndex = event.getActionIndex();
		} else {
			int action = event.getAction();
			pointerIndex = ( action & MotionEvent.ACTION_POINTER_INDEX_MASK ) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		}
		float pt_x = event.getX( pointerIndex );
		float pt_y = event.getY( pointerIndex );
		
		CCDirector.sharedDirector().convertToGL( pt_x, pt_y, _LocationTouchesMove );
		_LocationTouchesMove = convertToNodeSpace( _LocationTouchesMove );
		
		if ( _LocationTouchesMove.x < -_radius || _LocationTouchesMove.x > _radius ||
			 _LocationTouchesMove.y < -_radius || _LocationTouchesMove.y > _radius ){
			// A drag that leaves the square returns early without clearing _IsActive; only ended
			// or cancelled clear it.
			return false;
		}
			if(_OnTouchListener != null){
			_OnTouchListener.onTouch(Event.TOUCHES_MOVED);
		}

		_IsActive = true;
		updateVelocity( _LocationTouchesMove );
		
		return true;
	}

	public void updateVelocity(CGPoint pos) {
		if(!_IsActive){
			_Velocity.set(0.0f, 0.0f);
		}
	}

	private float calcVelocity(float delta){
		// フレーム間隔は最大 0.04 秒として扱う
		float clampedDelta = Math.min(0.04f, delta);

		// Equals width * clampedDelta / 2: at width 800 and a 0.016 s frame this gives 6.4, and a
		// 0.1 s frame is clamped to 0.04 and gives 16.
		float step = 2.0f / clampedDelta;

		return CCDirector.sharedDirector().winSizeRef().width / step;
		
	}
	
	public void update(float delta) {
		// _pressed and _default are dereferenced here, so setPressed and setDefault must run
		// before the first update.
		if(_status){	

			_pressed.setVisible(_IsActive);
			_default.setVisible(!_IsActive);
		}
		if(!_IsActive){
			_Velocity.set( 0.0f, 0.0f );
		}else{
			float velocity = calcVelocity(delta);
			_Velocity.set( velocity, 0.0f );
		}
	}

 }

/*
 * Builds a pause overlay: a background sprite holding a vertical menu of retry, title and cancel
 * buttons, all sent to one handler that tells them apart by tag. Retry and title go to the
 * listener given to the constructor, while cancel and the back key both call dismiss. show
 * notifies show listeners, turns keys on, remembers the layer's current position and slides the
 * layer to the origin over half a second. dismiss turns keys off and slides back to that
 * remembered position, and calls the dismiss listeners only once the slide ends. The stored
 * position starts at zero, so call show before dismiss.
 */
package jp.zalleno.android.jumpdecoin.game.layer;

import android.view.KeyEvent;

import java.util.ArrayList;

import jp.zalleno.android.jumpdecoin.MainActivity;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import wrp.cocos2d.menus.CCMenuWrp;
import wrp.cocos2d.nodes.CCSpriteWrp;

public class PauseLayer extends CCLayer
{
	//
	// enum
	//
	private static enum TAG
	{
		RETRY,
		TITLE,
		CANCEL,
	}
	
	//
	// use interface
	//
	public interface ButtonClickListener
	{
		public abstract void onRetryClick();
		public abstract void onTitleClick();
	}

	public static interface OnDismissListener
	{
		public abstract void onDismiss();
	}

	public static interface OnShowListener
	{
		public abstract void onShow();
	}

	//
	// Fields
	//
	ButtonClickListener _ButtonClickListener;
	/**
	 * Created on first add; null means no listeners, which show and dismiss check before looping.
	 */
	ArrayList<OnShowListener> _OnShowListeners;
	ArrayList<OnDismissListener> _OnDismissListeners;
	/**
	 * Position held before show; dismiss slides back here.
	 */
	CGPoint _DefaultPos;

	//
	// constructor
	//
	public PauseLayer(ButtonClickListener listener)
	{
		super();

		_ButtonClickListener = listener;
		_DefaultPos = CGPoint.zero();

		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		
		final CCSprite background = CCSpriteWrp.sprite_4("pause_bg.png");
		// Centered by the layer's own content size, not the window size.
		background.setPosition(getContentSizeRef().width / 2, getContentSizeRef().height / 2);
		addChild(background);
		
		CCSprite retryNormal = CCSprite.sprite("btn_pause_retry.png");
		CCSprite retrySelected = CCSprite.sprite("btn_pause_retry.png");
		// The pressed image is the same picture stretched vertically by 6%, giving a press effect
		// without a second asset.
		retrySelected.setScaleY(retrySelected.getScaleY() * 1.06f);
		// The selector string must match the public method menuActionNoGuard below; renaming that
		// method means changing all three strings.
		CCMenuItem retryItem = CCMenuItemSprite.item(retryNormal, retrySelected, this, "menuActionNoGuard");
		retryItem.setTag(TAG.RETRY.ordinal());
		
		CCSprite titleNormal = CCSprite.sprite("btn_pause_title.png");
		CCSprite titleSelected = CCSprite.sprite("btn_pause_title.png");
		titleSelected.setScaleY(titleSelected.getScaleY() * 1.06f);
		CCMenuItem titleItem = CCMenuItemSprite.item(titleNormal, titleSelected, this, "menuActionNoGuard");
		titleItem.setTag(TAG.TITLE.ordinal());

		CCSprite cancelNormal = CCSprite.sprite("btn_pause_cancel.png");
		CCSprite cancelSelected = CCSprite.sprite("btn_pause_cancel.png");
		cancelSelected.setScaleY(cancelSelected.getScaleY() * 1.06f);
		CCMenuItem cancelItem = CCMenuItemSprite.item(cancelNormal, cancelSelected, this, "menuActionNoGuard");
		cancelItem.setTag(TAG.CANCEL.ordinal());
		
		CCMenuWrp menu = CCMenuWrp.menu(retryItem,titleItem,cancelItem);
		menu.alignItemsVertically(MainActivity.convert2ScaledY(10));
		// The menu is a child of the background, so the target point (window center, 35 scaled
		// units lower) is converted into the background's node space first.
		menu.setPosition(background.convertToNodeSpace(winsize.width / 2, winsize.height / 2 - MainActivity.convert2ScaledY(35)));
		background.addChild(menu);

		// Keys start off, so the back key does nothing here until show turns them on.
		isKeyEnabled_=false;
	}

	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event)
	{
		boolean consumed = false;
		// Only BACK is consumed; any other key returns false so it can be handled elsewhere.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			dismiss();
			consumed = true;
		}

		return consumed;
	}
	//
	// Events
	//
	public void menuActionNoGuard(Object sender)
	{
		CCMenuItem senderItem = (CCMenuItem) sender;
		// An unknown tag falls through all branches and does nothing.
		if (senderItem.getTag() == TAG.CANCEL.ordinal())
		{
			dismiss();
		}
		else if (senderItem.getTag() == TAG.RETRY.ordinal())
		{
			// Retry and title only forward to the listener; the layer does not dismiss itself for
			// them.
			_ButtonClickListener.onRetryClick();
		}
		else if (senderItem.getTag() == TAG.TITLE.ordinal())
		{
			_ButtonClickListener.onTitleClick();
		}
	}

	//
	// Method
	//
	public void addOnShowListener(OnShowListener listener)
	{
		if (_OnShowListeners == null)
		{
			_OnShowListeners = new ArrayList<OnShowListener>();
		}
		// Duplicates are not filtered; a listener added twice is notified twice.
		_OnShowListeners.add(listener);
	}

	public void addOnDismissListener(OnDismissListener listener)
	{
		if (_OnDismissListeners == null)
		{
			_OnDismissListeners = new ArrayList<OnDismissListener>();
		}
		_OnDismissListeners.add(listener);
	}

	public void show()
	{
		if (_OnShowListeners != null)
		{
			int listenerCount = _OnShowListeners.size();
			for (int i = 0; i < listenerCount; i++)
			{
				_OnShowListeners.get(i).onShow();
			}
		}
		
		this.setIsKeyEnabled(true);

		// Copies the coordinates into the existing point instead of keeping the position
		// reference, so later moves do not alter the saved value.
		_DefaultPos.set(getPositionRef().x, getPositionRef().y);
		runAction(CCMoveTo.action(0.5f, CGPoint.zero()));
	}

	public void dismiss()
	{
		// Keys are switched off before the slide starts, so the back key is ignored until show
		// runs again.
		this.setIsKeyEnabled(false);
		runAction(CCSequence.actions(
			CCMoveTo.action(0.5f, _DefaultPos),
			CCCallback.action(new ActionCallback()
			{
				public void execute()
				{
					// Runs as the last step of the sequence, after the half-second move has
					// finished.
					if (_OnDismissListeners != null)
					{
						int listenerCount = _OnDismissListeners.size();
						for (int i = 0; i < listenerCount; i++)
						{
							_OnDismissListeners.get(i).onDismiss();
						}
					}
				}
			})
		));
	}
}

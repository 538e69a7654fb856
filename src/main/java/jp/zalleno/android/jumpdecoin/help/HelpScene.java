/*
 * A scene that shows a help image over a background and goes back to the title scene when a touch
 * ends or the back key is released. Its single layer builds both sprites in onEnter. It turns on
 * touch and key input only after the entry transition finishes. On exit it frees the help
 * texture's GL data and drops it from the shared cache. backToTitle replaces the scene with a
 * one-second fade to a new TitleScene.
 */
package jp.zalleno.android.jumpdecoin.help;

import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.Share;
import jp.zalleno.android.jumpdecoin.title.TitleScene;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGSize;

import wrp.cocos2d.nodes.CCSpriteWrp;

public class HelpScene extends CCScene {

	public HelpScene() {
        // add the main layer
       addChild(new MainLayer());
	}

	private static class MainLayer extends CCLayer implements Share {
    	
    	private MainLayer() {}

    	@Override
		public void onEnter() {
            super.onEnter();
            final CGSize winSize = CCDirector.sharedDirector().winSizeRef();
            final CCSprite bg = CCSpriteWrp.sprite_4("game_bg.png");
            bg.setAnchorPoint(0.5f, 0.5f);
            bg.setPosition(winSize.width / 2, winSize.height / 2);
            addChild(bg);
            final CCSprite logo = CCSpriteWrp.sprite_4("help.png");
            logo.setAnchorPoint(0.5f, 0.5f);
            logo.setPosition(winSize.width / 2, winSize.height / 2 - MainActivity.convert2ScaledY(25f));
            addChild(logo);
    	}

		@Override
		public void onEnterTransitionDidFinish() {
			super.onEnterTransitionDidFinish();
			// Input is enabled only here, so a tap during the incoming fade cannot start a second
			// scene change.
			setIsTouchEnabled(true);
			setIsKeyEnabled(true);
		}

		@Override
		public void onExit() {
			super.onExit();
            // addImage returns the cached texture so its GL memory can be freed before the cache
            // entry is removed; the background texture stays cached.
            CCTextureCache.sharedTextureCache().addImage("help.png").releaseTexture(CCDirector.gl);
            CCTextureCache.sharedTextureCache().removeTexture("help.png");
		}

		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			backToTitle();
			return false;
		}

		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
	        boolean ret = false;
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //戻るボタンおされたらtitle
	            	backToTitle();
	            	ret = true;
			}
			return ret;
		}
		
		private void backToTitle() {
	        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.0f, new TitleScene(false)));
		}
	}
}

/*
 * Shows a splash image centred on the screen, then uses its first frame update to preload
 * textures, sound effects, background sounds and stage maps while a 2-second timer runs. When the
 * timer fires, per-frame updates stop and the scene fades into the title scene over 0.5 seconds.
 * The back key finishes the activity at any point. When the layer leaves the stage, it releases
 * the splash texture's GL memory.
 */
package jp.zalleno.android.jumpdecoin.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import jp.zalleno.android.jumpdecoin.R;
import jp.zalleno.android.jumpdecoin.Share;
import jp.zalleno.android.jumpdecoin.TextureLoadUtil;
import jp.zalleno.android.jumpdecoin.game.layer.StageLayer;
import jp.zalleno.android.jumpdecoin.title.TitleScene;

import org.cocos2d.actions.CCTimer;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGSize;

public class SplashScene extends CCScene{
    public SplashScene(){
        addChild(new MainLayer());
    }

    /**
     * Implementing UpdateCallback lets scheduleUpdate route every frame to update(float) below.
     */
    static class MainLayer extends CCLayer implements Share,UpdateCallback{
        public MainLayer(){
            super();
            CGSize winsize = CCDirector.sharedDirector().winSizeRef();
            Bitmap bmp = BitmapFactory.decodeResource(CCDirector.sharedDirector().getActivity().getResources(),R.drawable.splash);
            CCSprite splash = new CCSprite(bmp, "splash");
            splash.setPosition(winsize.width / 2, winsize.height / 2);
            // The tag lets onExit find the sprite again without keeping a field for it.
            splash.setTag(TAG.SPLASH.ordinal());
            addChild(splash);
            // Loading runs in the first update call, after the layer is running, rather than in
            // this constructor.
            scheduleUpdate();
            setIsKeyEnabled(true);
        }

        /**
         * Only the back key is handled; returning true marks it consumed, and any other key
         * returns false.
         */
        @Override public boolean ccKeyUp(int keyCode, KeyEvent event) {
            boolean result = false;
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                CCDirector.sharedDirector().getActivity().finish();
                result = true;
            }
            return result;
        }

        private CCTimer _Timer;
        @Override
        public void update(float delta) {
            // _Timer is null only on the first call, so the preloading below runs exactly once.
            if(_Timer == null){
                // The callback runs once about 2 seconds have accumulated through the
                // _Timer.update calls made each frame.
                _Timer = new CCTimer(this, new UpdateCallback(){
                    @Override public void update(float delta){
                        // Stopping updates first keeps later frames from requesting the scene
                        // change again.
                        unscheduleUpdate();
                        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, new TitleScene(true)));
                    }
                }, 2f);
                TextureLoadUtil.loadFromAssets();
                SoundEngine.sharedEngine().preloadEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.coin);
                SoundEngine.sharedEngine().preloadEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.flash);
                SoundEngine.sharedEngine().preloadEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.gameover);
                SoundEngine.sharedEngine().preloadEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.levelup);
                SoundEngine.sharedEngine().preloadEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.damage);
                SoundEngine.sharedEngine().preloadEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.jump);
                SoundEngine.sharedEngine().preloadSound(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.bgm);
                SoundEngine.sharedEngine().preloadSound(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.many_coins);
                
                StageLayer.poolMaps();
            }
            // Each frame's delta is fed to the timer, which is its only source of time.
            _Timer.update(delta);
        }

        @Override
        public void onExit() {
            super.onExit();
            // The cast relies on the tagged child being the sprite added in the constructor.
            CCSprite s = (CCSprite)getChildByTag(TAG.SPLASH.ordinal());
            s.getTexture().releaseTexture(CCDirector.gl);
        }
    }

    private enum TAG{
        SPLASH,
    }
}

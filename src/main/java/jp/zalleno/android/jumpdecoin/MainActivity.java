/*
 * Makes the window full screen, with the engine's GL surface as its only view. It attaches the
 * shared director to that view and starts the splash scene. The static converters read the
 * director's window size on every call. Activity pause and resume go to the director first, then
 * to the running scene if it implements WindowStatusListener. Destroying the activity ends the
 * director.
 */
package jp.zalleno.android.jumpdecoin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.zalleno.android.jumpdecoin.splash.SplashScene;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;

import wrp.cocos2d.nodes.CCSpriteWrp;

/**
 * Hosts the engine's view and starts the game with the splash scene; layouts are made for
 * 1136x640 and scaled to the window.
 */
public class MainActivity extends Activity {
	private static final float BASE_WIDTH = 1136f;
	private static final float BASE_HEIGHT = 640f;

	/**
	 * A new controller is created in every onCreate and held statically, so a recreated activity
	 * replaces the previous one.
	 */
	public static GameFeatAppController gfAppController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		CCGLSurfaceView view = new CCGLSurfaceView(this);
		setContentView(view);
		CCDirector.sharedDirector().attachInView(view);
		// The wrapper gets the base size before the splash scene is built on the next line.
		CCSpriteWrp.initiallize(BASE_WIDTH, BASE_HEIGHT);
		gfAppController = new GameFeatAppController();
		CCDirector.sharedDirector().runWithScene(new SplashScene());
	}

	public static float convert2ScaledX(float x) {
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		// Scales from base width to window width: x = 315 on a window 1704 wide gives 315 * 1704 /
		// 1136 = 472.5.
		return x * winsize.width / BASE_WIDTH;
	}

	public static float convert2ScaledY(float y) {
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		// Scales the same way by height: y = 100 on a window 960 high gives 100 * 960 / 640 = 150.
		return y * winsize.height / BASE_HEIGHT;
	}

	@Override
	protected void onPause() {
		super.onPause();
		CCDirector.sharedDirector().pause();
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		// Only scenes implementing WindowStatusListener are told of the pause; any other scene is
		// held only through the director.
		if (scene instanceof WindowStatusListener) {
			((WindowStatusListener) scene).onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene instanceof WindowStatusListener) {
			((WindowStatusListener) scene).onResume();
		}
	}

	/**
	 * Closes the app; the title's Back key calls it.
	 */
	public void onFinish() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the shared director after the framework's own teardown.
		CCDirector.sharedDirector().end();
	}
}

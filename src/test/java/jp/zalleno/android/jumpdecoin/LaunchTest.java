/*
 * Checks the launch path. The splash has loaded its sprite frames within a tenth of a second and
 * hands over to the title. Back pressed while the splash shows finishes the activity.
 */
package jp.zalleno.android.jumpdecoin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import jp.zalleno.android.jumpdecoin.splash.SplashScene;
import jp.zalleno.android.jumpdecoin.title.TitleScene;

import org.cocos2d.nodes.CCSpriteFrameCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashPreloadsThenFadesToTitle() {
        GameDriver game = GameDriver.launch();
        game.idle(0.1f);
        assertTrue(GameDriver.scene() instanceof SplashScene);
        assertNotNull(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("player_4.png"));
        // With the earlier 0.1 seconds, 2.7 seconds of main-loop time in all lets the splash
        // finish and fade to the title.
        game.idle(2.6f);
        assertTrue(GameDriver.scene() instanceof TitleScene);
    }

    @Test
    public void backDuringSplashFinishesTheActivity() {
        GameDriver game = GameDriver.launch();
        game.idle(0.5f);
        game.back();
        assertTrue(game.activity.isFinishing());
    }
}

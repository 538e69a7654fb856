/*
 * Opens the help scene from the title through a one-second fade. It checks that both a touch and
 * Back return to the title.
 */
package jp.zalleno.android.jumpdecoin.help;

import static org.junit.Assert.assertTrue;

import jp.zalleno.android.jumpdecoin.GameDriver;
import jp.zalleno.android.jumpdecoin.title.TitleScene;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.transitions.CCFadeTransition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpSceneTest {
    private static GameDriver help() {
        GameDriver game = GameDriver.launchToTitle();
        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.0f, new HelpScene()));
        game.idle(0.5f);
        // This touch lands halfway through the fade. The scene must still be help a second later,
        // so a touch during the fade does not leave.
        game.tap(5, CCDirector.sharedDirector().winSizeRef().height - 5);
        game.idle(1f);
        assertTrue(GameDriver.scene() instanceof HelpScene);
        return game;
    }

    @Test
    public void touchAfterTheFadeReturnsToTitle() {
        GameDriver game = help();
        game.tap(100, 100);
        game.idle(1.5f);
        assertTrue(GameDriver.scene() instanceof TitleScene);
    }

    @Test
    public void backReturnsToTitle() {
        GameDriver game = help();
        game.back();
        game.idle(1.5f);
        assertTrue(GameDriver.scene() instanceof TitleScene);
    }
}

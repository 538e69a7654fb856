/*
 * Puts up the result scene straight from the title with a chosen score. It checks the count-up,
 * the music, the stored record, the coins and the score posting, and then each way out of the
 * scene. Which record banner shows is read from the result layer's private fields by reflection.
 */
package jp.zalleno.android.jumpdecoin.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jp.maru.scorecenter.ScoreCenter;
import jp.zalleno.android.jumpdecoin.GameDriver;
import jp.zalleno.android.jumpdecoin.MaruAppsActivity;
import jp.zalleno.android.jumpdecoin.PlayStatus;
import jp.zalleno.android.jumpdecoin.Record;
import jp.zalleno.android.jumpdecoin.game.GameScene;
import jp.zalleno.android.jumpdecoin.title.TitleScene;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCMoveInBTransition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultSceneTest {
    /**
     * Tags of the result menu's items.
     */
    private static final int RETRY = 0, TITLE = 1, APPS = 2;

    /** Shows the result of a game with the score, as the game over does. */
    private static ResultScene.MainLayer result(GameDriver game, int score) {
        CCDirector.sharedDirector().replaceScene(CCMoveInBTransition.transition(0.5f, new ResultScene(score)));
        // The 0.6 second idle runs past the 0.5 second transition, so the result scene is the
        // running one when checked.
        game.idle(0.6f);
        assertTrue(GameDriver.scene() instanceof ResultScene);
        return GameDriver.find(GameDriver.scene(), ResultScene.MainLayer.class);
    }

    private static boolean shown(ResultScene.MainLayer layer, String name) {
        // The field must hold a CCNode. A missing field fails the test through the AssertionError
        // thrown by GameDriver.field.
        CCNode node = GameDriver.field(layer, name);
        return node.getVisible();
    }

    private static CCMenuItem item(int tag) {
        // Returns the first item with the tag, searching depth first through the whole scene.
        for (CCMenuItem item : GameDriver.findAll(GameDriver.scene(), CCMenuItem.class)) {
            if (item.getTag() == tag) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void countsUpDropsCoinsAndKeepsTheRecord() {
        GameDriver game = GameDriver.launchToTitle();
        ResultScene.MainLayer layer = result(game, 57);
        assertTrue(SoundEngine.sharedEngine().isSoundPlaying());
        game.controller.pause();
        assertFalse(SoundEngine.sharedEngine().isSoundPlaying());
        game.controller.resume();
        assertTrue(SoundEngine.sharedEngine().isSoundPlaying());
        // Three seconds covers the count-up. By then the label shows the score padded to five
        // digits, more than 40 coin sprites have dropped and the music has stopped.
        game.idle(3f);
        assertEquals("00057", GameDriver.find(layer, CCLabelAtlas.class).getString());
        assertTrue(GameDriver.find(layer, CCSpriteSheet.class).getChildren().size() > 40);
        assertTrue(shown(layer, "_NewRecord"));
        assertFalse(shown(layer, "_NotRecord"));
        assertFalse(SoundEngine.sharedEngine().isSoundPlaying());
        assertEquals(57, Record.get());
        // The whole score is also added to the coin total.
        assertEquals(57, PlayStatus.getInstance(RuntimeEnvironment.getApplication()).currentCoin());
        assertEquals("57", last(ScoreCenter.getInstance().scores("YOUR_SCOREBOARD_ID")));

        // A second, lower score: the record stays at 57 while the coins add up to 57 + 30 = 87.
        layer = result(game, 30);
        game.idle(3f);
        assertTrue(shown(layer, "_NotRecord"));
        assertEquals(57, Record.get());
        assertEquals(87, PlayStatus.getInstance(RuntimeEnvironment.getApplication()).currentCoin());
    }

    private static String last(java.util.List<String> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void zeroScoreIsNotARecord() {
        GameDriver game = GameDriver.launchToTitle();
        ResultScene.MainLayer layer = result(game, 0);
        game.idle(1f);
        // Record.insert needs score > best. With no stored best, the best reads as 0, and 0 > 0 is
        // false, so the not-record banner shows.
        assertTrue(shown(layer, "_NotRecord"));
        assertEquals(0, Record.get());
    }

    @Test
    public void buttonsAndBackLeaveTheResult() {
        GameDriver game = GameDriver.launchToTitle();
        ResultScene.MainLayer layer = result(game, 3);
        game.idle(1f);
        game.tap(item(APPS));
        // APPS starts MaruAppsActivity without changing the scene, so RETRY can still be tapped
        // next.
        assertEquals(MaruAppsActivity.class.getName(),
                shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
        game.tap(item(RETRY));
        game.idle(1.5f);
        assertTrue(GameDriver.scene() instanceof GameScene);
        // After the retry, the old layer's _World field has been cleared.
        assertNull(GameDriver.field(layer, "_World"));

        result(game, 3);
        game.tap(item(TITLE));
        game.idle(1.5f);
        assertTrue(GameDriver.scene() instanceof TitleScene);

        result(game, 3);
        // Back on the result screen leads to the title, just as the TITLE button does.
        game.back();
        game.idle(1.5f);
        assertTrue(GameDriver.scene() instanceof TitleScene);
    }
}

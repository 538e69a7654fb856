/*
 * Drives the upgrade shop, opened through the title's Upgrade button, and checks three things
 * against the shared PlayStatus. A purchase takes its price, raises the level and redraws the coin
 * counter. Too few coins, or a level already at its cap, brings a refusal dialog and leaves coins
 * and level unchanged. Both the Back item and the back key return to the title. Coins and levels
 * are set on status before each tap, and each tap's result is read from the latest dialog and from
 * status.
 */
package jp.zalleno.android.jumpdecoin.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import jp.zalleno.android.jumpdecoin.GameDriver;
import jp.zalleno.android.jumpdecoin.PlayStatus;
import jp.zalleno.android.jumpdecoin.title.TitleScene;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCLabelAtlas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopSceneTest {
    /**
     * Tags of the shop's menu items, as item() matches them.
     */
    private static final int BACK = 0, HEART = 1, COIN = 2, TIME = 3;

    private static PlayStatus status() {
        return PlayStatus.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Opens the shop from the title's Upgrade button. */
    private static GameDriver shop() {
        GameDriver game = GameDriver.launchToTitle();
        game.tapTitleButton(1); // UPGRADE
        // 1.5 seconds lets the scene switch finish; the assert below fails if it has not.
        game.idle(1.5f);
        assertTrue(GameDriver.scene() instanceof ShopScene);
        return game;
    }

    /**
     * Returns the first menu item in the current scene with this tag, or null when none has it.
     */
    private static CCMenuItem item(int tag) {
        for (CCMenuItem item : GameDriver.findAll(GameDriver.scene(), CCMenuItem.class)) {
            if (item.getTag() == tag) {
                return item;
            }
        }
        return null;
    }

    private static String coinLabel() {
        // The scene's first CCLabelAtlas is read as the coin counter.
        return GameDriver.find(GameDriver.scene(), CCLabelAtlas.class).getString();
    }

    private static String dialogMessage(GameDriver game) {
        // A short idle lets the tap's dialog appear before the latest one is read.
        game.idle(0.1f);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void buyingTakesThePriceRaisesTheLevelAndRebuilds() {
        status().addCoin(1234);
        GameDriver game = shop();
        // The counter is padded to six digits, so 1234 coins show as 001234.
        assertEquals("001234", coinLabel());
        game.tap(item(COIN));
        assertEquals("コインのレベルが上がりました！", dialogMessage(game));
        // The coin upgrade cost 1234 - 734 = 500, and the counter below is redrawn without
        // reopening the shop.
        assertEquals(734, status().currentCoin());
        assertEquals(1, status().coinLevel());
        assertEquals("000734", coinLabel());
        game.tap(item(TIME));
        assertEquals("スーパーコインのレベルが上がりました！", dialogMessage(game));
        // The time upgrade also cost 500 (734 - 234), and it sets the super coin duration to 7.5
        // seconds.
        assertEquals(234, status().currentCoin());
        assertEquals(7.5f, status().superCoinDuration(), 0f);
    }

    @Test
    public void tooFewCoinsAndMaxLevelAreRefused() {
        status().addCoin(999);
        status().lifeLevelUp();
        GameDriver game = shop();
        game.tap(item(HEART));
        // At life level 1, 999 coins are too few for the heart upgrade, so neither coins nor level
        // change.
        assertEquals("コインが足りません", dialogMessage(game));
        assertEquals(999, status().currentCoin());
        assertEquals(1, status().lifeLevel());

        // A second level-up reaches the cap, so even 5999 coins are refused and kept.
        status().lifeLevelUp();
        status().addCoin(5000);
        game.tap(item(HEART));
        assertEquals("これ以上レベルは上げれません", dialogMessage(game));
        assertEquals(5999, status().currentCoin());
        assertEquals(2, status().lifeLevel());
    }

    @Test
    public void backButtonAndKeyReturnToTitle() {
        GameDriver game = shop();
        game.tap(item(BACK));
        game.idle(1.5f);
        assertTrue(GameDriver.scene() instanceof TitleScene);
        // The shop is opened again from the title so the hardware back key is tested as well as
        // the Back item.
        game = shop();
        game.back();
        game.idle(1.5f);
        assertTrue(GameDriver.scene() instanceof TitleScene);
    }
}

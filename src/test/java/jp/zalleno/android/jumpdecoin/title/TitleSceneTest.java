/*
 * Drives the title scene through GameDriver and checks the title's behaviour. It checks the
 * five-digit best record and the help board, tagged 9999999, that only the first title entry
 * shows. It checks the dialogs chosen by the launch count and where each menu tag leads. It also
 * checks the two icon ad slots, which take their contents from IconLoader's static inventory. Most
 * tests first tap the board away through titleWithoutBoard(). Scene switches are checked as not
 * done after 0.5 seconds and done after 1.5.
 */
package jp.zalleno.android.jumpdecoin.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconLoader;
import jp.maru.scorecenter.ScoreCenter;
import jp.zalleno.android.jumpdecoin.GameDriver;
import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.MaruAppsActivity;
import jp.zalleno.android.jumpdecoin.Record;
import jp.zalleno.android.jumpdecoin.game.GameScene;
import jp.zalleno.android.jumpdecoin.help.HelpScene;
import jp.zalleno.android.jumpdecoin.shop.ShopScene;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TitleSceneTest {
    /**
     * INVENTORY is static and outlives a test, so contents added by the icon tests are removed
     * after each one.
     */
    @After
    public void emptyInventory() {
        IconLoader.INVENTORY.clear();
    }

    private static TitleScene.MainLayer layer() {
        return GameDriver.find(GameDriver.scene(), TitleScene.MainLayer.class);
    }

    /**
     * Items with this tag that carry user data are skipped, so only an item whose user data is
     * null is returned, or null if there is none.
     */
    private static CCMenuItem item(int tag) {
        for (CCMenuItem item : GameDriver.findAll(layer(), CCMenuItem.class)) {
            if (item.getTag() == tag && item.getUserData() == null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Launches to the title and taps away the help board that the first entry shows.
     */
    private static GameDriver titleWithoutBoard() {
        GameDriver game = GameDriver.launchToTitle();
        game.tap(layer().getChildByTag(9999999));
        return game;
    }

    @Test
    public void showsBestRecordPaddedAndHelpBoardOnlyOnFirstEntry() {
        // The record is inserted after launch, and 3 seconds of idle then reach the title, which
        // shows it.
        GameDriver game = GameDriver.launch();
        Record.insert(42);
        game.idle(3f);
        assertTrue(GameDriver.scene() instanceof TitleScene);
        // The best record 42 is padded to five digits.
        assertEquals("00042", GameDriver.find(layer(), CCLabelAtlas.class).getString());
        CCNode board = layer().getChildByTag(9999999);
        assertNotNull(board);
        game.tap(board);
        assertNull(layer().getChildByTag(9999999));

        // Going to Help and back rebuilds the title, but the board stays gone because it only
        // appears on the first entry.
        game.tap(item(4)); // HELP
        game.idle(1.5f);
        game.back();
        game.idle(1.5f);
        assertTrue(GameDriver.scene() instanceof TitleScene);
        assertNull(layer().getChildByTag(9999999));
    }

    @Test
    public void thirdLaunchAsksForReviewAndSixthRecommendsApps() {
        // Each pass is a new launch. The launch count picks the dialog: a review request on the
        // third, an app recommendation on the sixth, and none otherwise.
        for (int launch = 1; launch <= 6; launch++) {
            GameDriver game = GameDriver.launchToTitle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (launch == 3) {
                assertTrue(shadowOf(dialog).getMessage().toString().contains("レビュー"));
            } else if (launch == 6) {
                assertTrue(shadowOf(dialog).getMessage().toString().contains("アプリ"));
                // Accepting the recommendation starts MaruAppsActivity after a short idle.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                game.idle(0.01f);
                Intent next = shadowOf(game.activity).getNextStartedActivity();
                assertEquals(MaruAppsActivity.class.getName(), next.getComponent().getClassName());
            } else {
                assertNull(dialog);
            }
            // The dialogs are reset and the activity torn down, so the next launch's check sees
            // only its own dialog.
            ShadowAlertDialog.reset();
            game.controller.pause().stop().destroy();
        }
    }

    @Test
    public void backClosesTheApp() {
        GameDriver game = titleWithoutBoard();
        game.back();
        // Back on the title finishes the activity instead of switching scenes.
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void menuOpensEachScreen() {
        GameDriver game = titleWithoutBoard();
        game.tap(item(2)); // RANKING
        // Ranking shows this board in ScoreCenter, and Apps starts MaruAppsActivity, while the
        // title scene stays current.
        assertEquals("jp.zalleno.android.jumpdecoin_scoreboard1", ScoreCenter.getInstance().shownBoard());
        game.tap(item(3)); // APPS
        assertEquals(MaruAppsActivity.class.getName(),
                shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GameDriver.scene() instanceof TitleScene);

        // Start, Shop and Help are paired by index with tags 0, 1 and 4. Back after each switch
        // returns to the title for the next pass.
        Class<?>[] screens = {GameScene.class, ShopScene.class, HelpScene.class};
        int[] tags = {0, 1, 4};
        for (int i = 0; i < tags.length; i++) {
            game.tap(item(tags[i]));
            game.idle(0.5f);
            assertFalse(screens[i].isInstance(GameDriver.scene()));
            game.idle(1f);
            assertTrue(screens[i].isInstance(GameDriver.scene()));
            game.back();
            game.idle(1.5f);
        }
    }

    private static IconContent content(String title) {
        // Each content gets a 57 by 57 icon and a link built from its title's length.
        return new IconContent(title, Bitmap.createBitmap(57, 57, Bitmap.Config.ARGB_8888), "https://example.com/" + title.length());
    }

    @Test
    public void iconAdsShowAndOpenTheirTargets() {
        // Contents go to the slots in the order their handlers were put, so the first fills slot 0
        // and the second fills slot 1.
        IconLoader.INVENTORY.add(content("おすすめゲーム"));
        IconLoader.INVENTORY.add(content("おすすめアプリ"));
        GameDriver game = titleWithoutBoard();
        final Object[] shown = new Object[1];
        // Replacing the static controller records which activity the first icon hands to show().
        MainActivity.gfAppController = new GameFeatAppController() {
            @Override
            public void show(android.app.Activity activity) {
                shown[0] = activity;
            }
        };
        TitleScene.MainLayer layer = layer();
        // Both slots are on the layer, under tags 99999 and 999999 + 1.
        assertNotNull(layer.getChildByTag(99999));
        assertNotNull(layer.getChildByTag(999999 + 1));

        // The first icon passes the game's activity to the GameFeat controller, and the second
        // starts the AMoAd wall activity.
        game.tap(layer._iconAdMenus[0].getChildren().get(0));
        assertTrue(shown[0] == game.activity);
        game.tap(layer._iconAdMenus[1].getChildren().get(0));
        assertEquals(AMoAdSdkWallActivity.class.getName(),
                shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());

        // Pausing clears slot 0's menu and the node tagged 9999; after resuming, slot 1's menu is
        // set.
        game.controller.pause();
        assertNull(layer._iconAdMenus[0]);
        assertNull(layer.getChildByTag(9999));
        game.controller.resume();
        assertNotNull(layer._iconAdMenus[1]);
        game.tap(item(0)); // START leaves the title with its icons shown
        game.idle(1.5f);
        assertTrue(GameDriver.scene() instanceof GameScene);
    }

    @Test
    public void otherIconOpensItsLinkAndEmptySlotStaysEmpty() {
        // With one content, slot 1 fails to load and stays null. Tapping slot 0 starts an
        // ACTION_VIEW intent, which is found on the application.
        IconLoader.INVENTORY.add(content("SomeApp"));
        GameDriver game = titleWithoutBoard();
        TitleScene.MainLayer layer = layer();
        assertNull(layer._iconAdMenus[1]);
        game.tap(layer._iconAdMenus[0].getChildren().get(0));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
    }
}

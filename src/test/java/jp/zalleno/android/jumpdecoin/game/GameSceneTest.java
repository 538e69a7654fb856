/*
 * Plays real games from the title through GameDriver. It checks running, jumping, coin values,
 * level-ups, super coins, damage, game over, pausing and music. Helpers find tiles in the stage's
 * tiled maps, move the player's sprite straight onto them and let one short step run, so the
 * game's own contact handling reacts. Upgrade levels are written to PlayStatus before play(), so
 * the new game starts with them. MathUtils.random is seeded where coin colours must repeat.
 */
package jp.zalleno.android.jumpdecoin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;

import jp.zalleno.android.jumpdecoin.GameDriver;
import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.PlayStatus;
import jp.zalleno.android.jumpdecoin.game.layer.LifeLayer;
import jp.zalleno.android.jumpdecoin.game.layer.PauseLayer;
import jp.zalleno.android.jumpdecoin.game.layer.StageLayer;
import jp.zalleno.android.jumpdecoin.game.sprite.CoinSprite;
import jp.zalleno.android.jumpdecoin.result.ResultScene;
import jp.zalleno.android.jumpdecoin.title.TitleScene;

import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSceneTest {
    private GameDriver game;
    private GameScene.MainLayer layer;

    /**
     * Uses the same application context on every call, so PlayStatus keeps one instance for the
     * test.
     */
    private static PlayStatus status() {
        return PlayStatus.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts a game from the title's Start button. */
    private void play() {
        game = GameDriver.launchToTitle();
        game.tapTitleButton(0); // START
        // Gives the transition from the title time to finish before the scene is checked.
        game.idle(1.2f);
        assertTrue(GameDriver.scene() instanceof GameScene);
        layer = GameDriver.find(GameDriver.scene(), GameScene.MainLayer.class);
    }

    private CCSprite player() {
        return layer._Player.sprite();
    }

    private void jumpButton() {
        // Touches 5 units in from the right edge and 20 up, in GL coordinates, where the jump
        // control is expected.
        float right = CCDirector.sharedDirector().winSizeRef().width - 5;
        game.touch(MotionEvent.ACTION_DOWN, right, 20);
        game.touch(MotionEvent.ACTION_UP, right, 20);
    }

    /** Tiles of the named layer in the stage's maps, nearest to the left first. */
    private List<CCSprite> tiles(String layerName) {
        List<CCSprite> tiles = new ArrayList<CCSprite>();
        for (CCTMXLayer tmxLayer : GameDriver.findAll(GameDriver.find(layer, StageLayer.class), CCTMXLayer.class)) {
            // Collected coins are hidden, so only visible tiles count.
            if (tmxLayer.layerName.equals(layerName) && tmxLayer.getChildren() != null) {
                for (CCNode tile : tmxLayer.getChildren()) {
                    if (tile.getVisible()) {
                        tiles.add((CCSprite) tile);
                    }
                }
            }
        }
        return tiles;
    }

    /** Puts the player's feet on the tile and lets one frame run. */
    private void stepOnto(CCSprite tile) {
        // A tile sits in a TMX layer inside its map, so its screen x is the map's x plus the
        // tile's x.
        CCNode map = tile.getParent().getParent();
        // The +32 matches the offset reachable uses when it judges where a tile is on screen.
        player().setPosition(map.getPositionRef().x + tile.getPositionRef().x + 32,
                map.getPositionRef().y + tile.getPositionRef().y);
        // One short step lets the contact be handled before the stage moves far.
        game.idle(0.02f);
    }

    /**
     * Coins flying to the score are direct children of the main layer, unlike tiles, which sit
     * inside the maps.
     */
    private List<CCNode> flyingCoins() {
        List<CCNode> coins = new ArrayList<CCNode>();
        for (CCNode child : layer.getChildren()) {
            if (child instanceof CoinSprite) {
                coins.add(child);
            }
        }
        return coins;
    }

    @Test
    public void playerRunsJumpsTwiceMovesAndCollectsCoins() {
        play();
        CCNode firstMap = GameDriver.find(layer, CCTMXTiledMap.class);
        game.idle(0.3f);
        assertEquals(262f, player().getPositionRef().y, 2f);
        assertTrue(layer._Player.isRunning());

        jumpButton();
        game.idle(0.1f);
        assertTrue(player().getPositionRef().y > 280f);
        // The second jump is the last one allowed, so jumping is disabled right after it.
        jumpButton();
        assertFalse(layer._Player.isJumpEnable());
        game.idle(2f);
        assertTrue(layer._Player.isRunning());
        assertEquals(262f, player().getPositionRef().y, 2f);

        float x = player().getPositionRef().x;
        // Base x 315 is scaled to the window, so the touch lands in the same relative place at any
        // window size.
        game.touch(MotionEvent.ACTION_DOWN, MainActivity.convert2ScaledX(315), 50);
        game.idle(0.3f);
        game.touch(MotionEvent.ACTION_UP, MainActivity.convert2ScaledX(315), 50);
        assertTrue(player().getPositionRef().x > x + 20);
        assertTrue(layer._Scorelayer.currentScore > 0);

        game.idle(3f);
        assertNull(firstMap.getParent());
        assertEquals(6, GameDriver.find(layer, StageLayer.class).getChildren().size());
    }

    /** A visible tile of the named layer, on screen and in front of the game-over point. */
    private CCSprite reachable(String layerName, Class<?> userDataType, ccColor3B color) {
        return reachable(layerName, userDataType, color, -1);
    }

    /** The same, in the given map column (-1 for any). */
    private CCSprite reachable(String layerName, Class<?> userDataType, ccColor3B color, int column) {
        // Polls up to 40 times with 0.25 second idles, giving a matching tile up to 10 seconds of
        // game time to come on screen.
        for (int wait = 0; wait < 40; wait++) {
            for (CCSprite tile : tiles(layerName)) {
                Object data = tile.getUserData();
                float x = tile.getParent().getParent().getPositionRef().x + tile.getPositionRef().x + 32;
                // With no type given, a plain coin is wanted, meaning its user data is null or the
                // tile itself. Otherwise the user data's type must match, and for a colour its red
                // and green parts must match too.
                boolean kind = userDataType == null ? data == tile || data == null : userDataType.isInstance(data)
                        && (color == null || ((CCSprite) data).getColor().r == color.r && ((CCSprite) data).getColor().g == color.g);
                // Column n selects tiles at x = n * 64 within their map; for example, column 12 is
                // at 768.
                if (kind && x > 200 && x < 800 && (column < 0 || tile.getPositionRef().x == column * 64)) {
                    return tile;
                }
            }
            game.idle(0.25f);
        }
        throw new AssertionError("no such tile reachable");
    }

    private int valueOfCollected(CCSprite coin) {
        List<CCNode> before = flyingCoins();
        stepOnto(coin);
        List<CCNode> collected = flyingCoins();
        // Removing the coins that were already flying leaves only the one this step produced.
        collected.removeAll(before);
        assertEquals(1, collected.size());
        CCNode flying = collected.get(0);
        // The flying coin carries its point value as an Integer in its user data.
        int value = (Integer) flying.getUserData();
        int score = layer._Scorelayer.currentScore;
        game.idle(0.25f);
        assertNull(flying.getParent());
        // The score must rise by at least the coin's value, because the player keeps running and
        // may collect more during the 0.25 seconds.
        assertTrue(layer._Scorelayer.currentScore >= score + value);
        return value;
    }

    @Test
    public void coinsScoreByColourAndColoursNeedCoinLevels() {
        // Two coin levels, read when the game starts, allow red and green coins. The seed makes
        // their placement repeat from run to run.
        status().coinLevelUp();
        status().coinLevelUp();
        MathUtils.random.setSeed(13);
        play();
        assertEquals(5, valueOfCollected(reachable("coin", CoinSprite.class, ccColor3B.ccRED)));
        assertEquals(10, valueOfCollected(reachable("coin", CoinSprite.class, ccColor3B.ccGREEN)));
        assertEquals(1, valueOfCollected(reachable("coin", null, null)));
    }

    @Test
    public void plainCoinsOnlyWithoutCoinLevel() {
        // This uses the same seed as the colour test, so only the missing coin levels can account
        // for the absence of coloured coins.
        MathUtils.random.setSeed(13);
        play();
        for (CCSprite tile : tiles("coin")) {
            assertFalse(tile.getUserData() instanceof CoinSprite);
        }
    }

    @Test
    public void collectedCoinsShowAgainWhenTheirMapIsReused() {
        play();
        CCNode firstMap = GameDriver.find(layer, CCTMXTiledMap.class);
        // Collects every coin of the first map, so all of them are hidden before the retry.
        for (CCSprite coin : tiles("coin")) {
            if (coin.getParent().getParent() == firstMap) {
                stepOnto(coin);
            }
        }
        MathUtils.random.setSeed(6); // the reused map's first coin becomes a supercoin
        pause();
        game.tap(pauseItem(0)); // RETRY
        game.idle(0.1f);
        layer = GameDriver.find(GameDriver.scene(), GameScene.MainLayer.class);
        // The new game's stage reuses the same first map object.
        assertTrue(firstMap.getParent() == GameDriver.find(layer, StageLayer.class));
        for (CCTMXLayer tmxLayer : GameDriver.findAll(firstMap, CCTMXLayer.class)) {
            if (tmxLayer.layerName.equals("coin")) {
                for (CCNode tile : tmxLayer.getChildren()) {
                    assertTrue(tile.getVisible());
                }
            }
        }
    }

    @Test
    public void everyTwoHundredPointsLevelsUpOnce() {
        play();
        StageLayer stage = GameDriver.find(layer, StageLayer.class);
        game.idle(1.5f); // the first coin row has gone by
        CCSprite lastOfRow = reachable("coin", null, null, 12);
        // The score is set just before a collection, so the level check runs from a known value.
        // 199 plus a plain coin stays at level 1, and a collection from 200 gives level 2.
        layer._Scorelayer.currentScore = 199;
        valueOfCollected(lastOfRow);
        assertEquals(1, stage.level);
        lastOfRow = reachable("coin", null, null, 12);
        layer._Scorelayer.currentScore = 200;
        valueOfCollected(lastOfRow);
        assertEquals(2, stage.level);
        assertEquals(3.4f, stage.duration, 0.001f);
        assertNotNull(layer._LevelUp.getParent());
        game.idle(1.6f);
        assertNull(layer._LevelUp.getParent());

        lastOfRow = reachable("coin", null, null, 12);
        // A single collection from 2500 is expected to move the level from 2 straight to 13.
        layer._Scorelayer.currentScore = 2500;
        valueOfCollected(lastOfRow);
        assertEquals(13, stage.level);
        assertEquals(3.3f, stage.duration, 0.001f);
    }

    @Test
    public void superCoinFlashesAndGathersCoinsForItsDuration() {
        // One super coin level makes the duration 5 + 2.5 = 7.5 seconds. The idles below bracket
        // it: the particles remain at 7 seconds and are gone by 8.
        status().superCoinLevelUp();
        MathUtils.random.setSeed(13);
        play();
        int before = layer._Scorelayer.currentScore;
        // Super coins are the coin tiles whose user data is a particle system.
        stepOnto(reachable("coin", CCParticleSystem.class, null));
        assertNotNull(layer._FlashLayer.getParent());
        assertNotNull(GameDriver.find(layer._Player, CCParticleSystem.class));
        game.idle(7f);
        assertTrue(layer._Scorelayer.currentScore > before + 3);
        assertNotNull(GameDriver.find(layer._Player, CCParticleSystem.class));
        game.idle(1f);
        assertNull(GameDriver.find(layer._Player, CCParticleSystem.class));
    }

    @Test
    public void deadTilesCostHeartsWithABlinkUntilGameOver() {
        // Life level 1 gives 3 + 1 = 4 hearts.
        status().lifeLevelUp();
        play();
        LifeLayer life = GameDriver.find(layer, LifeLayer.class);
        assertEquals(4, life.currentHeart());
        CCSprite dead = reachable("dead", null, null);
        stepOnto(dead);
        assertEquals(3, life.currentHeart());
        assertTrue(layer._Player.isDamage());
        // A second hit while the player is still damaged costs no heart.
        stepOnto(dead);
        assertEquals(3, life.currentHeart());
        // 3.6 seconds outlasts the damage blink.
        game.idle(3.6f);
        assertFalse(layer._Player.isDamage());

        // Allows at most ten more hits, each followed by the blink's length, to use up the
        // remaining hearts.
        for (int hit = 0; hit < 10 && life.currentHeart() > 0; hit++) {
            stepOnto(reachable("dead", null, null));
            game.idle(3.6f);
        }
        assertEquals(0, life.currentHeart());
        assertTrue(GameDriver.scene() instanceof ResultScene);
    }

    @Test
    public void fallingEndsTheGameWithParticlesThenResult() {
        play();
        // y = -50 is below the window's bottom edge, so the player has fallen.
        player().setPosition(player().getPositionRef().x, -50);
        game.idle(0.02f);
        assertNotNull(layer._Emitter.getParent());
        assertNull(layer._Player.getParent());
        game.idle(2.8f);
        assertTrue(GameDriver.scene() instanceof GameScene);
        // The result scene must appear between 2.8 and 3.8 seconds after the fall.
        game.idle(1f);
        assertTrue(GameDriver.scene() instanceof ResultScene);
        CCNode result = GameDriver.scene().getChildren().get(0);
        // The result layer's private _ScoreStatic must carry the game's final score.
        assertEquals(layer._Scorelayer.currentScore, (int) (Integer) GameDriver.field(result, "_ScoreStatic"));
    }

    @Test
    public void pushedLeftPastTheGameOverPointEndsTheGame() {
        play();
        game.touch(MotionEvent.ACTION_DOWN, MainActivity.convert2ScaledX(100), 50);
        game.idle(0.5f);
        assertNull(layer._Player.getParent());
        game.idle(3.5f);
        assertTrue(GameDriver.scene() instanceof ResultScene);
    }

    private CCMenuItem pauseItem(int tag) {
        for (CCMenuItem item : GameDriver.findAll(GameDriver.find(layer, PauseLayer.class), CCMenuItem.class)) {
            if (item.getTag() == tag) {
                return item;
            }
        }
        return null;
    }

    private PauseLayer pause() {
        // The pause button is expected to be the first menu item found, depth first, under the
        // main layer.
        game.tap(GameDriver.find(layer, CCMenuItem.class));
        game.idle(0.6f);
        PauseLayer pauseLayer = GameDriver.find(layer, PauseLayer.class);
        // After 0.6 seconds the pause layer must have slid fully into place at y = 0.
        assertEquals(0f, pauseLayer.getPositionRef().y, 0.01f);
        return pauseLayer;
    }

    @Test
    public void pauseStopsTheGameAndCancelOrBackResumesIt() {
        play();
        PauseLayer pauseLayer = pause();
        CCNode map = GameDriver.find(layer, CCTMXTiledMap.class);
        float x = map.getPositionRef().x;
        game.idle(0.5f);
        assertEquals(x, map.getPositionRef().x, 0.001f);

        game.tap(pauseItem(2)); // CANCEL
        game.idle(0.6f);
        assertNull(pauseLayer.getParent());
        game.idle(0.1f);
        // Once the pause layer is gone, the map scrolls left again.
        assertTrue(map.getPositionRef().x < x);

        pause();
        // The first Back closes the pause layer just as CANCEL does. The second, from the running
        // game, leaves for the title.
        game.back();
        game.idle(0.6f);
        assertNull(pauseLayer.getParent());
        game.back();
        game.idle(1.1f);
        assertTrue(GameDriver.scene() instanceof TitleScene);
    }

    @Test
    public void pauseRetryStartsANewGameAndTitleLeaves() {
        play();
        GameScene first = (GameScene) GameDriver.scene();
        pause();
        game.tap(pauseItem(0)); // RETRY
        game.idle(0.1f);
        assertTrue(GameDriver.scene() instanceof GameScene);
        // Retry must build a new GameScene instead of reusing the old one.
        assertNotSame(first, GameDriver.scene());
        layer = GameDriver.find(GameDriver.scene(), GameScene.MainLayer.class);
        game.idle(0.1f);
        pause();
        game.tap(pauseItem(1)); // TITLE
        game.idle(1.1f);
        assertTrue(GameDriver.scene() instanceof TitleScene);
    }

    @Test
    public void musicFollowsTheActivityPauseAndResume() {
        play();
        // Music starts with the game and must follow the pause and resume that the controller
        // drives through the activity.
        assertTrue(SoundEngine.sharedEngine().isSoundPlaying());
        game.controller.pause();
        assertFalse(SoundEngine.sharedEngine().isSoundPlaying());
        game.controller.resume();
        assertTrue(SoundEngine.sharedEngine().isSoundPlaying());
    }
}

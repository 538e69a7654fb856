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

    private static PlayStatus status() {
        return PlayStatus.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts a game from the title's Start button. */
    private void play() {
        game = GameDriver.launchToTitle();
        CCNode title = GameDriver.scene().getChildren().get(0);
        game.tap(title.getChildByTag(9999999));
        for (CCMenuItem item : GameDriver.findAll(title, CCMenuItem.class)) {
            if (item.getTag() == 0 && item.getUserData() == null) {
                game.tap(item);
            }
        }
        game.idle(1.2f);
        assertTrue(GameDriver.scene() instanceof GameScene);
        layer = GameDriver.find(GameDriver.scene(), GameScene.MainLayer.class);
    }

    private CCSprite player() {
        return layer._Player.sprite();
    }

    private void jumpButton() {
        float right = CCDirector.sharedDirector().winSizeRef().width - 5;
        game.touch(MotionEvent.ACTION_DOWN, right, 20);
        game.touch(MotionEvent.ACTION_UP, right, 20);
    }

    /** Tiles of the named layer in the stage's maps, nearest to the left first. */
    private List<CCSprite> tiles(String layerName) {
        List<CCSprite> tiles = new ArrayList<CCSprite>();
        for (CCTMXLayer tmxLayer : GameDriver.findAll(GameDriver.find(layer, StageLayer.class), CCTMXLayer.class)) {
            if (tmxLayer.layerName.equals(layerName)) {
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
        CCNode map = tile.getParent().getParent();
        player().setPosition(map.getPositionRef().x + tile.getPositionRef().x + 32,
                map.getPositionRef().y + tile.getPositionRef().y);
        game.idle(0.02f);
    }

    private CoinSprite flyingCoin() {
        for (CCNode child : layer.getChildren()) {
            if (child instanceof CoinSprite) {
                return (CoinSprite) child;
            }
        }
        return null;
    }

    @Test
    public void playerRunsJumpsTwiceMovesAndCollectsCoins() {
        play();
        game.idle(0.3f);
        assertEquals(262f, player().getPositionRef().y, 2f);
        assertTrue(layer._Player.isRunning());

        jumpButton();
        game.idle(0.1f);
        assertTrue(player().getPositionRef().y > 280f);
        jumpButton();
        assertFalse(layer._Player.isJumpEnable());
        game.idle(2f);
        assertTrue(layer._Player.isRunning());
        assertEquals(262f, player().getPositionRef().y, 2f);

        float x = player().getPositionRef().x;
        game.touch(MotionEvent.ACTION_DOWN, MainActivity.convert2ScaledX(315), 50);
        game.idle(0.3f);
        game.touch(MotionEvent.ACTION_UP, MainActivity.convert2ScaledX(315), 50);
        assertTrue(player().getPositionRef().x > x + 20);
        assertTrue(layer._Scorelayer.currentScore > 0);

        CCNode firstMap = GameDriver.find(layer, CCTMXTiledMap.class);
        game.idle(3f);
        assertNull(firstMap.getParent());
        assertEquals(6, GameDriver.find(layer, StageLayer.class).getChildren().size());
    }

    // TODO: rules tests
}

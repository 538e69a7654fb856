/*
 * Shows the end-of-game result screen: a layer counts the earned score up from zero, dropping one
 * physics-driven coin sprite per counting frame into a Box2D world walled by edges, then pops in a
 * new-record or no-record badge beside retry, title and apps buttons. onEnter builds the sprites,
 * menus and the world, onEnterTransitionDidFinish stores the record, adds the coins to the play
 * status, posts the best score and schedules update. update steps the world, copies body positions
 * onto sprites and advances the count until it equals the score. After that, a 3-second schedule
 * and onExit both call worldEnd, which stops updates and disposes the world. The outer scene only
 * pauses and resumes the shared sound engine when the window pauses or resumes.
 */
package jp.zalleno.android.jumpdecoin.result;

import android.content.Intent;
import android.view.KeyEvent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;
import java.util.List;

import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.MaruAppsActivity;
import jp.zalleno.android.jumpdecoin.PlayStatus;
import jp.zalleno.android.jumpdecoin.R;
import jp.zalleno.android.jumpdecoin.Record;
import jp.zalleno.android.jumpdecoin.Share;
import jp.zalleno.android.jumpdecoin.StringUtil;
import jp.zalleno.android.jumpdecoin.WindowStatusListener;
import jp.zalleno.android.jumpdecoin.game.GameScene;
import jp.zalleno.android.jumpdecoin.title.TitleScene;
import jp.maru.scorecenter.ScoreCenter;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.transitions.CCTransitionScene;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

import wrp.cocos2d.nodes.CCSpriteWrp;

/**
 * 結果を表示するシーン
 */
public class ResultScene extends CCScene implements WindowStatusListener {

    static {
        // Loads the native libgdx library once, when the class is initialized, so the Box2D World
        // and shapes built later in the layer have their native code available.
        System.loadLibrary("gdx");
    }

    /**
     * コンストラクタ
     *
     * @param score スコア
     */
    public ResultScene(int score) {
        // 結果を表示するレイヤーを作って格納
        addChild(new MainLayer(score));
    }

    /**
     * ウィンドウ再開時に呼ばれる
     */
    public void onResume() {
        // BGMを再生
        SoundEngine.sharedEngine().resumeSound();
    }

    /**
     * ウィンドウ停止時に呼ばれる
     */
    public void onPause() {
        // BGMを停止
        SoundEngine.sharedEngine().pauseSound();
    }

    /**
     * シーンに格納されるレイヤーのクラス
     */
    static class MainLayer extends CCColorLayer implements Share, UpdateCallback {

        /**
         * タグ
         */
        private enum TAG {
            /**
             * Menu items store these ordinals as tags and menuActionNoGuard compares tags against
             * the same ordinals, so both sides stay consistent if the constants are reordered.
             */
            RETRY, TITLE, APPS
        }

        /**
         * Box2D角減衰
         */
        private static final float ANGULAR_DAMPING_B2_BODY = 0.8f;
        /**
         * Box2D重力
         */
        private static final float GRAVITY_B2_WORLD = -20.0f;
        /**
         * 物理エンジンでの1mに対する単位（画面に対するピクセル数）
         */
        public static int PTM_RATIO;
        /**
         * ワールドの上端
         */
        private static final float MAX_PX_WORLD_GROUND = 99999.99f;

        /**
         * Box2D物理エンジンワールドの地面の高さ
         */
        public static float GROUND_HEIGHT = MainActivity.convert2ScaledY(100.0f);

        /**
         * 表示順（zオーダー）
         */
        private static int zOrderCoinbag = 100;

        /**
         * Box2D物理エンジンのワールド
         */
        private World _World;

        // コインのスプライトシート （スコアの）
        private CCSpriteSheet _CoinSpriteSheet;

        // スコア
        private int _Score;

        // スコア（static）
        private int _ScoreStatic;

        // スコアラベル
        private CCLabelAtlas _ScoreLabel;

        // New record
        private CCSprite _NewRecord;

        // not record
        private CCSprite _NotRecord;

        // 新記録かどうか
        private boolean _IsNewRecord;

        // Box2Dのワールドを終わらせたかどうか
        private boolean _IsB2End;

        /**
         * コンストラクタ
         *
         * @param score スコア
         */
        public MainLayer(int score) {
            // Opaque black layer the size of the window; nothing else is built here because every
            // sprite, the world and the score display are created in onEnter.
            super(ccColor4B.ccc4(0, 0, 0, 255),
                    CCDirector.sharedDirector().winSizeRef().width,
                    CCDirector.sharedDirector().winSizeRef().height);
            // _ScoreStatic is the fixed target, while _Score starts at 0 and is counted up toward
            // it in update; the count is finished once the two are equal.
            _ScoreStatic = score;
        }

        /**
         * レイヤーに参加する直前
         */
        @Override
        public void onEnter() {
            super.onEnter();
            // BGMを再生
            SoundEngine.sharedEngine().playSound(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.many_coins, true);
            // The looping coin track is started and paused at once, so it is loaded but silent
            // until addCoinStart resumes it, which happens only for a positive score.
            SoundEngine.sharedEngine().pauseSound();

            // 画面サイズを取得
            CGSize winsize = CCDirector.sharedDirector().winSizeRef();

            // 背景
            CCSprite background = new CCSpriteWrp("result_bg.png");
            background.setAnchorPoint(0, 0);
            background.setPosition(0, 0);
            addChild(background);

            // コインを配置
            _CoinSpriteSheet = CCSpriteSheet.spriteSheet("drop_coin.png", _ScoreStatic > 1000 ? 1000 : _ScoreStatic);
            // The sheet capacity is the score capped at 1000, e.g. 250 gives 250 and 4000 gives
            // 1000; the number of coins added equals the number of counting frames, not the score
            // itself.
            addChild(_CoinSpriteSheet);

            // 物理ワールド設定
            PTM_RATIO = (int)(32.0f * (winsize.width / 480.0f));

            // Box2D 設定
            Vector2 gravity = new Vector2();
            // PTM_RATIO, set just above, is 32 pixels per meter at a 480-pixel width and scales
            // with the window, e.g. 1136 wide gives (int)75.73 = 75; every pixel-to-meter
            // conversion in the layer divides by it.
            gravity.y = GRAVITY_B2_WORLD;
            // The second argument lets bodies that come to rest fall asleep, so settled coins cost
            // less per step.
            _World = new World(gravity, true);
            // Continuous collision keeps fast-falling coins from passing through the thin edge
            // fixtures between steps.
            _World.setContinuousPhysics(true);

            // ground body
            BodyDef groundBodyDef = new BodyDef();
            groundBodyDef.position.set(0, 0);
            // BodyDef defaults to a static body, so the three edges added below never move.
            Body groundBody = _World.createBody(groundBodyDef);

            // ground boundary
            Vector2 lowerLeftCorner = new Vector2(0, GROUND_HEIGHT / PTM_RATIO);
            Vector2 lowerRightCorner = new Vector2(winsize.width / PTM_RATIO, GROUND_HEIGHT / PTM_RATIO);
            // The top corners use 99999.99 pixels, so the side walls reach far above the screen
            // and coins spawned above the top still fall between them.
            Vector2 upperLeftCorner = new Vector2(0, MAX_PX_WORLD_GROUND / PTM_RATIO);
            Vector2 upperRightCorner = new Vector2(winsize.width / PTM_RATIO, MAX_PX_WORLD_GROUND / PTM_RATIO);

            // bottom
            EdgeShape groundBox1 = new EdgeShape();
            groundBox1.set(lowerLeftCorner, lowerRightCorner);
            // Density 0 is passed since a static body's mass is not simulated.
            groundBody.createFixture(groundBox1, 0.0f);

            // left
            EdgeShape groundBox2 = new EdgeShape();
            // The left wall runs from the far top corner down to the floor's left end.
            groundBox2.set(upperLeftCorner, lowerLeftCorner);
            groundBody.createFixture(groundBox2, 0.0f);

            // right
            EdgeShape groundBox3 = new EdgeShape();
            // The right wall mirrors the left at the window's width in meters.
            groundBox3.set(upperRightCorner, lowerRightCorner);
            groundBody.createFixture(groundBox3, 0.0f);

            groundBody.setSleepingAllowed(true);

            // 結果表示
            CCSprite result = new CCSpriteWrp("result.png");
            result.setAnchorPoint(0.5f, 0.5f);
            // The result title is centered horizontally and raised 150 scaled units above the
            // screen center.
            result.setPosition(winsize.width / 2, winsize.height / 2 + MainActivity.convert2ScaledY(150.0f));
            addChild(result, zOrderCoinbag++);
            // The title's box is read once here to place the coin row below it.
            CGRect resultRect = result.getBoundingBox();

            // コインの表示
            CCSprite coinMark = new CCSpriteWrp("result_coin.png");
            coinMark.setAnchorPoint(0.5f, 0.5f);
            // origin.y is the bottom of the title's box, so subtracting its height again places
            // the coin row about one title height lower, lifted by 20 scaled units.
            coinMark.setPosition(MainActivity.convert2ScaledX(350.0f), resultRect.origin.y - resultRect.size.height + MainActivity.convert2ScaledY(20.0f));
            addChild(coinMark, zOrderCoinbag++);

            // コイン数表示
            CGSize numFontsSize = CCTextureCache.sharedTextureCache().addImage("number_l.png").getContentSize();
            // The digit image is split into 12 equal cells, e.g. a 600-pixel-wide image gives
            // 50-pixel glyphs.
            int numFontWidth = (int) numFontsSize.width / 12;
            int numFontHeight = (int) numFontsSize.height;

            // コイン数のアトラスを取得
            _ScoreLabel = CCLabelAtlas.label("0", "number_l.png", numFontWidth, numFontHeight, '.');
            _ScoreLabel.setAnchorPoint(0.5f, 0.5f);
            // Like the buttons below, the label is scaled against a 1136 by 640 layout.
            _ScoreLabel.setScaleX(winsize.width / 1136f);
            _ScoreLabel.setScaleY(winsize.height / 640f);
            _ScoreLabel.setPosition(winsize.width / 2, coinMark.getPositionRef().y);
            // %1$05d is the Java zero-padded five-digit pattern, e.g. 0 shows as 00000 and 42 as
            // 00042.
            _ScoreLabel.setString(StringUtil.number2String(0, "%1$05d"));
            addChild(_ScoreLabel, zOrderCoinbag++);

            // ユニットを表示
            CCSprite unit = CCSpriteWrp.sprite_4("result_suffix.png");
            unit.setAnchorPoint(0.5f, 0.5f);
            // The suffix sits 350 scaled units in from the right edge, mirroring the coin mark 350
            // in from the left, with the label centered between them.
            unit.setPosition(winsize.width - MainActivity.convert2ScaledX(350.0f), coinMark.getPositionRef().y);
            addChild(unit, zOrderCoinbag++);

            // ニューレコード表示
            _NewRecord = CCSpriteWrp.sprite_4("result_new_rec.png");
            _NewRecord.setAnchorPoint(0.5f, 0.5f);
            // The badge is placed relative to the title sprite, right of and slightly below its
            // center.
            _NewRecord.setPosition(result.getPositionRef().x + MainActivity.convert2ScaledX(380.0f),
                    result.getPositionRef().y - MainActivity.convert2ScaledY(30.0f));
            // Both badges stay hidden until displayNewRecOrNoRec shows exactly one of them.
            _NewRecord.setVisible(false);
            _NewRecord.setRotation(25.0f);
            addChild(_NewRecord, zOrderCoinbag++);

            // not record 表示
            _NotRecord = CCSpriteWrp.sprite_4("result_not_rec.png");
            // Copying anchor and position puts the two badges at the same spot, so the layout
            // holds whichever one is chosen.
            _NotRecord.setAnchorPoint(_NewRecord.getAnchorPoint());
            _NotRecord.setPosition(_NewRecord.getPosition());
            _NotRecord.setVisible(false);
            _NotRecord.setRotation(25.0f);
            addChild(_NotRecord, zOrderCoinbag++);

            // プレイヤー表示
            CCSprite appMark = CCSpriteWrp.sprite_4("result_player.png");
            appMark.setAnchorPoint(0.5f, 0.5f);
            appMark.setPosition(coinMark.getPositionRef().x, coinMark.getPositionRef().y - MainActivity.convert2ScaledY(130.0f));
            addChild(appMark, zOrderCoinbag++);

            // apps ボタン作成
            CCSprite appsSprite = CCSprite.sprite("btn_result_apps.png");
            CCSprite appsSpriteSel = CCSprite.sprite("btn_result_apps.png");
            // The selected image is the same picture tinted with BUTTON_SELECTED_COLOR, so
            // pressing only changes the color.
            appsSpriteSel.setColor(BUTTON_SELECTED_COLOR);
            CCMenuItemSprite apps = CCMenuItemSprite.item(appsSprite, appsSpriteSel,
                    this, "menuActionNoGuard");
            apps.setScaleX(winsize.width / 1136f);
            apps.setScaleY(winsize.height / 640f);
            apps.setTag(TAG.APPS.ordinal());

            // メニュー作成 apps
            CCMenu menu = CCMenu.menu(apps);
            // The apps button sits on the player mark's row, 280 scaled units to its right.
            menu.setPosition(appMark.getPositionRef().x + MainActivity.convert2ScaledX(280.0f), appMark.getPositionRef().y);
            menu.setAnchorPoint(appMark.getAnchorPoint());
            addChild(menu, zOrderCoinbag++);
            // The player mark's box positions the retry and title row below it.
            CGRect appMarkRect = appMark.getBoundingBox();

            // リトライボタン作成
            CCSprite retrySprite = CCSprite.sprite("btn_result_retry.png");
            CCSprite retrySpriteSel = CCSprite.sprite("btn_result_retry.png");
            retrySpriteSel.setColor(BUTTON_SELECTED_COLOR);
            CCMenuItemSprite retry = CCMenuItemSprite.item(retrySprite, retrySpriteSel,
                    this, "menuActionNoGuard");
            retry.setScaleX(winsize.width / 1136f);
            retry.setScaleY(winsize.height / 640f);
            retry.setTag(TAG.RETRY.ordinal());

            // タイトルボタン作成
            CCSprite titleSprite = CCSprite.sprite("btn_result_title.png");
            CCSprite titleSpriteSel = CCSprite.sprite("btn_result_title.png");
            titleSpriteSel.setColor(BUTTON_SELECTED_COLOR);
            CCMenuItemSprite title = CCMenuItemSprite.item(titleSprite, titleSpriteSel,
                    this, "menuActionNoGuard");
            title.setScaleX(winsize.width / 1136f);
            title.setScaleY(winsize.height / 640f);
            title.setTag(TAG.TITLE.ordinal());

            // メニュー作成 retry、title
            menu = CCMenu.menu(retry, title);
            // Like the coin row, the retry and title row goes one mark height below the player
            // mark's bottom, lifted 20 scaled units.
            menu.setPosition(winsize.width / 2, appMarkRect.origin.y - appMarkRect.size.height + MainActivity.convert2ScaledY(20.0f));
            menu.setAnchorPoint(0f, 0f);
            // Both buttons are laid out side by side with 10 scaled units between them, centered
            // on the menu position.
            menu.alignItemsHorizontally(MainActivity.convert2ScaledX(10.0f));
            addChild(menu, zOrderCoinbag++);

            // キーイベントは有効にする
            setIsKeyEnabled(true);
        }

        /**
         * 遷移アニメーション終了後
         */
        @Override
        public void onEnterTransitionDidFinish() {
            super.onEnterTransitionDidFinish();

            // Only a positive score is recorded; its return value picks the badge, so a zero score
            // leaves _IsNewRecord false and shows the no-record badge.
            if (_ScoreStatic > 0) {
                // ハイレコードを保存
                _IsNewRecord = Record.insert(_ScoreStatic);
            }

            // プレイ状況を読み込み
            PlayStatus status = PlayStatus.getInstance(
                    CCDirector.sharedDirector().getActivity().getApplicationContext());

            // コインを増やす
            status.addCoin(_ScoreStatic);

            // ベストスコアを取得
            int bestScore = Record.get();

            // ベストスコアを送信
            ScoreCenter.getInstance().postScore("YOUR_SCOREBOARD_ID",
                    String.valueOf(bestScore));

            // コインを入れる開始
            addCoinStart();
        }

        /**
         * コインを追加する。
         */
        private void addCoin() {
            // 画面サイズを取得
            CGSize winsize = CCDirector.sharedDirector().winSizeRef();
            // DropCoin builds its Box2D body in onEnter from its current position, so the position
            // must be set before addChild below.
            DropCoin coin = new DropCoin(_CoinSpriteSheet, _World);
            // x is random in [0, width − 50 scaled] shifted by 30 scaled, e.g. 30 to 460 on an
            // unscaled 480-wide screen, keeping coins clear of the walls.
            float x = MathUtils.random(0, winsize.width - MainActivity.convert2ScaledX(50.0f)) + MainActivity.convert2ScaledX(30.0f);
            // Coins start 120 scaled units above the top of the screen and fall into view.
            float y = winsize.height + MainActivity.convert2ScaledY(120.0f);
            coin.setPosition(x, y);
            // Adding the coin to the running sheet triggers its onEnter, which creates and links
            // the body.
            _CoinSpriteSheet.addChild(coin);
        }

        /**
         * コインを追加するのを開始する。
         */
        private void addCoinStart() {
            // 更新開始
            scheduleUpdate();

            // Runs after the score has been recorded; scheduleUpdate makes update run every frame,
            // while the music resumes only when there are coins to drop.
            if (_ScoreStatic > 0) {
                // BGM開始
                SoundEngine.sharedEngine().resumeSound();
            }
        }

        /**
         * キーが開放されたときのコールバック
         */
        @Override
        public boolean ccKeyUp(int keyCode, KeyEvent event) {
            // 戻るキーを押したか
            if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
                // トップシーンに移動
                CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.0f, new TitleScene(false)));
                // Back goes to the title with a one-second fade and returns true so the key is
                // consumed; other keys return false.
                return true;
            }
            return false;
        }

        /**
         * フレーム毎に呼ばれる。
         *
         * @param delta 経過時間
         */
        @Override
        public void update(float delta) {
            // 物理エンジン更新
            _World.step(0.042500004f, 10, 1);

            // 物理エンジン同期
            Array<Body> bodyArray = new Array<Body>();
            // The world above advances by a fixed step every frame regardless of delta, with 10
            // velocity and 1 position iterations, so fall speed follows frame rate.
            _World.getBodies(bodyArray);
            Iterator<Body> bodies = bodyArray.iterator();
            while (bodies.hasNext()) {
                Body body = bodies.next();

                // User data holds the coin node set in addToWorld; the ground bodies have none and
                // are skipped.
                Object userData = body.getUserData();
                if (userData != null && userData instanceof DropCoin) {
                    // アクターを取得
                    CCSprite actor = (CCSprite) userData;
                    Vector2 bodyPos = body.getPosition();
                    // Meters are multiplied back to pixels, e.g. 3.0 m at PTM_RATIO 32 gives 96
                    // pixels.
                    actor.setPosition(bodyPos.x * PTM_RATIO, bodyPos.y * PTM_RATIO);
                    // Box2D angles are counterclockwise radians and cocos2d rotation is clockwise
                    // degrees, hence the sign flip, e.g. 1 rad becomes −57.3 degrees.
                    actor.setRotation(-1.0f * (float)(180.0 / Math.PI) * body.getAngle());
                }
            }

            // The flag makes the finishing steps run once; afterwards update keeps stepping
            // physics until worldEnd unschedules it.
            if (!_IsB2End) {

                // With a zero score this is true on the first frame, so no coin is ever dropped.
                if (_Score == _ScoreStatic) {
                    // 終了フラグをオン
                    _IsB2End = true;

                    // スコア表示を終了
                    schedule(_CbB2End, 3.0f);

                    // 新記録/プチ凹みを表示
                    displayNewRecOrNoRec();

                    // BGMを停止
                    SoundEngine.sharedEngine().pauseSound();
                    // The track is released here, and onExit releases it again when the layer
                    // leaves.
                    SoundEngine.sharedEngine().realesSound(R.raw.many_coins);

                } else {

                    // 進み具合と増やし具合を設定
                    if (_Score < 50) {
                        // The step grows with the count so large scores finish quickly; e.g. for
                        // 120 it takes 50 steps of 1, 25 of 2, then 4 of 6 clamped at 120, which
                        // is 79 frames and 79 coins.
                        _Score += 1;
                    } else if (_Score < 100) {
                        _Score += 2;
                    } else if (_Score < 300) {
                        _Score += 6;
                    } else if (_Score < 1000) {
                        _Score += 9;
                    } else if (_Score < 3000) {
                        _Score += 61;
                    } else {
                        _Score += 121;
                    }

                    // 進み具合が行き過ぎたら戻す
                    if (_ScoreStatic < _Score) {
                        // Clamping keeps the count from overshooting, so the equality test above
                        // is eventually met.
                        _Score = _ScoreStatic;
                    }

                    // コインが120枚たまるごとに地面を上げる
                    List<CCNode> coinChildren = _CoinSpriteSheet.getChildren();

                    // One coin is added per counting frame, so each multiple of 120 is seen on
                    // exactly one frame; at 120 coins the new floor is 50 + 34 × 1 = 84, at 240 it
                    // is 118.
                    if (coinChildren != null && coinChildren.size() % 120 == 0) {
                        // 現在の高さを計算してそれを地面とする
                        float chkHeight = 50.0f + 34.0f * (coinChildren.size() / 120);

                        // 地面を作成
                        createGroundByHeight(chkHeight);

                        // 地面より下のコインを停止させる
                        int size = coinChildren.size();
                        for (int i = 0; i < size; i++) {
                            DropCoin coin = (DropCoin) coinChildren.get(i);
                            if (coin._Body.isActive()) {
                                // Coins more than 5 scaled units above the new floor keep falling;
                                // the rest are deactivated, removing them from the simulation so
                                // the pile freezes and stepping stays cheap.
                                if (chkHeight + MainActivity.convert2ScaledY(5.0f) < coin.getPositionRef().y) {
                                    continue;
                                }
                                // The cast holds because addCoin is the only code that adds
                                // children to this sheet.
                                coin._Body.setActive(false);
                            }
                        }
                    }

                    // コインを追加
                    addCoin();

                    // スコア更新
                    _ScoreLabel.setString(StringUtil.number2String(_Score, "%1$05d"));
                }
            }
        }

        /**
         * スコアの更新終了に呼ばれる。
         */
        private void displayNewRecOrNoRec() {
            // 表示するスプライトを決める
            CCNode node;
            // The flag set by Record.insert chooses which badge appears.
            if (_IsNewRecord) {
                node = _NewRecord;
            } else {
                node = _NotRecord;
            }

            // The badge's current scale is saved as the target, it is shrunk to 0, then grown back
            // over one second so it pops in.
            float toScale = node.getScale();
            node.setScale(0);
            node.setVisible(true);
            CCScaleTo scale = CCScaleTo.action(1.0f, toScale);
            node.runAction(scale);
        }

        /**
         * ボタンのコールバック
         *
         * @param sender そのボタン
         */
        public void menuActionNoGuard(Object sender) {
            // Tags were set to TAG ordinals when the items were built.
            CCMenuItem item = (CCMenuItem) sender;

            // The apps button starts an Android activity and leaves scene null, so this layer
            // stays; retry and title fade over one second.
            CCTransitionScene scene = null;
            // リトライなら
            if (item.getTag() == TAG.RETRY.ordinal()) {
                // シーンに移行
                scene = CCFadeTransition.transition(1.0f, new GameScene());
            } else if (item.getTag() == TAG.TITLE.ordinal()) {
                // タイトルに戻る
                scene = CCFadeTransition.transition(1.0f, new TitleScene(false));
            } else if (item.getTag() == TAG.APPS.ordinal()) {
                // Appsを起動
                CCDirector.sharedDirector().getActivity().startActivity(
                        new Intent(CCDirector.sharedDirector().getActivity().getApplicationContext(),
                                MaruAppsActivity.class));
            }

            // シーンが設定されているなら
            if (scene != null) {
                // sceneに移行
                CCDirector.sharedDirector().replaceScene(scene);
            }
        }

        /**
         * 高さで地面を更新する
         *
         * @param height 新たな地面の高さ
         */
        private void createGroundByHeight(float height) {
            // 画面サイズを取得
            CGSize winsize = CCDirector.sharedDirector().winSizeRef();

            // Each call adds a separate static body, so floors from earlier multiples of 120
            // remain in the world.
            BodyDef groundBodyDef = new BodyDef();
            groundBodyDef.position.set(0, 0);
            Body groundBody = _World.createBody(groundBodyDef);

            // 底辺を登録
            EdgeShape groundBox = new EdgeShape();
            // The floor edge is placed at height divided by PTM_RATIO meters.
            Vector2 lowerLeftCorner = new Vector2(0, height / PTM_RATIO);
            Vector2 lowerRightCorner = new Vector2(winsize.width, height / PTM_RATIO);
            groundBox.set(lowerLeftCorner, lowerRightCorner);
            groundBody.createFixture(groundBox, 0.0f);
        }

        /**
         * コインのクラス
         */
        private static class DropCoin extends CCSpriteWrp {

            /**
             * The world is kept because the body is created in onEnter rather than in the
             * constructor.
             */
            private World _World;

            /**
             * Set in onEnter; MainLayer's update reads it to deactivate buried coins.
             */
            private Body _Body;

            // 定数
            private static final CGRect COIN_RECT = CGRect.make(0f, 0f, 48f, 48f);

            /**
             * コンストラクタ
             *
             * @param spriteSheet CCSpriteSheet
             * @param world       Box2D物理エンジンのワールド
             */
            public DropCoin(CCSpriteSheet spriteSheet, World world) {
                // 親クラスのコンストラクタ
                super(spriteSheet, COIN_RECT);

                // ワールドを保存
                _World = world;
            }

            /**
             * Creates a dynamic circle that may rotate, at angle 180, density 1, friction 0.8,
             * restitution 0.5 and scale 0.65, taking the coin's position at this moment.
             */
            @Override
            public void onEnter() {
                super.onEnter();

                // ワールドに登録
                _Body = addToWorld(_World, this, true, true, false, 180.0f, 1.0f, ANGULAR_DAMPING_B2_BODY, 0.5f, 0.65f, false,
                        0xffff, 0xffff);
            }

            public void change() {
                _Body.setSleepingAllowed(true);
            }
        }

        /**
         * 剛体の定義、作成を行う。
         *
         * @param world           World
         * @param entry           CCNode
         * @param isDynamic       動作する剛体かどうか
         * @param isCircle        真円として定義するか
         * @param fixedRotation   回転しない剛体かどうか
         * @param angle           CCNodeの角度
         * @param density         物体の密度(0.0 - 1.0)
         * @param friction        摩擦の大きさ(0.0以上)
         * @param restitution     反発係数(0.0以上)
         * @param scale           サイズが異なる場合の補正
         * @param allowSleep      静止した物体を物理エンジンから除外するかを選択する
         * @param categoryBits    カテゴリー
         * @param maskBits        マスク
         * @return 作成した剛体
         */
        private static Body addToWorld(World world, CCNode entry, boolean isDynamic, boolean isCircle,
                                       boolean fixedRotation, float angle, float density,
                                       float friction, float restitution, float scale, boolean allowSleep,
                                       int categoryBits, int maskBits) {
            BodyDef bodyDef = new BodyDef();
            bodyDef.angle = angle * (float) (180.0 / Math.PI);
            // Dynamic bodies respond to gravity and collisions, while static ones stay fixed.
            bodyDef.type = isDynamic ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
            // The node's pixel position is converted to meters, so the node must already be placed
            // when this runs.
            Vector2 meter = new Vector2(entry.getPositionRef().x / MainLayer.PTM_RATIO,
                    entry.getPositionRef().y / MainLayer.PTM_RATIO);
            bodyDef.position.set(meter);
            bodyDef.fixedRotation = fixedRotation;
            bodyDef.allowSleep = true;
            bodyDef.angularDamping = MainLayer.ANGULAR_DAMPING_B2_BODY;
            Body body = world.createBody(bodyDef);

            // This link from body to node is what update uses to move and rotate the sprite.
            body.setUserData(entry);
            // A torque of 70 applied with wake set to true starts each coin spinning; the angular
            // damping above slows it over time.
            body.applyTorque(70.0f, true);
            body.setSleepingAllowed(true);

            Shape shape;
            if (isCircle) {
                CircleShape circle = new CircleShape();
                // Radius is the scaled width times scale, in meters, halved; e.g. a 48-pixel coin
                // at scale 0.65 and PTM_RATIO 32 gives 48 × 0.65 / 32 / 2 = 0.4875 m if the width
                // is unscaled.
                circle.setRadius(MainActivity.convert2ScaledX(entry.getContentSizeRef().width) * scale / MainLayer.PTM_RATIO / 2);
                shape = circle;
            } else {
                PolygonShape box = new PolygonShape();
                // Box half-extents use the same formula on width and height.
                box.setAsBox(MainActivity.convert2ScaledX(entry.getContentSizeRef().width) * scale / MainLayer.PTM_RATIO / 2,
                        MainActivity.convert2ScaledY(entry.getContentSizeRef().height) * scale / MainLayer.PTM_RATIO / 2);
                shape = box;
            }
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.density = density;
            fixtureDef.friction = friction;
            fixtureDef.restitution = restitution;
            // Mass is computed from the fixture's density and area.
            body.createFixture(fixtureDef);

            return body;
        }

        /**
         * Scheduled with a three-second interval once counting ends; it calls worldEnd, which
         * checks _World for null, so later calls do nothing to the world.
         */
        private UpdateCallback _CbB2End = new UpdateCallback() {
            @Override
            public void update(float delta) {
                // 物理エンジンのワールドを終了する
                worldEnd();
            }
        };

        /**
         * レイヤーから退出するとき
         */
        @Override
        public void onExit() {
            // Leaving the layer stops and releases the track and ends the world in case the
            // three-second callback has not run yet.
            super.onExit();

            // BGMを停止
            SoundEngine.sharedEngine().pauseSound();
            SoundEngine.sharedEngine().realesSound(R.raw.many_coins);

            // 物理エンジンのワールドを終わらせる
            worldEnd();
        }

        /**
         * 物理エンジンのワールドを終了する
         */
        final void worldEnd() {
            // Updates stop first so update never steps a world that is being destroyed.
            unscheduleUpdate();

            // box2Dを終わらせる
            if (_World != null) {
                // Bodies are copied into an Array before destruction so the loop does not walk the
                // world's own list while it changes.
                Array<Body> bodyArray = new Array<Body>();
                _World.getBodies(bodyArray);
                Iterator<Body> it = bodyArray.iterator();
                while (it.hasNext()) {
                    Body body = it.next();
                    if (body != null) {
                        _World.destroyBody(body);
                    }
                }

                _World.setContactListener(null);
                // dispose frees the native world, and setting the field to null makes later
                // worldEnd calls skip this block.
                _World.dispose();

                _World = null;
            }
        }
    }
}

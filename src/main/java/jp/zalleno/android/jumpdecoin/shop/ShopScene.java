/*
 * Builds the upgrade shop screen, where the player's saved coins buy levels in three upgrades:
 * life, coin and super coin. Every visible node is built from the shared PlayStatus by setSprite
 * when the layer enters, and rebuilt the same way after each purchase so counts, level lights and
 * prices stay current. Buy and back buttons share one menu callback that tells them apart by tag.
 * Purchases are checked against the level cap and the coin balance, and every result is reported
 * in an Android AlertDialog posted to the UI thread.
 */
package jp.zalleno.android.jumpdecoin.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.PlayStatus;
import jp.zalleno.android.jumpdecoin.Share;
import jp.zalleno.android.jumpdecoin.StringUtil;
import jp.zalleno.android.jumpdecoin.title.TitleScene;

import org.cocos2d.actions.ActionCallback;
import org.cocos2d.actions.instant.CCCallback;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

import wrp.cocos2d.nodes.CCSpriteWrp;

/**
 * Scene holding a single MainLayer; all content and input handling lives in that layer.
 */
public class ShopScene extends CCScene {
    /**
     * Ordinals serve as menu item tags: BACK 0, HEART 1, COIN 2, TIME 3, so each must stay unique
     * for menuActionNoGuard to route taps correctly.
     */
    private enum TAG {
        BACK,
        HEART,
        COIN,
        TIME,
    }

    public ShopScene() {
        super();

        MainLayer layer = new MainLayer();
        addChild(layer);
    }

    /**
     * Layer that draws the shop, takes button taps and the back key, and performs purchases
     * against PlayStatus.
     */
    static class MainLayer extends CCLayer implements Share
    {
        private MainLayer()
        {
            super();
        }

        /**
         * Sprites are built on every entry rather than in the constructor, so the screen always
         * reflects the status at the moment it is shown.
         */
        @Override
        public void onEnter() {
            super.onEnter();
            setSprite();
        }

        /**
         * Lays out the screen top-down: each panel is anchored at its top edge and placed 10
         * scaled units below the bottom edge (origin.y) of the panel built before it. The order of
         * the blocks therefore matters, because each reads the bounding box saved by the one
         * above.
         */
        private void setSprite() {
            // Status is fetched fresh here, so a rebuild after a purchase shows the updated coin
            // count and levels.
            PlayStatus status = PlayStatus.getInstance(CCDirector.sharedDirector().getActivity().getApplicationContext());
            CGSize winsize = CCDirector.sharedDirector().winSizeRef();
            {
                CCSprite scoresprite;
                scoresprite = CCSpriteWrp.sprite_4("upgrade_bg.png");
                scoresprite.setAnchorPoint(0.5f, 0.5f);
                scoresprite.setPosition(winsize.width / 2, winsize.height / 2);
                addChild(scoresprite);
            }
            CGRect titleRect;
            CCSprite title;
            {
                title = CCSpriteWrp.sprite_4("upgrade_title.png");
                title.setAnchorPoint(0.5f, 1.0f);
                // Anchor (0.5, 1.0) puts the title's top edge 120 scaled units below the screen
                // top; its bounding box then positions the back button and the first panel.
                title.setPosition(winsize.width / 2, winsize.height - MainActivity.convert2ScaledY(120));
                addChild(title);
                titleRect = title.getBoundingBox();
            }
            CCMenuItemSprite back;
            CCMenu menu;
            {
                // Normal and pressed states use the same image, and only the pressed copy is
                // tinted, so pressing shows a color change.
                CCSprite back_n = CCSprite.sprite("upgrade_btn_back.png");
                CCSprite back_s = CCSprite.sprite("upgrade_btn_back.png");
                back_s.setColor(BUTTON_SELECTED_COLOR);
                back = CCMenuItemSprite.item(back_n, back_s, this, "menuActionNoGuard");
                // Buttons are scaled against an 1136x640 layout; on a 1280x720 screen, for
                // example, both factors come to about 1.127.
                back.setScaleX(winsize.width / 1136);
                back.setScaleY(winsize.height / 640);
                back.setTag(TAG.BACK.ordinal());
                menu = CCMenu.menu(back);
                // The back button sits 200 scaled units right of the title's right edge and 50
                // scaled units below the title's top.
                menu.setPosition(titleRect.origin.x + titleRect.size.width + MainActivity.convert2ScaledX(200),
                        title.getPositionRef().y - MainActivity.convert2ScaledY(50));
                menu.setAnchorPoint(0f, 0f);
                addChild(menu);
            }
            CGRect upgrRect;
            {
                CCSprite scoresprite;
                scoresprite = CCSpriteWrp.sprite_4("upgrade_collect_coin_bg.png");
                scoresprite.setAnchorPoint(0.5f, 1.0f);
                // This coin total panel is shifted 160 scaled units left of center, unlike the
                // three upgrade panels below it.
                scoresprite.setPosition(winsize.width / 2 - MainActivity.convert2ScaledX(160),
                        titleRect.origin.y - MainActivity.convert2ScaledY(10));
                addChild(scoresprite);
                {
                    // score表示
                    CCTexture2D numFonts;
                    numFonts = CCTextureCache.sharedTextureCache().addImage("number_s.png");
                    CGSize numFontsSize = numFonts.getContentSize();

                    // The cast binds before the division, so a 240-pixel-wide atlas gives 20-pixel
                    // glyph cells; the atlas is cut into 12 equal cells.
                    int numFontWidth = (int) numFontsSize.width / 12;
                    int numFontHeight = (int) numFontsSize.height;
                    CCLabelAtlas scoreLabel;
                    // With '.' as the first mapped character, the 12 cells cover '.', '/' and '0'
                    // to '9', so the digit '5' is drawn from cell 7.
                    scoreLabel = CCLabelAtlas.label(String.valueOf(status.currentCoin()), "number_s.png",
                            numFontWidth, numFontHeight, '.');
                    scoreLabel.setAnchorPoint(0.5f, 0.5f);
                    // Coordinates are local to the panel sprite and unscaled, unlike the
                    // screen-level positions above.
                    scoreLabel.setPosition(340, 30);
                    scoresprite.addChild(scoreLabel);
                    // Overwrites the label's initial text with the coin total formatted through
                    // the "%1$06d" pattern.
                    scoreLabel.setString(StringUtil.number2String(status.currentCoin(), "%1$06d"));
                }
                upgrRect = scoresprite.getBoundingBox();
            }
            CGRect updlRect;
            {
                CCSprite scoresprite;
                scoresprite = CCSpriteWrp.sprite_4("upgrade_life_bg.png");
                scoresprite.setAnchorPoint(0.5f, 1.0f);
                scoresprite.setPosition(winsize.width / 2, upgrRect.origin.y - MainActivity.convert2ScaledY(10));
                addChild(scoresprite);
                updlRect = scoresprite.getBoundingBox();
                // Type 0 is life; the same index is used for this panel's buy button and for
                // popUp.
                setSpritesWithStatus(scoresprite, status, 0);
            }
            CGRect updcRect;
            {
                CCSprite scoresprite;
                scoresprite = CCSpriteWrp.sprite_4("upgrade_coin_bg.png");
                scoresprite.setAnchorPoint(0.5f, 1.0f);
                scoresprite.setPosition(winsize.width / 2, updlRect.origin.y - MainActivity.convert2ScaledY(10));
                addChild(scoresprite);
                updcRect = scoresprite.getBoundingBox();
                setSpritesWithStatus(scoresprite, status, 1);
            }
            {
                CCSprite scoresprite;
                scoresprite = CCSpriteWrp.sprite_4("upgrade_super_coin_bg.png");
                scoresprite.setAnchorPoint(0.5f, 1.0f);
                scoresprite.setPosition(winsize.width / 2, updcRect.origin.y - MainActivity.convert2ScaledY(10));
                addChild(scoresprite);
                // No bounding box is saved for this last panel because nothing is placed below it.
                setSpritesWithStatus(scoresprite, status, 2);
            }
            CCMenuItemSprite life, coin, time;
            {
                CCSprite life_n = CCSprite.sprite("upgrade_btn_buy.png");
                CCSprite life_s = CCSprite.sprite("upgrade_btn_buy.png");
                life_s.setColor(BUTTON_SELECTED_COLOR);
                life = CCMenuItemSprite.item(life_n, life_s, this, "menuActionNoGuard");
                life.setScaleX(winsize.width / 1136);
                life.setScaleY(winsize.height / 640);
                life.setTag(TAG.HEART.ordinal());
                // The overload taking a menu item draws either a price or a maxed-out bar on the
                // button instead of level lights.
                setSpritesWithStatus(life, status, 0);

                CCSprite coin_n = CCSprite.sprite("upgrade_btn_buy.png");
                CCSprite coin_s = CCSprite.sprite("upgrade_btn_buy.png");
                coin_s.setColor(BUTTON_SELECTED_COLOR);
                coin = CCMenuItemSprite.item(coin_n, coin_s, this, "menuActionNoGuard");
                coin.setScaleX(winsize.width / 1136);
                coin.setScaleY(winsize.height / 640);
                coin.setTag(TAG.COIN.ordinal());
                setSpritesWithStatus(coin, status, 1);

                CCSprite time_n = CCSprite.sprite("upgrade_btn_buy.png");
                CCSprite time_s = CCSprite.sprite("upgrade_btn_buy.png");
                time_s.setColor(BUTTON_SELECTED_COLOR);
                time = CCMenuItemSprite.item(time_n, time_s, this, "menuActionNoGuard");
                time.setScaleX(winsize.width / 1136);
                time.setScaleY(winsize.height / 640);
                time.setTag(TAG.TIME.ordinal());
                setSpritesWithStatus(time, status, 2);

                // The buttons are listed life, coin, time so that vertical alignment stacks them
                // top to bottom beside the matching panels.
                menu = CCMenu.menu(life, coin, time);
                menu.setPosition(MainActivity.convert2ScaledX(825), MainActivity.convert2ScaledY(177.5f));
                menu.setAnchorPoint(0, 0);
                menu.alignItemsVertically(MainActivity.convert2ScaledY(10));
                addChild(menu);
            }
        }

        private final static String IMAGE_LIFE_TEXT = "upgrade_life_text_%d.png";
        private final static String IMAGE_COIN_TEXT = "upgrade_coin_text_%d.png";
        private final static String IMAGE_TIME_TEXT = "upgrade_supercoin_text_%d.png";
        /**
         * Type 0, 1 or 2 selects life, coin or super coin; the level picks the lit lights and the
         * caption image.
         */
        private void setSpritesWithStatus(CCSprite parent, PlayStatus status, int type) {
            int lv = 0;
            String textName = null;
            switch (type) {
                case 0: {
                    lv = status.lifeLevel();
                    textName = IMAGE_LIFE_TEXT;
                    break;
                }
                case 1: {
                    lv = status.coinLevel();
                    textName = IMAGE_COIN_TEXT;
                    break;
                }
                case 2: {
                    lv = status.superCoinLevel();
                    textName = IMAGE_TIME_TEXT;
                    break;
                }
            }
            for (int i = 0; i < 3; i++) {
                // i <= lv lights lv+1 of the three lights: level 0 lights one, level 2 lights all
                // three.
                CCSprite lvsprite = new CCSprite(i <= lv ? "upgrade_lv_on.png" : "upgrade_lv_off.png");
                lvsprite.setPosition(250 + i * 70, 30);
                parent.addChild(lvsprite);
            }
            // The level fills the %d slot, so life at level 1 loads "upgrade_life_text_1.png".
            CCSprite text = new CCSprite(String.format(textName, lv));
            text.setPosition(320, 70);
            parent.addChild(text);
        }

        /**
         * Uses the same 0, 1, 2 type indices as the panel overload and popUp.
         */
        private void setSpritesWithStatus(CCMenuItemSprite parent, PlayStatus status, int type) {
            int price = 0;
            int lv = 0;
            switch (type) {
                case 0: {
                    price = status.lifePrice();
                    lv = status.lifeLevel();
                    break;
                }
                case 1: {
                    price = status.coinPrice();
                    lv = status.coinLevel();
                    break;
                }
                case 2: {
                    price =status.superCoinPrice();
                    lv = status.superCoinLevel();
                    break;
                }
            }

            // Level 2 is the cap, matching the check in popUp, so a bar replaces the price once
            // nothing more can be bought.
            if (2 == lv) {
                CCSprite lvsprite = new CCSprite("bar.png");
                lvsprite.setScaleY(lvsprite.getScaleY() * 1.3f);
                lvsprite.setPosition(175, 50);
                parent.addChild(lvsprite);
            } else {
                CCTexture2D numFonts;
                numFonts = CCTextureCache.sharedTextureCache().addImage("number_s.png");
                CGSize numFontsSize = numFonts.getContentSize();
                // Same 12-cell atlas layout as the coin total label.
                int numFontWidth = (int) numFontsSize.width / 12;
                int numFontHeight = (int) numFontsSize.height;
                CCLabelAtlas priceLabel;
                priceLabel = CCLabelAtlas.label(String.valueOf(price), "number_s.png",
                        numFontWidth, numFontHeight, '.');
                priceLabel.setAnchorPoint(0.5f, 0.5f);
                priceLabel.setPosition(110, 32.5f);
                parent.addChild(priceLabel);
            }
        }

        /**
         * Keys are enabled only after the entry transition ends, so the back key is ignored during
         * the fade in.
         */
        @Override
        public void onEnterTransitionDidFinish() {
            super.onEnterTransitionDidFinish();
            setIsKeyEnabled(true);
        }

        @Override
        public void onExit() {
            super.onExit();
            // Requests a garbage collection after the scene's nodes are left behind; the VM may
            // ignore the request.
            System.gc();
        }

        /**
         * Shared callback for all four buttons; only the back tag produces a scene, while the buy
         * tags open a purchase through popUp.
         */
        public void menuActionNoGuard(Object sender)
        {
            CCMenuItem item = (CCMenuItem)sender;
            CCScene scene = null;
            if (item.getTag() == TAG.BACK.ordinal()) {
                scene = new TitleScene(false);
            } else if (item.getTag() == TAG.HEART.ordinal()) {
                // HEART maps to type 0, COIN to 1 and TIME to 2, matching the order used when
                // building the panels and buttons.
                popUp(0);
            } else if (item.getTag() == TAG.COIN.ordinal()) {
                popUp(1);
            } else if (item.getTag() == TAG.TIME.ordinal()) {
                popUp(2);
            }

            // Scene stays null for buy taps, so only the back button triggers a one-second fade to
            // the title.
            if (scene != null) {
                CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.0f, scene));
            }
        }

        /**
         * Tries to buy one level of the given upgrade. The cap check comes before the coin check,
         * so a maxed upgrade reports the level message even when coins are short. Coins are
         * deducted and the level raised only when both checks pass.
         */
        private void popUp(int type) {
            PlayStatus status = PlayStatus.getInstance(CCDirector.sharedDirector().getActivity().getApplicationContext());
            int lv = 0;
            int price = 0;
            switch (type) {
                case 0: {
                    lv = status.lifeLevel();
                    price = status.lifePrice();
                    break;
                }
                case 1: {
                    lv =status.coinLevel();
                    price = status.coinPrice();
                    break;
                }
                case 2: {
                    lv = status.superCoinLevel();
                    price =status.superCoinPrice();
                    break;
                }
                // Any index other than 0, 1 or 2 returns without a dialog or any status change.
                default: {
                    return;
                }
            }
            if (lv == 2) {
                // Android dialogs must be built and shown on the UI thread, so creation is posted
                // there; the single button only dismisses.
                CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
                        builder.setMessage(ERROR_STRING_LEVEL);
                        builder.setPositiveButton("はい",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        } );
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            } else if (status.currentCoin() < price) {
                // A balance exactly equal to the price passes, since only a strictly smaller
                // balance is rejected; with 300 coins and a price of 300, the purchase goes ahead
                // and leaves 0.
                CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
                        builder.setMessage(ERROR_STRING_COIN);
                        builder.setPositiveButton("はい",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        } );
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            } else {
                // The price is subtracted by adding its negative before the level is raised, and
                // both changes go through PlayStatus.
                status.addCoin(-price);
                String message = null;
                switch (type) {
                    case 0: {
                        status.lifeLevelUp();
                        message = INFO_STRING_LIFE;
                        break;
                    }
                    case 1: {
                        status.coinLevelUp();
                        message = INFO_STRING_COIN;
                        break;
                    }
                    case 2: {
                        status.superCoinLevelUp();
                        message = INFO_STRING_TIME;
                        break;
                    }
                }
                // Clears every child, cleaning up their actions, then rebuilds the whole screen so
                // the new balance, lights and prices appear.
                removeAllChildren(true);
                setSprite();
                final String fMessage = message;
                // The success dialog is queued as an action on this layer, so it is posted to the
                // UI thread when that action runs, after the rebuild; fMessage is a final copy
                // because the anonymous classes capture it.
                runAction(CCCallback.action(new ActionCallback() {
                    public void execute() {
                        CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog.Builder builder;
                                builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
                                builder.setMessage(fMessage);
                                builder.setPositiveButton("はい",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                } );
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        });
                    }
                }));
            }
        }

        /**
         * Handles only the back key, returning true to mark it consumed; other keys return false.
         */
        @Override
        public boolean ccKeyUp(int keyCode, KeyEvent event) {
            boolean ret = false;

            // Back returns to the title exactly as the back button does.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // The scene change is posted to the UI thread rather than made directly in this
                // handler.
                CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        backToTitle();
                    }
                });
                ret = true;
            }

            return ret;
        }

        /**
         * Same one-second fade to a TitleScene built with false as the back button uses.
         */
        final void backToTitle() {
            CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.0f, new TitleScene(false)));
        }

        /**
         * Message texts shown in the purchase dialogs: the coin and level errors, then one success
         * message for each upgrade.
         */
        private final static String ERROR_STRING_COIN = "コインが足りません";
        private final static String ERROR_STRING_LEVEL = "これ以上レベルは上げれません";
        private final static String INFO_STRING_COIN = "コインのレベルが上がりました！";
        private final static String INFO_STRING_LIFE = "ハートのレベルが上がりました！";
        private final static String INFO_STRING_TIME = "スーパーコインのレベルが上がりました！";
    }
}

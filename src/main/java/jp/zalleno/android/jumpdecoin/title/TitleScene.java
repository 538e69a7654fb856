/*
 * Builds the title screen as a cocos2d scene holding one MainLayer, which draws the background,
 * the menu buttons and the best-score panel when it enters. Each button's tag picks the next scene
 * or external screen in menuActionNoGuard. After the enter transition ends, the layer shows a
 * one-time help board, updates a persisted launch counter that triggers a review prompt and a
 * recommendation prompt once each, and shows the notifier. Two ad icon slots are filled
 * asynchronously by an IconLoader that is created on the UI thread when the layer enters and torn
 * down when it exits; the scene's pause and resume calls start and stop that loader.
 */
package jp.zalleno.android.jumpdecoin.title;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.MaruAppsActivity;
import jp.zalleno.android.jumpdecoin.R;
import jp.zalleno.android.jumpdecoin.Record;
import jp.zalleno.android.jumpdecoin.Share;
import jp.zalleno.android.jumpdecoin.StringUtil;
import jp.zalleno.android.jumpdecoin.WindowStatusListener;
import jp.zalleno.android.jumpdecoin.game.GameScene;
import jp.zalleno.android.jumpdecoin.help.HelpScene;
import jp.zalleno.android.jumpdecoin.shop.ShopScene;
import jp.maru.android.appnotifier.AppNotifier;
import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconHandler;
import jp.maru.mrd.IconLoader;
import jp.maru.scorecenter.ScoreCenter;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

import wrp.cocos2d.nodes.CCSpriteWrp;

public class TitleScene extends CCScene implements WindowStatusListener { 
	
	/**
	 * Each menu item's tag is one of these ordinals, so menuActionNoGuard can tell the buttons
	 * apart by comparing getTag() against them.
	 */
	private enum TAG {
		START,
		SHOP,
		RANKING,
		APPS,
		HELP,
	}
	
	
	/**
	 * Sole child layer; the scene only forwards lifecycle calls to it.
	 */
	private MainLayer mainLayer;
	
	/**
	 * isCountUpBoot is passed to the layer and decides whether this showing of the title counts as
	 * a launch for the review and recommendation prompts.
	 */
	public TitleScene(boolean isCountUpBoot) {
		mainLayer = new MainLayer(isCountUpBoot);
		addChild(mainLayer);
	}

	/**
	 * Stops ad icon loading while the window is paused; the call does nothing if the loader has
	 * not been created yet.
	 */
	@Override
	public void onPause() {
		mainLayer.stopIconLoading();
	}
	@Override
	public void onResume() {
		mainLayer.startIconLoading();
	}
	
	/**
	 * Uses separate tag bases for icon menus, name labels and label shadows, so slot 0 and slot 1
	 * of each kind never share a tag. For example, slot 1's shadow has tag 1000000, and its label
	 * has tag 100000.
	 */
	static class MainLayer extends CCLayer implements Share, IconHandler<Integer>{
		private static final int TAG_AD_ICON_BASE = 9999;
		private static final int TAG_AD_NAME_BASE = 99999;
		private static final int TAG_AD_NAME_BASE_SHADOW = 999999;
		private static final int Z_ORDER_AD_ICON_BASE = 9999;
		private static final int Z_ORDER_AD_NAME_BASE = 99999;
		private static final int Z_ORDER_AD_NAME_BASE_SHADOW = 999999;
		
		/**
		 * Created asynchronously on the UI thread by setUpIconLoader and set to null in onExit, so
		 * every use checks it for null first.
		 */
		IconLoader<Integer> _iconLoader;
	    /**
	     * One menu per ad slot; a null entry means the slot is empty. The length of 2 also fixes
	     * how many handler ids are registered and how many slots onExit clears.
	     */
	    final CCMenu[] _iconAdMenus = new CCMenu[2];	
		
		/**
		 * When true, onEnterTransitionDidFinish increments the stored launch count and may show
		 * the review or recommendation dialog.
		 */
		private boolean _IsLaunchCountUp;
		
		
		/*
		 * コンストラクタ#MainLayer
		 */
		private MainLayer(boolean isLaunchCountUp) {
			_IsLaunchCountUp = isLaunchCountUp;
		}
		
		/*
		 * 画面構築
		 */
		@Override
		public void onEnter() {
			super.onEnter();
			// Starts the ad loader before the layout is built; the loader is created on the UI
			// thread, so it may still be null when this method returns.
			this.setUpIconLoader();
			CGSize winsize = CCDirector.sharedDirector().winSizeRef();			
			
			CCSpriteWrp spriteWrp;
			spriteWrp = new CCSpriteWrp("title_bg.png");
			spriteWrp.setAnchorPoint(0, 0);
			spriteWrp.setPosition(0, 0);
			this.addChild(spriteWrp);
			
			spriteWrp = new CCSpriteWrp("title_player.png");
			spriteWrp.setAnchorPoint(0.5f, 0.5f);
			// The player sprite is placed 90 scaled units below centre, and its y value then
			// anchors the title logo 230 scaled units above it.
			spriteWrp.setPosition(winsize.width/2, winsize.height/2 - MainActivity.convert2ScaledY(90));
			this.addChild(spriteWrp);
			float playerY = spriteWrp.getPositionRef().y;
			
			spriteWrp = new CCSpriteWrp("title.png");
			spriteWrp.setAnchorPoint(0.5f, 0.5f);
			spriteWrp.setPosition(winsize.width/2, playerY + MainActivity.convert2ScaledY(230));
			this.addChild(spriteWrp);
			
			//メニュー
			//１）READY
			CCSprite sprite = CCSprite.sprite("title_btn_start.png");
			CCSprite spriteSel = CCSprite.sprite("title_btn_start.png");
			// The selected image is the same texture tinted with BUTTON_SELECTED_COLOR, so
			// pressing a button only changes its colour.
			spriteSel.setColor(BUTTON_SELECTED_COLOR);	
			CCMenuItemSprite start = CCMenuItemSprite.item(sprite, spriteSel, this, "menuActionNoGuard");
			// Scaling by the screen size over 1136×640 stretches each button with the screen. For
			// example, a 1280×720 screen gives a scale of about 1.127 on both axes.
			start.setScaleX(winsize.width / 1136);
			start.setScaleY(winsize.height / 640);
			start.setTag(TAG.START.ordinal());
			
			//２）強化
			sprite = CCSprite.sprite("title_btn_upgrade.png");
			spriteSel = CCSprite.sprite("title_btn_upgrade.png");
			spriteSel.setColor(BUTTON_SELECTED_COLOR);
			CCMenuItemSprite shop = CCMenuItemSprite.item(sprite, spriteSel, this, "menuActionNoGuard");
			shop.setScaleX(winsize.width / 1136);
			shop.setScaleY(winsize.height / 640);
			shop.setTag(TAG.SHOP.ordinal());
			
			//３）ランキング
			sprite = CCSprite.sprite("title_btn_leader_board.png");
			spriteSel = CCSprite.sprite("title_btn_leader_board.png");
			spriteSel.setColor(BUTTON_SELECTED_COLOR);		
			CCMenuItemSprite rank = CCMenuItemSprite.item(sprite, spriteSel, this, "menuActionNoGuard");
			rank.setScaleX(winsize.width / 1136);
			rank.setScaleY(winsize.height / 640);
			rank.setTag(TAG.RANKING.ordinal());
			
			//メニューの配置
			CCMenu menu = CCMenu.menu(start, shop, rank);
			menu.setPosition(MainActivity.convert2ScaledX(150), MainActivity.convert2ScaledY(170));
			menu.setAnchorPoint(0, 0);				
			// Stacks start, shop and ranking vertically with a scaled gap of 10 between them.
			menu.alignItemsVertically(MainActivity.convert2ScaledY(10));
			this.addChild(menu);
			
			//ベストスコア表示		
			CCSprite record = CCSpriteWrp.sprite_4("title_best_rec_bg.png");
			record.setAnchorPoint(0.5f, 0.5f);
			record.setPosition(winsize.width - MainActivity.convert2ScaledX(130), MainActivity.convert2ScaledY(70));
			this.addChild(record);
			// The bounding box of the record panel is kept so that the apps and help buttons can
			// be placed at fixed offsets above its top edge.
			CGRect recordRect = record.getBoundingBox();
			
			CGSize numFontsSize = CCTextureCache.sharedTextureCache().addImage("number_s.png").getContentSize();
			// number_s.png is cut into 12 glyphs of equal width. With '.' as the first character,
			// the glyphs cover '.', '/' and '0' to '9', which are the character codes 46 to 57.
			int numFontWidth = (int)numFontsSize.width / 12;
			int numFontHeight = (int)numFontsSize.height;
			int bestRecord = Record.get();
			CCLabelAtlas score = CCLabelAtlas.label(String.valueOf(bestRecord),"number_s.png", numFontWidth, numFontHeight, '.');
			score.setAnchorPoint(0.5f, 0.5f);
			score.setScaleX(winsize.width / 1136);
			score.setScaleY(winsize.height / 640);
			score.setPosition(record.getPositionRef().x - MainActivity.convert2ScaledX(15), record.getPositionRef().y - MainActivity.convert2ScaledY(15));
			this.addChild(score,3);
			// Replaces the unpadded text with a five-digit zero-padded number, so a best score of
			// 42 shows as 00042. The score's bounding box is read after this call, so the unit
			// sprite follows the padded width.
			score.setString(StringUtil.number2String(bestRecord, "%1$05d"));

				
			CGRect rectScore = score.getBoundingBox();
			//メートル
			CCSprite unit = CCSpriteWrp.sprite_4("title_unit.png");
			// Anchoring the unit sprite at x 0 puts its left edge at the right edge of the score
			// text.
			unit.setPosition(rectScore.origin.x + rectScore.size.width, score.getPositionRef().y);
			unit.setAnchorPoint(0, 0.5f);
			this.addChild(unit,4);
			
			//app ボタン
			sprite = CCSprite.sprite("title_btn_apps.png");
			spriteSel = CCSprite.sprite("title_btn_apps.png");
			spriteSel.setColor(BUTTON_SELECTED_COLOR);	
			CCMenuItemSprite app = CCMenuItemSprite.item(sprite, spriteSel, this, "menuActionNoGuard");
			app.setScaleX(winsize.width / 1136);
			app.setScaleY(winsize.height / 640);
			app.setTag(TAG.APPS.ordinal());
			menu = CCMenu.menu(app);
			menu.setPosition(winsize.width - MainActivity.convert2ScaledX(120), recordRect.origin.y + recordRect.size.height + MainActivity.convert2ScaledY(50));
			menu.setAnchorPoint(0, 0);				
			this.addChild(menu);
			
			//ヘルプボタン
			sprite = CCSprite.sprite("title_btn_help.png");
			spriteSel = CCSprite.sprite("title_btn_help.png");
			spriteSel.setColor(BUTTON_SELECTED_COLOR);	
			CCMenuItemSprite help = CCMenuItemSprite.item(sprite, spriteSel, this, "menuActionNoGuard");
			help.setScaleX(winsize.width / 1136);
			help.setScaleY(winsize.height / 640);
			help.setTag(TAG.HELP.ordinal());
			menu = CCMenu.menu(help);
			menu.setPosition(winsize.width - MainActivity.convert2ScaledX(60), recordRect.origin.y + recordRect.size.height + MainActivity.convert2ScaledY(135));
			menu.setAnchorPoint(0, 0);				
			this.addChild(menu);
			
			// Enables key events so that ccKeyUp receives the back key.
			this.setIsKeyEnabled(true);
		}
		
		/*
		 * 全てのメニュータッチイベント
		 */
		public void menuActionNoGuard(Object sender) {
			CCMenuItem item = (CCMenuItem)sender;
			CCScene next = null;
			if(item.getTag() == TAG.START.ordinal()) {
				next = new GameScene();
			} else if(item.getTag() == TAG.RANKING.ordinal()) {
				ScoreCenter.getInstance().show("jp.zalleno.android.jumpdecoin_scoreboard1");
			} else if (item.getTag() == TAG.APPS.ordinal()) {
				CCDirector.sharedDirector().getActivity().startActivity(new Intent(CCDirector.sharedDirector().getActivity().getApplicationContext(), MaruAppsActivity.class));			
			} else if(item.getTag() == TAG.HELP.ordinal()) {			
				next = new HelpScene();
			} else if(item.getTag() == TAG.SHOP.ordinal()) {
				next = new ShopScene();
			}
			
			
			if(next != null) {
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.0f, next));
			} 
					
		}
		
		
		/*
		 * アボリューションボード描画無効
		 */
		public void touchBoardNoGuard(Object sender) {
			CCMenu menu = ((CCMenu)this.getChildByTag(9999999));
			menu.setIsTouchEnabled(false);
			menu.setVisible(false);
			
			//参照の切り離し
			this.removeChild(menu, true);
		}
		
		
		/*
		 * 戻るボタンでアプリ終了
		 */ 
		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			// Returns true only for the back key, which consumes the event. Every other key
			// returns false.
			boolean retVal = false;
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				retVal = true;
				// onFinish is run on the Android UI thread because cocos2d key callbacks do not
				// run on that thread.
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						((MainActivity)(CCDirector.sharedDirector().getActivity())).onFinish();				
					}
				});
			}
			return retVal;
		}

		/**
		 * Both methods do nothing until the UI-thread task in setUpIconLoader has created the
		 * loader.
		 */
		public void stopIconLoading() {
			if (_iconLoader != null) {
				_iconLoader.stopLoading();
			}
		}
		public void startIconLoading() {
			if (_iconLoader != null) {
				_iconLoader.startLoading();
			}
		}
		
		@Override
		public void onEnterTransitionDidFinish() {
			super.onEnterTransitionDidFinish();
			Log.e("", "onEnterTransitionDidFinish");
			CGSize winsize = CCDirector.sharedDirector().winSizeRef();						
			//アボリューション
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CCDirector.sharedDirector().getActivity());
			// The flag is committed before the board is built, so the board appears on the first
			// completed entry only, even if the app stops before it is dismissed.
			boolean isBoardAppeared = sp.getBoolean("isBoardAppeared", false);		
			if(!isBoardAppeared) {
				
				sp.edit().putBoolean("isBoardAppeared", true).commit();			
				CCSprite boardSprite = CCSprite.sprite("help.png");
				CCSprite boardSprite2 = CCSprite.sprite("help.png");
				boardSprite2.setOpacity(127);
				CCMenuItemSprite boardItemSprite = CCMenuItemSprite.item(boardSprite, boardSprite2, this, "touchBoardNoGuard");
				boardItemSprite.setAnchorPoint(0.5f, 0.5f);
				boardItemSprite.setScaleX(winsize.width / 1136);
				boardItemSprite.setScaleY(winsize.height / 640);
				boardItemSprite.setPosition(winsize.width / 2, winsize.height / 2);
				CCMenu boardMenu = CCMenu.menu(boardItemSprite);
				boardMenu.setPosition(0, 0);
				// Uses both the z-order and the tag 9999999, which puts the board above every
				// other child and lets touchBoardNoGuard find it.
				this.addChild(boardMenu, 9999999, 9999999);
			}
			
			
			/*
			 * 起動時のカウントアップ　3回目でレビュー依頼
							6回目で他のアプリの紹介
			 */
			if(_IsLaunchCountUp) {
				boolean isReviewIsRequested = sp.getBoolean("isReviewIsRequested", false);
				boolean isRecomendIsShowed = sp.getBoolean("isRecomendIsShowed", false);
				//両方trueなら以後何もしない
				if(!(isReviewIsRequested && isRecomendIsShowed)) {
					int launchCount = sp.getInt("launchCount", 0);	
					launchCount++;
					sp.edit().putInt("launchCount", launchCount).commit();	
					//ダイアログ挟んでレビューリクエスト
					if(!isReviewIsRequested && launchCount >= 3) {
						// Each flag is saved before its dialog is posted, so the prompt is never
						// shown again, whichever button is pressed.
						sp.edit().putBoolean("isReviewIsRequested", true).commit();
						CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
						
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
								builder.setTitle(R.string.app_name);				
								builder.setMessage("宜しければレビューを書いて" + System.getProperty("line.separator") + "頂けないでしょうか<(_ _)>");
								
								builder.setPositiveButton("レビューを書く",
									new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
										int which) {
											// Opens the store listing for this app's own package
											// name through an ACTION_VIEW intent.
											Uri uri = Uri
												.parse("market://details?id="
													+ CCDirector
															.sharedDirector()
															.getActivity()
															.getPackageName());

								    		Intent intent = new Intent(
											android.content.Intent.ACTION_VIEW, uri);

								    		CCDirector
														.sharedDirector()
														.getActivity()
														.startActivity(intent);
									}
								});
								builder.setNegativeButton("いいえ", null);
								AlertDialog dialog = builder.create();									
								dialog.show();
						
							}
						});
					}
					
					//6回以上ならレコメンド
					if(!isRecomendIsShowed && launchCount >= 6) {
						sp.edit().putBoolean("isRecomendIsShowed", true).commit();
						CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
						
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
								builder.setTitle(R.string.app_name);				
								builder.setMessage("他のミドリソフトアプリも" + System.getProperty("line.separator") + "遊んでみませんか？");
								
								builder.setPositiveButton("はい",
									new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
										int which) {
											CCDirector.sharedDirector().getActivity().startActivity(new Intent(CCDirector.sharedDirector().getActivity().getApplicationContext(), MaruAppsActivity.class));			
									}
								});
								builder.setNegativeButton("いいえ", null);
								AlertDialog dialog = builder.create();									
								dialog.show();
						
							}
						});
					}	
				}	
			}
			
			
			// The notifier is posted to the UI thread on every completed entry, whether or not the
			// launch was counted.
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppNotifier.show(CCDirector.sharedDirector().getActivity());
				}
			});

		}
		
		@Override
		public void onExit() {
			super.onExit();
			if (_iconLoader != null) {
				_iconLoader.stopLoading();
			}
			_iconLoader = null;
			for (int i = 0; i < _iconAdMenus.length; i++) {
				clearIconAdContent(i);
			}
			
		}
		
	    /**
	     * Does nothing if a loader already exists. Otherwise it posts a task to the UI thread that
	     * creates the loader with the application context, registers this layer as handler for ids
	     * 0 and 1, and starts loading.
	     */
	    private void setUpIconLoader() {

	        if (_iconLoader == null) {
	
	        	final Activity activity = CCDirector.sharedDirector().getActivity();
	        	final Context context = activity.getApplicationContext();
	        	activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_iconLoader = new IconLoader<Integer>("jumpdecoin_icon_A", context);
				        
				        for (int i = 0; i < _iconAdMenus.length; i++) {
				        	_iconLoader.putIconHandler(i, MainLayer.this);
				        }
				        
				        _iconLoader.startLoading();			
					}
				});
	        	
	        }
	    }
	    
	    @Override
	    public void iconLoaderDidReceiveContent(
	    		IconLoader<Integer> loader, Integer id, IconContent content) {
	        assert (id >= 0 && id < _iconAdMenus.length):"Invalid id";
	        int idx = id;
	        clearIconAdContent(idx);
	        CCNode[] adNodes = createIconAdCCMenu(content, idx);
	        CCMenu menu = (CCMenu) adNodes[0];
	        CCLabel label = (CCLabel) adNodes[1];
	        CCLabel labelShadow = (CCLabel) adNodes[2];
	        
	        
	        this.addChild(menu, id + Z_ORDER_AD_ICON_BASE, id + TAG_AD_ICON_BASE);
	        this.addChild(labelShadow, id + Z_ORDER_AD_NAME_BASE_SHADOW, id + TAG_AD_NAME_BASE_SHADOW );
	        this.addChild(label, id + Z_ORDER_AD_NAME_BASE, id + TAG_AD_NAME_BASE );
	        _iconAdMenus[idx] = menu;
	    }
	    
	    /**
	     * Looks up each of the slot's three children by tag and skips any that are absent. For
	     * each one found, it detaches the texture loader, removes the texture from the shared
	     * cache, frees the GL texture and removes the node with cleanup.
	     */
	    private void releaseAdTextures(int id) {
	        CCSprite prevIcon = (CCSprite) getChildByTag(id + TAG_AD_ICON_BASE);
	        if (null != prevIcon) {
	            prevIcon.getTexture().setLoader(null);
	            CCTextureCache.sharedTextureCache().removeTexture(prevIcon.getTexture());
	            prevIcon.getTexture().releaseTexture(CCDirector.gl);
	            removeChild(prevIcon, true);
	        }
	        
	        CCSprite prevName = (CCSprite) getChildByTag(TAG_AD_NAME_BASE + id);
	        if (null != prevName) {
	            prevName.getTexture().setLoader(null);
	            CCTextureCache.sharedTextureCache().removeTexture(prevName.getTexture());
	            prevName.getTexture().releaseTexture(CCDirector.gl);
	            removeChild(prevName, true);
	        }
	        
	        CCSprite prevNameShadow = (CCSprite) getChildByTag(TAG_AD_NAME_BASE_SHADOW + id);
	        if (null != prevNameShadow) {
	            prevNameShadow.getTexture().setLoader(null);
	            CCTextureCache.sharedTextureCache().removeTexture(prevNameShadow.getTexture());
	            prevNameShadow.getTexture().releaseTexture(CCDirector.gl);
	            removeChild(prevNameShadow, true);
	        }
	    }
	    
	    @Override	    
	    public void iconLoaderDidFailToLoad(
	    		IconLoader<Integer> loader, Integer id) {
	        clearIconAdContent(id);
	    }	 

	    @Override
	    public void iconLoaderClearContent(
	    		IconLoader<Integer> loader, Integer id) {
	        clearIconAdContent(id);       
	    }
	    /**
	     * Does nothing for an empty slot. Otherwise it detaches the slot's menu first, marks the
	     * slot empty, and then releases the remaining tagged children of that slot.
	     */
	    private void clearIconAdContent(int id) {
	        if (_iconAdMenus[id] != null) {
	            removeChild(_iconAdMenus[id], true);
	            _iconAdMenus[id] = null;
	            releaseAdTextures(id);
	        }
	    }
	    /**
	     * The item's user data holds the ad title. Two fixed titles open the gfAppController wall
	     * or the AMoAd wall. Any other title passes the item's tag, which is the slot id, to the
	     * loader's processTouch.
	     */
	    public void iconAdCCMenuActionNoGuard(Object sender) {
	        CCNode node = (CCNode) sender;
	        final Activity activity = CCDirector.sharedDirector().getActivity();
	        String title = (String) node.getUserData();
	        if("おすすめゲーム".equals(title)) {
	        	MainActivity.gfAppController.show(activity);
	        } else if("おすすめアプリ".equals(title)) {
	        	Intent intent = new Intent(activity, AMoAdSdkWallActivity.class);
	        	activity.startActivity(intent);
	        } else {
		        _iconLoader.processTouch(node.getTag());
	        }
	    }
	    private CCNode[] createIconAdCCMenu(
	    		IconContent content, int id) {
	        CGSize winsize = CCDirector.sharedDirector().winSizeRef();
	        
	        // Takes the larger of the two screen ratios, so the icon keeps its aspect ratio. For
	        // example, 1280×800 gives max(1.127, 1.25) = 1.25.
	        float scaleValue = Math.max(winsize.width / 1136, winsize.height / 640);
	        
	        CCSprite s1 = CCSprite.sprite(content.getIcon(), null);
	        CCSprite s2 = CCSprite.sprite(content.getIcon(), null);
	        s2.setColor(BUTTON_SELECTED_COLOR);
	        
	        CCMenuItemSprite item = CCMenuItemSprite.item(s1, s2,
	        		this, "iconAdCCMenuActionNoGuard");
	        item.setTag(id);
	        item.setScale(scaleValue); 
	        item.setUserData(content.getTitle());
	        
	        CCLabel label = CCLabel.makeLabel(content.getTitle(), "DroidSans", MainActivity.convert2ScaledY(25));
	        label.setColor(ccColor3B.ccBLACK);
	        label.setAnchorPoint(0.5f, 0.5f);
	        
	        CCLabel labelShadow = CCLabel.makeLabel(content.getTitle(), "DroidSans", MainActivity.convert2ScaledY(25));
	        labelShadow.setColor(ccColor3B.ccWHITE);
	        labelShadow.setAnchorPoint(0.5f, 0.6f);
	        
	        CCMenu menu = CCMenu.menu(item);
	        
	        // spriteLength is the icon's on-screen width. It sets the icon's inset from the screen
	        // edge, the icon's height above centre and the label's gap below the icon.
	        float spriteLength = item.getContentSizeRef().width * scaleValue;
			// Slot 0 sits on the left edge and slot 1 is mirrored on the right. Both sit
			// spriteLength above the vertical centre of the screen.
			if(id == 0) {
				menu.setPosition(MainActivity.convert2ScaledX(50) + spriteLength/2, 
						winsize.height/2 + spriteLength);	
			} else if(id == 1) {
				menu.setPosition(winsize.width - (MainActivity.convert2ScaledX(50) + spriteLength/2), 
						winsize.height/2 + spriteLength);					
			}
			
			// Places the label below the icon by half the icon's width plus the label's height
			// after scaling. The shadow shares this position but its 0.6 anchor shifts it by a
			// tenth of its height.
			label.setPosition(menu.getPositionRef().x, 
					menu.getPositionRef().y - spriteLength/2 - MainActivity.convert2ScaledY(label.getContentSizeRef().height));
			labelShadow.setPosition(label.getPosition());
	
	        return new CCNode[] {menu, label, labelShadow};
	    }
		
	}
 
	
}

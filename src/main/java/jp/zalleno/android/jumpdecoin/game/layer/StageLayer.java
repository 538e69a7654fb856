/*
 * Builds a scrolling stage out of pooled TMX tile maps, decorates their coin tiles, and checks the
 * player rectangle against each map's coin, "dead" and "collision" layers every frame, reporting
 * hits to a CollusionDelegate. poolMaps fills the static MAPS table once with six copies of every
 * .tmx asset. onEnter lays out a two-by-three grid of maps. moveFinished recycles a map that has
 * scrolled off and appends a randomly chosen one through createStage and changeCoin. The static
 * map pool, the supercoin lock and the reused corner record are shared between these paths, so a
 * map must be detached before its copy can be handed out again.
 */
package jp.zalleno.android.jumpdecoin.game.layer;

import android.content.res.AssetManager;
import android.util.SparseArray;

import com.badlogic.gdx.math.MathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.Share;
import jp.zalleno.android.jumpdecoin.game.sprite.CoinSprite;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleFlower;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4F;
import org.cocos2d.types.util.CGPointUtil;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

public class StageLayer extends MoveLayer implements Share {
	public static final boolean IGNORE_INTERSECT = false;
	public static final boolean HANDLE_INTERSECT = true;
	private static final String TILE_LAYER_COIN = "coin";
	private static final String TILE_LAYER_SUPER_COIN = "supercoin";
	private static final String TILE_LAYER_COLLISION = "collision";
	private static final String TILE_LAYER_DEAD = "dead";
	/**
	 * Seconds before changeCoin may place another supercoin, counted from when the last one was
	 * placed.
	 */
	private static final float SUPERCOIN_LOCK_DURATION = 20.0f;
	public static final float TILE_SIZE_WIDTH = 64.0f;
	public static final float TILE_SIZE_HEIGHT = 64.0f;
	private static final float MARGIN_LEFT = 21.3333333f;

	private static final int TILE_MAP_WIDTH = 17;
	private static final int TILE_MAP_HEIGHT = 10;
	/**
	 * Keyed by the first number in a map file name, then by the second; each entry holds six
	 * parsed copies of that file.
	 */
	private static final SparseArray<SparseArray<CCTMXTiledMap[]>> MAPS = new SparseArray<SparseArray<CCTMXTiledMap[]>>(3);

	/**
	 * Position of the bottom-left map in the grid that onEnter lays out.
	 */
	private static final CGPoint OFF_SET = CGPoint.zero();
	static {
		OFF_SET.x = 100;
		OFF_SET.y = 70;
	}
	/**
	 * Stride between neighbouring maps, 17*64+21.33 = 1109.33 by 10*64 = 640 pixels; static but
	 * written by the constructor.
	 */
	private static final CGPoint _BaseMapSize = CGPoint.zero();
	private static final ccColor4F EMITTER_START_COLOR_SUPERCOIN = new ccColor4F(1.0F, 1.0F, 1.0F, 1.0F);// red, green, blue, opacity
	private static final ccColor4F EMITTER_START_COLOR_VAR_SUPERCOIN = new ccColor4F(1.0F, 1.0F, 1.0F, 1.0F);
	private static final ccColor4F EMITTER_END_COLOR_SUPERCOIN = new ccColor4F(1, 1, 0f, 0.2f);
	private static final ccColor4F EMITTER_END_COLOR_VAR_SUPERCOIN = new ccColor4F(1, 1, 0f, 0.2f);
	/**
	 * Chooses the distribution createStage() uses for the first map number; values above 3 fall to
	 * the uniform case.
	 */
	public int level = 1;
	/**
	 * True while a supercoin placed within the last SUPERCOIN_LOCK_DURATION seconds blocks another
	 * one, across all maps of this layer.
	 */
	private boolean _LockSupercoin;
	/**
	 * Seconds taken to scroll one full map width, used by updateMoveX.
	 */
	public float duration = 3.5f;
	private PixelsOfCorners _PixelsOfCorners = new PixelsOfCorners();
	/**
	 * Runs once: it unschedules itself, so each schedule call clears the lock a single time.
	 */
	private UpdateCallback _UnlockSupercoinCb = new UpdateCallback() {
		@Override
		public void update(float d) {
			unlockSupercoin(d);
			StageLayer.this.unschedule(this);
		}
	};
	private ArrayList<CCNode> _TmpList = new ArrayList<CCNode>();
	/**
	 * 0 gives no coloured coins, 1 allows red ones, and anything above 1 allows red and green
	 * ones.
	 */
	private int _CoinLevel;
	private OneClassPool<CoinSprite> _CoinPool;
	public CollusionDelegate collusionDelegate;
	private PlayerLayer _PlayerLayer;

	public StageLayer(int coinLevel, OneClassPool<CoinSprite> coinpool, PlayerLayer playerLayer) {
		super();
		// Same values for every instance, so rewriting the static size here changes nothing once
		// set.
		_BaseMapSize.x = TILE_MAP_WIDTH * TILE_SIZE_WIDTH + MARGIN_LEFT;
		_BaseMapSize.y = TILE_MAP_HEIGHT * TILE_SIZE_HEIGHT;
		_CoinLevel = coinLevel;
		_CoinPool = coinpool;
		_PlayerLayer = playerLayer;
	}

	@Override
	public void onEnter() {
		super.onEnter();

		// With MAPS already filled, every pooled copy is detached from whatever layer held it, and
		// its coin sprites are returned, so createStage can hand it out again.
		if(MAPS.size() == 0) {
			poolMaps();
		} else {
			for(int i=0, length = MAPS.size(); i<length; ++i) {//マップ単位
				SparseArray<CCTMXTiledMap[]> tmp = MAPS.get(i);
				if(tmp != null) {
					for(int j=0, length2 = tmp.size(); j<length2; ++j) {//堀単位
						CCTMXTiledMap[] maps = tmp.get(j);
						if(maps != null) {
							for(int k=0, length3 = maps.length; k<length3; ++k) {//アイテムが乗ったマップ単位
								final CCTMXTiledMap tileMap = maps[k];
								if(tileMap != null) {
									tileMap.removeSelf();
									removeOtherChildrens(tileMap);
								}
							}
						}
					}
				}
			}
		}

		// One pooled point is moved across the grid: columns at x 100 and 1209.33, rows at y 70,
		// 710 and 1350.
		OneClassPool<CGPoint> cgpp = PoolHolder.getInstance().getCGPointPool();
		CGPoint offset = cgpp.get();
		{
			{
				offset.set(OFF_SET.x, OFF_SET.y);
				{
					// Every starting map is stage 0_0, each taken from a different free pooled
					// copy.
					CCTMXTiledMap map = createStage(0, 0);
					map.setPosition(offset);
					addChild(map);
				}
				{
					offset.set(offset.x + _BaseMapSize.x, offset.y);
					CCTMXTiledMap map = createStage(0, 0);
					map.setPosition(offset);
					addChild(map);
				}
			}
			{
				offset.set(OFF_SET.x, offset.y + _BaseMapSize.y);
				{
					CCTMXTiledMap map = createStage(0, 0);
					map.setPosition(offset);
					addChild(map);
				}
				{
					offset.set(offset.x + _BaseMapSize.x, offset.y);
					CCTMXTiledMap map = createStage(0, 0);
					map.setPosition(offset);
					addChild(map);
				}
			}
			{
				offset.set(OFF_SET.x, offset.y + _BaseMapSize.y);
				{
					CCTMXTiledMap map = createStage(0, 0);
					map.setPosition(offset);
					addChild(map);
				}
				{
					offset.set(offset.x + _BaseMapSize.x, offset.y);
					CCTMXTiledMap map = createStage(0, 0);
					map.setPosition(offset);
					addChild(map);
				}
			}
		}
		// The point goes back to the shared pool only after the last setPosition call that uses
		// it.
		cgpp.free(offset);
	}

	/**
	 * Needs the director's activity, so it can only run after the game has started; an IOException
	 * from listing assets is dropped and leaves MAPS holding whatever was read so far.
	 */
	public static void poolMaps() {
		MAPS.clear();
		AssetManager assetManager = CCDirector.sharedDirector().getActivity().getAssets();
		try {
			String tmp;
			for(String fileName : assetManager.list("")) {
				if(fileName.endsWith(".tmx")) {
					//ファイル名整形
					int startIndex;
					int[] numbers = new int[2];
					tmp = fileName;
					// Each '_' plus the single character after it gives one number:
					// "stage_3_7.tmx" yields "_3" then "_7", so numbers is [3, 7]. A name with no
					// '_' keeps both at 0.
					for(int i=0; -1<(startIndex = tmp.indexOf('_')); ++i) {
						int endIndex = startIndex+2;
						numbers[i] = Integer.parseInt(tmp.substring(startIndex, endIndex).replace("_", ""));
						tmp = tmp.substring(endIndex);
					}

					//連想配列に格納
					final int no1 = numbers[0];
					SparseArray<CCTMXTiledMap[]> sparseArray = MAPS.get(no1);
					if(sparseArray == null) {
						sparseArray = new SparseArray<CCTMXTiledMap[]>();
						MAPS.put(no1, sparseArray);
					}

					final int no2 = numbers[1];
					CCTMXTiledMap[] mapAry = sparseArray.get(no2);
					// A second file that maps to a key pair already present is ignored.
					if(mapAry == null) {
						// Six copies let every one of the six maps placed by onEnter be a distinct
						// node.
						mapAry = new CCTMXTiledMap[6];
						for(int i=0, length2 = mapAry.length; i<length2; ++i) {
							CCTMXTiledMap a_map = CCTMXTiledMap.tiledMap(fileName);
							mapAry[i] = a_map;
						}
						sparseArray.put(no2, mapAry);
					}
				}
			}
		} catch (IOException e) {}
	}

	/**
	 * Looks for a pooled copy whose parent is null. If the lookup throws before any copy is
	 * picked, the map is loaded from "stage_no1_no2.tmx" instead.
	 */
	private CCTMXTiledMap createStage(int no1, int no2) {
		CCTMXTiledMap rtn = null;

		try {
			try {
				SparseArray<CCTMXTiledMap[]> sparseArray = MAPS.get(no1);
				if(sparseArray != null) {
					CCTMXTiledMap[] mapsAry = sparseArray.get(no2);
					if(mapsAry != null) {
						for(int i=0, length = mapsAry.length; i<length; ++i) {
							rtn = mapsAry[i];
							if(rtn.getParent() == null) {
								break;
							}
						}
					}
				}
			} catch (Throwable e) {
				//プールから取得できなかった場合はファイルから読み込む
				if(rtn != null) {
					throw e;
				}
			}

			{
				if(rtn == null) {
					final String fileName = String.format("stage_%d_%d.tmx", no1, no2);
					rtn = CCTMXTiledMap.tiledMap(fileName);//stage_0_6.tmx
				}
			}

		} finally {
			// Runs even when an exception is propagating, so any map that was picked is always
			// re-decorated.
			if(rtn != null) {
				changeCoin(rtn);
			}
		}
		return rtn;
	}

	/**
	 * Draws the second number from 0..9 inclusive and retries with a fresh draw while createStage
	 * returns null. Level 1 always uses 3. Level 2 uses 0 or 3 with equal odds. Level 3 uses 1
	 * with 1/2, 3 with 1/4 and 0 with 1/4. Other levels use 0..3 uniformly.
	 */
	private CCTMXTiledMap createStage() {
		CCTMXTiledMap newMap = null;
		int no1;
		while(newMap == null) {
			no1 = 0;
			final int no2 = MathUtils.random(0, 9);
			
			switch(level) {
				case 1:
					no1 = 3;
					break;
				case 2:
					no1 = 0;
					if(MathUtils.random(1, 2) == 2) {
						no1 = 3;
					}
					break;
				case 3:
					if(MathUtils.random(1, 2) == 2) {
						if(MathUtils.random(1, 2) == 2) {
							no1 = 3;
						}
					} else {
						no1 = 1;
					}
					break;
				default:
					no1 = MathUtils.random(0, 3);
					break;
			}
			newMap = createStage(no1, no2);
		}

		return newMap;
	}

	/**
	 * Needs a layer named "coin" in the map, because its tileAt is called with no null check.
	 */
	private void changeCoin(CCTMXTiledMap map) {
		CGSize mapSize = map.getMapSize();
		CGSize tileSize = map.getTileSize();
		CCTMXLayer coinLayer = layerNamed(map, TILE_LAYER_COIN);
		OneClassPool<CGPoint> cgpp = PoolHolder.getInstance().getCGPointPool();
		CGPoint tilePoint = cgpp.get();
		CCNode coin = null;
		for(int x=0, width=(int)mapSize.width; x<width; ++x) {
			for(int y=0, height=(int)mapSize.height; y<height; ++y) {
				tilePoint.set(x, y);
				coin = coinLayer.tileAt(tilePoint);
				if(coin != null) {
					// Re-shows any coin tile that was hidden, so a reused map starts with its full
					// set of coins.
					if(!coin.getVisible()) {
						coin.setVisible(true);
					}
					// Resets the marker from any earlier decoration. Collision code treats a
					// CCParticleSystem in userData as a supercoin and anything else as a plain
					// coin.
					coin.setUserData(coin);
					// random(0, 10) < 1 holds only for 0, so each coin tile has a 1 in 11 chance
					// while the lock is off.
					if(!_LockSupercoin  && MathUtils.random(0, 10) < 1) {
						_LockSupercoin = true;
						CGPoint emitterPos = cgpp.get();
						CGPoint add = cgpp.get();
						// Adding half a tile to the tile's bottom-left puts the emitter at the
						// tile's centre, e.g. (128, 64) + (32, 32) = (160, 96).
						add.set(tileSize.width/2, tileSize.height/2);
						CGPointUtil.add(coin.getPositionRef(), add, emitterPos);
						CCParticleSystem emitter = superCoinEmitter();
						emitter.setPosition(emitterPos);
						coin.setUserData(emitter);
						map.addChild(emitter, 1);//1はコインと同一で設定
						this.schedule(_UnlockSupercoinCb, SUPERCOIN_LOCK_DURATION);

						cgpp.free(emitterPos);
						cgpp.free(add);
						// The coin tiles after the supercoin in this map are still made visible.
						continue;
					} else {
						// A red coin has a 1 in 20 chance. When that misses and _CoinLevel is
						// above 1, a green coin has a 1 in 60 chance.
						if(_CoinLevel != 0) {
							if(MathUtils.random(0, 19) < 1) {
								CoinSprite colorCoin = _CoinPool.get();
								// An anchor of (0, 0) lines the sprite's corner up with the tile
								// position, so it covers the coin tile exactly.
								colorCoin.setAnchorPoint(0, 0);
								colorCoin.setColor(ccColor3B.ccRED);
								map.addChild(colorCoin, 1);//1はコインと同一で設定
								colorCoin.setPosition(coin.getPositionRef());
								coin.setUserData(colorCoin);
							} else if(1 < _CoinLevel && MathUtils.random(0, 59) < 1) {
								CoinSprite colorCoin = _CoinPool.get();
								colorCoin.setAnchorPoint(0, 0);
								colorCoin.setColor(ccColor3B.ccGREEN);
								map.addChild(colorCoin, 1);//1はコインと同一で設定
								colorCoin.setPosition(coin.getPositionRef());
								coin.setUserData(colorCoin);
							}
						}
					}

				}
			}
		}
		cgpp.free(tilePoint);
	}

	/**
	 * Clears the lock, so the next changeCoin call may place a supercoin again; the delta is
	 * ignored.
	 */
	public void unlockSupercoin(float d) {
		_LockSupercoin = false;
	}

	/**
	 * Particles live 0.4 ± 0.4 seconds, and radial acceleration varies by its own amount, from 0
	 * up to twice the larger of the two scaled values.
	 */
	public static CCParticleSystem superCoinEmitter() {
		CCParticleSystem emitter = CCParticleFlower.node();
		emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("stars2_grayscale.png"));
		emitter.setRadialAccel(Math.max(MainActivity.convert2ScaledX(1.25f), MainActivity.convert2ScaledY(1.25f)));
		emitter.setRadialAccelVar(emitter.getRadialAccel());
		emitter.setScale(2);
		emitter.setLife(0.4f);
		emitter.setLifeVar(0.4f);

		emitter.setStartColor(EMITTER_START_COLOR_SUPERCOIN);
		emitter.setStartColorVar(EMITTER_START_COLOR_VAR_SUPERCOIN);
		emitter.setEndColor(EMITTER_END_COLOR_SUPERCOIN);
		emitter.setEndColorVar(EMITTER_END_COLOR_VAR_SUPERCOIN);
		emitter.setPositionType(1);

		return emitter;
	}

	private void setTestLayers() {
		CCTMXTiledMap map;
		final String[] files = {
				"stage_0_0.tmx", "stage_0_1.tmx", "stage_0_2.tmx", "stage_0_3.tmx", "stage_0_4.tmx",
				"stage_0_5.tmx", "stage_0_6.tmx", "stage_0_7.tmx", "stage_0_8.tmx", "stage_0_9.tmx"};
		float offsetX;
		for(int i=0, length = files.length; i<length; ++i) {
			final String file = files[i];
			offsetX = (OFF_SET.x + i*_BaseMapSize.x);
			for(int j=0; j<3; ++j) {
				map = CCTMXTiledMap.tiledMap(file);//stage_0_6.tmx
				map.setPosition(offsetX, (OFF_SET.y + _BaseMapSize.y*j));
				addChild(map);
				changeCoin(map);
			}
		}
	}

	@SuppressWarnings("unused")
	public void collusionCheck(float dt, CGRect playerRect, boolean isSupercoinTime) {
		// Every child is cast to CCTMXTiledMap, so only tile maps may be added to this layer.
		final List<CCNode> children = getChildren();
		if(children != null) {
			final OneClassPool<CGPoint> cgpp = PoolHolder.getInstance().getCGPointPool();
			final CGPoint posRightDown = cgpp.get();
			final CGPoint posRightUp = cgpp.get();
			final CGPoint posLeftDown = cgpp.get();
			final CGPoint posRightMid = cgpp.get();
			final CGPoint posLeftMid = cgpp.get();
			final CGPoint posLeftUp = cgpp.get();
			final CGPoint playerLocalPos = cgpp.get();
			final CGPoint playerWrdPos = cgpp.get();
			final CGPoint mapWrdPos = cgpp.get();

			try {
				final CCNode parent = this.getParent();
				CCTMXTiledMap tileMap;
				CCTMXLayer collisionLayer,deadLayer,coinLayer;
				CCSprite tileSpriteRightDown,tileSpriteLeftDown,tileSpriteRightUp,tileSpriteLeftUp,tileSpriteRightMid,tileSpriteLeftMid;
				for(int i=0, length = children.size(); i<length; ++i ) {
					tileMap = (CCTMXTiledMap) children.get(i);
					collisionLayer = layerNamed(tileMap, TILE_LAYER_COLLISION);
					deadLayer = layerNamed(tileMap, TILE_LAYER_DEAD);
					coinLayer = layerNamed(tileMap, TILE_LAYER_COIN);

					// The player origin and the map position are converted through the parent and
					// subtracted, which gives the player's bottom-left in the map's own pixel
					// frame.
					parent.convertToWorldSpace(playerRect.origin.x, playerRect.origin.y, playerWrdPos);
					final CGPoint mapPos = tileMap.getPositionRef();
					parent.convertToNodeSpace(mapPos.x, mapPos.y, mapWrdPos);
					CGPointUtil.sub(playerWrdPos, mapWrdPos, playerLocalPos);
					//MathUtilsでint化
					_PixelsOfCorners.xRight = (MathUtils.floor(playerLocalPos.x + playerRect.size.width));
					_PixelsOfCorners.xLeft = (MathUtils.floor(playerLocalPos.x));
					_PixelsOfCorners.yUp = (MathUtils.floor(playerLocalPos.y + playerRect.size.height));
					_PixelsOfCorners.yDown = (MathUtils.floor(playerLocalPos.y));

					final CGSize tileSize = tileMap.getTileSize();
					final CGSize mapSize = tileMap.getMapSize();

					// Columns are floor(px / tileWidth). Rows are counted from the top, so row =
					// mapHeight - floor(py / tileHeight) - 1: with yDown 130, 64 px tiles and 10
					// rows, the row is 10 - 2 - 1 = 7.
					posRightDown.set(MathUtils.floor(_PixelsOfCorners.xRight / tileSize.width),
							(mapSize.height - MathUtils.floor(_PixelsOfCorners.yDown / tileSize.height) - 1));
					posRightUp.set(MathUtils.floor(_PixelsOfCorners.xRight / tileSize.width),
							(mapSize.height - MathUtils.floor(_PixelsOfCorners.yUp / tileSize.height) - 1));
					posLeftDown.set(MathUtils.floor(_PixelsOfCorners.xLeft / tileSize.width),
							(mapSize.height - MathUtils.floor(_PixelsOfCorners.yDown / tileSize.height) - 1));
					posLeftUp.set(MathUtils.floor(_PixelsOfCorners.xLeft / tileSize.width),
							(mapSize.height - MathUtils.floor(_PixelsOfCorners.yUp / tileSize.height) - 1));
					// The middle probes sit 64 pixels above the feet, one tile up with 64 px
					// tiles, so a tile beside the body is caught between the foot and head probes.
					posLeftMid.set(MathUtils.floor(_PixelsOfCorners.xLeft / tileSize.width),
							(mapSize.height - MathUtils.floor((_PixelsOfCorners.yDown + 64.0f) / tileSize.height) - 1));
					posRightMid.set(MathUtils.floor(_PixelsOfCorners.xRight / tileSize.width),
							(mapSize.height - MathUtils.floor((_PixelsOfCorners.yDown + 64.0f)/ tileSize.height) - 1));

					try {

						//コインの処理
						if(isSupercoinTime) {
							//スーパータイムならば、近くのコインをすべて取得する
							final CGPoint tileAtPos = cgpp.get();
							for (int x = 0, width = (int) mapSize.width; x < width; ++x) {
								for (int y = 0, height = (int) mapSize.height; y < height; ++y) {
									tileAtPos.set(x, y);
									final CCSprite coin = coinLayer.tileAt(tileAtPos);
									if (coin != null && coin.getVisible()) {
										Object userData = coin.getUserData();
										if (userData != null && (userData instanceof CCParticleSystem)) {
											CCParticleSystem node = (CCParticleSystem) coin.getUserData();
											node.removeSelf();
											coin.setUserData(null);
										}
										if(400.0f > Math.abs(CGPointUtil.distance(playerLocalPos, coin.getPositionRef()))) {
											//コイン屋さんへの通知
											collusionDelegate.collusionCoin(coin);
										}
									}
								}
							}
							cgpp.free(tileAtPos);
						} else {
							// When two probes fall in the same tile, the same sprite is passed
							// more than once.
							tileSpriteRightDown = tileAt(tileMap, coinLayer, posRightDown);
							tileSpriteLeftDown = tileAt(tileMap, coinLayer, posLeftDown);
							tileSpriteRightMid = tileAt(tileMap, coinLayer, posLeftMid);
							tileSpriteLeftMid = tileAt(tileMap, coinLayer, posRightMid);
							tileSpriteRightUp = tileAt(tileMap, coinLayer, posRightUp);
							tileSpriteLeftUp = tileAt(tileMap, coinLayer, posLeftUp);

							if(tileSpriteRightDown != null) {
								executeCollusionDelegateLedgeCoin(tileSpriteRightDown, playerRect, _PixelsOfCorners);
							}
							if(tileSpriteLeftDown != null) {
								executeCollusionDelegateLedgeCoin(tileSpriteLeftDown, playerRect, _PixelsOfCorners);
							}
							if(tileSpriteRightMid != null) {
								executeCollusionDelegateLedgeCoin(tileSpriteRightMid, playerRect, _PixelsOfCorners);
							}
							if(tileSpriteLeftMid != null) {
								executeCollusionDelegateLedgeCoin(tileSpriteLeftMid, playerRect, _PixelsOfCorners);
							}
							if(tileSpriteRightUp != null) {
								executeCollusionDelegateLedgeCoin(tileSpriteRightUp, playerRect, _PixelsOfCorners);
							}
							if(tileSpriteLeftUp != null) {
								executeCollusionDelegateLedgeCoin(tileSpriteLeftUp, playerRect, _PixelsOfCorners);
							}
						}

						//壁辺の処理の処理
						tileSpriteRightDown = tileAt(tileMap, deadLayer, posRightDown);
						tileSpriteLeftDown = tileAt(tileMap, deadLayer, posLeftDown);
						tileSpriteRightMid = tileAt(tileMap, deadLayer, posLeftMid);
						tileSpriteLeftMid = tileAt(tileMap, deadLayer, posRightMid);
						tileSpriteRightUp = tileAt(tileMap, deadLayer, posRightUp);
						tileSpriteLeftUp = tileAt(tileMap, deadLayer, posLeftUp);

						if(tileSpriteRightDown != null) {
							executeCollusionDelegateDead(tileSpriteRightDown, playerRect, _PixelsOfCorners);
						}
						if(tileSpriteLeftDown != null) {
							executeCollusionDelegateDead(tileSpriteLeftDown, playerRect, _PixelsOfCorners);
						}
						if(tileSpriteRightMid != null) {
							executeCollusionDelegateDead(tileSpriteRightMid, playerRect, _PixelsOfCorners);
						}
						if(tileSpriteLeftMid != null) {
							executeCollusionDelegateDead(tileSpriteLeftMid, playerRect, _PixelsOfCorners);
						}
						if(tileSpriteRightUp != null) {
							executeCollusionDelegateDead(tileSpriteRightUp, playerRect, _PixelsOfCorners);
						}
						if(tileSpriteLeftUp != null) {
							executeCollusionDelegateDead(tileSpriteLeftUp, playerRect, _PixelsOfCorners);
						}

						//当たり判定の処理
						tileSpriteRightDown = tileAt(tileMap, collisionLayer, posRightDown);
						tileSpriteLeftDown = tileAt(tileMap, collisionLayer, posLeftDown);
						tileSpriteRightMid = tileAt(tileMap, collisionLayer, posLeftMid);
						tileSpriteLeftMid = tileAt(tileMap, collisionLayer, posRightMid);
						tileSpriteRightUp = tileAt(tileMap, collisionLayer, posRightUp);
						tileSpriteLeftUp = tileAt(tileMap, collisionLayer, posLeftUp);

						if(tileSpriteRightDown != null) {
							executeCollusionDelegateLedge(tileSpriteRightDown, playerRect, _PixelsOfCorners);
						}
						if(tileSpriteLeftDown != null) {
							executeCollusionDelegateLedge(tileSpriteLeftDown, playerRect, _PixelsOfCorners);
						}
						if(tileSpriteRightMid != null) {
							executeCollusionDelegateLedge(tileSpriteRightMid, playerRect, _PixelsOfCorners);
						}
						if(tileSpriteLeftMid != null) {
							executeCollusionDelegateLedge(tileSpriteLeftMid, playerRect, _PixelsOfCorners);
						}
						if(tileSpriteRightUp != null) {
							executeCollusionDelegateLedge(tileSpriteRightUp, playerRect, _PixelsOfCorners);
						}
						if(tileSpriteLeftUp != null) {
							executeCollusionDelegateLedge(tileSpriteLeftUp, playerRect, _PixelsOfCorners);
						}
					} catch (IndexOutOfBoundsException e) {}
				}
			} finally {
				// Runs on every exit, so all nine pooled points go back to the pool even when an
				// exception escapes.
				cgpp.free(posRightDown);
				cgpp.free(posRightUp);
				cgpp.free(posLeftDown);
				cgpp.free(posRightMid);
				cgpp.free(posLeftMid);
				cgpp.free(posLeftUp);
				cgpp.free(playerLocalPos);
				cgpp.free(playerWrdPos);
				cgpp.free(mapWrdPos);
			}
		}
	}

	/**
	 * Linear search of the map's direct children; returns null when no tile layer has that name.
	 */
	private static CCTMXLayer layerNamed(CCTMXTiledMap map, String layerName) {
		CCTMXLayer rtn = null;
		final List<CCNode> children = map.getChildren();
		if(children != null) {
			CCNode child;
			for(int i=0, length = children.size(); i<length; ++i ) {
				child = children.get(i);
				if(child instanceof CCTMXLayer) {
					final CCTMXLayer layer = (CCTMXLayer) child;
					if(layer != null && layer.layerName.equals(layerName)) {
						rtn = layer;
						break;
					}
				}
			}
		}
		return rtn;
	}

	private static CCSprite tileAt(CCTMXTiledMap map, CCTMXLayer layer, CGPoint tilePos) {
		CCSprite rtn = null;
		if(map != null && layer != null && tilePos != null) {
			final CGSize mapSize = map.getMapSize();

			// Rejects probes outside the map, e.g. a head at y 700 in a 640 px map gives row 10 -
			// 10 - 1 = -1, and returns null instead of asking the layer.
			if(0f<=tilePos.x&&tilePos.x<mapSize.width&&
					0f<=tilePos.y&&tilePos.y<mapSize.height) {
				rtn = layer.tileAt(tilePos);
			}
		}
		return rtn;
	}

	/**
	 * The tile's grandparent is its map (tile, then layer, then map). Hidden coins are skipped. A
	 * hit means the player-sized rectangle at the current corners contains the tile centre: tile
	 * (128, 64) with centre (160, 96) is hit by a 40x60 rectangle at (140, 80).
	 */
	private void executeCollusionDelegateLedgeCoin(CCNode tile, CGRect targetRect, PixelsOfCorners corners) {
		if(collusionDelegate != null && tile.getParent() != null && tile.getParent().getParent() != null) {
			if(tile.getVisible()) {
				final CCTMXTiledMap map = (CCTMXTiledMap)tile.getParent().getParent();
				CGSize tileSize = map.getTileSize();
				final CGPoint tilePos = tile.getPositionRef();
				final OneClassPool<CGRect> cgrp = PoolHolder.getInstance().getCGRectPool();
				final CGRect playerRect = cgrp.get();
				playerRect.set(corners.xLeft, corners.yDown, targetRect.size.width, targetRect.size.height);
				//Rectに座標は含まれるか
				if(playerRect.contains(tilePos.x + (tileSize.width/2), tilePos.y + (tileSize.height/2))) {
					{
						Object userData = tile.getUserData();
						if(userData != null && (userData instanceof CCParticleSystem)) {
							collusionDelegate.collusionSupercoin(tile);
						} else {
							collusionDelegate.collusionCoin(tile);
						}
					}
				}
				cgrp.free(playerRect);
			}
		}
	}
	/**
	 * Same centre-in-rectangle test as for coins, but the tile's visibility is not checked.
	 */
	private void executeCollusionDelegateDead(CCNode tile, CGRect targetRect, PixelsOfCorners corners) {
		if(collusionDelegate != null && tile.getParent() != null && tile.getParent().getParent() != null) {
			final CCTMXTiledMap map = (CCTMXTiledMap)tile.getParent().getParent();
			CGSize tileSize = map.getTileSize();
			final CGPoint tilePos = tile.getPositionRef();
			final OneClassPool<CGRect> cgrp = PoolHolder.getInstance().getCGRectPool();
			final CGRect playerRect = cgrp.get();
			playerRect.set(corners.xLeft, corners.yDown, targetRect.size.width, targetRect.size.height);
			//Rectに座標は含まれるか
			if(playerRect.contains(tilePos.x + (tileSize.width / 2), tilePos.y + (tileSize.height / 2))) {
				collusionDelegate.collusionDead(tile);
			}
			cgrp.free(playerRect);
		}
	}
	/**
	 * The four cases are tried in order and only the first match is reported: landing, head bump,
	 * wall on the right, wall on the left. After each callback the corner moves by however much
	 * the delegate subtracted from intersect. For example, feet at 120 on a tile whose top is 128
	 * give intersect 8; if the delegate sets it to 0, yDown becomes 128.
	 */
	private void executeCollusionDelegateLedge(CCNode tile, CGRect targetRect, PixelsOfCorners corners) {
		if(collusionDelegate != null && tile.getParent() != null && tile.getParent().getParent() != null) {
			final CCTMXTiledMap map = (CCTMXTiledMap)tile.getParent().getParent();
			CGSize tileSize = map.getTileSize();
			final OneClassPool<CGRect> cgrp = PoolHolder.getInstance().getCGRectPool();
			final CGRect playerRect = cgrp.get();
			playerRect.set(corners.xLeft, corners.yDown, targetRect.size.width, targetRect.size.height);
			final CGPoint tilePos = tile.getPositionRef();
			final OneClassPool<CGPoint> cgpp = PoolHolder.getInstance().getCGPointPool();
			final CGPoint intersect = cgpp.get();
			final CGPoint tmpRemainder = cgpp.get();
			// Landing needs the rectangle bottom above the tile's bottom and the rectangle's right
			// edge, less a quarter of its width, past the tile's left edge.
			if(playerRect.origin.y > tilePos.y
			&& playerRect.origin.x + playerRect.size.width - (playerRect.size.width / 4) > tilePos.x) {
				//プレイヤーの足下ブロックに衝突 ※幅を広げている。
				intersect.set(0, Math.abs(corners.yDown - (tilePos.y + tileSize.height)));

				tmpRemainder.set(intersect.x, intersect.y);
				collusionDelegate.collusionLedgeDown(tile, intersect);
				//残った値を設定する
				CGPointUtil.sub(tmpRemainder, intersect);
				corners.yDown += tmpRemainder.y;
			} else if(playerRect.origin.y < tilePos.y
			&& 0 < playerRect.origin.y + playerRect.size.height - tilePos.y
			&& tilePos.x < playerRect.origin.x + (playerRect.size.width / 2)) {
				//プレイヤーの頭上ブロックに衝突
				intersect.set(0, playerRect.origin.y + playerRect.size.height - tilePos.y);

				tmpRemainder.set(intersect.x, intersect.y);
				collusionDelegate.collusionLedgeUp(tile, intersect);
				//残った値を設定する
				CGPointUtil.sub(tmpRemainder, intersect);
				corners.yDown -= tmpRemainder.y;
			} else if(playerRect.origin.x < tilePos.x
			&& tilePos.x < playerRect.origin.x + playerRect.size.width
			&& playerRect.origin.y + playerRect.size.height > tilePos.y + tileSize.height
			&& tilePos.y + (tileSize.height / 2) > playerRect.origin.y) {
				//プレイヤー右側
				intersect.set(Math.abs(tilePos.x - corners.xRight), 0);

				tmpRemainder.set(intersect.x, intersect.y);
				collusionDelegate.collusionLedgeRight(tile, intersect);
				//残った値を設定する
				CGPointUtil.sub(tmpRemainder, intersect);
				corners.xRight -= tmpRemainder.x;
			} else if(tilePos.x < playerRect.origin.x
			&& tilePos.x + tileSize.width < playerRect.origin.x + playerRect.size.width
			&& playerRect.origin.y + playerRect.size.height > tilePos.y + tileSize.height
			&& tilePos.y + (tileSize.height / 2) > playerRect.origin.y) {
				//プレイヤー左側
				intersect.set(Math.abs(tilePos.x + tileSize.width - corners.xLeft), 0);

				tmpRemainder.set(intersect.x, intersect.y);
				collusionDelegate.collusionLedgeLeft(tile, intersect);
				//残った値を設定する
				CGPointUtil.sub(tmpRemainder, intersect);
				corners.xLeft += tmpRemainder.x;
			}
			cgrp.free(playerRect);
			cgpp.free(tmpRemainder);
			cgpp.free(intersect);
		}
	}

	/**
	 * The ledge callbacks receive a pooled point that is freed afterwards; its value when the
	 * callback returns decides how far the probe corners move, and it should not be kept.
	 */
	public interface CollusionDelegate {
		void collusionCoin(CCNode tile);
		void collusionSupercoin(CCNode tile);
		void collusionDead(CCNode tile);
		void collusionLedgeUp(CCNode tile, CGPoint intersect);
		void collusionLedgeDown(CCNode tile, CGPoint intersect);
		void collusionLedgeRight(CCNode tile, CGPoint intersect);
		void collusionLedgeLeft(CCNode tile, CGPoint intersect);
	}

	@Override
	public float updateMoveX(float dt) {//ここの画面スクロールへの数値変更を値で調整しているが、フレームレート依存の値による判定にしたほうがいい
		// Equals width * min(dt, 0.04) / duration: dt 0.016 with 3.5 s gives about 5.07 pixels. A
		// long frame is capped at about 12.68 pixels.
		return _BaseMapSize.x/(duration/Math.min(0.04f, dt));
	}

	@Override
	public float replaceX() {
		// Exactly one map stride to the left.
		return -_BaseMapSize.x;
	}

	@Override
	public void moveFinished(final CCNode node) {
		super.moveFinished(node);
		// Detaching clears the map's parent, which is what lets createStage pick this copy again.
		node.removeSelf();//アイテムが乗っているのでプールに戻す
		removeOtherChildrens(node);

		CGPoint pos = node.getPositionRef();
		final float posY = pos.y;
		final CCTMXTiledMap newMap = createStage();
		// The new map goes at x 1088, one stride minus the margin, and on the same row as the map
		// it replaces.
		newMap.setPosition(_BaseMapSize.x - MARGIN_LEFT, posY);
		addChild(newMap);
	}

	/**
	 * Children are gathered first and removed afterwards so the list being read is not changed
	 * mid-loop. Emitters are only detached; CoinSprites also go back to the pool.
	 */
	private void removeOtherChildrens(CCNode node) {
		final List<CCNode> children = node.getChildren();
		if(children != null) {
			//タイルレイヤーではないノードをすべてプールに戻す
			CCNode tmp;
			_TmpList.clear();
			for(int i=0, length = children.size(); i<length; ++i) {
				tmp = children.get(i);
				if(!(tmp instanceof CCTMXLayer)) {
					_TmpList.add(tmp);
				}
			}
			for(int i=0, length = _TmpList.size(); i<length; ++i) {
				tmp = _TmpList.get(i);
				tmp.removeSelf();
				if(tmp instanceof CoinSprite) {
					_CoinPool.free((CoinSprite) tmp);
				}
			}
			_TmpList.clear();
		}
	}

	/**
	 * Integer pixel edges of the player rectangle in the current map's frame; recomputed for each
	 * map and shifted by the ledge handlers during that map's checks.
	 */
	private static class PixelsOfCorners {
		int xRight;
		int xLeft;
		int yUp;
		int yDown;
	}
}

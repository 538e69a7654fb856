// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.layers;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.xmlpull.v1.XmlPullParser;

/**
 * A Tiled (.tmx) map read from the assets: orthogonal, layer data as CSV or as tile elements.
 * Content size = columns * tileWidth x rows * tileHeight. One CCTMXLayer child per layer
 * (z = its index); each non-empty cell is a sprite of that layer (z 0, anchor (0, 0)) at
 * (column * tileWidth, (rows - 1 - row) * tileHeight).
 */
public class CCTMXTiledMap extends CCNode {
    private final CGSize mapSize = new CGSize();
    private final CGSize tileSize = new CGSize();

    private static final class Tileset {
        int firstGid;
        int tileWidth;
        int tileHeight;
        int spacing;
        int margin;
        int imageWidth;
        CCTexture2D texture;

        CGRect rect(int gid) {
            int local = gid - firstGid;
            float texWidth = texture.getWidth() > 0 ? texture.getWidth() : imageWidth;
            int cols = Math.max(1, (int) ((texWidth - 2 * margin + spacing) / (tileWidth + spacing)));
            return CGRect.make(margin + (local % cols) * (tileWidth + spacing),
                    margin + (local / cols) * (tileHeight + spacing), tileWidth, tileHeight);
        }
    }

    protected CCTMXTiledMap(String file) {
        try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(file)) {
            parse(in, file.lastIndexOf('/') >= 0 ? file.substring(0, file.lastIndexOf('/') + 1) : "");
        } catch (Exception e) {
            throw new RuntimeException("cannot load TMX map " + file, e);
        }
    }

    public static CCTMXTiledMap tiledMap(String file) {
        return new CCTMXTiledMap(file);
    }

    /** Columns x rows. */
    public CGSize getMapSize() {
        return mapSize;
    }

    public CGSize getTileSize() {
        return tileSize;
    }

    private static int intAttr(XmlPullParser p, String name, int def) {
        String v = p.getAttributeValue(null, name);
        return v == null ? def : Integer.parseInt(v.trim());
    }

    /**
     * Every map is laid out as orthogonal here, because the orientation attribute is never read;
     * the public cocos2d map also lays out isometric and hexagonal maps. Objectgroup and property
     * elements are skipped, so nothing here stands for the public map's object groups or
     * properties.
     */
    private void parse(InputStream in, String dir) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(in, null);
        ArrayList<Tileset> tilesets = new ArrayList<Tileset>();
        Tileset tileset = null;
        String layerName = null;
        int layerW = 0, layerH = 0;
        boolean layerVisible = true;
        boolean inData = false;
        ArrayList<Integer> gids = new ArrayList<Integer>();
        int layerIndex = 0;
        for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev == XmlPullParser.START_TAG) {
                String tag = p.getName();
                if ("map".equals(tag)) {
                    mapSize.set(intAttr(p, "width", 0), intAttr(p, "height", 0));
                    tileSize.set(intAttr(p, "tilewidth", 0), intAttr(p, "tileheight", 0));
                    contentSize_.set(mapSize.width * tileSize.width, mapSize.height * tileSize.height);
                } else if ("tileset".equals(tag)) {
                    tileset = new Tileset();
                    tileset.firstGid = intAttr(p, "firstgid", 1);
                    tileset.tileWidth = intAttr(p, "tilewidth", (int) tileSize.width);
                    tileset.tileHeight = intAttr(p, "tileheight", (int) tileSize.height);
                    tileset.spacing = intAttr(p, "spacing", 0);
                    tileset.margin = intAttr(p, "margin", 0);
                    tilesets.add(tileset);
                } else if ("image".equals(tag) && tileset != null) {
                    tileset.imageWidth = intAttr(p, "width", 0);
                    tileset.texture = CCTextureCache.sharedTextureCache().addImage(dir + p.getAttributeValue(null, "source"));
                } else if ("layer".equals(tag)) {
                    tileset = null;
                    layerName = p.getAttributeValue(null, "name");
                    layerW = intAttr(p, "width", (int) mapSize.width);
                    layerH = intAttr(p, "height", (int) mapSize.height);
                    layerVisible = !"0".equals(p.getAttributeValue(null, "visible"));
                    gids.clear();
                } else if ("data".equals(tag) && layerName != null) {
                    String encoding = p.getAttributeValue(null, "encoding");
                    if ("csv".equals(encoding)) {
                        for (String s : p.nextText().split(",")) {
                            if (s.trim().length() > 0) {
                                gids.add((int) Long.parseLong(s.trim()));
                            }
                        }
                    } else if (encoding == null) {
                        inData = true;
                    } else {
                        // Base64 layer data, plain or compressed with gzip or zlib, ends up here
                        // and throws, while the public cocos2d map decodes it.
                        throw new IllegalArgumentException("unsupported TMX data encoding " + encoding);
                    }
                } else if ("tile".equals(tag) && inData) {
                    gids.add((int) Long.parseLong(p.getAttributeValue(null, "gid").trim()));
                }
            } else if (ev == XmlPullParser.END_TAG) {
                String tag = p.getName();
                if ("data".equals(tag)) {
                    inData = false;
                } else if ("layer".equals(tag)) {
                    addLayer(layerName, layerW, layerH, layerVisible, gids, tilesets, layerIndex++);
                    layerName = null;
                }
            }
        }
    }

    private void addLayer(String name, int cols, int rows, boolean visible, ArrayList<Integer> gids,
            ArrayList<Tileset> tilesets, int z) {
        CCTMXLayer layer = new CCTMXLayer(name, cols, rows);
        layer.setContentSize(getContentSizeRef());
        layer.setVisible(visible);
        for (int i = 0; i < gids.size() && i < cols * rows; i++) {
            int gid = gids.get(i) & 0x1FFFFFFF;
            if (gid == 0) {
                continue;
            }
            Tileset ts = null;
            for (Tileset t : tilesets) {
                if (t.firstGid <= gid && (ts == null || t.firstGid > ts.firstGid)) {
                    ts = t;
                }
            }
            if (ts == null || ts.texture == null) {
                continue;
            }
            int x = i % cols;
            int y = i / cols;
            CCSprite sprite = new CCSprite(ts.texture, ts.rect(gid));
            sprite.setAnchorPoint(0, 0);
            sprite.setPosition(x * tileSize.width, (rows - 1 - y) * tileSize.height);
            layer.setTile(x, y, sprite);
        }
        addChild(layer, z);
    }
}

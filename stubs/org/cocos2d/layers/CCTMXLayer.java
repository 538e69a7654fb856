// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/** One layer of a TMX map: a child sprite per non-empty cell, made when the map loads. */
public class CCTMXLayer extends CCNode {
    public String layerName;
    private final CCSprite[][] tiles; // [column][row], row 0 at the top

    CCTMXLayer(String name, int columns, int rows) {
        layerName = name;
        tiles = new CCSprite[columns][rows];
    }

    void setTile(int column, int row, CCSprite sprite) {
        tiles[column][row] = sprite;
        addChild(sprite, 0);
    }

    /** The tile sprite at (column, row), row 0 at the top; null when empty or outside the map. */
    public CCSprite tileAt(CGPoint pos) {
        int x = (int) pos.x;
        int y = (int) pos.y;
        if (x < 0 || y < 0 || x >= tiles.length || y >= tiles[x].length) {
            return null;
        }
        return tiles[x][y];
    }
}

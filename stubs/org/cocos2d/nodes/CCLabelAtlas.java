// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

/**
 * Text drawn from a character map image (glyphs itemWidth x itemHeight, from startChar on).
 * Content size = length * itemWidth x itemHeight. Anchor (0, 0), relative.
 */
public class CCLabelAtlas extends CCNode {
    private final CCTexture2D texture;
    private final int itemWidth;
    private final int itemHeight;
    private final char startChar;
    private String string;

    protected CCLabelAtlas(String label, String charMapFile, int itemWidth, int itemHeight, char startChar) {
        texture = CCTextureCache.sharedTextureCache().addImage(charMapFile);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.startChar = startChar;
        setString(label);
    }

    public static CCLabelAtlas label(String label, String charMapFile, int itemWidth, int itemHeight, char startChar) {
        return new CCLabelAtlas(label, charMapFile, itemWidth, itemHeight, startChar);
    }

    public void setString(String label) {
        string = label;
        contentSize_.set(label.length() * itemWidth, itemHeight);
    }

    public String getString() {
        return string;
    }
}

// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

/** A node holding a texture for its child sprites. */
public class CCSpriteSheet extends CCNode {
    private final CCTexture2D texture;

    /**
     * The capacity is unused here; cocos2d-android sizes the sheet's atlas by it.
     */
    protected CCSpriteSheet(String file, int capacity) {
        texture = CCTextureCache.sharedTextureCache().addImage(file);
    }

    public static CCSpriteSheet spriteSheet(String file, int capacity) {
        return new CCSpriteSheet(file, capacity);
    }

    public CCTexture2D getTexture() {
        return texture;
    }
}

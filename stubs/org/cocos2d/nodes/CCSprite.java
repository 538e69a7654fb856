// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.nodes;

import android.graphics.Bitmap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

/** A textured rectangle: content size = its texture rect's size; anchor (0.5, 0.5), relative. */
public class CCSprite extends CCNode {
    protected CCTexture2D texture_;
    protected final CGRect rect_ = new CGRect();
    protected final ccColor3B color_ = new ccColor3B(255, 255, 255);
    protected int opacity_ = 255;
    protected boolean flipX_;

    public CCSprite() {
        anchorPoint_.set(0.5f, 0.5f);
    }

    public CCSprite(CCTexture2D texture) {
        this(texture, CGRect.make(0, 0, texture.getWidth(), texture.getHeight()));
    }

    public CCSprite(CCTexture2D texture, CGRect rect) {
        this();
        texture_ = texture;
        setTextureRect(rect, false);
    }

    public CCSprite(String filepath) {
        this(CCTextureCache.sharedTextureCache().addImage(filepath));
    }

    public CCSprite(String filepath, CGRect rect) {
        this(CCTextureCache.sharedTextureCache().addImage(filepath), rect);
    }

    /** With isFrame the name is a sprite frame's (CCSpriteFrameCache), else an image path. */
    public CCSprite(String name, boolean isFrame) {
        this();
        if (isFrame) {
            setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name));
        } else {
            CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(name);
            texture_ = tex;
            setTextureRect(CGRect.make(0, 0, tex.getWidth(), tex.getHeight()), false);
        }
    }

    public CCSprite(CCSpriteFrame frame) {
        this();
        setDisplayFrame(frame);
    }

    /** A texture of the bitmap's size (not cached; key is ignored and may be null). */
    public CCSprite(Bitmap bitmap, String key) {
        // cocos2d-android adds the bitmap to the texture cache under the key instead.
        this(new CCTexture2D(bitmap));
    }

    public CCSprite(CCSpriteSheet sheet, CGRect rect) {
        this(sheet.getTexture(), rect);
    }

    public static CCSprite sprite(String filepath) {
        return new CCSprite(filepath);
    }

    public static CCSprite sprite(Bitmap bitmap, String key) {
        return new CCSprite(bitmap, key);
    }

    public CCTexture2D getTexture() {
        return texture_;
    }

    /** Sets the rect and the content size (rect's size, as given). */
    public void setTextureRect(CGRect rect, boolean rotated) {
        rect_.set(rect);
        contentSize_.set(rect.size.width, rect.size.height);
    }

    public CGRect getTextureRect() {
        return rect_;
    }

    public void setDisplayFrame(CCSpriteFrame frame) {
        texture_ = frame.getTexture();
        setTextureRect(frame.getRect(), false);
    }

    public void setColor(ccColor3B color) {
        color_.r = color.r;
        color_.g = color.g;
        color_.b = color.b;
    }

    /** A copy. */
    public ccColor3B getColor() {
        return new ccColor3B(color_);
    }

    public void setOpacity(int opacity) {
        opacity_ = opacity;
    }

    public int getOpacity() {
        return opacity_;
    }

    public void setFlipX(boolean flip) {
        flipX_ = flip;
    }

    public boolean getFlipX() {
        return flipX_;
    }
}

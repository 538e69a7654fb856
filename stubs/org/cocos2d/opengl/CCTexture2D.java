// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.opengl;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGSize;

/** A texture is only its image's size here (nothing is uploaded). */
public class CCTexture2D {
    private final float width;
    private final float height;

    /** A null bitmap gives a 0 x 0 texture. */
    public CCTexture2D(Bitmap bitmap) {
        this(bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
    }

    public CCTexture2D(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public CGSize getContentSize() {
        return CGSize.make(width, height);
    }

    /**
     * This is ignored here; cocos2d-android applies these GL filter and wrap settings.
     */
    public void setTexParameters(int min, int mag, int wrapS, int wrapT) {
    }

    public void releaseTexture(GL10 gl) {
    }

    public void setLoader(Object loader) {
    }
}

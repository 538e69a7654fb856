// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.nodes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

/** Textures by asset path, decoded once from the director's activity's assets. */
public class CCTextureCache {
    private static final CCTextureCache INSTANCE = new CCTextureCache();

    private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

    public static CCTextureCache sharedTextureCache() {
        return INSTANCE;
    }

    /** Throws when the asset is missing or cannot be decoded. */
    public synchronized CCTexture2D addImage(String path) {
        CCTexture2D tex = textures.get(path);
        if (tex == null) {
            Activity activity = CCDirector.sharedDirector().getActivity();
            if (activity == null) {
                throw new IllegalStateException("no activity attached to CCDirector to load " + path);
            }
            Bitmap bitmap;
            try (InputStream in = activity.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                throw new RuntimeException("cannot load image " + path, e);
            }
            if (bitmap == null) {
                throw new RuntimeException("cannot decode image " + path);
            }
            tex = new CCTexture2D(bitmap);
            textures.put(path, tex);
        }
        return tex;
    }

    public synchronized void removeTexture(CCTexture2D texture) {
        textures.values().remove(texture);
    }

    public synchronized void removeTexture(String path) {
        textures.remove(path);
    }
}

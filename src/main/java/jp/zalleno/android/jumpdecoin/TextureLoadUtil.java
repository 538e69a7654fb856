/*
 * Loads each PNG texture and plist sprite-frame sheet found directly in one assets folder into the
 * shared cocos2d caches, reaching the assets through the director's activity.
 */
package jp.zalleno.android.jumpdecoin;

import android.content.res.AssetManager;

import java.io.IOException;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;

public class TextureLoadUtil {
    private static final String SUFFIX_PLIST = ".plist";
    private static final String SUFFIX_PNG = ".png";

    /**
     * Assetsから読み込み
     */
    public static void loadFromAssets() {
        // Null makes the other overload read from the assets root.
        loadFromAssets(null);
    }

    /**
     * Assetsから読み込み
     * 
     * @param relativePath 相対パス
     */
    public static void loadFromAssets(String relativePath) {
        // Null and empty both mean the root. Any other value gains a trailing slash, so "img"
        // lists "img/" and a file "a.png" is cached under the key "img/a.png", while at the root
        // the key is just "a.png".
        String path = relativePath == null ? "" : relativePath;
        if (!"".equals(path)) {
            path = path + "/";
        }
        AssetManager assetManager = CCDirector.sharedDirector().getActivity().getAssets();
        try {
            // Only direct entries are checked, and only by suffix; other names are skipped. If
            // listing throws, the method returns without loading anything and without reporting
            // it.
            String[] list = assetManager.list(path);
            for (String fileName : list) {
                if (fileName.endsWith(SUFFIX_PNG)) {
                    CCTextureCache.sharedTextureCache().addImage(path + fileName);
                } else if (fileName.endsWith(SUFFIX_PLIST)) {
                    CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(path + fileName);
                }
            }
        } catch (IOException e) {
        }
    }
}

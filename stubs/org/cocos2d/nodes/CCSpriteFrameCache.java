// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.nodes;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.cocos2d.types.CGRect;
import org.xmlpull.v1.XmlPullParser;

/**
 * Sprite frames by name, read from Apple XML plists in the assets: "frames" maps each name to a
 * dict whose "frame" is "{{x,y},{w,h}}"; "metadata"/"textureFileName" names the image (default:
 * the plist's name with .png), looked up next to the plist. A plist is read only once.
 */
public class CCSpriteFrameCache {
    private static final CCSpriteFrameCache INSTANCE = new CCSpriteFrameCache();

    private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();
    private final HashSet<String> loaded = new HashSet<String>();

    public static CCSpriteFrameCache sharedSpriteFrameCache() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized void addSpriteFrames(String plist) {
        if (loaded.contains(plist)) {
            return;
        }
        Map<String, Object> root;
        try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(plist)) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, null);
            int ev = p.next();
            while (ev != XmlPullParser.START_TAG || "plist".equals(p.getName())) {
                if (ev == XmlPullParser.END_DOCUMENT) {
                    throw new IllegalArgumentException("empty plist");
                }
                ev = p.next();
            }
            root = (Map<String, Object>) readValue(p);
        } catch (Exception e) {
            throw new RuntimeException("cannot load sprite frames " + plist, e);
        }
        String dir = plist.lastIndexOf('/') >= 0 ? plist.substring(0, plist.lastIndexOf('/') + 1) : "";
        String image = null;
        Object meta = root.get("metadata");
        if (meta instanceof Map) {
            image = (String) ((Map<String, Object>) meta).get("textureFileName");
        }
        if (image == null) {
            image = plist.substring(dir.length()).replaceAll("\\.plist$", "") + ".png";
        }
        CCTextureCache cache = CCTextureCache.sharedTextureCache();
        Map<String, Object> list = (Map<String, Object>) root.get("frames");
        for (Map.Entry<String, Object> e : list.entrySet()) {
            Object rect = ((Map<String, Object>) e.getValue()).get("frame");
            if (rect == null) {
                rect = ((Map<String, Object>) e.getValue()).get("textureRect");
            }
            String[] n = ((String) rect).replaceAll("[{}\\s]", "").split(",");
            CGRect r = CGRect.make(Float.parseFloat(n[0]), Float.parseFloat(n[1]),
                    Float.parseFloat(n[2]), Float.parseFloat(n[3]));
            // Only the rectangle is kept for each frame; offset, rotation and original-size
            // entries, which the library reads from the plist, are ignored here.
            frames.put(e.getKey(), new CCSpriteFrame(cache.addImage(dir + image), r));
        }
        loaded.add(plist);
    }

    /** null when no loaded plist has that frame. */
    public synchronized CCSpriteFrame getSpriteFrame(String name) {
        return frames.get(name);
    }

    /** Reads the element the parser is on (a START_TAG) and leaves it on its END_TAG. */
    private static Object readValue(XmlPullParser p) throws Exception {
        String tag = p.getName();
        if ("dict".equals(tag)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            String key = null;
            while (p.next() != XmlPullParser.END_TAG) {
                if (p.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("key".equals(p.getName())) {
                    key = p.nextText();
                } else {
                    map.put(key, readValue(p));
                }
            }
            return map;
        } else if ("array".equals(tag)) {
            ArrayList<Object> list = new ArrayList<Object>();
            while (p.next() != XmlPullParser.END_TAG) {
                if (p.getEventType() == XmlPullParser.START_TAG) {
                    list.add(readValue(p));
                }
            }
            return list;
        } else if ("true".equals(tag) || "false".equals(tag)) {
            p.next();
            return Boolean.valueOf(tag);
        } else {
            return p.nextText().trim();
        }
    }
}

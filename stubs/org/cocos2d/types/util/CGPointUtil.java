// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.types.util;

import org.cocos2d.types.CGPoint;

public class CGPointUtil {
    /** a += b */
    public static void add(CGPoint a, CGPoint b) {
        a.set(a.x + b.x, a.y + b.y);
    }

    public static void add(CGPoint a, CGPoint b, CGPoint out) {
        out.set(a.x + b.x, a.y + b.y);
    }

    /** a -= b */
    public static void sub(CGPoint a, CGPoint b) {
        a.set(a.x - b.x, a.y - b.y);
    }

    public static void sub(CGPoint a, CGPoint b, CGPoint out) {
        out.set(a.x - b.x, a.y - b.y);
    }

    public static float distance(CGPoint a, CGPoint b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}

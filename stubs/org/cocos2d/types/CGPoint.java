// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.types;

public class CGPoint {
    private static final CGPoint ZERO = new CGPoint();

    public float x;
    public float y;

    public CGPoint() {
    }

    /** A new point at 0,0. */
    public static CGPoint zero() {
        return new CGPoint();
    }

    /** A shared 0,0 point: read it, never change it. */
    public static CGPoint getZero() {
        return ZERO;
    }

    public static CGPoint ccp(float x, float y) {
        return make(x, y);
    }

    public static CGPoint make(float x, float y) {
        CGPoint p = new CGPoint();
        p.x = x;
        p.y = y;
        return p;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(CGPoint p) {
        x = p.x;
        y = p.y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}

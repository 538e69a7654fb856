// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.types;

public class CGRect {
    public final CGPoint origin = new CGPoint();
    public final CGSize size = new CGSize();

    public CGRect() {
    }

    public static CGRect zero() {
        return new CGRect();
    }

    public static CGRect make(float x, float y, float w, float h) {
        CGRect r = new CGRect();
        r.set(x, y, w, h);
        return r;
    }

    public void set(float x, float y, float w, float h) {
        origin.set(x, y);
        size.set(w, h);
    }

    public void set(CGRect r) {
        set(r.origin.x, r.origin.y, r.size.width, r.size.height);
    }

    /** Inclusive of the lower and left edges, exclusive of the upper and right ones. */
    public boolean contains(float x, float y) {
        float x0 = Math.min(origin.x, origin.x + size.width);
        float x1 = Math.max(origin.x, origin.x + size.width);
        float y0 = Math.min(origin.y, origin.y + size.height);
        float y1 = Math.max(origin.y, origin.y + size.height);
        return x >= x0 && x < x1 && y >= y0 && y < y1;
    }

    public static boolean containsPoint(CGRect rect, CGPoint p) {
        return rect.contains(p.x, p.y);
    }

    @Override
    public String toString() {
        return "[" + origin + " " + size + "]";
    }
}

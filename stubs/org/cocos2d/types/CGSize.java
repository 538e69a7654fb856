// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.types;

public class CGSize {
    public float width;
    public float height;

    public CGSize() {
    }

    public static CGSize zero() {
        return new CGSize();
    }

    public static CGSize make(float w, float h) {
        CGSize s = new CGSize();
        s.width = w;
        s.height = h;
        return s;
    }

    public void set(float w, float h) {
        width = w;
        height = h;
    }

    public void set(CGSize s) {
        width = s.width;
        height = s.height;
    }

    @Override
    public String toString() {
        return "<" + width + " x " + height + ">";
    }
}

// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.types;

public class ccColor3B {
    public static final ccColor3B ccWHITE = new ccColor3B(255, 255, 255);
    public static final ccColor3B ccBLACK = new ccColor3B(0, 0, 0);
    public static final ccColor3B ccGRAY = new ccColor3B(166, 166, 166);
    public static final ccColor3B ccRED = new ccColor3B(255, 0, 0);
    public static final ccColor3B ccGREEN = new ccColor3B(0, 255, 0);

    public int r;
    public int g;
    public int b;

    public ccColor3B(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public ccColor3B(ccColor3B c) {
        this(c.r, c.g, c.b);
    }

    @Override
    public String toString() {
        return "ccColor3B(" + r + ", " + g + ", " + b + ")";
    }
}

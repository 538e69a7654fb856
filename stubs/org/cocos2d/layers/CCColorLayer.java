// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

/** A layer filled with a color (not drawn here); keeps color and opacity. */
public class CCColorLayer extends CCLayer {
    protected final ccColor3B color_;
    protected int opacity_;

    public CCColorLayer(ccColor4B color) {
        this(color, CCDirector.sharedDirector().winSizeRef().width, CCDirector.sharedDirector().winSizeRef().height);
    }

    public CCColorLayer(ccColor4B color, float w, float h) {
        color_ = new ccColor3B(color.r, color.g, color.b);
        opacity_ = color.a;
        contentSize_.set(w, h);
    }

    public static CCColorLayer node(ccColor4B color) {
        return new CCColorLayer(color);
    }

    public void setOpacity(int opacity) {
        opacity_ = opacity;
    }

    public int getOpacity() {
        return opacity_;
    }
}

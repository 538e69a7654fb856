// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.nodes;

import android.graphics.Paint;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

/**
 * A text sprite. Content size: the text's width measured with android.graphics.Paint at the font
 * size x the font size (no font file is read).
 */
public class CCLabel extends CCSprite {
    private final float fontSize;
    private String string;

    protected CCLabel(String text, String fontName, float fontSize) {
        this.fontSize = fontSize;
        setString(text);
    }

    public static CCLabel makeLabel(String text, String fontName, float fontSize) {
        return new CCLabel(text, fontName, fontSize);
    }

    public void setString(String text) {
        string = text;
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        float w = (float) Math.ceil(paint.measureText(text));
        float h = (float) Math.ceil(fontSize);
        texture_ = new CCTexture2D(w, h);
        setTextureRect(CGRect.make(0, 0, w, h), false);
    }

    public String getString() {
        return string;
    }
}

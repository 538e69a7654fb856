/*
 * Compares two cocos2d RGB colours channel by channel; neither argument may be null.
 */
package jp.zalleno.android.jumpdecoin;

import org.cocos2d.types.ccColor3B;

public class ccColor3BUtil {
    public static boolean equal(ccColor3B color1, ccColor3B color2) {
        return color1.r == color2.r && color1.g == color2.g && color1.b == color2.b;
    }
}

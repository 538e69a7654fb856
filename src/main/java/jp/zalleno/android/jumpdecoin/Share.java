package jp.zalleno.android.jumpdecoin;

import org.cocos2d.types.ccColor3B;

/**
 * Values shared by the scenes and layers that implement it.
 */
public interface Share {
	/** Tint of a pressed button. */
	ccColor3B BUTTON_SELECTED_COLOR = ccColor3B.ccGRAY;
}

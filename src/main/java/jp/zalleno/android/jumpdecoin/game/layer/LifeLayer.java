/*
 * Shows a row of heart sprites for the remaining lives and counts them down by hiding one heart
 * per call. The content size is computed once in the constructor so that it spans the whole row.
 */
package jp.zalleno.android.jumpdecoin.game.layer;

import java.util.List;

import jp.zalleno.android.jumpdecoin.MainActivity;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

import wrp.cocos2d.nodes.CCSpriteWrp;

public class LifeLayer extends CCLayer {
	public static final String IMAGE_NAME = "life.png";
	private int _HeartCount;

	private CGSize _ContentSize = CGSize.zero();

	public LifeLayer(int heartCount) {
		_HeartCount = heartCount;
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(IMAGE_NAME);
		float width = MainActivity.convert2ScaledX(tex.getWidth());
		float height = MainActivity.convert2ScaledY(tex.getHeight());
		// 縦幅を設定
		_ContentSize.set(_ContentSize.width, height);

		float offset = MainActivity.convert2ScaledX(20);

		for (int i = 0; i < heartCount; i++) {
			// Hearts are spaced by the scaled texture width plus a 20-unit gap: with width 40 and
			// gap 20, three hearts sit at 0, 60 and 120 and the row is 160 wide; with zero hearts
			// the width stays 0.
			float x = (i * width) + (i * offset);

			CCSpriteWrp heart = new CCSpriteWrp(IMAGE_NAME);
			heart.setPosition(x, 0);
			addChild(heart);

			if (i == heartCount - 1) {
				// 全ての横幅の指定
				_ContentSize.set(x + width, _ContentSize.height);
			}
		}
	}

	@Override
	public CGSize getContentSize() {
		return CGSize.make(_ContentSize.width, _ContentSize.height);
	}

	public void decreaseHeart() {
		List<CCNode> children = getChildren();

		if (children == null) {
			return;
		}

		int size = children.size();
		for (int i = 0; i < size; i++) {
			CCNode a_child = children.get(i);
			// Hides the first visible child, which is the leftmost heart, and returns; once every
			// heart is hidden, the call changes nothing.
			if (a_child.getVisible()) {
				a_child.setVisible(false);
				_HeartCount--;
				return;
			}
		}
	}

	public int currentHeart() {
		return _HeartCount;
	}
}

/*
 * A CCSprite subclass whose constructors all scale the sprite to the screen, comparing the window
 * size with a base size set statically through initiallize. The static factories wrap those
 * constructors. rectWithSprite derives any sprite's on-screen bounds from its position, anchor,
 * content size and scale. initiallize must run before any sprite is built.
 */
package wrp.cocos2d.nodes;

import android.graphics.Bitmap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSpriteWrp extends CCSprite {
	private static float _BaseW;
	private static float _BaseH;
	
	/**
	 * These static factories return the window-scaled subclass instead of a plain CCSprite.
	 */
	public static CCSprite sprite(Bitmap bitmap, String key){
		return CCSpriteWrp.sprite_3(bitmap, key);
	}
	public static CCSprite sprite(String filepath){
		return CCSpriteWrp.sprite_4(filepath);
	}
	public static CCSprite sprite(CCSpriteFrame spriteFrame){
		return CCSpriteWrp.sprite_2(spriteFrame);
	}
	
	
	public CCSpriteWrp(Bitmap bitmap, String key) {
		super(bitmap, key);
		scaleByWindowSize();
	}
	public CCSpriteWrp(String filepath){
		super(filepath);
		scaleByWindowSize();
	}
	public CCSpriteWrp(String filepath, CGRect rect) {
		super(filepath, rect);
		scaleByWindowSize();
	}
	public CCSpriteWrp(String filepath, boolean isFrame) {
		super(filepath, isFrame);
		scaleByWindowSize();
	}
	public CCSpriteWrp(CCSpriteFrame spriteFrame) {
		// With no explicit super call, CCSprite's no-argument constructor runs first and the frame
		// is applied afterwards.
		setDisplayFrame(spriteFrame);
		scaleByWindowSize();
	}
	public CCSpriteWrp(CCSpriteSheet spritesheet, CGRect rect){
		super(spritesheet,rect);
		scaleByWindowSize();
	}
	/**
	 * For example, base 480x800 on a 720x1280 window gives a scale of max(1.5, 1.6) = 1.6.
	 */
	public static void initiallize(float baseW, float baseH){
		_BaseW = baseW;
		_BaseH = baseH;
	}
	public void rect(final CGRect remainder) {
		CCSpriteWrp.rectWithSprite(this, remainder);
	}
	/**
	 * Writes into the caller's rect instead of allocating one: position (100,50), anchor
	 * (0.5,0.5), size 40x20 and scale 2 give origin (60,30) and size 80x40.
	 */
	public static void rectWithSprite(final CCSprite target, final CGRect remainder) {
		CGPoint position = target.getPositionRef();
		CGPoint anchor = target.getAnchorPointRef();
		CGSize defaultSize = target.getContentSizeRef();
		float defaultWidth = defaultSize.width;
		float defaultHeight = defaultSize.height;
		float scaleX = target.getScaleX();
		float scaleY = target.getScaleY();
		remainder.origin.x = position.x - defaultWidth * scaleX * anchor.x;
		remainder.origin.y = position.y - defaultHeight * scaleY * anchor.y;
		remainder.size.width = defaultWidth * scaleX;
		remainder.size.height = defaultHeight * scaleY;
	}
	private CGRect _Rect = CGRect.zero();
	/**
	 * 基準サイズに対する画面の縦横の拡大率のうち大きい方で拡大
	 */
	public void scaleByWindowSize(){
		
		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		// Taking the larger ratio makes the image cover both dimensions, overflowing the other
		// when aspect ratios differ.
		setScale(Math.max(winsize.width / _BaseW, winsize.height / _BaseH));
	}
	/**
	 * @return　現在の座標
	 */
	public CGPoint getCkPositon(){
		// Returns the node's own position object, so changing it moves the sprite.
		return position_;
	}

	static public CCSpriteWrp sprite_2(CCSpriteFrame spriteFrame){
		return new CCSpriteWrp(spriteFrame);
	}

	static public CCSpriteWrp sprite_3(Bitmap bitmap, String key){
		return new CCSpriteWrp(bitmap, key);
	}
	public static CCSpriteWrp sprite(CCSpriteFrame spriteFrame, float scaleX, float scaleY) {
		CCSpriteWrp sprite = new CCSpriteWrp(spriteFrame);
		// Replaces the window-based scale set by the constructor with the larger of the two given
		// factors.
		sprite.setScale(Math.max(scaleX, scaleY));
		return sprite;
	}
	public static CCSpriteWrp sprite_4(String fileName){
		CCSpriteWrp sprite = new CCSpriteWrp(fileName);
		return sprite;
	}
}

/*
 * Shows a coin icon and a five-digit zero-padded score, drawn from a strip of digit images, both
 * anchored bottom-left. increment adds to the score, redraws the label and restarts a short pop
 * scale on the coin.
 */
package jp.zalleno.android.jumpdecoin.game.layer;

import jp.zalleno.android.jumpdecoin.MainActivity;
import jp.zalleno.android.jumpdecoin.Share;
import jp.zalleno.android.jumpdecoin.StringUtil;

import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

import wrp.cocos2d.nodes.CCSpriteWrp;

public class Scorelayer extends CCLayer implements Share
{
	//
	// Fields
	//
	public int currentScore;
	private CCSpriteWrp _Coin;
	private CCLabelAtlas _ScoreLabel;
	private float _DefaultScale;
	private CCSequence _ScaleAction;

	//
	// Constructor
	//
	public Scorelayer(int score)
	{
		currentScore = score;

		CGSize winsize = CCDirector.sharedDirector().winSizeRef();
		
		_Coin = CCSpriteWrp.sprite_4("game_coin.png");
		_Coin.setAnchorPoint(0, 0);
		_Coin.setPosition(0,0);
		addChild(_Coin);

		// Fill scale against a 1136×640 base; for 1920×1080, max(1.690, 1.6875) = 1.690.
		_DefaultScale = Math.max(winsize.width / 1136.0f, winsize.height / 640.0f);

		//bitmap font
		CCTexture2D numFonts = CCTextureCache.sharedTextureCache().addImage("number_m.png");
		CGSize fontSize = numFonts.getContentSize();
		// The strip is split into 12 equal cells; with '.' as the first char, '.' is cell 0, '/'
		// cell 1 and '0'–'9' cells 2–11.
		int width = (int)fontSize.width / 12;
		int height = (int)fontSize.height;
		//一文字あたりの幅
		_ScoreLabel = CCLabelAtlas.label(StringUtil.number2String(currentScore, "%1$05d"),"number_m.png", width , height , '.');
		_ScoreLabel.setAnchorPoint(0, 0);
		// The label is scaled separately on each axis, so it stretches with the screen's aspect
		// ratio.
		_ScoreLabel.setScaleX(winsize.width / 1136.0f );
		_ScoreLabel.setScaleY(winsize.height / 640.0f);
		_ScoreLabel.setPosition(MainActivity.convert2ScaledX(80),0);
		addChild(_ScoreLabel);
		
		CCScaleBy scale = CCScaleBy.action(0.1f , 1.3f);
		// Grows by 1.3× over 0.1 s, then shrinks back by the reverse.
		_ScaleAction = CCSequence.actions(scale, scale.reverse());
	}

	//
	// increment
	//
	public void increment(int cnt)
	{
		currentScore += cnt;
		_ScoreLabel.setString(StringUtil.number2String(currentScore, "%1$05d"));
		_Coin.stopAction(_ScaleAction);
		// Resets the scale before rerunning, so an interrupted pop does not leave the coin larger
		// and larger.
		_Coin.setScale(_DefaultScale);
		_Coin.runAction(_ScaleAction);
	}
}

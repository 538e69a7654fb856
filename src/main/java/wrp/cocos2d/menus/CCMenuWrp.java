package wrp.cocos2d.menus;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;

/**
 * Menu made through a static factory, as CCSpriteWrp makes sprites.
 */
public class CCMenuWrp extends CCMenu {
	public static CCMenuWrp menu(CCMenuItem... items) {
		return new CCMenuWrp(items);
	}

	/**
	 * Protected, so other code builds menus through menu().
	 */
	protected CCMenuWrp(CCMenuItem... items) {
		super(items);
	}
}

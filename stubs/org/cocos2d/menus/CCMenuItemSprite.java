// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

/** Shows its normal image, or the selected one while pressed; content size = normal's. */
public class CCMenuItemSprite extends CCMenuItem {
    private final CCNode normalImage;
    private final CCNode selectedImage;

    protected CCMenuItemSprite(CCNode normal, CCNode selected, Object target, String selector) {
        super(target, selector);
        normalImage = normal;
        selectedImage = selected;
        normal.setAnchorPoint(0, 0);
        normal.setPosition(0, 0);
        addChild(normal);
        if (selected != null) {
            selected.setAnchorPoint(0, 0);
            selected.setPosition(0, 0);
            selected.setVisible(false);
            addChild(selected);
        }
        contentSize_.set(normal.getContentSizeRef());
    }

    public static CCMenuItemSprite item(CCNode normal, CCNode selected, Object target, String selector) {
        return new CCMenuItemSprite(normal, selected, target, selector);
    }

    @Override
    public void selected() {
        super.selected();
        if (selectedImage != null) {
            normalImage.setVisible(false);
            selectedImage.setVisible(true);
        }
    }

    @Override
    public void unselected() {
        super.unselected();
        normalImage.setVisible(true);
        if (selectedImage != null) {
            selectedImage.setVisible(false);
        }
    }
}

// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Holds menu items (z = their index) and, while running, visible and touch-enabled, takes
 * touches as a swallowing targeted delegate of priority -128 (before layers). A touch that
 * begins on an enabled, visible item selects it (the selection follows moves); when it ends on
 * the selected item, that item is activated. Items are hit-tested by their world-space bounds.
 * Starts at the window's centre.
 */
public class CCMenu extends CCLayer {
    public static final int kCCMenuTouchPriority = -128;

    private CCMenuItem selectedItem;
    private boolean tracking;
    private int trackedPointerId;

    protected CCMenu(CCMenuItem... items) {
        isTouchEnabled_ = true;
        CGSize ws = CCDirector.sharedDirector().winSizeRef();
        position_.set(ws.width / 2, ws.height / 2);
        for (int i = 0; i < items.length; i++) {
            addChild(items[i], i);
        }
    }

    public static CCMenu menu(CCMenuItem... items) {
        return new CCMenu(items);
    }

    @Override
    protected void registerWithTouchDispatcher() {
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, kCCMenuTouchPriority, true);
    }

    @Override
    public void onExit() {
        super.onExit();
        reset();
    }

    private void reset() {
        if (selectedItem != null) {
            selectedItem.unselected();
        }
        selectedItem = null;
        tracking = false;
    }

    private CCMenuItem itemForTouch(MotionEvent event, int index) {
        if (children_ == null) {
            return null;
        }
        CGPoint p = new CGPoint();
        CCDirector.sharedDirector().convertToGL(event.getX(index), event.getY(index), p);
        for (int i = children_.size() - 1; i >= 0; i--) {
            CCNode c = children_.get(i);
            if (c instanceof CCMenuItem && c.getVisible() && ((CCMenuItem) c).isEnabled()
                    && ((CCMenuItem) c).worldBoundingBox().contains(p.x, p.y)) {
                return (CCMenuItem) c;
            }
        }
        return null;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        if (tracking || !visible_ || !isRunning_ || !isTouchEnabled_) {
            return false;
        }
        int index = event.getActionIndex();
        CCMenuItem item = itemForTouch(event, index);
        if (item == null) {
            return false;
        }
        selectedItem = item;
        item.selected();
        tracking = true;
        trackedPointerId = event.getPointerId(index);
        return true;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        if (!tracking) {
            return false;
        }
        int index = event.findPointerIndex(trackedPointerId);
        if (index >= 0) {
            CCMenuItem item = itemForTouch(event, index);
            if (item != selectedItem) {
                if (selectedItem != null) {
                    selectedItem.unselected();
                }
                selectedItem = item;
                if (item != null) {
                    item.selected();
                }
            }
        }
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        int index = event.getActionIndex();
        if (!tracking || event.getPointerId(index) != trackedPointerId) {
            return false;
        }
        CCMenuItem item = selectedItem;
        // An item is activated only if it is still under the pointer where the touch ends. The
        // public cocos2d menu activates the selected item on touch end without this second hit
        // test.
        boolean hit = item != null && itemForTouch(event, index) == item;
        reset();
        if (hit) {
            item.activate();
        }
        return true;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        if (!tracking) {
            return false;
        }
        reset();
        return true;
    }

    /** Stacks the items top to bottom, centred on the menu's origin. */
    public void alignItemsVertically(float padding) {
        if (children_ == null) {
            return;
        }
        float height = -padding;
        for (CCNode c : children_) {
            height += c.getContentSizeRef().height * c.getScaleY() + padding;
        }
        float y = height / 2;
        for (CCNode c : children_) {
            float h = c.getContentSizeRef().height * c.getScaleY();
            c.setPosition(0, y - h / 2);
            y -= h + padding;
        }
    }

    /** Lines the items up left to right, centred on the menu's origin. */
    public void alignItemsHorizontally(float padding) {
        if (children_ == null) {
            return;
        }
        float width = -padding;
        for (CCNode c : children_) {
            width += c.getContentSizeRef().width * c.getScaleX() + padding;
        }
        float x = -width / 2;
        for (CCNode c : children_) {
            float w = c.getContentSizeRef().width * c.getScaleX();
            c.setPosition(x + w / 2, 0);
            x += w + padding;
        }
    }
}

// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.menus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * A menu entry: activate() calls the target's public method named by the selector, taking one
 * Object (the item). Anchor (0.5, 0.5), relative.
 */
public class CCMenuItem extends CCNode {
    private final Object target;
    private final String selector;
    protected boolean isEnabled_ = true;
    protected boolean isSelected_;

    protected CCMenuItem(Object target, String selector) {
        this.target = target;
        this.selector = selector;
        anchorPoint_.set(0.5f, 0.5f);
    }

    /** Does nothing while disabled. Exceptions of the called method are passed on unwrapped. */
    public void activate() {
        if (!isEnabled_ || target == null || selector == null) {
            return;
        }
        try {
            Method m = target.getClass().getMethod(selector, Object.class);
            m.setAccessible(true);
            m.invoke(target, this);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot call " + selector + "(Object) on " + target, e);
        }
    }

    public void selected() {
        isSelected_ = true;
    }

    public void unselected() {
        isSelected_ = false;
    }

    public boolean isSelected() {
        return isSelected_;
    }

    public void setIsEnabled(boolean enabled) {
        isEnabled_ = enabled;
    }

    public boolean isEnabled() {
        return isEnabled_;
    }

    /** The item's rectangle in world space (an enclosing box), honouring all ancestors. */
    public CGRect worldBoundingBox() {
        float[] xs = {0, contentSize_.width, 0, contentSize_.width};
        float[] ys = {0, 0, contentSize_.height, contentSize_.height};
        CGPoint p = new CGPoint();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            convertToWorldSpace(xs[i], ys[i], p);
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }
        return CGRect.make(minX, minY, maxX - minX, maxY - minY);
    }
}

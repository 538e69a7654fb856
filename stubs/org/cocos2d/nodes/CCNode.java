// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Node of the scene graph. Transform: a node with a relative anchor (the default, sprites) is
 * placed by translate(position) rotate scale translate(-anchorInPoints); one without (layers,
 * scenes, menus) by translate(anchorInPoints) translate(position) rotate scale
 * translate(-anchorInPoints). Rotation is clockwise in degrees.
 *
 * The engine reads the fields, never the overridable getters, and keeps its own running flag
 * (isRunning_): a parent marks its children running or not itself, so a child whose onEnter or
 * onExit does not call super still ends in the right state.
 */
public class CCNode {
    public static final int kCCNodeTagInvalid = -1;

    protected final CGPoint position_ = new CGPoint();
    protected final CGPoint anchorPoint_ = new CGPoint();
    protected final CGSize contentSize_ = new CGSize();
    protected boolean isRelativeAnchorPoint_ = true;
    protected float scaleX_ = 1;
    protected float scaleY_ = 1;
    protected float rotation_;
    protected boolean visible_ = true;
    protected int tag_ = kCCNodeTagInvalid;
    protected int zOrder_;
    protected Object userData;
    protected CCNode parent_;
    /** null until the first addChild. */
    protected List<CCNode> children_;
    protected boolean isRunning_;

    public CCNode() {
    }

    // ---- tree ----

    public CCNode addChild(CCNode child) {
        return addChild(child, child.zOrder_, child.tag_);
    }

    public CCNode addChild(CCNode child, int z) {
        return addChild(child, z, child.tag_);
    }

    /**
     * Children stay ordered by z (stable). A child that still has a parent is first taken from
     * it (without cleanup). A child added to a running node gets onEnter and
     * onEnterTransitionDidFinish.
     */
    public CCNode addChild(CCNode child, int z, int tag) {
        if (child.parent_ != null) {
            child.parent_.removeChild(child, false);
        }
        if (children_ == null) {
            children_ = new ArrayList<CCNode>(4);
        }
        int i = children_.size();
        while (i > 0 && children_.get(i - 1).zOrder_ > z) {
            i--;
        }
        children_.add(i, child);
        child.zOrder_ = z;
        child.tag_ = tag;
        child.parent_ = this;
        if (isRunning_) {
            child.onEnter();
            child.markEntered();
            // Extra in this stub: cocos2d-android sends only onEnter to a child added to a running
            // node.
            child.onEnterTransitionDidFinish();
        }
        return this;
    }

    /** Sends onExit if the child is running; with cleanup its actions and schedules are dropped. */
    public void removeChild(CCNode child, boolean cleanup) {
        if (child == null || children_ == null || !children_.contains(child)) {
            return;
        }
        if (child.isRunning_) {
            child.onExit();
            child.markExited();
        }
        if (cleanup) {
            child.cleanup();
        }
        children_.remove(child);
        child.parent_ = null;
    }

    public void removeAllChildren(boolean cleanup) {
        if (children_ != null) {
            for (CCNode child : new ArrayList<CCNode>(children_)) {
                removeChild(child, cleanup);
            }
        }
    }

    /** Removes this node from its parent, with cleanup; nothing happens without a parent. */
    public void removeSelf() {
        if (parent_ != null) {
            parent_.removeChild(this, true);
        }
    }

    public CCNode getChildByTag(int tag) {
        if (children_ != null) {
            for (CCNode child : children_) {
                if (child.tag_ == tag) {
                    return child;
                }
            }
        }
        return null;
    }

    /** The live list, or null before the first addChild. */
    public List<CCNode> getChildren() {
        return children_;
    }

    public CCNode getParent() {
        return parent_;
    }

    /** Stops the actions and schedules of this node and its descendants. */
    public void cleanup() {
        CCActionManager.sharedManager().removeAllActions(this);
        CCScheduler.sharedScheduler().unscheduleAll(this);
        if (children_ != null) {
            for (CCNode child : new ArrayList<CCNode>(children_)) {
                child.cleanup();
            }
        }
    }

    // ---- life cycle ----

    public void onEnter() {
        if (children_ != null) {
            for (CCNode child : new ArrayList<CCNode>(children_)) {
                if (child.parent_ == this) {
                    child.onEnter();
                    child.markEntered();
                }
            }
        }
        resumeOwn();
        isRunning_ = true;
    }

    public void onEnterTransitionDidFinish() {
        if (children_ != null) {
            for (CCNode child : new ArrayList<CCNode>(children_)) {
                if (child.parent_ == this) {
                    child.onEnterTransitionDidFinish();
                }
            }
        }
    }

    public void onExit() {
        pauseOwn();
        if (children_ != null) {
            for (CCNode child : new ArrayList<CCNode>(children_)) {
                if (child.parent_ == this) {
                    child.onExit();
                    child.markExited();
                }
            }
        }
        isRunning_ = false;
    }

    /** Engine side of onEnter, done by the parent whatever the child's override did. */
    final void markEntered() {
        if (!isRunning_) {
            isRunning_ = true;
            resumeOwn();
        }
    }

    /** Engine side of onExit, done by the parent whatever the child's override did. */
    final void markExited() {
        if (isRunning_) {
            isRunning_ = false;
            pauseOwn();
        }
    }

    private void pauseOwn() {
        CCScheduler.sharedScheduler().pause(this);
        CCActionManager.sharedManager().pause(this);
    }

    private void resumeOwn() {
        CCScheduler.sharedScheduler().resume(this);
        CCActionManager.sharedManager().resume(this);
    }

    public boolean isRunning() {
        return isRunning_;
    }

    // ---- actions and scheduling ----

    /** Starts (or restarts) the action; it starts paused when this node is not running. */
    public CCAction runAction(CCAction action) {
        CCActionManager.sharedManager().addAction(action, this, !isRunning_);
        return action;
    }

    public void stopAction(CCAction action) {
        CCActionManager.sharedManager().removeAction(action, this);
    }

    public void stopAllActions() {
        CCActionManager.sharedManager().removeAllActions(this);
    }

    /** Calls ((UpdateCallback) this).update(dt) every frame. */
    public void scheduleUpdate() {
        CCScheduler.sharedScheduler().scheduleUpdate((UpdateCallback) this, this, !isRunning_);
    }

    public void unscheduleUpdate() {
        CCScheduler.sharedScheduler().unscheduleUpdate(this);
    }

    /** Fires callback.update(elapsed) each time interval seconds have passed (see CCTimer). */
    public void schedule(UpdateCallback callback, float interval) {
        CCScheduler.sharedScheduler().schedule(callback, this, interval, !isRunning_);
    }

    public void unschedule(UpdateCallback callback) {
        CCScheduler.sharedScheduler().unschedule(callback, this);
    }

    /** Pauses this node's own schedules and actions (not its children's). */
    public void pauseSchedulerAndActions() {
        pauseOwn();
    }

    public void resumeSchedulerAndActions() {
        resumeOwn();
    }

    // ---- properties ----

    public void setPosition(float x, float y) {
        position_.set(x, y);
    }

    /** Copies the point. */
    public void setPosition(CGPoint p) {
        position_.set(p.x, p.y);
    }

    public CGPoint getPosition() {
        return CGPoint.make(position_.x, position_.y);
    }

    public CGPoint getPositionRef() {
        return position_;
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint_.set(x, y);
    }

    public void setAnchorPoint(CGPoint p) {
        anchorPoint_.set(p.x, p.y);
    }

    public CGPoint getAnchorPoint() {
        return CGPoint.make(anchorPoint_.x, anchorPoint_.y);
    }

    public CGPoint getAnchorPointRef() {
        return anchorPoint_;
    }

    public void setContentSize(CGSize size) {
        contentSize_.set(size.width, size.height);
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize_.width, contentSize_.height);
    }

    public CGSize getContentSizeRef() {
        return contentSize_;
    }

    public void setScale(float s) {
        scaleX_ = s;
        scaleY_ = s;
    }

    /** The x scale. */
    public float getScale() {
        return scaleX_;
    }

    public void setScaleX(float s) {
        scaleX_ = s;
    }

    public float getScaleX() {
        return scaleX_;
    }

    public void setScaleY(float s) {
        scaleY_ = s;
    }

    public float getScaleY() {
        return scaleY_;
    }

    public void setRotation(float degrees) {
        rotation_ = degrees;
    }

    public float getRotation() {
        return rotation_;
    }

    public void setVisible(boolean visible) {
        visible_ = visible;
    }

    public boolean getVisible() {
        return visible_;
    }

    public void setTag(int tag) {
        tag_ = tag;
    }

    public int getTag() {
        return tag_;
    }

    public void setUserData(Object data) {
        userData = data;
    }

    public Object getUserData() {
        return userData;
    }

    // ---- transforms ----

    private void toParent(float x, float y, CGPoint out) {
        float ax = anchorPoint_.x * contentSize_.width;
        float ay = anchorPoint_.y * contentSize_.height;
        float x1 = (x - ax) * scaleX_;
        float y1 = (y - ay) * scaleY_;
        if (rotation_ != 0) {
            double r = -Math.toRadians(rotation_);
            float c = (float) Math.cos(r);
            float s = (float) Math.sin(r);
            float x2 = x1 * c - y1 * s;
            y1 = x1 * s + y1 * c;
            x1 = x2;
        }
        x1 += position_.x;
        y1 += position_.y;
        if (!isRelativeAnchorPoint_) {
            x1 += ax;
            y1 += ay;
        }
        out.set(x1, y1);
    }

    private void fromParent(float x, float y, CGPoint out) {
        float ax = anchorPoint_.x * contentSize_.width;
        float ay = anchorPoint_.y * contentSize_.height;
        if (!isRelativeAnchorPoint_) {
            x -= ax;
            y -= ay;
        }
        x -= position_.x;
        y -= position_.y;
        if (rotation_ != 0) {
            double r = Math.toRadians(rotation_);
            float c = (float) Math.cos(r);
            float s = (float) Math.sin(r);
            float x2 = x * c - y * s;
            y = x * s + y * c;
            x = x2;
        }
        x = (scaleX_ == 0 ? 0 : x / scaleX_) + ax;
        y = (scaleY_ == 0 ? 0 : y / scaleY_) + ay;
        out.set(x, y);
    }

    /** The node's rectangle (0, 0, content size) in its parent's space, as an enclosing box. */
    public CGRect getBoundingBox() {
        float w = contentSize_.width;
        float h = contentSize_.height;
        CGPoint p = new CGPoint();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        float[] xs = {0, w, 0, w};
        float[] ys = {0, 0, h, h};
        for (int i = 0; i < 4; i++) {
            toParent(xs[i], ys[i], p);
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }
        return CGRect.make(minX, minY, maxX - minX, maxY - minY);
    }

    /** Local point to world (the top ancestor's parent space). */
    public void convertToWorldSpace(float x, float y, CGPoint out) {
        out.set(x, y);
        for (CCNode n = this; n != null; n = n.parent_) {
            n.toParent(out.x, out.y, out);
        }
    }

    /** World point to this node's space. */
    public void convertToNodeSpace(float x, float y, CGPoint out) {
        ArrayList<CCNode> chain = new ArrayList<CCNode>();
        for (CCNode n = this; n != null; n = n.parent_) {
            chain.add(n);
        }
        out.set(x, y);
        for (int i = chain.size() - 1; i >= 0; i--) {
            chain.get(i).fromParent(out.x, out.y, out);
        }
    }

    public CGPoint convertToNodeSpace(float x, float y) {
        CGPoint out = new CGPoint();
        convertToNodeSpace(x, y, out);
        return out;
    }

    public CGPoint convertToNodeSpace(CGPoint p) {
        return convertToNodeSpace(p.x, p.y);
    }
}

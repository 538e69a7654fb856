// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.types.util;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.pool.OneClassPool;

/** Shared pools of points and rects; objects come back with their old values. */
public class PoolHolder {
    private static final PoolHolder INSTANCE = new PoolHolder();

    private final OneClassPool<CGPoint> points = new OneClassPool<CGPoint>() {
        @Override
        protected CGPoint allocate() {
            return new CGPoint();
        }
    };
    private final OneClassPool<CGRect> rects = new OneClassPool<CGRect>() {
        @Override
        protected CGRect allocate() {
            return new CGRect();
        }
    };

    public static PoolHolder getInstance() {
        return INSTANCE;
    }

    public OneClassPool<CGPoint> getCGPointPool() {
        return points;
    }

    public OneClassPool<CGRect> getCGRectPool() {
        return rects;
    }
}

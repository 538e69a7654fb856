/*
 * Base for layers that scroll all of their children left each frame. A subclass supplies the
 * distance per frame and the x at or below which a child is handed to moveFinished, which does
 * nothing unless it is overridden.
 */
package jp.zalleno.android.jumpdecoin.game.layer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.util.CGPointUtil;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.pool.OneClassPool;

/**
 *
 * this layer need implement subclass as below method
 *
 * allocate 
 * 		float updateMoveX(float delta) 
 * 		float replaceX() 
 *
 */
public abstract class MoveLayer extends CCLayer {
	protected float _ReplaceX;
	private ArrayList<CCNode> _TmpLst = new ArrayList<CCNode>();

	public abstract float updateMoveX(float delta);

	public abstract float replaceX();

	public void updateX(float delta) {
		OneClassPool<CGPoint> pointPool = PoolHolder.getInstance().getCGPointPool();
		CGPoint tmp = pointPool.get();
		CGPoint ret = pointPool.get();
		
		float moveX = updateMoveX(delta);

		_TmpLst.clear();

		List<CCNode> children = getChildren();
		if (children != null) {
			int size = children.size();
			for( int i = 0; i < size; i++ ) {
				CCNode a_child = children.get(i);
				tmp.set(moveX, CGPoint.getZero().y);
				// Subtracting moveX shifts every child left; y stays the same because tmp's y is
				// zero.
				CGPointUtil.sub(a_child.getPositionRef(), tmp, ret);
				a_child.setPosition(ret);

				if (a_child.getPositionRef().x <= replaceX()) {
					// Nodes are only collected here and handled after the loop, so moveFinished
					// can add or remove children without breaking this index-based walk.
					_TmpLst.add(a_child);
				}
			}
		}
				
		int size = _TmpLst.size();
		for( int i = 0; i < size; i++ ) {
			moveFinished(_TmpLst.get(i));
		}
		pointPool.free(tmp);
		pointPool.free(ret);
	}

	protected void moveFinished (CCNode node) {}
}

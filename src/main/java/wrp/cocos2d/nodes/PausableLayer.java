/*
 * Recursively pauses or resumes schedulers and actions for a node and all its descendants, depth
 * first. A child that has children is handled by the recursive call, a leaf is handled directly,
 * and each node itself is handled last.
 */
package wrp.cocos2d.nodes;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;

public class PausableLayer extends CCLayer{
	public void pauseOrResumeByNode(CCNode node, final boolean isPause){
		List<CCNode> children = node.getChildren();
		if(children != null){
			int size = children.size();
			for(int i =0 ; i < size ; i++){
				CCNode child = children.get(i);
				if(child.getChildren() != null){
					pauseOrResumeByNode(child, isPause);
				}else{
					if(isPause){
						child.pauseSchedulerAndActions();
					}else{
						child.resumeSchedulerAndActions();
					}
				}
			}
		}
		if(isPause){
			node.pauseSchedulerAndActions();
		}else{
			node.resumeSchedulerAndActions();
		}
	}
}

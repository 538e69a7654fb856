// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/**
 * Runs the actions of every node, ticked by the director's loop. A node's entry keeps its paused
 * flag while it has actions; it is dropped when its last action ends.
 */
public class CCActionManager {
    private static final CCActionManager INSTANCE = new CCActionManager();

    private static class Entry {
        boolean paused;
        final ArrayList<CCAction> actions = new ArrayList<CCAction>();
    }

    private final LinkedHashMap<CCNode, Entry> entries = new LinkedHashMap<CCNode, Entry>();

    public static CCActionManager sharedManager() {
        return INSTANCE;
    }

    /** Starts (or restarts) the action on the target. */
    public void addAction(CCAction action, CCNode target, boolean paused) {
        Entry e = entries.get(target);
        if (e == null) {
            e = new Entry();
            e.paused = paused;
            entries.put(target, e);
        }
        if (!e.actions.contains(action)) {
            e.actions.add(action);
        }
        action.start(target);
    }

    public void removeAction(CCAction action, CCNode target) {
        Entry e = entries.get(target);
        if (e != null && e.actions.remove(action)) {
            action.stop();
            if (e.actions.isEmpty()) {
                entries.remove(target);
            }
        }
    }

    public void removeAllActions(CCNode target) {
        Entry e = entries.remove(target);
        if (e != null) {
            for (CCAction a : e.actions) {
                a.stop();
            }
        }
    }

    public void pause(CCNode target) {
        Entry e = entries.get(target);
        if (e != null) {
            e.paused = true;
        }
    }

    public void resume(CCNode target) {
        Entry e = entries.get(target);
        if (e != null) {
            e.paused = false;
        }
    }

    public void removeAll() {
        entries.clear();
    }

    public void update(float dt) {
        for (CCNode target : new ArrayList<CCNode>(entries.keySet())) {
            Entry e = entries.get(target);
            if (e == null) {
                continue;
            }
            for (CCAction a : new ArrayList<CCAction>(e.actions)) {
                if (entries.get(target) != e || e.paused || !e.actions.contains(a)) {
                    continue;
                }
                a.step(dt);
                if (a.isDone() && entries.get(target) == e && e.actions.contains(a)) {
                    e.actions.remove(a);
                    a.stop();
                    if (e.actions.isEmpty()) {
                        entries.remove(target);
                    }
                }
            }
        }
    }
}

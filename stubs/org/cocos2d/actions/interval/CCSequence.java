// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions one after another; an action whose time is over is finished with update(1). */
public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    private int current;
    private boolean currentStarted;
    private int runs;

    protected CCSequence(CCFiniteTimeAction[] list) {
        super(0);
        actions = list;
        float d = 0;
        for (CCFiniteTimeAction a : list) {
            d += a.getDuration();
        }
        duration = d;
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] list = new CCFiniteTimeAction[rest.length + 1];
        list[0] = first;
        System.arraycopy(rest, 0, list, 1, rest.length);
        return new CCSequence(list);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        runs++;
        current = 0;
        currentStarted = false;
    }

    @Override
    public void stop() {
        if (currentStarted && current < actions.length) {
            actions[current].stop();
        }
        currentStarted = false;
        super.stop();
    }

    @Override
    public boolean isDone() {
        return current >= actions.length;
    }

    @Override
    public void update(float t) {
        final int run = runs;
        float time = t * duration;
        float offset = 0;
        for (int i = 0; i < current; i++) {
            offset += actions[i].getDuration();
        }
        while (current < actions.length && target != null) {
            CCFiniteTimeAction a = actions[current];
            if (!currentStarted) {
                currentStarted = true;
                a.start(target);
            }
            float local = time - offset;
            if (local >= a.getDuration() || t >= 1) {
                a.update(1);
                if (run != runs) {
                    return; // restarted by the action itself
                }
                a.stop();
                offset += a.getDuration();
                current++;
                currentStarted = false;
            } else {
                a.update(a.getDuration() <= 0 ? 1 : local / a.getDuration());
                return;
            }
        }
    }
}

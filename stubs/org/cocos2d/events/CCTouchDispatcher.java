// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.protocols.CCTouchDelegateProtocol;

/**
 * Sends every touch event to the registered delegates: targeted ones first, then standard ones,
 * each group by ascending priority (lower value first, ties in registration order). A targeted
 * delegate registered as swallowing that returns true stops the event there. Registering a
 * delegate again only updates its registration. A delegate removed while an event is being
 * dispatched does not get the rest of it; one added then gets the next event.
 */
public class CCTouchDispatcher {
    private static final CCTouchDispatcher INSTANCE = new CCTouchDispatcher();

    private static final class Handler {
        final CCTouchDelegateProtocol delegate;
        final int priority;
        final boolean targeted;
        final boolean swallows;

        Handler(CCTouchDelegateProtocol delegate, int priority, boolean targeted, boolean swallows) {
            this.delegate = delegate;
            this.priority = priority;
            this.targeted = targeted;
            this.swallows = swallows;
        }
    }

    private final ArrayList<Handler> handlers = new ArrayList<Handler>();

    public static CCTouchDispatcher sharedDispatcher() {
        return INSTANCE;
    }

    public void addDelegate(CCTouchDelegateProtocol delegate, int priority) {
        add(new Handler(delegate, priority, false, false));
    }

    public void addTargetedDelegate(CCTouchDelegateProtocol delegate, int priority, boolean swallowsTouches) {
        add(new Handler(delegate, priority, true, swallowsTouches));
    }

    private void add(Handler h) {
        for (Handler old : handlers) {
            if (old.delegate == h.delegate && old.priority == h.priority && old.targeted == h.targeted
                    && old.swallows == h.swallows) {
                return;
            }
        }
        removeDelegate(h.delegate);
        int i = 0;
        while (i < handlers.size() && before(handlers.get(i), h)) {
            i++;
        }
        handlers.add(i, h);
    }

    private static boolean before(Handler a, Handler b) {
        if (a.targeted != b.targeted) {
            return a.targeted;
        }
        return a.priority <= b.priority;
    }

    public void removeDelegate(CCTouchDelegateProtocol delegate) {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            if (handlers.get(i).delegate == delegate) {
                handlers.remove(i);
            }
        }
    }

    public void removeAllDelegates() {
        handlers.clear();
    }

    public void touchesBegan(MotionEvent event) {
        dispatch(event, 0);
    }

    public void touchesMoved(MotionEvent event) {
        dispatch(event, 1);
    }

    public void touchesEnded(MotionEvent event) {
        dispatch(event, 2);
    }

    public void touchesCancelled(MotionEvent event) {
        dispatch(event, 3);
    }

    private void dispatch(MotionEvent event, int phase) {
        for (Handler h : new ArrayList<Handler>(handlers)) {
            if (!handlers.contains(h)) {
                continue;
            }
            CCTouchDelegateProtocol d = h.delegate;
            boolean claimed;
            switch (phase) {
                case 0:
                    claimed = d.ccTouchesBegan(event);
                    break;
                case 1:
                    claimed = d.ccTouchesMoved(event);
                    break;
                case 2:
                    claimed = d.ccTouchesEnded(event);
                    break;
                default:
                    claimed = d.ccTouchesCancelled(event);
                    break;
            }
            if (claimed && h.targeted && h.swallows) {
                return;
            }
        }
    }
}

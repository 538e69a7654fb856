// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Per-target update callbacks and timers, ticked by the director's loop. A target's entry keeps
 * its paused flag while it has anything scheduled; a new entry starts paused when asked to.
 */
public class CCScheduler {
    private static final CCScheduler INSTANCE = new CCScheduler();

    private static class Entry {
        boolean paused;
        UpdateCallback update;
        final ArrayList<CCTimer> timers = new ArrayList<CCTimer>();
    }

    private final LinkedHashMap<Object, Entry> entries = new LinkedHashMap<Object, Entry>();

    public static CCScheduler sharedScheduler() {
        return INSTANCE;
    }

    private Entry entry(Object target, boolean paused) {
        Entry e = entries.get(target);
        if (e == null) {
            e = new Entry();
            e.paused = paused;
            entries.put(target, e);
        }
        return e;
    }

    private void dropIfEmpty(Object target, Entry e) {
        if (e.update == null && e.timers.isEmpty()) {
            entries.remove(target);
        }
    }

    public void scheduleUpdate(UpdateCallback cb, Object target, boolean paused) {
        entry(target, paused).update = cb;
    }

    public void unscheduleUpdate(Object target) {
        Entry e = entries.get(target);
        if (e != null) {
            e.update = null;
            dropIfEmpty(target, e);
        }
    }

    /** Scheduling the same callback again for a target only changes nothing. */
    public void schedule(UpdateCallback cb, Object target, float interval, boolean paused) {
        Entry e = entry(target, paused);
        for (CCTimer t : e.timers) {
            if (t.getCallback() == cb) {
                return;
            }
        }
        e.timers.add(new CCTimer(target, cb, interval));
    }

    public void unschedule(UpdateCallback cb, Object target) {
        Entry e = entries.get(target);
        if (e != null) {
            for (int i = e.timers.size() - 1; i >= 0; i--) {
                if (e.timers.get(i).getCallback() == cb) {
                    e.timers.remove(i);
                }
            }
            dropIfEmpty(target, e);
        }
    }

    public void unscheduleAll(Object target) {
        entries.remove(target);
    }

    public void pause(Object target) {
        Entry e = entries.get(target);
        if (e != null) {
            e.paused = true;
        }
    }

    public void resume(Object target) {
        Entry e = entries.get(target);
        if (e != null) {
            e.paused = false;
        }
    }

    public void removeAll() {
        entries.clear();
    }

    /** Update callbacks first, then timers; changes made during the tick apply from the next. */
    public void tick(float dt) {
        ArrayList<Object> targets = new ArrayList<Object>(entries.keySet());
        for (Object target : targets) {
            Entry e = entries.get(target);
            if (e != null && !e.paused && e.update != null) {
                e.update.update(dt);
            }
        }
        for (Object target : targets) {
            Entry e = entries.get(target);
            if (e == null) {
                continue;
            }
            for (CCTimer t : new ArrayList<CCTimer>(e.timers)) {
                // Skip timers removed, or whose target was paused, by an earlier callback.
                if (entries.get(target) != e || e.paused || !e.timers.contains(t)) {
                    continue;
                }
                t.update(dt);
            }
        }
    }
}

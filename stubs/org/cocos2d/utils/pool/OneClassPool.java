// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.utils.pool;

import java.util.ArrayList;

/** Reuses freed objects; get() allocates when none is free. Objects are not reset. */
public abstract class OneClassPool<T> {
    private final ArrayList<T> free = new ArrayList<T>();

    protected abstract T allocate();

    public T get() {
        int n = free.size();
        return n > 0 ? free.remove(n - 1) : allocate();
    }

    /** Freeing an object that is already free does nothing. */
    public void free(T obj) {
        for (int i = 0; i < free.size(); i++) {
            if (free.get(i) == obj) {
                return;
            }
        }
        free.add(obj);
    }
}

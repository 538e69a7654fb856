/*
 * Stand-in for the maru icon ad SDK's loader, which is not rebuilt here. It serves a plain
 * in-memory inventory instead of the ad server: the n-th handler put gets the n-th content, a slot
 * with none fails to load. Stopping clears the slots that hold content.
 */
package jp.maru.mrd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IconLoader<T> {
    /** The recommended apps served, empty by default. */
    public static final List<IconContent> INVENTORY = new ArrayList<IconContent>();

    private final Context context;
    private final Map<T, IconHandler<T>> handlers = new LinkedHashMap<T, IconHandler<T>>();
    private final Map<T, IconContent> contents = new LinkedHashMap<T, IconContent>();

    public IconLoader(String mediaCode, Context context) {
        this.context = context;
    }

    public void putIconHandler(T id, IconHandler<T> handler) {
        handlers.put(id, handler);
    }

    public void startLoading() {
        int slot = 0;
        for (Map.Entry<T, IconHandler<T>> entry : handlers.entrySet()) {
            if (slot < INVENTORY.size()) {
                contents.put(entry.getKey(), INVENTORY.get(slot));
                entry.getValue().iconLoaderDidReceiveContent(this, entry.getKey(), INVENTORY.get(slot));
            } else {
                entry.getValue().iconLoaderDidFailToLoad(this, entry.getKey());
            }
            slot++;
        }
    }

    public void stopLoading() {
        for (T id : new ArrayList<T>(contents.keySet())) {
            contents.remove(id);
            handlers.get(id).iconLoaderClearContent(this, id);
        }
    }

    /** Opens the link of the content shown in the slot. */
    public void processTouch(T id) {
        IconContent content = contents.get(id);
        if (content != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.link))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

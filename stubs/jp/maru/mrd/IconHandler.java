/*
 * Stand-in for the maru icon ad SDK's callback, which is not rebuilt here.
 */
package jp.maru.mrd;

public interface IconHandler<T> {
    void iconLoaderDidReceiveContent(IconLoader<T> loader, T id, IconContent content);

    void iconLoaderDidFailToLoad(IconLoader<T> loader, T id);

    void iconLoaderClearContent(IconLoader<T> loader, T id);
}

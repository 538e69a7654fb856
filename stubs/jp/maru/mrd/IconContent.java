/*
 * Stand-in for the maru icon ad SDK's content (one recommended app), which is not rebuilt here.
 */
package jp.maru.mrd;

import android.graphics.Bitmap;

public class IconContent {
    private final String title;
    private final Bitmap icon;
    final String link;

    public IconContent(String title, Bitmap icon, String link) {
        this.title = title;
        this.icon = icon;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getIcon() {
        return icon;
    }
}

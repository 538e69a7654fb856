/*
 * Stand-in for the maru AppNotifier SDK (notices from the ad server), which is not rebuilt here:
 * it serves no notice.
 */
package jp.maru.android.appnotifier;

import android.app.Activity;

public class AppNotifier {
    public static void show(Activity activity) {
    }
}

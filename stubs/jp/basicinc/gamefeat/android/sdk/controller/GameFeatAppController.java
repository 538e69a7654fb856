/*
 * Stand-in for the GameFeat SDK's ad wall controller, which is not rebuilt here: it shows nothing.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;

public class GameFeatAppController {
    public void show(Activity activity) {
    }
}

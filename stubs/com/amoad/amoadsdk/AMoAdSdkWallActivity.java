/*
 * Stand-in for the AMoAd SDK's ad wall screen, which is not rebuilt here: a plain, empty activity.
 */
package com.amoad.amoadsdk;

import android.app.Activity;

public class AMoAdSdkWallActivity extends Activity {
}

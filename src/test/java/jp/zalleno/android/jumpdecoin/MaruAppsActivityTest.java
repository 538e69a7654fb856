/*
 * Fills the icon loader's static inventory with two apps and launches the list activity. It then
 * checks the rows, what a tap on a row opens, and that Back finishes the activity.
 */
package jp.zalleno.android.jumpdecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaruAppsActivityTest {
    @After
    public void emptyInventory() {
        // INVENTORY is static, so entries left here would show up in later tests.
        IconLoader.INVENTORY.clear();
    }

    @Test
    public void listsServedAppsOpensOneAndBackCloses() {
        Bitmap icon = Bitmap.createBitmap(57, 57, Bitmap.Config.ARGB_8888);
        IconLoader.INVENTORY.add(new IconContent("First", icon, "https://example.com/first"));
        IconLoader.INVENTORY.add(new IconContent("Second", icon, "https://example.com/second"));
        MaruAppsActivity activity = Robolectric.buildActivity(MaruAppsActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the ScrollView, whose only child is the list of rows.
        LinearLayout list = (LinearLayout) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(2, list.getChildCount());
        LinearLayout second = (LinearLayout) list.getChildAt(1);
        // Each row holds the icon at index 0 and the title at index 1.
        assertEquals("Second", ((TextView) second.getChildAt(1)).getText().toString());

        second.performClick();
        // The tap must start a VIEW intent on the app's address, which is read from the
        // application's queue of started activities.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/second", open.getDataString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

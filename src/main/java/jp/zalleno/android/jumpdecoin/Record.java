package jp.zalleno.android.jumpdecoin;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.cocos2d.nodes.CCDirector;

/**
 * The best score, kept in the app's preferences.
 */
public class Record {
	private static final String KEY_BEST = "bestRecord";

	private static SharedPreferences preferences() {
		// Needs the director attached to the activity.
		return PreferenceManager.getDefaultSharedPreferences(CCDirector.sharedDirector().getActivity());
	}

	public static int get() {
		return preferences().getInt(KEY_BEST, 0);
	}

	/**
	 * Stores the score when it beats the best one.
	 *
	 * @return whether it was a new record
	 */
	public static boolean insert(int score) {
		// Strictly greater, so a tie is not stored. On a fresh store a score of 0 is not a record.
		boolean isNewRecord = score > get();
		if (isNewRecord) {
			preferences().edit().putInt(KEY_BEST, score).commit();
		}
		return isNewRecord;
	}
}

/*
 * Every call reads or writes the default shared preferences, with nothing cached in fields. A
 * missing key reads as 0, and each change is an addition that is committed at once. Heart count,
 * super coin time and upgrade prices are computed from the stored levels.
 */
package jp.zalleno.android.jumpdecoin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Coins and the three upgrade levels (0 to 2), kept in the app's preferences.
 */
public class PlayStatus {
	private static final String KEY_COIN = "coin";
	private static final String KEY_LIFE_LEVEL = "lifeLevel";
	private static final String KEY_COIN_LEVEL = "coinLevel";
	private static final String KEY_SUPER_COIN_LEVEL = "superCoinLevel";

	private static PlayStatus _Instance;
	private final Context _Context;

	private PlayStatus(Context context) {
		_Context = context;
	}

	public static PlayStatus getInstance(Context context) {
		// This is an identity check: any different Context object replaces the cached instance.
		if (_Instance == null || _Instance._Context != context) {
			_Instance = new PlayStatus(context);
		}
		return _Instance;
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(_Context);
	}

	private int read(String key) {
		return preferences().getInt(key, 0);
	}

	private void add(String key, int value) {
		// The value is read and then written, so addCoin(-500) takes 500 off the total. commit()
		// returns only after the write is done.
		preferences().edit().putInt(key, read(key) + value).commit();
	}

	public int currentCoin() {
		return read(KEY_COIN);
	}

	public void addCoin(int coin) {
		add(KEY_COIN, coin);
	}

	public int lifeLevel() {
		return read(KEY_LIFE_LEVEL);
	}

	public int coinLevel() {
		return read(KEY_COIN_LEVEL);
	}

	public int superCoinLevel() {
		return read(KEY_SUPER_COIN_LEVEL);
	}

	public void lifeLevelUp() {
		add(KEY_LIFE_LEVEL, 1);
	}

	public void coinLevelUp() {
		add(KEY_COIN_LEVEL, 1);
	}

	public void superCoinLevelUp() {
		add(KEY_SUPER_COIN_LEVEL, 1);
	}

	/** Hearts at the start of a game: 3 plus the life level. */
	public int lifeCount() {
		return 3 + lifeLevel();
	}

	/** Seconds of super coin time: 5 plus 2.5 a level. */
	public float superCoinDuration() {
		// For example, level 2 gives 5 + 2.5 * 2 = 10 seconds.
		return 5f + 2.5f * superCoinLevel();
	}

	public int lifePrice() {
		return price(lifeLevel());
	}

	public int coinPrice() {
		return price(coinLevel());
	}

	public int superCoinPrice() {
		return price(superCoinLevel());
	}

	private static int price(int level) {
		// Level 0 costs 500, level 1 costs 1000 and level 2 costs 1500.
		return 500 * (level + 1);
	}
}

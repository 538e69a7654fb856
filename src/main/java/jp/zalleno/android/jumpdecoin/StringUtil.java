package jp.zalleno.android.jumpdecoin;

public class StringUtil {
	/**
	 * Formats the number with the format, e.g. 42 with "%1$05d" gives "00042".
	 */
	public static String number2String(int number, String format) {
		// Uses the default locale.
		return String.format(format, number);
	}
}

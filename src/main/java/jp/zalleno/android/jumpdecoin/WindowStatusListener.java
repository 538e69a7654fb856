/*
 * Callback pair for hearing about window pause and resume.
 */
package jp.zalleno.android.jumpdecoin;

public interface WindowStatusListener {

    public void onPause();

    public void onResume();
}

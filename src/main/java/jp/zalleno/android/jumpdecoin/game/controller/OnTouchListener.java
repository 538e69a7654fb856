/*
 * Callback that receives the touch phase of one controller input.
 */
package jp.zalleno.android.jumpdecoin.game.controller;

public interface OnTouchListener {
    public void onTouch(Event event);
}

/*
 * Touch phases passed to OnTouchListener callbacks.
 */
package jp.zalleno.android.jumpdecoin.game.controller;

public enum Event {
    /** 操作開始 */
    TOUCHES_BEGAN,
    /** 操作キャンセル */
    TOUCHES_CANCELLED,
    /** 操作移動 */
    TOUCHES_MOVED,
    /** 操作終了 */
    TOUCHES_ENDED;
}

// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.events.CCTouchDispatcher;

/**
 * The engine's view (it draws nothing). Touches go to CCTouchDispatcher and keys to the
 * running key-enabled layers, synchronously on the calling thread.
 */
public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are dispatched at once on this thread; cocos2d-android's view queues them for its
        // GL thread.
        CCTouchDispatcher d = CCTouchDispatcher.sharedDispatcher();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                d.touchesBegan(event);
                break;
            case MotionEvent.ACTION_MOVE:
                d.touchesMoved(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                d.touchesEnded(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                d.touchesCancelled(event);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return CCKeyDispatcher.sharedDispatcher().dispatchKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return CCKeyDispatcher.sharedDispatcher().dispatchKeyUp(keyCode, event)
                || super.onKeyUp(keyCode, event);
    }
}

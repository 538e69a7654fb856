/*
 * Calls either an UpdateCallback or a public one-float method found by name through reflection,
 * once enough time has accumulated across update calls. An elapsed value of -1 marks a fresh
 * timer, and an interval of 0 fires on every call. stop and restart only gate update and leave
 * elapsed untouched.
 */
package wrp.cocos2d.actions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.UpdateCallback;

/**
 * コールバック、またはセレクタ名からリフレクションで取得したメソッドを一定間隔で呼び出すタイマー
 */
public class CCTimerWrp {
	private UpdateCallback callback;
	private String selector;
	private Object target;
	private float interval;
	private float elapsed;

	/**
	 * Set only by the selector constructors; it stays null when the callback constructor is used
	 * or the lookup fails.
	 */
	private Method invocation;
	public String getSelector() {
		return selector;
	}
	public UpdateCallback getCallback() {
		return callback;
	}
	public CCTimerWrp(Object target, UpdateCallback callback, float seconds){
		this.target = target;
		this.callback = callback;
		interval = seconds;
		elapsed = -1;
	}

	public CCTimerWrp(Object target, String selector){
		this(target, selector, 0.0f);
	}
	public CCTimerWrp(Object target, String selector, float seconds){
		this.target = target;
		this.selector = selector;
		interval = seconds;
		elapsed = -1;

		try {
			Class c = target.getClass();
			// getMethod finds only public methods taking a primitive float; if none exists, the
			// error is printed and invocation stays null.
			invocation = c.getMethod(selector, Float.TYPE);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	public void setInterval(float value){
		interval = value;
	}
	public float getInterval(){
		return interval;
	}
	public void reset(){
		elapsed = -1;
	}
	private boolean stop;
	public void stop(){
		this.stop = true;
	}
	public void restart(){
		this.stop = false;
	}
	public boolean isStop(){
		return stop;
	}
	public void update(float dt) {
		if(!stop){
			// With interval 2 and deltas of 0.5, the first call sets elapsed to 0 and the fifth
			// reaches 2.0 and fires.
			if (elapsed == -1) {
				elapsed = 0;
			} else {
				elapsed += dt;
			}
			if (elapsed >= interval) {
				if(callback != null){
					callback.update(elapsed);
				}else{
					try {
						invocation.invoke(target, elapsed);
					}catch(InvocationTargetException e){
						// Runtime exceptions from the target are rethrown unwrapped, and checked
						// ones are only printed.
						if( e.getTargetException() instanceof RuntimeException){
							throw (RuntimeException)e.getTargetException();
						}else{
							e.printStackTrace();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// Overshoot is dropped, so an elapsed of 2.3 with interval 2 restarts at 0 instead
				// of 0.3.
				elapsed = 0;
			}
		}
	}


}

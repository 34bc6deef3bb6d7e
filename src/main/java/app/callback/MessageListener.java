package app.callback;

import android.content.Context;

/**
 * Interface for the callback function
 */
public interface MessageListener {
	/**
	 * The Context is passed in so the implementer can display msg with it.
	 */
	public void showMessage(Context cx, String msg);
}

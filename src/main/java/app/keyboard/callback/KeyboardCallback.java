/*
 * Extends MessageListener with open, input and close events for a keyboard.
 */
package app.keyboard.callback;

import app.callback.MessageListener;

public interface KeyboardCallback extends MessageListener {
    public void onOpen();
    public void onInput(String str);
    public void onClose();
}

/*
 * Drives an on-screen KeyboardView that types into an EditText in place of the system soft
 * keyboard. setup loads three layouts, starts on the first letter layout and adds a touch listener
 * to the field, so lifting a finger shows this keyboard and hides the system one. Key presses
 * arrive in the action listener, which switches layouts, edits the text at the cursor, moves the
 * cursor or, on Done, notifies the OnDoneListener and hides. clear empties and disables the field
 * and reset makes it usable again; shifted and touchEnabled are state shared by these paths.
 */
package app.ui.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.ui.AppResources;
import app.ui.util.InputUtil;

/**
 * Drives a KeyboardView that types into an EditText
 */
public class CustomKeyboard {
    // QWERTY Keyboard objects
    private KeyboardView keyboardView;
    /**
     * Shown at setup, on reset, on LETTERS1 and when MODE_CHANGE leaves the number layout.
     */
    private Keyboard letterKeyboard1;
    /**
     * Reached through the SHIFT and LETTERS2 keys.
     */
    private Keyboard letterKeyboard2;
    private Keyboard numberKeyboard;

    /**
     * Null when a constructor without a listener was used; Done then only hides the keyboard.
     */
    private OnDoneListener doneListener;

    // Text field being used
    private EditText editText;

    // Activity object
    public Activity activity;

    /**
     * Negative custom codes, kept apart from character codes, that select a letter layout
     * directly.
     */
    public final static int KEYCODE_LETTERS1 = -7;

    public final static int KEYCODE_LETTERS2 = -8;

    /**
     * Defaults to true, so typed keys are upper-cased unless setUppercase(false) is called.
     */
    public boolean uppercase = true;

    // Toggle text field touch events to trigger the keyboard
    public boolean touchEnabled = true;

    /**
     * Only MODE_CHANGE and reset change it, so after the SHIFT or LETTERS keys it may still be
     * true, and the next MODE_CHANGE then shows letterKeyboard1 rather than the numbers.
     */
    public boolean shifted;

    private KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            // Text and cursor are read once per key; with a range selected, inserts and deletes
            // act at the selection start.
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_DONE) {
                if (doneListener != null){
                    doneListener.onDone();
                }
                // The listener runs first, so it still sees the keyboard visible.
                hide();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Deletes the character before the cursor, e.g. "abc" with the cursor at 2 becomes
                // "ac" with the cursor at 1; with the cursor at 0 nothing happens.
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                keyboardView.setKeyboard(letterKeyboard2);
            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                // MODE_CHANGE toggles between the number layout and letterKeyboard1, tracked by
                // shifted.
                if (shifted) {
                    shifted = false;
                    keyboardView.setKeyboard(letterKeyboard1);
                } else {
                    shifted = true;
                    keyboardView.setKeyboard(numberKeyboard);
                }
            } else if (primaryCode == KEYCODE_LETTERS1) {
                keyboardView.setKeyboard(letterKeyboard1);
            } else if (primaryCode == KEYCODE_LETTERS2) {
                keyboardView.setKeyboard(letterKeyboard2);
            } else if (primaryCode == 57419) {
                // Move the cursor left
                if (start > 0) {
                    // Stopping at 0 keeps setSelection from getting a negative index.
                    editText.setSelection(start - 1);
                }
            } else if (primaryCode == 57421) {
                // Move the cursor right
                if (start < editText.length()) {
                    // start < length keeps start + 1 within the text.
                    editText.setSelection(start + 1);
                }
            }
            else {
                // Any other code is treated as a character code, e.g. 97 becomes "a" and is
                // inserted as "A" while uppercase is true.
                String key = Character.toString((char) primaryCode);
                editable.insert(start, uppercase ? key.toUpperCase() : key);
            }
        }

        // The remaining callbacks are required by the interface and do nothing here.
        @Override
        public void onPress(int i) {

        }

        @Override
        public void onRelease(int i) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * The three constructors differ only in argument order and in whether a Done listener is kept.
     */
    public CustomKeyboard(Activity activity, EditText editText, KeyboardView keyboardView){
        setup(activity, editText, keyboardView);
    }

    public CustomKeyboard(KeyboardView keyboardView, Activity activity, EditText editText, OnDoneListener doneListener){
        setup(activity, editText, keyboardView);
        this.doneListener = doneListener;
    }

    public CustomKeyboard(KeyboardView keyboardView, Activity activity, EditText editText){
        setup(activity, editText, keyboardView);
    }

    private void setup(Activity activity, EditText editText, KeyboardView keyboardView){
        // Get the objects
        this.activity = activity;
        this.editText = editText;

        // Get the keyboard
        numberKeyboard = new Keyboard(activity, AppResources.KeyboardLayouts.number_keyboard);
        letterKeyboard1 = new Keyboard(activity, AppResources.KeyboardLayouts.letter_keyboard_1);
        letterKeyboard2 = new Keyboard(activity, AppResources.KeyboardLayouts.letter_keyboard_2);

        // Admin keyboard properties
        this.keyboardView = keyboardView;
        // Starts on the first letter layout; shifted keeps its default of false.
        this.keyboardView.setKeyboard(letterKeyboard1);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(true);
        // Attached after the layouts are loaded, because onKey switches among them.
        this.keyboardView.setOnKeyboardActionListener(actionListener);

        // Hook up the touch listener to trigger the keyboard
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // With touchEnabled false, touches reach the field as usual and this keyboard is
                // left as it is.
                if (touchEnabled) {
                    // Acts once per tap, on the finger lift, not on down or move events.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        show();
                        InputUtil.hideSoftInput(activity, CustomKeyboard.this.editText);
                    }
                }
                // Returning false lets the EditText handle the touch too, so it still places the
                // cursor and takes focus.
                return false;
            }
        });
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    public CustomKeyboard setUppercase(boolean uppercase){
        this.uppercase = uppercase;
        return this;
    }

    public void setVisible(boolean visible){
        // Changes the text field, not the keyboard view; INVISIBLE keeps the field's layout space.
        editText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Start the keyboard
     */
    @SuppressLint("NewApi")
    public void reset() {
        // Undoes clear's focus changes, but leaves setShowSoftInputOnFocus off as clear set it.
        keyboardView.setKeyboard(letterKeyboard1);
        shifted = false;
        touchEnabled = true;
        editText.setFocusable(true);
        editText.setClickable(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Can take focus only because focusability was restored just above.
        editText.requestFocus();
    }

    /**
     * Show the keyboard
     */
    public void show() {
        int visibility = keyboardView.getVisibility();
        // Either hidden state becomes VISIBLE; a keyboard that is already visible is left alone.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
        // Runs on every show, so the system keyboard is hidden even when this one was already
        // visible.
        InputUtil.hideSoftInput(activity, editText);
    }

    /**
     * Hide the qwerty keyboard
     */
    public void hide() {
        // GONE makes the hidden keyboard give up its layout space.
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.GONE);
        }
        InputUtil.hideSoftInput(activity, editText);
    }

    /**
     * INVISIBLE and GONE both count as not visible.
     */
    public boolean isVisible(){
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Allow or block touch events from showing the keyboard, then hide it
     * @param touchEnabled - True lets touch events show the keyboard
     */
    public void setTouchEnabled(boolean touchEnabled){
        this.touchEnabled = touchEnabled;
        // Hides either way, so after touch is enabled a tap is still needed to show the keyboard.
        hide();
    }

    /**
     * Clear and disable the text field
     */
    @SuppressLint("NewApi")
    public void clear() {
        // Leaves the field empty and unfocusable, so reset must run before typing can resume.
        editText.setText("");
        editText.clearFocus();
        editText.setSelected(false);
        // setShowSoftInputOnFocus exists from API level 21, hence the NewApi suppression above.
        editText.setShowSoftInputOnFocus(false);
        editText.setClickable(false);
        editText.setFocusable(false);
    }

    /**
     * Check if the character is an alpha value
     * @param value - Character to be reviewed
     * @return - boolean result
     */
    private boolean isLetter(String value) {
        // Checks for a substring, so "a" and "Q" are true, "ab" is also true, and "" is true
        // because indexOf("") returns 0.
        String lookup = "abcdefghijklmnopqrstuvwxyz";
        return lookup.indexOf(value.toLowerCase()) > -1;
    }


    /**
     * Called by the Done key before the keyboard hides.
     */
    public interface OnDoneListener{
        void onDone();
    }
}

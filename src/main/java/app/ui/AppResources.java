package app.ui;

import com.lanlatro.easycharge.R;

/**
 * Resource ids used by the app.ui widgets.
 */
public final class AppResources {

    /** The key layouts (res/xml) that app.ui.keyboard.CustomKeyboard loads. */
    public static final class KeyboardLayouts {
        public static final int number_keyboard = R.xml.number_keyboard;
        public static final int letter_keyboard_1 = R.xml.letter_keyboard_1;
        public static final int letter_keyboard_2 = R.xml.letter_keyboard_2;
    }
}

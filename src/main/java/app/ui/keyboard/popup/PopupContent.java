package app.ui.keyboard.popup;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The popup window that app.ui.keyboard.KeyboardPopup shows at the bottom of the screen: full
 * width, as high as its content.
 */
public class PopupContent {

    private final PopupWindow popup;

    public PopupContent(Activity activity, Options options) {
        popup = new PopupWindow(new FrameLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public PopupWindow getPopup() {
        return popup;
    }

    /** Settings of the popup. */
    public static class Options {
    }

    /** Told after the popup was shown by a tap on its field. */
    public interface OnActionListener {
        void onAction();
    }
}

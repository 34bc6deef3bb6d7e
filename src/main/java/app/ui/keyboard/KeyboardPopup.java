/*
 * Shows a PopupContent window at the bottom of an activity whenever a text field is clicked, then
 * calls the optional action listener. The popup is built once in the constructor and reused by
 * each show; dismiss closes it.
 */
package app.ui.keyboard;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.ui.keyboard.popup.PopupContent;

/**
 * Manage the popup keyboard
 */
public class KeyboardPopup {
    PopupContent popup;

    public KeyboardPopup(final Activity activity, TextView field, final PopupContent.Options options, final PopupContent.OnActionListener listener) {
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(activity);
                // The listener is optional; show runs even when it is null.
                if (listener != null)
                    listener.onAction();
            }
        });
        popup = new PopupContent(activity, options);
    }
    public void show(Activity activity) {
        popup.getPopup().setTouchable(true);
        popup.getPopup().setBackgroundDrawable(new ColorDrawable());
        // Anchors to the window's decor view with Gravity.BOTTOM and zero offsets, placing the
        // popup at the bottom edge.
        popup.getPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,0);
    }
    public void dismiss() {
        if (popup != null)
            popup.getPopup().dismiss();
    }
}

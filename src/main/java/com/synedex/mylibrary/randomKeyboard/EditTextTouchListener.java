/*
 * On finger release, asks a RandomKeyboardController to show its keyboard for the touched field
 * with this listener's input mode and check type. If the touched view already is the controller's
 * target, it only disables the system keyboard for it. Returning false leaves the touch
 * unconsumed, so the EditText's own handling still runs.
 */
package com.synedex.mylibrary.randomKeyboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextTouchListener implements View.OnTouchListener {
    private RandomKeyboardController owner;
    private int                      inputMode = 1;// 输入模式
    private int                      checkType = -1;// 校验类型

    public EditTextTouchListener(RandomKeyboardController owner, int inputMode, int checkType) {
        this.owner = owner;
        this.inputMode = inputMode;
        this.checkType = checkType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Views are compared by id, and the cast assumes this listener is attached only to
            // EditText views.
            if (owner != null && owner.getTargetEditText() != null && (v.getId() != owner.getTargetEditText().getId())) {
                owner.showKeyboardFor((EditText) v, inputMode, this.checkType);
            } else if (owner != null && owner.getTargetEditText() == null) {
                owner.showKeyboardFor((EditText) v, inputMode, this.checkType);
            } else {
                if (owner != null) {
                    owner.disableSystemKeyboard((EditText) v);
                }

            }
        }
        return false;
    }
}

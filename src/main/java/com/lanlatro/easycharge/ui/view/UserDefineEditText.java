/*
 * Wraps a single-line EditText with no background that fills the row, and passes text, hint,
 * length limit, enabling, watchers and focusability through to it. setPhoneFormat adds a watcher
 * that rewrites the text into groups of 3, 4 and 4 digits as it changes. setMaxLength limits the
 * formatted text with its spaces, so an 11-digit number needs a limit of 13.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input row holding one EditText (getmEdiText): hint, length limit, the 3-4-4 phone format
 * ("138 0013 8000") and enabling are set through this view; focus requests go to the field.
 */
public class UserDefineEditText extends LinearLayout {

    private EditText mEdiText;

    public UserDefineEditText(Context context) {
        this(context, null);
    }

    public UserDefineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdiText = new EditText(context);
        mEdiText.setSingleLine(true);
        mEdiText.setBackground(null);
        // The row takes focus only when the EditText does not, so focus lands in the field.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        addView(mEdiText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public EditText getmEdiText() {
        return mEdiText;
    }

    public Editable getText() {
        return mEdiText.getText();
    }

    public void setText(CharSequence text) {
        mEdiText.setText(text);
    }

    public void setHint(String hint) {
        mEdiText.setHint(hint);
    }

    public void setMaxLength(int length) {
        // Replaces any filters already set with this one limit.
        mEdiText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /** Puts the caret after the last character. */
    public void setCToEnd() {
        mEdiText.setSelection(mEdiText.getText().length());
    }

    public void setEnable(boolean enable) {
        mEdiText.setEnabled(enable);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEdiText.addTextChangedListener(watcher);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // The superclass constructor runs before mEdiText is assigned, so a call made then goes to
        // the row itself.
        if (mEdiText == null) {
            super.setFocusable(focusable);
            return;
        }
        mEdiText.setFocusable(focusable);
        mEdiText.setFocusableInTouchMode(focusable);
    }

    /**
     * Groups the digits as a mobile number while typing: a space after the 3rd and the 7th digit.
     */
    public void setPhoneFormat() {
        mEdiText.addTextChangedListener(new TextWatcher() {
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replacing the text below calls this method again, and the flag makes that inner
                // call return at once.
                if (formatting) {
                    return;
                }
                // Spaces are stripped and put back after the 3rd and 7th digit, e.g. "13800138"
                // becomes "138 0013 8".
                String digits = s.toString().replace(" ", "");
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) {
                        formatted.append(' ');
                    }
                    formatted.append(digits.charAt(i));
                }
                // Only text that differs is replaced, so text already in the format is left as it
                // is.
                if (!formatted.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }
}

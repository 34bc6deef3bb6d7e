/*
 * Restricts an EditText to amounts with at most two decimals by adding an input filter that checks
 * each edit against the text it would produce.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Money input: accepts only digits and one decimal point with at most two decimals, so the text
 * always reads as an amount in yuan (e.g. "50", "49.9", "0.01").
 */
public class ControlValueEditview extends EditText {

    public ControlValueEditview(Context context) {
        super(context);
        init();
    }

    public ControlValueEditview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControlValueEditview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The filter is appended, so filters already set, such as a length limit from XML, stay in
        // force.
        InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
        filters[filters.length - 1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                // Null keeps the edit and an empty string drops it. Example: 12.3 plus 4 gives
                // 12.34, accepted; another 5 would give 12.345, rejected. Empty text, a lone point
                // and 5. all pass as input in progress.
                return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
            }
        };
        setFilters(filters);
    }
}

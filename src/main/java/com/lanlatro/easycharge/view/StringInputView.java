/*
 * Lets a presenter read the current input text alongside the data callbacks.
 */
package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * 字符串输入视图，接受输入字符串
 */

public interface StringInputView extends DataCallback {
    String getInputText();
}

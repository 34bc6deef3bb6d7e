/*
 * Fractions of screen height that size the keyboard panel and its top bar.
 */
package com.synedex.mylibrary.randomKeyboard;

/**
 * 自定义键盘高度，以及键盘顶部条高度的比例值
 */
public class LayoutRatios {

    public static final float KEYBOARD_HEIGHT_RATIO = 0.391f; //所有键盘的高度比例值
    public static final float TOP_BAR_HEIGHT_RATIO = 0.053f; //所有键盘顶部条的高度比例值

}

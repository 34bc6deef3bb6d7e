/*
 * Draws keys over the default KeyboardView rendering, with the drawing scheme chosen by the type
 * set through setKeybordType. onDraw walks every key and hands it to drawActionKeys,
 * drawFunctionKeys or drawModeKeys. Each of these picks keys by their first code, stretches a
 * background drawable over the key with drawKeyIcon, and may add text or a centred icon with
 * drawKeyLabel. In the action scheme, updateRightType records the last special key it saw in
 * rightType, which callers read through getRightType. A type not listed in onDraw gets no extra
 * drawing.
 */
package com.synedex.mylibrary.randomKeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import lib.common.keyboard.R;

import java.util.ArrayList;
import java.util.Iterator;

public class PpKeyBoardView extends KeyboardView {

    /**
     * Starts at 0, which matches no case, so nothing extra is drawn until setKeybordType is
     * called.
     */
    private int keyboardType;
    private Context        context;
    /**
     * Not reset between draws, so it keeps the last value set by updateRightType and starts at 1.
     */
    private int            rightType = 0x01;

    public PpKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 绘制所有的按键
     */
    @Override
    public void onDraw(Canvas aCanvas) {

        // The default key rendering is drawn first, so the drawables below paint over it.
        super.onDraw(aCanvas);
        Keyboard localKeyboard = getKeyboard();
        if (null == localKeyboard) {
            return;
        }
        ArrayList localArrayList = (ArrayList) getKeyboard().getKeys();
        Iterator localIterator = localArrayList.iterator();
        // The loop ends only when the iterator has no more keys.
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            Keyboard.Key localKey = (Keyboard.Key) localIterator.next();
            switch (keyboardType) {
                case 1:
                case 2:
                case 5:
                case 3:
                case 8:
                case 4:
                    updateRightType(localKey);
                    drawActionKeys(localKey, aCanvas);
                    break;
                case 6:
                    drawFunctionKeys(localKey, aCanvas);
                    break;
                case 7:
                    drawModeKeys(localKey, aCanvas);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 绘制下一步和完成
     */
    public void drawActionKeys(Keyboard.Key aKey, Canvas aCanvas) {
        if (aKey.codes[0] == Keyboard.KEYCODE_DELETE) {
            drawKeyIcon(R.drawable.btn_keyboard_key_num_delete, aCanvas, aKey);
        }
        // Only a cancel key without a label gets the pull icon, and drawKeyLabel then centres the
        // key's own icon on top of it.
        if (aKey.codes[0] == Keyboard.KEYCODE_CANCEL && null == aKey.label) {

            drawKeyIcon(R.drawable.btn_keyboard_key_pull, aCanvas, aKey);
            drawKeyLabel(aCanvas, aKey);
        }
        // A done key is drawn here only when it carries a label.
        if (aKey.codes[0] == 0x00 || aKey.codes[0] == 741741 || aKey.codes[0] == 'X' || (aKey.codes[0] == Keyboard.KEYCODE_DONE && null != aKey.label) || aKey.codes[0] == '.') {
            drawKeyIcon(R.drawable.btn_keyboard_key, aCanvas, aKey);
            drawKeyLabel(aCanvas, aKey);
        }
    }

    public void drawFunctionKeys(Keyboard.Key aKey, Canvas aCanvas) {
        if (aKey.codes[0] == Keyboard.KEYCODE_DELETE) {

            drawKeyIcon(R.drawable.btn_keyboard_key_delete, aCanvas, aKey);
            drawKeyLabel(aCanvas, aKey);
        }
        if (aKey.codes[0] == Keyboard.KEYCODE_SHIFT) {
            drawKeyIcon(R.drawable.btn_keyboard_key_shift, aCanvas, aKey);
            drawKeyLabel(aCanvas, aKey);
        }
        if (aKey.codes[0] == 123123 || aKey.codes[0] == 789789) {
            drawKeyIcon(R.drawable.btn_keyboard_key_123, aCanvas, aKey);
            drawKeyLabel(aCanvas, aKey);
        }
        if (aKey.codes[0] == ' ') {
            drawKeyIcon(R.drawable.btn_keyboard_key_space, aCanvas, aKey);
        }
    }

    public void drawKeyIcon(int keyIcon, Canvas canvas, Keyboard.Key key) {

        Drawable localDrawable = context.getResources().getDrawable(keyIcon);
        int[] arrayOfInt = key.getCurrentDrawableState();
        // A key whose first code is 0 keeps the drawable's default state, so pressing it shows no
        // state change.
        if (key.codes[0] != 0) {
            localDrawable.setState(arrayOfInt);
        }
        localDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        localDrawable.draw(canvas);
    }

    public void drawModeKeys(Keyboard.Key aKey, Canvas aCanvas) {

        // keyboard type
        if ((aKey.codes[0] == 123123) || (aKey.codes[0] == 456456)) {

            drawKeyIcon(R.drawable.btn_keyboard_key_change, aCanvas, aKey);
            drawKeyLabel(aCanvas, aKey);
        }

        if (aKey.codes[0] == Keyboard.KEYCODE_DELETE) {
            drawKeyIcon(R.drawable.btn_keyboard_key_delete, aCanvas, aKey);
        }

    }

    public int getRightType() {
        return this.rightType;
    }

    public void setKeybordType(int aKeyboardType) {
        this.keyboardType = aKeyboardType;
    }

    public PpKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Runs for every key in keyboard order, and keys with other codes leave the value unchanged,
     * so the last match wins. For example, a '.' key followed by a done key labelled "完成" (done)
     * leaves 4. The label is compared as a String, so "下一项" (next item) gives 5.
     */
    public void updateRightType(Keyboard.Key key) {
        if (key.codes[0] == 0x00) {
            rightType = 0x01;
        } else if (key.codes[0] == 'X') {
            rightType = 0x02;
        } else if (key.codes[0] == '.') {
            rightType = 0x03;
        } else if (key.codes[0] == Keyboard.KEYCODE_DONE && "完成".equals(key.label)) {
            rightType = 0x04;
        } else if (key.codes[0] == Keyboard.KEYCODE_DONE && "下一项".equals(key.label)) {
            rightType = 0x05;
        }

    }

    /**
     * 绘制文本和图标
     */

    private void drawKeyLabel(Canvas aCanvas, Keyboard.Key aKey) {
        int i, j, k;
        Rect rect = new Rect();
        Paint localPaint = new Paint();
        localPaint.setTextAlign(Paint.Align.CENTER);
        // The '.' key gets larger text, 70 against 40.
        if (aKey.codes[0] == '.') {
            localPaint.setTextSize(70);
        } else {
            localPaint.setTextSize(40);
        }
        localPaint.setAntiAlias(true);
        localPaint.setColor(Color.BLACK);
        switch (keyboardType) {
            case 1:
            case 2:
            case 5:
            case 3:
            case 8:
            case 4:
                if (null != aKey.label) {
                    localPaint.getTextBounds(aKey.label.toString(), 0, aKey.label.toString().length(), rect);
                    // The baseline sits half the text height below the key's centre. A key at
                    // y=100 with height 80 and text bounds of height 30 puts the baseline at
                    // 100+40+15=155.
                    aCanvas.drawText(aKey.label.toString(), aKey.x + aKey.width / 2, aKey.y + aKey.height / 2 + rect.height() / 2, localPaint);
                } else if (aKey.codes[0] == Keyboard.KEYCODE_CANCEL) {
                    Drawable localDrawable = aKey.icon;
                    i = aKey.x;
                    // The icon fills the middle tenth of the width and the middle quarter of the
                    // height. With width 200 and height 80 it spans x+90 to x+110 and y+30 to
                    // y+50.
                    j = 9 * aKey.width / 20;
                    k = aKey.y;
                    int m = 3 * aKey.height / 8;
                    int n = i + aKey.width * 11 / 20;
                    localDrawable.setBounds(i + j, k + m, n, k + 5 * aKey.height / 8);
                    aKey.icon.draw(aCanvas);
                } else if (aKey.codes[0] == Keyboard.KEYCODE_DELETE) {

                    // The icon spans 40% to 60% of the width and 32.8% to 67.2% of the height.
                    // With width 100 and height 125 it covers x+40 to x+60 and y+41 to y+84.
                    i = (int) (0.4D * aKey.width);
                    j = (int) (0.328D * aKey.height);
                    k = (int) (0.6D * aKey.width);
                    int i1 = (int) (0.672D * aKey.height);
                    Drawable localDrawable = aKey.icon;
                    int i2 = aKey.x;
                    int i3 = aKey.y;
                    localDrawable.setBounds(i + i2, j + i3, i2 + k, i3 + i1);
                    aKey.icon.draw(aCanvas);
                }
                break;
            case 6:
                if (null != aKey.label) {
                    localPaint.setColor(context.getResources().getColor(R.color.color_3c3c3c));
                    localPaint.getTextBounds(aKey.label.toString(), 0, aKey.label.toString().length(), rect);
                    aCanvas.drawText(aKey.label.toString(), aKey.x + aKey.width / 2, aKey.y + aKey.height / 2 + rect.height() / 2, localPaint);
                }
                break;
            case 7:
                // The label is read without a null check, so every key passed in this mode must
                // have one. drawModeKeys sends only the 123123 and 456456 keys.
                localPaint.setColor(context.getResources().getColor(R.color.color_3c3c3c));
                localPaint.getTextBounds(aKey.label.toString(), 0, aKey.label.toString().length(), rect);
                aCanvas.drawText(aKey.label.toString(), aKey.x + aKey.width / 2, aKey.y + aKey.height / 2 + rect.height() / 2, localPaint);
                break;
            default:
                break;
        }
    }
}

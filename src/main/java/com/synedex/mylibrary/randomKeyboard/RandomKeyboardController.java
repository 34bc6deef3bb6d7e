/*
 * Drives an in-app keyboard that replaces the system one for bound EditText fields.
 * showKeyboardFor first suppresses the system input method. Then attachToEditText shows the
 * inflated panel, after 400 ms if the system keyboard was actually hidden, and switchKeyboardType
 * picks a KeyboardView and XML layout from keyboardType, with applyKeyboard optionally shuffling
 * digit or letter keys. Key presses reach keyListener, which edits targetEditText at the cursor,
 * toggles case, switches layouts by calling showKeyboardFor again, or reports done and next
 * actions through KeyActionListener. dismissKeyboard hides the panel, notifies
 * KeyboardStateListener and clears targetEditText, so targetEditText, keyboardType, keyboardShown
 * and shiftOn are shared by all these paths. A constructor must run first, since it inflates the
 * panel and records the view that bindKeyboardView searches.
 */
package com.synedex.mylibrary.randomKeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synedex.mylibrary.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RandomKeyboardController {

    /**
     * The field being edited. disableSystemKeyboard, attachToEditText and the touch listener in
     * bindEditTexts set it, and dismissKeyboard clears it to null, so every key handler acts on
     * whichever field is current.
     */
    private EditText targetEditText;
    private Context context;
    /**
     * Inflated keyboard panel; the same view is also stored in inputContainer, so both
     * hideKeyboard and dismissKeyboard hide it.
     */
    public View inputView;
    public TextView tipsView;
    public View inputContainer;
    public PpKeyBoardView keyboardView;
    public Keyboard symbolsKeyboard;
    public Keyboard symbolPageKeyboard;
    public Keyboard currentKeyboard;
    /**
     * True while abcKeyboard shows upper-case labels; toggleCase flips it and applyKeyboard resets
     * it whenever a layout is rebuilt.
     */
    public boolean shiftOn = false;
    KeyActionListener keyActionListener;
    /**
     * Tags passed to applyKeyboard to choose a shuffle: abcRequestCode shuffles letters,
     * symbolsRequestCode shuffles digits, symbolRequestCode shuffles nothing.
     */
    final int abcRequestCode = 65537;
    final int symbolsRequestCode = 65538;
    final int symbolRequestCode = 65539;
    /**
     * When true, applyKeyboard randomizes key positions on every layout load; set through
     * setShuffleKeys.
     */
    private boolean shuffleKeys;
    private View rootView;
    public Keyboard abcKeyboard;
    public static final int TYPE_SYMBOLS = 1;
    public static final int TYPE_SYMBOL = 7;
    public static final int TYPE_ABC = 6;
    public static final int TYPE_NUM_ABC = 8;
    public static final int TYPE_SYMBOLS_FINISH = 2;
    public static final int TYPE_SYMBOLS_POINT = 3;
    public static final int TYPE_SYMBOLS_X = 4;
    public static final int TYPE_SYMBOLS_NEXT = 5;
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;
    /**
     * Selects the XML layout and KeyboardView in switchKeyboardType and the preview rules in
     * onPress and onRelease; only showKeyboardFor changes it.
     */
    public int keyboardType = TYPE_SYMBOLS;
    /**
     * Y position passed to ScrollView.smoothScrollTo; a negative value, as the layout-switch keys
     * pass, skips scrolling.
     */
    private int scrollOffset = 0;
    private ScrollView scrollView;
    private int screenWidth;
    /**
     * Fraction of screen width used as the side margin of the tips and finish views; on a 1080 px
     * wide screen it gives (int) 43.956 = 43 px.
     */
    private static final float LAYOUT_MARGIN_RATIO = 0.0407F;
    /**
     * When set, bindKeyboardView looks up keyboard views here instead of in rootView.
     */
    private View customRoot;
    private Handler scrollHandler, delayHandler;
    private TextView finishView;
    KeyboardStateListener stateListener;

    /**
     * Guards dismissKeyboard and the early return in showKeyboardFor; showKeyboard sets it and
     * dismissKeyboard and hideKeyboard clear it.
     */
    public boolean keyboardShown = false;

    /**
     * Flips letter keys on abcKeyboard in place: labels change case and codes[0] shifts by 32, the
     * ASCII distance between cases, so 'a' 97 becomes 'A' 65 and back. The caller must set the
     * keyboard on the view again so the changed labels are redrawn.
     */
    private void toggleCase() {

        List<Keyboard.Key> keyList = abcKeyboard.getKeys();

        // When shiftOn is already true the keys are upper case, so this branch turns them back to
        // lower case before shiftOn is inverted at the end.
        if (shiftOn) {
            for (Keyboard.Key key : keyList) {
                if (key.label != null && isLowercaseLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        } else {

            for (Keyboard.Key key : keyList) {
                if (key.label != null && isLowercaseLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
            }

        }

        shiftOn = !shiftOn;

    }

    /**
     * Lower-cases the input before searching, so a single letter of either case matches; any
     * lower-cased run found inside the alphabet string matches as well.
     */
    private boolean isLowercaseLetter(String character) {
        return "abcdefghijklmnopqrstuvwxyz".indexOf(character.toLowerCase()) > -1;
    }


    /**
     * Receives every key event from whichever KeyboardView bindKeyboardView last bound; swipes are
     * ignored.
     */
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void swipeUp() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void onText(CharSequence text) {
            // Inserts the text at the selection start by rebuilding the whole string and calling
            // setText, then places the cursor at start + 1.
            if (targetEditText == null) return;
            Editable editable = targetEditText.getText();
            int start = targetEditText.getSelectionStart();
            targetEditText.getSelectionEnd();
            String text1 = editable.subSequence(0, start) + text.toString() + editable.subSequence(start, editable.length());
            targetEditText.setText(text1);
            Selection.setSelection(targetEditText.getText(), start + 1);
        }

        @Override
        public void onRelease(int primaryCode) {
            // On the letter and symbol-page layouts onPress turns previews off for shift, code -1,
            // so its release turns them back on; the numeric-letter layout keeps them off.
            if (keyboardType == TYPE_NUM_ABC) return;
            if (primaryCode == -1) {
                keyboardView.setPreviewEnabled(true);
            }
        }

        @Override
        public void onPress(int primaryCode) {

            // Numeric and digit layouts never show a key preview. On the letter and symbol-page
            // layouts, shift (-1), delete (-5), the three layout-switch codes and space (32) show
            // none, and any other key shows one.
            if (keyboardType == TYPE_NUM_ABC || keyboardType == TYPE_SYMBOLS ||
                    keyboardType == TYPE_SYMBOLS_POINT || keyboardType == TYPE_SYMBOLS_FINISH
                    || keyboardType == TYPE_SYMBOLS_NEXT || keyboardType == TYPE_SYMBOLS_X) {
                keyboardView.setPreviewEnabled(false);
            } else if (primaryCode == -1 || primaryCode == -5 || primaryCode == 123123
                    || primaryCode == 456456 || primaryCode == 789789 || primaryCode == 32) {
                keyboardView.setPreviewEnabled(false);
            } else {
                keyboardView.setPreviewEnabled(true);
            }
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = targetEditText.getText();
            int start = targetEditText.getSelectionStart();
            // Code -3 closes the keyboard. The field is copied first because dismissKeyboard sets
            // targetEditText to null, and the listener still needs it.
            if (primaryCode == -3) {
                EditText editedText = targetEditText;
                dismissKeyboard();
                if (null != keyActionListener) {
                    keyActionListener.onKeyAction(primaryCode, editedText);
                }
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Deletes the character before the cursor; with the cursor at position 0 nothing
                // changes.
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == -1) {
                // toggleCase edits abcKeyboard in place, so it is set on the view again to redraw
                // the new labels.
                toggleCase();
                keyboardView.setKeyboard(abcKeyboard);  //大小写键盘切换
            } else if (primaryCode == -4) {
                // Code -4 acts on the view's right-key type: type 4 closes the keyboard and
                // reports 4, type 5 reports 5 and leaves the keyboard open, and other types do
                // nothing.
                if (keyboardView.getRightType() == 4) {
                    EditText editedText = targetEditText;
                    dismissKeyboard();
                    if (null != keyActionListener) {
                        keyActionListener.onKeyAction(keyboardView.getRightType(), editedText);
                    }
                } else if (keyboardView.getRightType() == 5) {
                    if (null != keyActionListener) {
                        keyActionListener.onKeyAction(keyboardView.getRightType(), targetEditText);
                    }
                }
            } else if (primaryCode != 0) {
                // The switch codes go back through showKeyboardFor with offset -1, which rebuilds
                // the layout without scrolling again.
                if (primaryCode == 123123) {//切换到数字字母键盘
                    shiftOn = false;
                    showKeyboardFor(targetEditText, TYPE_NUM_ABC, -1);
                } else if (primaryCode == 456456) {//切换到字母键盘
                    shiftOn = false;
                    showKeyboardFor(targetEditText, TYPE_ABC, -1);

                } else if (primaryCode == 789789) {//切换到符号键盘
                    shiftOn = false;
                    showKeyboardFor(targetEditText, TYPE_SYMBOL, -1);
                } else if (primaryCode == 741741) {//切换到字母键盘，此处不重置shiftOn
                    showKeyboardFor(targetEditText, TYPE_ABC, -1);
                } else {
                    // Any other nonzero code is inserted at the cursor as the character with that
                    // code, so 65 inserts "A".
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }
        }
    };


    /**
     * Collects keys whose label is all digits, then gives them a random order of the labels "0",
     * "1", ... with codes 48, 49, .... With ten digit keys this is a permutation of '0' to '9',
     * codes 48 to 57. The keyboard is then set on the view again so the new labels are drawn.
     */
    public void shuffleDigits(Keyboard keyboard) {
        List<Keyboard.Key> keyList = keyboard.getKeys();

        int keySize = keyList.size();
        List<Keyboard.Key> numKeys = new ArrayList<>();
        for (int i = 0; i < keySize; i++) {
            if (keyList.get(i).label != null && isDigitString(keyList.get(i).label.toString())) {
                numKeys.add(keyList.get(i));
            }
        }
        int numKeySize = numKeys.size();
        List<KeyEntry> rList = new ArrayList<>();
        List<KeyEntry> tempList = new LinkedList<>();
        for (int i = 0; i < numKeySize; i++) {
            KeyEntry entry = new KeyEntry(48 + i, String.valueOf(i));
            tempList.add(entry);
        }
        Random rand = new Random();
        int r;
        // Draws without replacement: step i picks one of the numKeySize - i entries still left and
        // removes it, so each entry is used once; with ten keys the draws range over 10, 9, ..., 1
        // entries.
        for (int i = 0; i < numKeySize; i++) {
            r = rand.nextInt(numKeySize - i);
            KeyEntry entry = new KeyEntry(tempList.get(r).getCode(), tempList.get(r).getLabel());
            rList.add(entry);
            tempList.remove(r);
        }
        int numKeySize2 = numKeys.size();
        // Keys receive the shuffled entries in the order getKeys lists them.
        for (int i = 0; i < numKeySize2; i++) {
            numKeys.get(i).label = rList.get(i).getLabel();
            numKeys.get(i).codes[0] = rList.get(i).getCode();
        }
        keyboardView.setKeyboard(keyboard);

    }


    /**
     * Uses the same draw as shuffleDigits, but over keys labelled with one ASCII letter.
     * Replacement labels are lower case from 'a' (97) onward, so 26 letter keys receive a
     * permutation of 'a' to 'z', and any upper-case labels become lower case.
     */
    public void shuffleLetters(Keyboard keyboard) { // 随机排列

        List<Keyboard.Key> keyList = keyboard.getKeys();

        int keySize = keyList.size();
        List<Keyboard.Key> letterKeys = new ArrayList<>();

        for (int i = 0; i < keySize; i++) {
            Keyboard.Key key = keyList.get(i);
            if (key.label != null && isLetter(key.label.toString())) {
                letterKeys.add(key);
            }
        }

        int letterKeySize = letterKeys.size();
        List<KeyEntry> rList = new ArrayList<>();
        List<KeyEntry> tempList = new LinkedList<>();
        for (int i = 0; i < letterKeySize; i++) {
            KeyEntry entry = new KeyEntry(97 + i, String.valueOf((char) (97 + i)));
            tempList.add(entry);
        }

        Random rand = new Random();
        int r;

        // 从tempList里面随机取出数放入rList里
        for (int i = 0; i < letterKeySize; i++) {
            r = rand.nextInt(letterKeySize - i);
            KeyEntry entry = new KeyEntry(tempList.get(r).getCode(), tempList.get(r).getLabel());
            rList.add(entry);
            tempList.remove(r);
        }

        // 随机的数据依次放入键盘里面
        int rListSize = letterKeys.size();
        for (int i = 0; i < rListSize; i++) {
            letterKeys.get(i).label = rList.get(i).getLabel();
            letterKeys.get(i).codes[0] = rList.get(i).getCode();
        }

        keyboardView.setKeyboard(keyboard);

    }


    protected boolean isLetter(String string) {
        // True only for exactly one ASCII letter; null gives false.
        return (string == null) ? false : string.matches("[a-zA-Z]");
    }

    /**
     * Matches a string made only of digits; the * quantifier also accepts the empty string.
     */
    protected boolean isDigitString(String string) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(string);
        return isNum.matches();
    }


    /**
     * One code and label pair in the shuffle pools built by shuffleDigits and shuffleLetters.
     */
    public class KeyEntry {
        private Integer code;
        private String label;

        public KeyEntry(Integer code, String label) {
            this.code = code;
            this.label = label;

        }

        public Integer getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public EditText getTargetEditText() {
        return targetEditText;
    }

    /**
     * Stores the listener that onKey calls for code -3 and for right-key types 4 and 5; returns
     * this so setters can be chained.
     */
    public RandomKeyboardController setKeyActionListener(KeyActionListener keyActionListener) {
        this.keyActionListener = keyActionListener;
        return this;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public RandomKeyboardController setShuffleKeys(boolean shuffleKeys) {
        this.shuffleKeys = shuffleKeys;
        return this;
    }

    /**
     * Receives the action code (-3, 4 or 5) together with the field that was being edited when the
     * key was pressed.
     */
    public interface KeyActionListener {
        void onKeyAction(int actionCode, EditText editText);
    }

    /**
     * Reads the screen width before inflating, because configureLayout sizes margins from it;
     * initScrolling then records rootLayout as the view that bindKeyboardView searches.
     */
    public RandomKeyboardController(Context context, LinearLayout rootLayout, ScrollView scrollView) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        inflateInputView(rootLayout);
        initScrolling(rootLayout, scrollView);
    }

    public RandomKeyboardController(Context context, RelativeLayout rootLayout, ScrollView scrollView) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        inflateInputViewRelative(rootLayout);
        initScrolling(rootLayout, scrollView);
    }

    /**
     * Runs the LinearLayout constructor, then makes root the view that bindKeyboardView searches
     * for keyboard views.
     */
    public RandomKeyboardController(View root, Context context, LinearLayout input, ScrollView scrollView) {
        this(context, input, scrollView);
        customRoot = root;
    }

    private void inflateInputView(LinearLayout input) {
        // Inflated with no parent, so the view starts without layout params; configureLayout then
        // supplies params carrying the computed height.
        inputView = LayoutInflater.from(context).inflate(R.layout.input, null);

        inputView.setVisibility(View.GONE);
        inputView.setBackgroundColor(input.getResources().getColor(R.color.product_list_bac));
        configureLayout((LinearLayout) inputView);
        // Appended as the last child of the given layout and kept hidden until attachToEditText
        // shows it.
        input.addView(inputView);
        inputContainer = inputView;
        if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
            Log.d("RandomKeyboardUtil", "visible");
        }
    }

    private void inflateInputViewRelative(RelativeLayout input) {
        inputView = LayoutInflater.from(context).inflate(R.layout.input, null);

        inputView.setVisibility(View.GONE);
        inputView.setBackgroundColor(input.getResources().getColor(R.color.product_list_bac));
        configureLayout((LinearLayout) inputView);
        inputContainer = inputView;

        // Reuses the height configureLayout just set and pins the panel to the bottom edge of the
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, inputView.getLayoutParams().height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        input.addView(inputView, layoutParams);
        if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
            Log.d("RandomKeyboardUtil", "visible");
        }
    }


    /**
     * Applies margins only when the view's params are RelativeLayout or LinearLayout params; other
     * kinds are left unchanged.
     */
    private void setMargins2(View view, int l, int t, int r, int b) {

        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) view.getLayoutParams()).setMargins(l, t, r, b);
        } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(l, t, r, b);
        }

    }

    /**
     * Sizes the panel from the screen height: with 1920 px the panel gets (int)(1920 × 0.391) =
     * 750 px and the top bar (int)(1920 × 0.053) = 101 px. Also hides the tips view and wires the
     * finish view to close the keyboard.
     */
    public void configureLayout(LinearLayout rootLayout) {
        LinearLayout.LayoutParams rootLayoutLayoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        RelativeLayout topBar = rootLayout.findViewById(R.id.keyboard_view_top_rl);
        tipsView = rootLayout.findViewById(R.id.keyboard_tips_tv);
        finishView = rootLayout.findViewById(R.id.keyboard_view_finish);

        setMargins2(tipsView, (int) (screenWidth * LAYOUT_MARGIN_RATIO), 0, 0, 0);
        tipsView.setVisibility(View.GONE);
        setMargins2(finishView, 0, 0, (int) (screenWidth * LAYOUT_MARGIN_RATIO), 0);
        finishView.setOnClickListener(new FinishClickListener());

        // A freshly inflated view has null params, so new ones are created; otherwise only the
        // height of the existing params changes.
        if (rootLayoutLayoutParams == null) {
            int customKeyboardHeight = (int) (rootLayout.getResources().getDisplayMetrics().heightPixels * LayoutRatios.KEYBOARD_HEIGHT_RATIO);
            ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, customKeyboardHeight);
            rootLayout.setLayoutParams(lp2);
        } else {
            rootLayoutLayoutParams.height = (int) (rootLayout.getResources().getDisplayMetrics().heightPixels * LayoutRatios.KEYBOARD_HEIGHT_RATIO);
        }

        LinearLayout.LayoutParams topBarLayoutParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        if (topBarLayoutParams == null) {
            int customHeightTopRl = (int) (rootLayout.getResources().getDisplayMetrics().heightPixels * LayoutRatios.TOP_BAR_HEIGHT_RATIO);
            ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, customHeightTopRl);
            topBar.setLayoutParams(lp2);
        } else {
            topBarLayoutParams.height = (int) (rootLayout.getResources().getDisplayMetrics().heightPixels * LayoutRatios.TOP_BAR_HEIGHT_RATIO);
        }
    }

    class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissKeyboard();
        }
    }

    /**
     * Closes both the system input method and this keyboard.
     */
    public void hideAllKeyboards() {
        hideSoftInput();
        dismissKeyboard();
    }

    /**
     * Does nothing unless the keyboard is shown. The listener gets state 2 while targetEditText
     * still refers to the field, which is cleared last.
     */
    public void dismissKeyboard() {
        if (isKeyboardShown()) {
            if (null != inputView) {
                inputView.setVisibility(View.GONE);
            }
            if (null != stateListener) {
                stateListener.onStateChanged(2, targetEditText); // 2：键盘隐藏
            }
            keyboardShown = false;
            hideKeyboard();
            targetEditText = null;

        }
    }

    /**
     * Makes the keyboard view invisible and collapses the container to GONE.
     */
    private void hideKeyboard() {
        keyboardShown = false;
        if (keyboardView != null && keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        }
        if (null != inputContainer) {
            inputContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each type builds a new Keyboard from its XML, so earlier shuffling and case changes are
     * discarded. The letter and symbol-page types use keyboard_view_abc_sym with previews on, and
     * the other listed types use keyboard_view with previews off.
     */
    public void switchKeyboardType() {
        if (keyboardType == TYPE_SYMBOLS) {
            bindKeyboardView(R.id.keyboard_view);
            keyboardView.setPreviewEnabled(false);
            symbolsKeyboard = new Keyboard(context, R.xml.symbols);
            applyKeyboard(symbolsKeyboard, symbolsRequestCode);
        } else if (keyboardType == TYPE_SYMBOLS_FINISH) {
            bindKeyboardView(R.id.keyboard_view);
            keyboardView.setPreviewEnabled(false);
            symbolsKeyboard = new Keyboard(context, R.xml.symbols_finish);
            applyKeyboard(symbolsKeyboard, symbolsRequestCode);
        } else if (keyboardType == TYPE_SYMBOLS_POINT) {
            bindKeyboardView(R.id.keyboard_view);
            keyboardView.setPreviewEnabled(false);
            symbolsKeyboard = new Keyboard(context, R.xml.symbols_point);
            applyKeyboard(symbolsKeyboard, symbolsRequestCode);
        } else if (keyboardType == TYPE_SYMBOLS_X) {
            bindKeyboardView(R.id.keyboard_view);
            keyboardView.setPreviewEnabled(false);
            symbolsKeyboard = new Keyboard(context, R.xml.symbols_x);
            applyKeyboard(symbolsKeyboard, symbolsRequestCode);
        } else if (keyboardType == TYPE_SYMBOLS_NEXT) {
            bindKeyboardView(R.id.keyboard_view);
            keyboardView.setPreviewEnabled(false);
            symbolsKeyboard = new Keyboard(context, R.xml.symbols_next);
            applyKeyboard(symbolsKeyboard, symbolsRequestCode);
        } else if (keyboardType == TYPE_ABC) {
            bindKeyboardView(R.id.keyboard_view_abc_sym);
            keyboardView.setPreviewEnabled(true);
            abcKeyboard = new Keyboard(context, R.xml.symbols_abc);
            applyKeyboard(abcKeyboard, abcRequestCode);
        } else if (keyboardType == TYPE_SYMBOL) {
            bindKeyboardView(R.id.keyboard_view_abc_sym);
            keyboardView.setPreviewEnabled(true);
            symbolPageKeyboard = new Keyboard(context, R.xml.symbols_symbol);
            applyKeyboard(symbolPageKeyboard, symbolRequestCode);
        } else if (keyboardType == TYPE_NUM_ABC) {
            bindKeyboardView(R.id.keyboard_view);
            keyboardView.setPreviewEnabled(false);
            symbolsKeyboard = new Keyboard(context, R.xml.symbols_num_abc);
            applyKeyboard(symbolsKeyboard, symbolsRequestCode);
        }

    }

    /**
     * Hides the old view first because the new type may bind a different KeyboardView, which would
     * otherwise stay visible beside it.
     */
    public void showKeyboard() {
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }
        switchKeyboardType();
        keyboardShown = true;
        keyboardView.setVisibility(View.VISIBLE);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Each bound field closes the keyboard on finger-up, once at once and again 300 ms later;
     * returning false lets the field still handle the touch itself.
     */
    public RandomKeyboardController bindEditTexts(EditText... views) {
        for (final EditText view : views) {
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                dismissKeyboard();
                            }
                        }, 300);
                        targetEditText = (EditText) v;
                        dismissKeyboard();
                    }
                    return false;
                }
            });
        }
        return this;
    }


    /**
     * Returns true only when the system input method was active and reported being hidden, which
     * makes showKeyboardFor wait 400 ms before showing this keyboard. Also stops the field from
     * opening the system keyboard on focus.
     */
    public boolean disableSystemKeyboard(EditText edittext) {
        this.targetEditText = edittext;
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean hasRemove = false;
        if (imm.isActive()) {
            hasRemove = imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }
        EditText edText = edittext;
        // 通过反射关闭EditText获得焦点时弹出系统键盘
        String setShowSoftInputOnFocus = null;
        // API 16 and up uses setShowSoftInputOnFocus, API 14 and 15 use setSoftInputShownOnFocus,
        // and below 14 the input type is set to TYPE_NULL instead.
        if (Build.VERSION.SDK_INT >= 16) {
            setShowSoftInputOnFocus = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14) {
            setShowSoftInputOnFocus = "setSoftInputShownOnFocus";
        }

        if (null == setShowSoftInputOnFocus) {
            edText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method method;
            try {
                method = cls.getMethod(setShowSoftInputOnFocus, boolean.class);
                method.setAccessible(true);
                method.invoke(edText, false);
            } catch (NoSuchMethodException e) {
                edittext.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
        return hasRemove;
    }

    /**
     * Looks the view up in customRoot when set, otherwise in rootView, then passes it the current
     * keyboardType and keyListener; the id must exist in that view.
     */
    private void bindKeyboardView(int viewId) {


        if (customRoot != null) {
            keyboardView = customRoot.findViewById(
                    viewId);
        } else {
            keyboardView = rootView.findViewById(
                    viewId);
        }
        keyboardView.setKeybordType(keyboardType);
        keyboardView.invalidate();

        keyboardView.setEnabled(true);
        keyboardView.setOnKeyboardActionListener(keyListener);
        // Returning true for ACTION_MOVE consumes move events before the KeyboardView's own
        // handling; down and up events pass through, so keys still register.
        keyboardView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) { // 消费滑动事件
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    /**
     * Uses the panel's window token, so it needs the constructor to have inflated inputView.
     */
    public void hideSoftInput() {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    private Keyboard.Key getKey(int index) {
        return keyboardView.getKeyboard().getKeys().get(index);
    }

    /**
     * Resets shiftOn because the new Keyboard comes fresh from XML. Shuffling runs after
     * setKeyboard and sets the keyboard again itself; the symbol-page code matches neither case,
     * so that layout is never shuffled.
     */
    private void applyKeyboard(Keyboard keyboard, int requestCode) {
        shiftOn = false;
        currentKeyboard = keyboard;
        keyboardView.setKeyboard(currentKeyboard);
        //需要随机
        if (shuffleKeys) {
            switch (requestCode) {
                case abcRequestCode:
                    shuffleLetters(currentKeyboard);
                    break;
                case symbolsRequestCode:
                    shuffleDigits(currentKeyboard);
                    break;
            }
        }
    }

    public RandomKeyboardController setStateListener(KeyboardStateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    /**
     * Replaces the FinishClickListener set in configureLayout, so the finish view then closes the
     * keyboard only if the new listener does so.
     */
    public RandomKeyboardController setFinishListener(View.OnClickListener finishOnClickListener) {
        finishView.setOnClickListener(finishOnClickListener);
        return this;
    }

    /**
     * Shows the panel and keyboard, reports state 1, and scrolls only for a non-negative offset.
     */
    private void attachToEditText(EditText edittext) {
        targetEditText = edittext;
        if (inputView != null) {
            inputView.setVisibility(View.VISIBLE);
        }
        showKeyboard();
        if (null != stateListener) {
            stateListener.onStateChanged(1, edittext); // 1：键盘显示
        }
        if (scrollOffset >= 0) {
            scrollToEditText(edittext, scrollOffset);
        }
    }

    @SuppressLint("HandlerLeak")
    private void initScrolling(View rootView, ScrollView scrollView) {
        this.scrollView = scrollView;
        this.rootView = rootView;
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (targetEditText != null && msg.what == targetEditText.getId()) {
                    if (null != RandomKeyboardController.this.scrollView) {
                        RandomKeyboardController.this.scrollView.smoothScrollTo(0, scrollOffset);
                    }
                }
            }
        };
    }

    /**
     * Waits for the next layout pass, which follows the panel becoming visible, then scrolls 500
     * ms later; the listener removes itself so it fires once.
     */
    private void scrollToEditText(final EditText editText, int scrollOffset) {
        this.scrollOffset = scrollOffset;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Message msg = new Message();
                        msg.what = editText.getId();
                        scrollHandler.sendMessageDelayed(msg, 500);
                        rootView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    public void showKeyboardFor(EditText editText, int keyboardType, int scrollOffset) {
        // Returns at once when the same field already shows the same type. If
        // disableSystemKeyboard actually hid the system keyboard, showing is delayed 400 ms;
        // otherwise it happens now.
        if (editText.equals(targetEditText) && isKeyboardShown() && this.keyboardType == keyboardType) return;

        this.keyboardType = keyboardType;
        this.scrollOffset = scrollOffset;

        if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
            Log.d("RandomKeyboardUtil", "visible");
        }

        if (disableSystemKeyboard(editText)) {
            delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    attachToEditText(editText);
                }
            }, 400);
        } else {
            attachToEditText(editText);
        }
    }

    /**
     * Attaches the given touch listener to the field; a null field is ignored.
     */
    public RandomKeyboardController bindTouchListener(EditTextTouchListener editTextTouchListener, EditText editText) {
        if (editText != null)
            editText.setOnTouchListener(editTextTouchListener);
        return this;
    }

    /**
     * Gets state 1 from attachToEditText when the keyboard appears and state 2 from
     * dismissKeyboard when it closes.
     */
    public interface KeyboardStateListener {

        public void onStateChanged(int state, EditText editText);

    }
}

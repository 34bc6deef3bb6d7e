/*
 * Builds a row of single-character EditText boxes that act as one code-entry field, moving focus
 * forward as each box fills and back on delete. setGroParkNumType must run first, because it sizes
 * the box and watcher arrays and builds the boxes that every other method indexes. Each box's
 * CustomTextWatcher and the shared onKey and onTouch listeners keep one box focusable, track it in
 * pos, and rebuild parkStr from all boxes after a change. When the joined text reaches the box
 * count, the fixbox listener and GetText receive it; otherwise fixbox is told to unfix.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.util.ToastUtils;

import java.lang.reflect.Field;

public class GroupEditTextView extends LinearLayout implements View.OnTouchListener, View.OnKeyListener {

	// 中间数据变量
	private String	 parkStr	= "";

	// 录入监听位置变量
	private int		 pos		= 0;
	/**
	 * Joined length after the previous change; the watcher advances focus only while the current
	 * length is at least this, so a shrinking text (a deletion) does not push focus forward.
	 */
	private int		 length		= 0;
	// 输入框个数变量
	private int		 fastTextCount;
	private Context	 context;
	/**
	 * Box and watcher arrays share indices and are allocated in setGroParkNumType, which must run
	 * before any method that reads them.
	 */
	private EditText fastpark_text[];
	private CustomTextWatcher[]	 textWatchers;
	private LinearLayout			 ll_parent;
	public static int OnlyNumber		 = 0;										// 输入数字的状态
	public static int OneCharAndNumber = 1;// 输入数字或是字母的状态
	private int		  GroParkNumType;
	private boolean	  isIgonre;
	private GetText	  getText;
	/**
	 * Told setFixBox when every box is filled and setUnFixBox otherwise, after each text change,
	 * so it must be set before typing starts.
	 */
	private fixbox fixBox;

	public void setFixBoxListener(fixbox fixBox) {
		this.fixBox = fixBox;
	};

	// 监听是否录入完成的借口类
	private OnInputFinishListener onInputFinishListener = null;

	public interface OnInputFinishListener {
		void onInputFinish(String text);
	}

	public GroupEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// inflate with a non-null root attaches the layout to this view and returns that root, so
		// ll_parent refers to this view itself; initView later clears it.
		ll_parent = (LinearLayout) ((LayoutInflater) getContext().
				getSystemService(
						Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_display_text, this);

	}

	public GroupEditTextView(Context context) {
		super(context);
		this.context = context;
		ll_parent = (LinearLayout) ((LayoutInflater) getContext().
				getSystemService(
						Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_display_text, this);
	}

	/**
	 *@Title:setOnInputFinishListener
	 *@description:设置录入监听
	 */
	public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
		this.onInputFinishListener = onInputFinishListener;
	}

	/**
	 * Recreates the boxes from scratch: clears the parent, then for each index builds a box with
	 * shared params and filter and wires the touch, key and text listeners.
	 */
	private void initView() {
		ll_parent.removeAllViews();
		// One filter array is shared by all boxes; LengthFilter(1) caps each box at a single
		// character.
		InputFilter[] inputFilter = new InputFilter[] { new InputFilter.LengthFilter(1) };
		// Width 0 with weight 1 gives every box an equal share of the row width.
		LinearLayout.LayoutParams fastpark_text_params = new LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0; i < fastTextCount; i++) {
			fastpark_text[i] = new EditText(context);
			fastpark_text[i].setLayoutParams(fastpark_text_params);
			fastpark_text[i].setPadding(-5, 0, 0, 0);
			fastpark_text[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			// Input type 2 is the number class, so boxes start numeric; setGroCharLoc switches
			// chosen boxes to type 1, the text class.
			fastpark_text[i].setInputType(2);
			fastpark_text[i].setFilters(inputFilter);
			// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 25sp.
			fastpark_text[i].setTextSize(2, 25);
			fastpark_text[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));// 加粗
			fastpark_text[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
			// First and last boxes get end-cap backgrounds; with a count of 1 the single box gets
			// the left one.
			if (i == 0) {
				fastpark_text[i].setBackgroundResource(R.drawable.left_img_n);
			} else if (i == fastTextCount - 1) {
				fastpark_text[i].setBackgroundResource(R.drawable.right_img_n);
			} else {
				fastpark_text[i].setBackgroundResource(R.drawable.center_img_n);
			}
			fastpark_text[i].setOnTouchListener(this);
			fastpark_text[i].setOnKeyListener(this);
			textWatchers[i] = new CustomTextWatcher(fastpark_text[i]);
			fastpark_text[i].addTextChangedListener(textWatchers[i]);

			// 通过反射设置光标样式
			try {
				// Sets TextView's private cursor-drawable field; if the field is absent on the
				// running platform the exception is swallowed and the default cursor stays.
				Field sCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
				sCursorDrawableRes.setAccessible(true);
				sCursorDrawableRes.set(fastpark_text[i], R.drawable.background_editext_cursor); // 设置光标背景
			} catch (Exception e) {
			}
			ll_parent.addView(fastpark_text[i]);
		}
	}

	private void setonFocus() {
		for (int i = 0; i < fastTextCount; i++) {
			fastpark_text[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange (View v, boolean hasFocus) {
				}
			});
		}
	}

	/**
	 * Also makes every box unfocusable, so a later initEditFocus is what lets a box take focus
	 * again.
	 */
	public void clearText() {
		for (int i = 0; i < fastTextCount; i++) {
			fastpark_text[i].setText("");
			fastpark_text[i].setFocusable(false);
		}
	}

	/**
	 *@Title:getEditString
	 *@description:读取输入的内容
	 */
	public String getEditString() {
		// Concatenates each box's trimmed text in order; an empty box adds nothing, so boxes "1",
		// "" and "3" give "13".
		String cntentString = "";
		for (int i = 0; i < fastTextCount; i++) {
			cntentString = cntentString + fastpark_text[i].getText().toString().trim();
		}
		return cntentString;
	}

	/**
	 * No bounds check: i must be in 0..count-1.
	 */
	public EditText getEditText(int i) {
		return fastpark_text[i];
	}

	/**
	 *@Title:getEditView
	 *@description:获取最后一个输入框
	 */
	public EditText getEditView() {
		return fastpark_text[fastTextCount - 1];
	}

	/**
	 *@Title:initEditFocus
	 *@description:设置输入框的焦点区域
	 */
	public void initEditFocus() { // 输入长度选一个获得焦点
		// With nothing entered, only the first box is made focusable, focused and given the soft
		// keyboard; the loop stops at 1 to leave box 0 for this.
		if (parkStr.equals("")) {
			for (int i = fastTextCount - 1; i > 0; i--) {
				fastpark_text[i].setFocusable(false);
				fastpark_text[i].setCursorVisible(false);
			}
			fastpark_text[0].setFocusable(true);
			fastpark_text[0].setFocusableInTouchMode(true);
			fastpark_text[0].requestFocus();
			fastpark_text[0].setCursorVisible(true);
			InputMethodManager inputMgr = (InputMethodManager) fastpark_text[0].getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.showSoftInput(fastpark_text[0], 0);
		} else {
			// Focus goes to the box right after the entered text: with 4 boxes and parkStr "12",
			// cntLen is 2 so box 2 takes focus; when the text fills all boxes, cntLen equals the
			// count and the last box takes focus.
			int cntLen = parkStr.length();
			for (int i = fastTextCount - 1; i >= 0; i--) {
				fastpark_text[i].setFocusable(false);
			}
			if (cntLen >= 0 && cntLen < fastTextCount) {
				fastpark_text[cntLen].setFocusable(true);
				fastpark_text[cntLen].setFocusableInTouchMode(true);
				fastpark_text[cntLen].requestFocus();
				pos = cntLen;
				// Places the cursor after any character already in the box.
				fastpark_text[cntLen].setSelection(fastpark_text[cntLen].getText().toString().length());
			} else {
				fastpark_text[fastTextCount - 1].setFocusable(true);
				fastpark_text[fastTextCount - 1].setFocusableInTouchMode(true);
				fastpark_text[fastTextCount - 1].requestFocus();
				pos = fastTextCount - 1;
				fastpark_text[fastTextCount - 1].setSelection(fastpark_text[fastTextCount - 1].getText().toString()
						.length());
			}
		}
	}

	/**
	 * On delete key-down: if the last box is focused and holds a character, it is emptied and
	 * keeps focus; otherwise the box before pos is emptied and becomes focused (4 boxes, pos 2:
	 * box 1 is cleared, pos becomes 1). All other boxes are then made unfocusable. Returning false
	 * lets the EditText still handle the key.
	 */
	@Override
	public boolean onKey(View view, int position, KeyEvent keyEvent) {
		if (position == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) { // 判断键盘值为“删除”时，前移一个输入框并清空
			// At pos 0 there is no earlier box, so delete changes nothing here.
			if (pos > 0) {
				ToastUtils.show("##" + pos);
				if (pos == fastTextCount - 1 && !fastpark_text[pos].getText().toString().equals("")) {
					fastpark_text[pos].setText("");
					fastpark_text[pos].setFocusable(true);
					fastpark_text[pos].setFocusableInTouchMode(true);
					fastpark_text[pos].setCursorVisible(true);
					fastpark_text[pos].requestFocus();
				} else {
					fastpark_text[pos - 1].setText("");
					pos = pos - 1;
					fastpark_text[pos].setFocusable(true);
					fastpark_text[pos].setFocusableInTouchMode(true);
					fastpark_text[pos].setCursorVisible(true);
					fastpark_text[pos].requestFocus();
				}
				for (int i = 0; i < fastTextCount; i++) {
					if (i != pos) {
						fastpark_text[i].setFocusable(false);
					}
				}
			}
		}
		return false;
	}

	/**
	 * A touch-down on any box re-runs initEditFocus, so focus goes to the next position after the
	 * entered text rather than the touched box; returning false lets the touch continue.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			initEditFocus();
		}
		return false;
	}

	/**
	 *@Title:setGroCharLoc
	 *@description:设置哪几个是字母
	 */
	public void setGroCharLoc(int[] intCharLocArr) {
		// Each index must be a valid box position; type 1 gives these boxes a text keyboard and
		// their watchers then require letters.
		for (int i : intCharLocArr) {
			fastpark_text[i].setInputType(1);
			textWatchers[i].setChar(true);
		}
	}

	/**
	 * Per-box watcher; all work is in onTextChanged, which checks letter boxes, advances focus,
	 * then republishes the joined text.
	 */
	private class CustomTextWatcher implements TextWatcher {
		// 是否只允许输入字母
		private boolean isChar		     = false;

		public CustomTextWatcher(EditText editText) {

		}

		/**
		 *@Title:setChar
		 *@description:设置该输入框是否只能输入字母
		 */
		public void setChar(boolean b) {
			this.isChar = b;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A letter box whose text is not exactly one ASCII letter shows a prompt, clears the
			// first focusable box, refocuses it and returns before the focus-advance and listener
			// code.
			if (isChar && !s.toString().matches("[a-zA-Z]")) {
				ToastUtils.show("请输入字母",context);
				for (int i = 0; i < fastTextCount; i++) {
					// Boxes before the first focusable one are set unfocusable as the loop passes
					// them.
					if (fastpark_text[i].isFocusable()) {
						if (fastpark_text[i].getText().toString().trim().length() > 0) {
							fastpark_text[i].setText("");
						}
						fastpark_text[i].setFocusable(true);
						fastpark_text[i].setFocusableInTouchMode(true);
						fastpark_text[i].setCursorVisible(true);
						fastpark_text[i].requestFocus();
						parkStr = getEditString();
						return;
					} else {
						fastpark_text[i].setFocusable(false);
					}
				}
			}
			// If the last box is focused it keeps focus with the cursor at its end; otherwise the
			// focused box that now holds one character hands focus to the next box, provided the
			// joined text did not shrink.
			for (int i = 0; i < fastTextCount; i++) {
				if (i == fastTextCount - 1 && fastpark_text[fastTextCount - 1].isFocused()) {
					fastpark_text[fastTextCount - 1].setFocusable(true);
					fastpark_text[fastTextCount - 1].setFocusableInTouchMode(true);
					fastpark_text[fastTextCount - 1].setCursorVisible(true);
					fastpark_text[fastTextCount - 1].requestFocus();
					fastpark_text[fastTextCount - 1].setSelection(fastpark_text[fastTextCount - 1].getText()
							.length());
					pos = fastTextCount - 1;
					break;
				} else if (fastpark_text[i].isFocused() && (fastpark_text[i].getText().toString().length() == 1)
						&& length <= getEditString().length()) {
					if (isChar) {
						// Replacing a lower-case letter with upper case calls setText, which
						// re-enters this watcher with the upper-case letter.
						if (s.toString().matches("[a-z]")) {
							fastpark_text[i].setText(s.toString().toUpperCase());
						}
					}
					// i + 1 stays in range because a focused last box is always caught by the
					// first branch.
					fastpark_text[i + 1].setFocusable(true);
					fastpark_text[i + 1].setFocusableInTouchMode(true);
					fastpark_text[i + 1].setCursorVisible(true);
					fastpark_text[i + 1].requestFocus();
					fastpark_text[i + 1].setSelection(fastpark_text[i + 1].getText().toString().length());
					pos = i + 1;
					break;
				}
			}
			// Joined text and length are republished after every change, including changes that
			// only moved focus.
			parkStr = getEditString();
			length = parkStr.length();
			// 监听录入是否完成
			if (onInputFinishListener != null) {
				onInputFinishListener.onInputFinish(parkStr);
			}
			// Full when the length equals the box count: with 6 boxes, the sixth character
			// triggers setFixBox and GetText.content.
			if(length==fastTextCount){
				fixBox.setFixBox();
				getText.content(parkStr);
			}else{
				fixBox.setUnFixBox();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * 自己定义的一个监听
	 *
	 */

	public interface fixbox{
		void setFixBox();
		void setUnFixBox();
	}

	/**
	 * Stores the GetText receiver and count, allocates box and watcher arrays of that size and
	 * rebuilds the boxes, discarding any earlier ones; returns this for chaining.
	 */
	public GroupEditTextView setGroParkNumType (int count, GetText getText) {
		this.getText = getText;
		this.fastTextCount = count;
		fastpark_text = new EditText[fastTextCount];
		textWatchers = new CustomTextWatcher[fastTextCount];
		initView();
		return this;
	}

	public interface GetText{
		void content(String text);
	}

	/**
	 * Fills boxes only when str has exactly one character per box; other lengths just update
	 * parkStr. Each setText fires that box's watcher, and the last box ends focused.
	 */
	public void setTextString(String str) {
		if (str == null) {
			return;
		}
		this.parkStr = str;
		int cntLen = str.length();
		if (cntLen == fastTextCount) {
			for (int i = 0; i < cntLen; i++) {
				String subStr = str.substring(i, i + 1);
				fastpark_text[i].setText(subStr);
			}
			fastpark_text[fastTextCount - 1].setFocusable(true);
			fastpark_text[fastTextCount - 1].setFocusableInTouchMode(true);
			fastpark_text[fastTextCount - 1].requestFocus();
		}
	}
	/**
	 * Same fill rule as setTextString, but each filled box is then made unfocusable and disabled,
	 * leaving a read-only display.
	 */
	public void setTextStr(String str) {
		if (str == null) {
			return;
		}
		this.parkStr = str;
		int cntLen = str.length();
		if (cntLen == fastTextCount) {
			for (int i = 0; i < cntLen; i++) {
				String subStr = str.substring(i, i + 1);
				fastpark_text[i].setText(subStr);
				fastpark_text[i].setFocusable(false);
				 fastpark_text[i].setEnabled(false);
			}
		}
	}
}

/*
 * Collects a feedback text and submits it through AdvicePresenter, which reads the text back
 * through getInputText. onCreate lays out the screen and wires the submit button and input in
 * onRetryLoad, then sends a logged-out user to LoginActivity. onRestart closes the screen if the
 * user comes back still logged out. A TextWatcher rejects emoji by restoring the previous text,
 * and keeps the submit button enabled only while the trimmed input is non-empty.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.presenter.AdvicePresenter;
import com.lanlatro.easycharge.view.StringInputView;
import com.lanlatro.easycharge.util.EmojiChecker;
import com.lanlatro.easycharge.util.ToastUtils;

import java.util.List;

/**
 * Description:我的意见反馈
 */
public class MyAdviceActivity extends BaseListActivity<AdvicePresenter> implements StringInputView,View.OnClickListener{
    private AdvicePresenter presenter;

    private EditText adviceInput;
    private Button button;

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    @Override
    public void onData(List data) {

    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    public String getInputText() {
        // Trimmed, so input made only of spaces reads as empty to callers.
        return adviceInput.getText().toString().trim();
    }

    @Override
    public void onError(int resultCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_advice);
        setTitleBarMode(65537, "吐槽反馈", "", 0, 0);
        onRetryLoad();

        // If a LoginActivity is already on the AppManager stack, this screen closes instead of
        // opening a second login. Otherwise login is started for a result with request code 1000.
        if (!AppManager.getInstance().application.loggedIn) {
            if (AppManager.getInstance().findActivity(LoginActivity.class) != null) {
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivityForResult(intent, 1000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private int selectionStart;
    /**
     * Set just before the watcher's own setText during an emoji rollback, so the nested change is
     * neither recorded as the last valid text nor checked again. The nested onTextChanged clears
     * it.
     */
    private boolean ignoreTextChange;
    private String lastValidText;

    @Override
    public void initWidgets() {
        presenter = new AdvicePresenter(this, this);
    }

    @Override
    public void onRetryLoad() {
        button = (Button) findView(R.id.submit_advice_tv);
        button.setOnClickListener(this);
        button.setBackgroundResource(R.drawable.shape);
        button.setEnabled(false);

        adviceInput = (EditText) findView(R.id.advice_et);
        adviceInput.requestFocus();    //获取焦点（光标）
        adviceInput.setFocusable(true);
        adviceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 记录变化前的文本和位置, 以便输入表情时恢复
                if (!ignoreTextChange) {
                    selectionStart = i;
                    lastValidText = charSequence.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!ignoreTextChange) {
                    // Only insertions of two or more chars are checked, since emoji outside the
                    // Basic Multilingual Plane take two UTF-16 chars. Example: typing one such
                    // emoji after "ab" gives i=2 and i2=2, so chars 2 to 4 are tested.
                    if (i2 >= 2) {
                        CharSequence emojiChar;
                        try {
                            // subSequence throws if the range runs past the end of the text; the
                            // change is then left as it is.
                            emojiChar = charSequence.subSequence(selectionStart, selectionStart + i2);
                        } catch (Exception ignored) {
                            return;
                        }
                        if (EmojiChecker.containsEmoji(emojiChar.toString())) {
                            ignoreTextChange = true;
                            // Restoring the old text re-enters this watcher. The cursor is put at
                            // the end of the text, and afterTextChanged re-evaluates the button.
                            adviceInput.setText(lastValidText);
                            adviceInput.invalidate();
                            adviceInput.setSelection(lastValidText.length());
                            ToastUtils.showToast("不支持表情输入");
                        }
                    }
                } else {
                    ignoreTextChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every change, rollbacks included, so the button state follows the
                // current trimmed text.
                if (TextUtils.isEmpty(adviceInput.getText().toString().trim())) {
                    button.setBackgroundResource(R.drawable.shape);
                    button.setEnabled(false);
                } else {
                    button.setBackgroundResource(R.drawable.common_btn_selector);
                    button.setEnabled(true);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_advice_tv:
                // Empty trimmed input only shows a toast; otherwise the presenter submits.
                if (adviceInput.getText().toString().trim().length() < 1) {
                    ToastUtils.showToast("输入不能为空哦");
                } else
                    presenter.submit();
                break;
        }
    }

    @Override
    protected void onRestart() {
        // 返回到activity 判断user信息是否为空 为空finish();
        if (!AppManager.getInstance().application.loggedIn) {
            finish();
        }
        super.onRestart();
    }
}

/*
 * Edits the user's nickname. onRetryLoad, called from onCreate, sets the title bar and shows the
 * current value as the hint. It switches the right icon between two drawables as the field becomes
 * non-empty or empty, and opens the soft keyboard after 300 ms. Tapping the right icon sends the
 * trimmed name to CommitPresenter. The ScanView callbacks then either store the name in the
 * inherited sCurrentValue, set USER_NAME_RESULT and close, or show a failure toast.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.presenter.CommitPresenter;
import com.lanlatro.easycharge.view.ScanView;
import com.lanlatro.easycharge.util.ToastUtils;

import java.util.List;

public class UserNameChangeActivity extends BaseListActivity<CommitPresenter> implements View.OnClickListener,
        ScanView {

    private EditText nameEdit;
    /**
     * Result code set by saveName so the caller can tell the name changed.
     */
    public static final int USER_NAME_RESULT = 308;
    private CommitPresenter presenter;

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    @Override
    public void onError(int errorType) {

    }

    @Override
    public void onData(List datas) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change);
        onRetryLoad();
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    protected void onRetryLoad() {
        setTitleBarWithLeftIcon(65544, "修改昵称", null, 0, 0, R.drawable.complete_gray);
        nameEdit = (EditText) findViewById(R.id.et_activity_user_change_name);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon only reflects the raw length. For input of two spaces, the length is 2
                // and the icon switches, but onClick trims it to empty and shows the prompt toast
                // instead of sending it.
                if (s.length() > 0) {
                    rightIcon1.setImageResource(R.drawable.charger_choice);
                } else {
                    rightIcon1.setImageResource(R.drawable.complete_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // sCurrentValue is inherited. When it is null or empty, a generic hint is shown and the
        // user is prompted at once.
        if (!TextUtils.isEmpty(sCurrentValue)) {
            nameEdit.setHint(sCurrentValue);
        } else {
            nameEdit.setHint("请输入要修改的姓名");
            ToastUtils.showToast("请输入昵称");
        }
        nameEdit.requestFocus();
        (new Handler(getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) UserNameChangeActivity.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nameEdit, 2);
            }
        }, 300);
        rightIcon1.setOnClickListener(this);
    }

    @Override
    public void finish() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        super.finish();
    }


    @Override
    public void saveName() {
        // Reads and trims the field again rather than taking the value sent to the presenter.
        sCurrentValue = nameEdit.getText().toString().trim();
        setResult(USER_NAME_RESULT);
        finish();
    }

    @Override
    public void initWidgets() {
        // presenter is only used in onClick, so it must be set before the first tap.
        presenter = new CommitPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        // Trimming before the check rejects whitespace-only names, so the presenter never receives
        // an empty name.
        String name = nameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            presenter.loadDetail(name);
        } else {
            ToastUtils.showToast("请输入昵称");
        }
    }

    @Override
    public void onChangeFailed() {
        ToastUtils.showContextToast("修改失败，请重新修改", this);
    }
}

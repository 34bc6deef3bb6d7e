/*
 * Lets the user type a charging pile number, checks it locally, then asks AbnormalOrderPresenter
 * to bind it. The presenter reads the number back through getChargerSn rather than from the call
 * argument. The edit view's fix-box callbacks switch the submit button between two backgrounds.
 * When a charge state arrives through showState, the screen opens ChargeInfoActivity with that
 * entity. onCreate must set the layout before onRetryLoad binds the views, and the presenter
 * exists only after initWidgets has run.
 */
package com.lanlatro.easycharge.charge.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.charge.presenter.AbnormalOrderPresenter;
import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.view.charge.ChargeStateView;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.ui.view.GroupEditTextView;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import java.util.List;

/**
 * Manual entry of a charging pile number. The presenter reads it back through getChargerSn.
 */
public class ChargeNumberInputActivity extends BaseListActivity<BasePresenter> implements View.OnClickListener, ChargeStateView {

    /**
     * Shortest accepted number: "123456" (6 characters) is rejected with a toast, while "1234567"
     * (7 characters) goes on to the presenter.
     */
    private static final int MIN_NUMBER_LENGTH = 7;
    private GroupEditTextView numberEditView;
    private String chargeNumber;
    /**
     * Only assigned in initWidgets; onClick calls it when a valid number is submitted.
     */
    private AbnormalOrderPresenter chargeNumberPresenter;

    @Override
    public String getChargerSn() {
        return chargeNumber;
    }

    @Override
    public void initWidgets() {
        chargeNumberPresenter = new AbnormalOrderPresenter(this, this);
    }

    @Override
    protected void onRetryLoad() {
        setTitleBarMode(65537, "充电桩编号输入", null, 0, 0);
        numberEditView = findViewById(R.id.edt_number);
        // The two callbacks swap the submit button between its save and unsave backgrounds,
        // following the edit view's fixed or unfixed state.
        numberEditView.setFixBoxListener(new GroupEditTextView.fixbox() {
            @Override
            public void setFixBox() {
                submitButton.setBackgroundResource(R.drawable.background_shape_corner_wallet_save_submit);
            }

            @Override
            public void setUnFixBox() {
                submitButton.setBackgroundResource(R.drawable.background_shape_corner_wallet_unsave_submit);
            }
        });
        submitButton = findViewById(R.id.btn_sure);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void showStateText(String stateText) {
        // Overwrites chargeNumber, so getChargerSn returns this text until the next submit.
        chargeNumber = stateText;
    }

    @Override
    public void onError(int errType) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Stored before validation, so rejected input is still what getChargerSn
                // returns.
                chargeNumber = numberEditView.getEditString();
                // Empty input gets a toast asking for the pile number, and input shorter than
                // MIN_NUMBER_LENGTH gets one asking for a correct number; neither case reaches the
                // presenter.
                if (TextUtils.isEmpty(numberEditView.getEditString())) {
                    ToastUtils.showMessage("请输入你当前充电桩的编号", this);
                } else if (numberEditView.getEditString().length() < MIN_NUMBER_LENGTH) {
                    ToastUtils.showMessage("请输入正确的充电桩编号", this);
                } else {
                    // Null is passed in; the presenter gets the number through getChargerSn.
                    chargeNumberPresenter.bindPrimaryScanner(null);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because onRetryLoad looks up edt_number and btn_sure in it.
        setContentView(R.layout.fragment_charge_number);
        onRetryLoad();
    }

    @Override
    public void showState(ChargeStateEntity mData) {
        // The entity travels as a Serializable under ChargeInfoActivity.CHARGE_STATE_KEY, so the
        // opened screen reads it back from that key.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ChargeInfoActivity.CHARGE_STATE_KEY, mData);
        ActivityUtils.openActivity(this, ChargeInfoActivity.class, bundle);
    }

    @Override
    public void setStateVisible(boolean isManual) {

    }

    @Override
    public void onData(List mData) {

    }

    @Override
    protected void onRefreshData() {
    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }
}

/*
 * Screen for one charger: it reads a ChargeStateEntity from the launch extras, fills the detail
 * views, and asks ChargeRulePresenter for pricing rules, which it draws as table rows. The
 * ground-lock section shows and drives the lock through the same presenter. Tapping the charge
 * button asks ChargePresenter to check money. ChargePresenter then drives the ProgressButton
 * states and a single reused CommonDialog through the ChargeOrderView callbacks. Success goes
 * through a broadcast that this activity's own receiver turns into showOrderPay, which finishes
 * the screen. onCreate registers that receiver and must load chargeState before onRetryLoad binds
 * the views, and onDestroy unregisters the receiver.
 */
package com.lanlatro.easycharge.charge.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.charge.entity.ChargeRuleJumpEntity;
import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.charge.entity.LockEntity;
import com.lanlatro.easycharge.adapter.ChargeRuleAdapter;
import com.lanlatro.easycharge.adapter.RuleTimeAdapter;
import com.lanlatro.easycharge.charge.presenter.ChargePresenter;
import com.lanlatro.easycharge.charge.presenter.ChargeRulePresenter;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.view.activity.WalletActivityCompany;
import com.lanlatro.easycharge.mine.view.activity.WalletActivityPersonal;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.ui.view.GridViewForScroll;
import com.lanlatro.easycharge.ui.view.ListViewForScroll;
import com.lanlatro.easycharge.ui.view.ProgressButton;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.AmountUtils;
import com.lanlatro.easycharge.util.MessageToastUtil;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.view.charge.ChargeOrderView;
import com.lanlatro.easycharge.view.charge.ChargeRuleView;

import java.util.Arrays;
import java.util.List;

public class ChargeInfoActivity extends
        BaseListActivity<ChargePresenter> implements View.OnClickListener,
        DialogInterface.OnDismissListener, ChargeOrderView, ChargeRuleView {

    /**
     * Container that the rule builders append rows and dividers to; nothing in this class removes
     * them.
     */
    private LinearLayout tableLayout;
    private TextView codeView;
    private TextView realnameView;
    private TextView classView;
    private TextView styleView;
    private TextView kilowattView;
    /**
     * Scratch reference that each rule-table loop pass reassigns, like the row views below; after
     * a build it points only at the last divider.
     */
    private View dividerView;

    private TextView serviceFeeView;
    private TextView normalPriceView;
    private TextView modeView;//时间模式
    private TextView unitPriceView;
    private TextView elecView;//功率
    /**
     * ProgressButton whose text, loading, success and error states are switched by the
     * ChargeOrderView callbacks below.
     */
    private ProgressButton chargeButton;
    private GridViewForScroll timeGridView;
    private ListViewForScroll ladderListView;
    private RelativeLayout ruleLayout;//规则
    private LinearLayout exceptionLayout;//充电异常
    /**
     * tv_msg of the dialog content that showDialog last inflated; it is null when that layout has
     * no tv_msg.
     */
    private TextView msgView;

    private TextView lockOperateView;
    private TextView lockCodeView;
    private TextView lockStateView;

    //车位锁Layout
    private LinearLayout lockDetailsLayout;
    /**
     * Status stored by showLockState. A value of 0 lets a tap on lockOperateView send
     * connectDevice. It holds the int default 0 until lock data arrives.
     */
    private int lockStatus;

    private TextView chargeAwayView;

    /**
     * Set in initActionBarViews. onRetryLoad, onClick and getOrderId all dereference it, so it
     * must be set before any of them runs.
     */
    private ChargeStateEntity chargeState;
    /**
     * Copy of chargeState.chargeid, used for the money check, the rule screen extra, lock commands
     * and getRuleId.
     */
    private String chargeId;

    private ChargePresenter chargePresenter;
    private ChargeRuleAdapter ruleAdapter;
    private RuleTimeAdapter timeAdapter;

    private ChargeRulePresenter rulePresenter;

    /**
     * Registered in onCreate and unregistered in onDestroy; it receives the broadcast that
     * showOrderDone sends.
     */
    private CheckSuccessBroadCast successReceiver;
    /**
     * Filter priority for the receiver; priority only orders ordered broadcasts, and showOrderDone
     * uses plain sendBroadcast.
     */
    private int priority = 100;


    private TextView timeNewView;
    private TextView serviceView;
    public String appPackage = "com.lanlatro.easycharge";

    public String flavorPackage = "com.lanlatro.easycharge.haihong";

    View ruleIconView;

    /**
     * Loads chargeState from the extras under CHARGE_STATE_KEY and starts the rule load. If the
     * intent has no extras or no entity under that key, the reads here throw NullPointerException.
     * rulePresenter must already exist, so initWidgets has to have run first.
     */
    private void initActionBarViews() {
        Bundle extras = getIntent().getExtras();
        chargeState = (ChargeStateEntity) extras.getSerializable(CHARGE_STATE_KEY);
        chargeId = chargeState.chargeid;
        rulePresenter.loadRuleData();
        if ("com.lanlatro.easycharge.haihong".equals(appPackage)) {
            rulePresenter.lockCharger(chargeId, false);
        }
    }

    /**
     * Both presenters get this activity for both constructor arguments; initActionBarViews and
     * onClick use them, so they must exist before onCreate reaches initActionBarViews.
     */
    @Override
    public void initWidgets() {
        chargePresenter = new ChargePresenter(this, this);
        rulePresenter = new ChargeRulePresenter(this, this);
    }



    /**
     * Shows the reconnect dialog with a dismiss-only sure button and returns the charge button to
     * its clickable start text. It returns early once onDestroy has set destroyed, so no dialog is
     * opened on a finished activity.
     */
    @Override
    public void showOrderCancel() {
        if (destroyed) {
            return;
        }
        showDialog(R.layout.dialog_charge_reconnect, null, true, "");
        showButtonText("开始充电");
    }

    /**
     * Opens MainActivity with EXTRA_CHARGE_KEY set to 1, the same value as CHARGE_EXTRA_VALUE.
     * This screen is not finished, so it stays on the back stack.
     */
    @Override
    public void showOrderWait() {
        Intent it = new Intent(this, MainActivity.class);
        it.putExtra(EXTRA_CHARGE_KEY, 1);
        startActivity(it);
    }
    @Override
    public void hideOrderWait() {

    }
    /**
     * Shows the dialog_charge_none_money layout with text as its message, and its sure button
     * leads to a wallet screen. Like showOrderCancel, it does nothing after onDestroy and resets
     * the charge button.
     */
    @Override
    public void showOrderPrice(String text) {
        if (destroyed) {
            return;
        }
        showDialog(R.layout.dialog_charge_none_money, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If sSearchHint equals "2", the company wallet opens and gets chargeState.paytype
                // under "paytype". Any other value, null included, opens the personal wallet with
                // no extras.
                if (TextUtils.equals(sSearchHint, "2")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("paytype", chargeState.paytype);
                    ActivityUtils.startActivity(ChargeInfoActivity.this,
                            WalletActivityCompany.class, mBundle);
                } else {
                    ActivityUtils.startActivity(ChargeInfoActivity.this, WalletActivityPersonal.class);
                }
                commonDialog.hide();
            }
        }, true, text);
        showButtonText("开始充电");
    }

    /**
     * State of the one shared dialog: commonDialog is built on first use, dialogLayoutId is the
     * layout last swapped in, and closeButton and sureButton belong to the current content.
     */
    CommonDialog commonDialog;
    int dialogLayoutId;
    ImageView closeButton;
    Button sureButton;
    /**
     * Set in onDestroy; the dialog-showing callbacks check it and return early.
     */
    boolean destroyed;

    /**
     * One CommonDialog is reused. Content is re-inflated only when layoutId differs from
     * dialogLayoutId. When they match, the message is set to txt, while the earlier click
     * listener stays and listener is ignored.
     */
    private CommonDialog showDialog(int layoutId, View.OnClickListener listener, boolean cancelable, String txt) {
        // A layout that differs from the recorded one needs new content inflated and wired. The
        // same layout only takes the text-only branch at the end.
        if (dialogLayoutId != layoutId) {
            if (commonDialog == null) {
                View contentView = LayoutInflater.from(this).inflate(layoutId, null);
                commonDialog = new CommonDialog(this, contentView, false);

                sureButton = (Button) contentView.findViewById(R.id.btn_sure);
                msgView = (TextView) contentView.findViewById(R.id.tv_msg);
                if (msgView != null) msgView.setText(txt);
                // Every layout passed in must contain btn_sure, because sureButton is used without
                // a null check; with no listener, the button just dismisses.
                if (listener != null) {
                    sureButton.setOnClickListener(listener);
                } else {
                    sureButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                }
                // The close icon is optional; a layout without iv_close gets no close handler.
                closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
                if (closeButton != null) {
                    closeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                }
            } else {
                // While the dialog is visible, the call returns here: the new layout, text and
                // listener are dropped and cancelable is not applied.
                if (commonDialog.isShowing()) return commonDialog;
                View contentView = LayoutInflater.from(this).inflate(layoutId, null);
                commonDialog.setContentView(contentView);
                sureButton = (Button) contentView.findViewById(R.id.btn_sure);
                msgView = (TextView) contentView.findViewById(R.id.tv_msg);
                if (msgView != null) msgView.setText(txt);
                if (listener != null) {
                    sureButton.setOnClickListener(listener);
                } else {
                    sureButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                }
                closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
                if (closeButton != null) {
                    closeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                }
                // Recording the layout sends a later call with the same id to the text-only
                // branch.
                dialogLayoutId = layoutId;
            }
        } else if (msgView != null) {
            msgView.setText(txt);
        }
        // Reached by every path except the early return above: cancelable is reapplied and the
        // dialog is shown, even if it was already created.
        commonDialog.setCancelable(cancelable);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * Treated as a failed start and handled by showChargeFailure.
     */
    @Override
    public void showOrderEmpty() {
        showChargeFailure();
    }

    /**
     * Puts the button into loading, not an error state; setLoadingState does nothing if progress
     * is already showing.
     */
    @Override
    public void showOrderError() {
        setLoadingState();
    }

    /**
     * Reports success by broadcast instead of calling showOrderPay directly. CheckSuccessBroadCast
     * receives it and finishes this screen, and any other receiver registered for the same action
     * gets it too.
     */
    @Override
    public void showOrderDone() {
        Intent intent = new Intent("com.checkSuccess.action.broadcast");
        sendBroadcast(intent);
    }

    @Override
    public void showOrderAmount(String amount) {
        MessageToastUtil.showMessage(amount);
    }

    /**
     * Makes the button clickable again, with its enabled background, and shows text in place of
     * progress. The dialog callbacks use it when a dialog ends the charge attempt.
     */
    private void showButtonText(String text) {
        setChargeButtonEnabled(true);
        chargeButton.setText(text);
        chargeButton.showText();
    }

    /**
     * Plays the error state, then after 500 ms re-enables the button and restores its text. Unlike
     * showChargeFailure, the reset is scheduled even when no progress is showing. hideOrderLoading
     * also lands here.
     */
    @Override
    public void showOrderDetail() {
        chargeButton.showError();
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                chargeButton.setEnabled(true);
                chargeButton.showText();
            }
        }, 500);
    }

    /**
     * Plays the success state. The 500 ms reset to text is scheduled only if isShowProgress() is
     * still true after showSuccess.
     */
    @Override
    public void showOrderHint() {
        chargeButton.showSuccess();
        if (chargeButton.isShowProgress()) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    chargeButton.setEnabled(true);
                    chargeButton.showText();
                }
            }, 500);
        }
    }

    @Override
    public void showOrderStatus(String txt) {
        ToastUtils.showToast(txt, Gravity.CENTER);
    }

    @Override
    public void showOrderTime(String text) {
        // Writes into the tv_servicePrice view bound in onRetryLoad.
        serviceFeeView.setText(text);
    }

    @Override
    public void showOrderRefresh() {
        setChargeButtonEnabled(true);
    }

    /**
     * Keeps the enabled flag and the background in step: the save_submit drawable when enabled,
     * the unsave_submit drawable when disabled.
     */
    private void setChargeButtonEnabled(boolean enabled) {
        if (enabled) {
            chargeButton.setEnabled(true);
            chargeButton.setBackgroundResource(R.drawable.background_shape_corner_wallet_save_submit);
        } else {
            chargeButton.setEnabled(false);
            chargeButton.setBackgroundResource(R.drawable.background_shape_corner_wallet_unsave_submit);
        }
    }

    /**
     * Error state, with the 500 ms reset to text only when progress was showing. Otherwise the
     * button keeps its error look and its current enabled flag.
     */
    public void showChargeFailure() {
        chargeButton.showError();
        if (chargeButton.isShowProgress()) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    chargeButton.setEnabled(true);
                    chargeButton.showText();
                }
            }, 500);
        }
    }

    /**
     * Disables the button and starts loading only when progress isn't already showing. Repeated
     * calls from onClick, showOrderError or showOrderLoading therefore don't restart the
     * animation.
     */
    public void setLoadingState() {
        if (!chargeButton.isShowProgress()) {
            chargeButton.setEnabled(false);
            chargeButton.showLoading();
        }
    }

    /**
     * Binds the views and fills them from chargeState. onCreate calls it right after
     * initActionBarViews because the text it sets comes from chargeState.
     */
    @Override
    protected void onRetryLoad() {
        setTitleBarMode(65537, "充电桩详情", null, 0, 0);
        chargeButton = (ProgressButton) findViewById(R.id.btn_charge);
        chargeButton.setOnClickListener(this);
        chargeButton.setText("开始充电");
        codeView = (TextView) findView(R.id.tv_code);
        classView = (TextView) findView(R.id.tv_class);
        styleView = (TextView) findView(R.id.tv_style);
        elecView = (TextView) findView(R.id.tv_elec);
        realnameView = (TextView) findView(R.id.tv_rule_realname);
        codeView.setText(chargeState.chacode);
        classView.setText(chargeState.typename);
        styleView.setText(chargeState.directtype);
        exceptionLayout = (LinearLayout) findViewById(R.id.exception_order_handle);
        exceptionLayout.setOnClickListener(this);
        // For example, a chapower of "7000" shows "7.0 kW" and "1500" shows "1.5 kW". A null or
        // non-numeric value throws, the exception is swallowed, and the view keeps its layout
        // text.
        try {
            // chapower is in W, shown in kW
            elecView.setText(String.valueOf(Float.parseFloat(chargeState.chapower) / 1000f).concat(" kW"));
        } catch (Exception e) {
        }
        ruleLayout = (RelativeLayout) findViewById(R.id.ll_rule);
        tableLayout = (LinearLayout) findViewById(R.id.ll_table);
        kilowattView = (TextView) findViewById(R.id.kilowatt);
        normalPriceView = (TextView) findViewById(R.id.tv_normal_price);
        lockDetailsLayout = (LinearLayout) findViewById(R.id.ll_lock_details);
        lockCodeView = (TextView) findViewById(R.id.tv_lock_code);
        lockStateView = (TextView) findViewById(R.id.tv_lock_state);
        lockOperateView = (TextView) findViewById(R.id.tv_lock_operate);
        lockOperateView.setOnClickListener(this);
        ladderListView = (ListViewForScroll) findViewById(R.id.lv_ladder);
        serviceFeeView = (TextView) findViewById(R.id.tv_servicePrice);
        ruleIconView = findView(R.id.ic_activity_charge_rule);
        ruleIconView.setOnClickListener(this);
        chargeAwayView = (TextView) findView(R.id.tv_charge_away);
        // paytype 0 picks the first notice text and any other value picks the second. The same
        // paytype is also passed to the company wallet in showOrderPrice.
        if (chargeState.paytype == 0) {
            chargeAwayView.setText("3.本次充电使用个人钱包余额");
        } else {
            chargeAwayView.setText("3.本次充电使用充电卡余额");
        }
    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    /**
     * Extra key that showOrderWait sets to 1 on the MainActivity intent.
     */
    public static final String EXTRA_CHARGE_KEY = "chage_key";
    public static final int CHARGE_EXTRA_VALUE = 1;

    public static int REQUEST_CODE = 4113;
    /**
     * Key under which the launching intent must carry the ChargeStateEntity; initActionBarViews
     * reads it.
     */
    public static String CHARGE_STATE_KEY = "ChargeState";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_charge:
                int type = chargeState.paytype;
                // After the request, the button is disabled and shows loading until one of the
                // ChargeOrderView callbacks above re-enables it.
                chargePresenter.checkMoney(chargeId);
                setLoadingState();
                break;
            case R.id.ic_activity_charge_rule:
                // ChargeRuleActivity receives the charge id under "chaid".
                Bundle ruleExtras = new Bundle();
                ruleExtras.putString("chaid", chargeId);
                ActivityUtils.startActivity(this, ChargeRuleActivity.class, ruleExtras);
                break;
            case R.id.tv_lock_operate:
                // Taps are turned off before anything is sent, so repeated taps can't queue
                // commands. setRuleEnabled turns them back on. When lockStatus is not 0, nothing
                // is sent and the view stays unclickable until then.
                lockOperateView.setClickable(false);
                // 0 is the raised state in showLockState, so a command is sent only when the lock
                // is raised.
                if (lockStatus == 0) {
                    rulePresenter.connectDevice(chargeId, 0);
                }
                break;
        }
    }

    /**
     * Order matters: the receiver is registered before anything can lead to showOrderDone, and
     * initActionBarViews must set chargeState before onRetryLoad reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_info);
        successReceiver = new CheckSuccessBroadCast();
        IntentFilter intentFilter = new IntentFilter(
                "com.checkSuccess.action.broadcast");
        intentFilter.setPriority(priority);
        registerReceiver(successReceiver, intentFilter);
        initActionBarViews();
        onRetryLoad();
    }

    /**
     * Inner receiver that turns the showOrderDone broadcast into showOrderPay.
     */
    public class CheckSuccessBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showOrderPay();
        }
    }

    /**
     * Final success step: it enables the button, shows success and finishes. onDestroy then
     * cancels the presenter connection and unregisters the receiver.
     */
    @Override
    public void showOrderPay() {
        chargeButton.setEnabled(true);
        chargeButton.showSuccess();
        finish();
    }

    /**
     * Setting destroyed makes later showOrderCancel or showOrderPrice calls return early.
     * Unregistering pairs with the registerReceiver call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        chargePresenter.cancelConnect();
        destroyed = true;
        unregisterReceiver(successReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops presenter work each time the screen stops, not only when it is destroyed.
     */
    @Override
    public void onStop() {
        super.onStop();
        chargePresenter.stop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onRefreshData() {

    }

    /**
     * Same value as chargeId, read directly from the entity.
     */
    @Override
    public String getOrderId() {
        return chargeState.chargeid;
    }

    @Override
    public void showOrderLoading() {
        setLoadingState();
    }

    @Override
    public void hideOrderLoading() {
        showOrderDetail();
    }

    @Override
    public void onData(List datas) {

    }

    @Override
    public void onError(int errorType) {

    }

    @Override
    public void showRuleUnit(String message) {

    }

    /**
     * Shows the rule section; nothing in this class hides it again.
     */
    @Override
    public void showRuleLoading() {
        ruleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the ladder list that showRuleParams fills.
     */
    @Override
    public void showRuleEmpty() {
        ladderListView.setVisibility(View.VISIBLE);
    }

    /**
     * Turns taps on the lock button on or off; onClick turns them off before each lock command.
     */
    @Override
    public void setRuleEnabled(boolean enabled) {
        lockOperateView.setClickable(enabled);
    }

    @Override
    public String getRuleId() {
        return chargeId;
    }

    /**
     * Scratch reference to the row most recently inflated by the rule-table builders; each loop
     * pass overwrites it.
     */
    private View ruleTableView;

    /**
     * Appends one row per param, showing power and then price per hour, plus a final service-fee
     * row, to tableLayout. For example, 2 params run the loop 3 times and add row, divider, row,
     * divider, service row. tableLayout is not cleared first, so each call appends another full
     * table.
     */
    @Override
    public void showRuleJump(final ChargeRuleJumpEntity ruleData) {
        kilowattView.setVisibility(View.VISIBLE);
        for (int i = 0; i < ruleData.data.param.size() + 1; i++) {
            ruleTableView = LayoutInflater.from(
                    ChargeInfoActivity.this).inflate(
                    R.layout.include_rule_table_two, null);
            TextView kilowatHourView = (TextView) ruleTableView
                    .findViewById(R.id.tv_table_kilowatt_hour);
            TextView priceView = (TextView) ruleTableView
                    .findViewById(R.id.tv_table_price);
            if (i != ruleData.data.param.size()) {
                // Each divider is 0.5 dp tall with a 20 dp inset on both sides, converted to
                // pixels by AmountUtils.dipToPx.
                dividerView = new View(ChargeInfoActivity.this);
                dividerView.setBackgroundResource(R.color.glay10_fee_item_bg);
                dividerView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, AmountUtils
                        .dipToPx(ChargeInfoActivity.this,
                                0.5f)));
                ((LinearLayout.LayoutParams) dividerView
                        .getLayoutParams()).setMargins(
                        AmountUtils.dipToPx(ChargeInfoActivity.this,
                                20), 0, AmountUtils.dipToPx(
                                ChargeInfoActivity.this, 20),
                        0);

                kilowatHourView.setText(ruleData.data.param.get(i).power);
                // Joins price, "元/", hour and "时"; for example, price "1.2" and hour "1" give
                // "1.2元/1时".
                priceView.setText(ruleData.data.param.get(i).price
                        + "元/"
                        + ruleData.data.param.get(i).hour
                        + "时");

                tableLayout.addView(ruleTableView);
                tableLayout.addView(dividerView);

            } else {
                // The extra pass, where i equals the param count, becomes the service-fee row with
                // no divider after it.
                kilowatHourView.setText("服务费");
                priceView.setText(ruleData.data.servicefee);
                tableLayout.addView(ruleTableView);
            }
        }

    }

    /**
     * The first param decides the table form. A non-null btime gives time-period rows and makes
     * ruleView visible. Otherwise the rows are named prices with a time grid, followed by a
     * service-fee row. An empty param list takes the second form and yields only the service-fee
     * row.
     */
    @Override
    public void showRuleDetail(final ChargeRuleJumpEntity ruleData) {
        Log.e("onUserSuccess", "initTableView: " + ruleData.data.param.size());
        RelativeLayout ruleView = (RelativeLayout) findViewById(R.id.ruleView);
        if (ruleData.data.param.size() > 0 && ruleData.data.param.get(0).btime != null) {
            ruleView.setVisibility(View.VISIBLE);
        } else {
            ruleView.setVisibility(View.GONE);
        }

        // Row building is queued with chargeButton.post, so it runs later on the UI thread, after
        // ruleView's visibility has been set.
        chargeButton.post(new Runnable() {
            @Override
            public void run() {
                if (ruleData.data.param.size() > 0 && ruleData.data.param.get(0).btime != null) {
                    // Each param gets one row followed by a divider. This branch adds no separate
                    // service-fee row, because each row carries its own service fee.
                    for (int i = 0; i < ruleData.data.param.size(); i++) {

                        ruleTableView = LayoutInflater.from(
                                ChargeInfoActivity.this).inflate(
                                R.layout.include_rule_table_new, null);
                        modeView = (TextView) ruleTableView
                                .findViewById(R.id.tv_table_mode);
                        unitPriceView = (TextView) ruleTableView
                                .findViewById(R.id.tv_table_unitprice);
                        timeGridView = (GridViewForScroll) ruleTableView
                                .findViewById(R.id.gv_table_time);


                        serviceView = (TextView) ruleTableView
                                .findViewById(R.id.tv_table_service);

                        timeNewView = (TextView) ruleTableView
                                .findViewById(R.id.gv_table_time_new);

                        if (i != ruleData.data.param.size()) {
                            dividerView = new View(ChargeInfoActivity.this);
                            dividerView
                                    .setBackgroundResource(R.color.glay10_fee_item_bg);
                            dividerView.setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, AmountUtils
                                    .dipToPx(ChargeInfoActivity.this,
                                            0.5f)));
                            ((LinearLayout.LayoutParams) dividerView
                                    .getLayoutParams()).setMargins(
                                    AmountUtils.dipToPx(ChargeInfoActivity.this,
                                            20), 0, AmountUtils.dipToPx(
                                            ChargeInfoActivity.this, 20),
                                    0);

                            // type selects the label and the matching service fee and unit fee.
                            // Any other value leaves those three views with their layout text, and
                            // a null type throws NullPointerException in the string switch.
                            switch (ruleData.data.param.get(i).type) {

                                case "tip":
                                    modeView.setText("尖时");
                                    serviceView.setText(ruleData.data.tipservicefee);
                                    unitPriceView.setText(ruleData.data.tipfee);

                                    break;
                                case "valley":
                                    modeView.setText("谷时");
                                    serviceView.setText(ruleData.data.valleyservicefee);
                                    unitPriceView.setText(ruleData.data.valleyfee);

                                    break;
                                case "flat":
                                    modeView.setText("平时");
                                    serviceView.setText(ruleData.data.flatservicefee);
                                    unitPriceView.setText(ruleData.data.flatfee);
                                    break;
                                case "peak":
                                    modeView.setText("峰时");
                                    serviceView.setText(ruleData.data.peakservicefee);
                                    unitPriceView.setText(ruleData.data.peakfee);

                                    break;
                            }
                            // Period text is btime-etime; for example, "08:00" and "12:00" give
                            // "08:00-12:00".
                            timeNewView.setText(ruleData.data.param.get(i).btime + "-" + ruleData.data.param.get(i).etime);

                            tableLayout.addView(ruleTableView);
                            tableLayout.addView(dividerView);
                        }
                    }
                } else {
                    // Same shape as showRuleJump: one row and a divider per param, then a
                    // service-fee row on the extra pass.
                    for (int i = 0; i < ruleData.data.param.size() + 1; i++) {
                        ruleTableView = LayoutInflater.from(ChargeInfoActivity.this).inflate(
                                R.layout.include_rule_table, null);
                        modeView = (TextView) ruleTableView.findViewById(R.id.tv_table_mode);
                        unitPriceView = (TextView) ruleTableView.findViewById(R.id.tv_table_unitprice);
                        timeGridView = (GridViewForScroll) ruleTableView.findViewById(R.id.gv_table_time);

                        if (i != ruleData.data.param.size()) {
                            dividerView = new View(ChargeInfoActivity.this);
                            dividerView.setBackgroundResource(R.color.glay10_fee_item_bg);
                            dividerView.setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, AmountUtils
                                    .dipToPx(ChargeInfoActivity.this, 0.5f)));
                            ((LinearLayout.LayoutParams) dividerView
                                    .getLayoutParams()).setMargins(
                                    AmountUtils.dipToPx(ChargeInfoActivity.this, 20), 0, AmountUtils.dipToPx(
                                            ChargeInfoActivity.this, 20), 0);

                            modeView.setText(ruleData.data.param.get(i).name);
                            unitPriceView.setText(ruleData.data.param.get(i).price);
                            // The param's time array is wrapped with Arrays.asList, a fixed-size
                            // view over that array, and shown in the row's grid.
                            timeAdapter = new RuleTimeAdapter(ChargeInfoActivity.this, Arrays
                                    .asList(ruleData.data.param.get(i).time));
                            timeGridView.setAdapter(timeAdapter);
                            tableLayout.addView(ruleTableView);
                            tableLayout.addView(dividerView);
                        } else {
                            modeView.setText("服务费");
                            unitPriceView.setText(ruleData.data.servicefee);
                            tableLayout.addView(ruleTableView);
                        }
                    }
                }

            }


        });


    }

    @Override
    public void showRuleName(String name) {
        // Appends the per-unit suffix "(元/度)" to the rule name.
        realnameView.setText(name + "(元/度)");
    }

    @Override
    public void showRuleError(String unit) {
        normalPriceView.setText(unit);
    }

    /**
     * Builds a service-fee footer from rulePresenter.getServiceFee(), then sets an adapter over
     * param on the ladder list. The footer is added before setAdapter, which older ListView
     * versions require. Each call adds one more footer.
     */
    @Override
    public void showRuleParams(List<ChargeRuleJumpEntity.RuleData.Param> param) {
        ruleTableView = LayoutInflater.from(ChargeInfoActivity.this).inflate(
                R.layout.include_rule_table, null);
        modeView = (TextView) ruleTableView.findViewById(R.id.tv_table_mode);
        unitPriceView = (TextView) ruleTableView
                .findViewById(R.id.tv_table_unitprice);
        timeGridView = (GridViewForScroll) ruleTableView
                .findViewById(R.id.gv_table_time);
        modeView.setText("服务费");
        unitPriceView.setText(rulePresenter.getServiceFee());
        ladderListView.addFooterView(ruleTableView);
        ruleAdapter = new ChargeRuleAdapter(ChargeInfoActivity.this, param);
        ladderListView.setAdapter(ruleAdapter);
    }

    @Override
    public void showRuleTip(String tip) {
        // Overwrites elecView, which onRetryLoad filled with the power in kW.
        elecView.setText(tip);
    }

    @Override
    public void hideRuleLoading() {
        // Shows the icon that opens ChargeRuleActivity through onClick.
        ruleIconView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the lock section only when isopen is "1"; otherwise the section is hidden and
     * lockStatus keeps its old value. Status 0 shows the raised look and lets onClick send the
     * command, and status 2 shows the lowered look. Other statuses update lockStatus but leave the
     * views as they were.
     */
    @Override
    public void showLockState(LockEntity lockdata, boolean isToast) {
        if (!TextUtils.equals(lockdata.isopen, "1")) {
            lockDetailsLayout.setVisibility(View.GONE);
            return;
        }
        // Previous state text, captured before the update so that the toast below fires only on a
        // real change.
        CharSequence lockText = lockStateView.getText();
        lockDetailsLayout.setVisibility(View.VISIBLE);
        lockCodeView.setText(lockdata.lockcode);

        lockStatus = lockdata.status;
        if (lockStatus == 0) {
            lockOperateView.setText("降地锁");
            lockOperateView.setBackgroundResource(R.drawable.color_line_stroke);
            Drawable drawable = ContextCompat
                    .getDrawable(this, R.drawable.lock_natural);
            // setCompoundDrawables draws a drawable only once its bounds are set, so its minimum
            // size is applied first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            lockOperateView.setCompoundDrawables(drawable, null, null, null);
            lockStateView.setText("已升锁");

        } else if (lockStatus == 2) {
            lockOperateView.setText("已降地锁");
            lockOperateView.setBackgroundResource(R.drawable.gray_line_stroke);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.lock_complete);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            lockOperateView.setCompoundDrawables(drawable, null, null, null);
            lockStateView.setText("已解锁");
        }
        // Toasts only when isToast is true and the state text changed. For example, if the text
        // showed the status-0 label and status 2 arrives, the text changes and the lowered toast
        // appears. A repeated status 2 leaves the text the same, so no toast appears.
        if (isToast&&!TextUtils.equals(lockText, lockStateView.getText())) {
            if (lockdata.status == 0) {
                ToastUtils.show("您已成功升起地锁");
            } else if (lockdata.status == 2) {
                ToastUtils.show("您已成功降下地锁");
            }
        }

    }
}

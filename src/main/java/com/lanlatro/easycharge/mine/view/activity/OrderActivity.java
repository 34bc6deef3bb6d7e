/*
 * Shows the user's current charging reservation: station name, pile code, address, a countdown of
 * the remaining hold time, the ground-lock state, and buttons to cancel, start charging or
 * navigate. onCreate sets the layout and calls onRetryLoad, which wires the views and asks
 * OrderPresenter for the appointment status. The answer comes back through the
 * ChargeView/ChargeOrderView callbacks such as showOrder, showNoOrder or showNoNet. showOrder
 * starts RestTimeCounter and polls the lock, whose state returns through showLockState. The charge
 * button's outcome comes back through showOrderPrice, showChargeLoading, showOrderWait or
 * showOrderPay. onStop and onDestroy stop presenter tasks, timers and pending runnables, and the
 * destroyed flag suppresses late toasts.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.model.LatLng;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.charge.entity.LockEntity;
import com.lanlatro.easycharge.charge.presenter.ChargePresenter;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.OrderEntity;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.view.charge.ChargeOrderView;
import com.lanlatro.easycharge.order.presenter.OrderPresenter;
import com.lanlatro.easycharge.view.ChargeView;
import com.lanlatro.easycharge.ui.fragment.ParkFragment;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.ui.view.DialogOrderCancel;
import com.lanlatro.easycharge.ui.view.HoloCircularProgressBar;
import com.lanlatro.easycharge.ui.view.ProgressButton;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.ChargeUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import lib.map.navi.util.MapNavigator;

import java.util.List;

/**
 * 我的预约
 */
public class OrderActivity extends BaseListActivity<OrderPresenter> implements View
        .OnClickListener, ChargeView, ChargeOrderView, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the LoginActivity launched from onCreate; onActivityResult matches it to
     * either finish or reload.
     */
    private static final int REQUEST_LOGIN = 1000;
    /**
     * Extra key put, with CHARGE_KEY_VALUE, on the MainActivity intent in showOrderWait and
     * showOrderPay.
     */
    public static final String CHARGE_KEY = "chage_key";
    public static final int CHARGE_KEY_VALUE = 1;

    private OrderPresenter orderPresenter;//预约
    private ChargePresenter chargePresenter;//充电
    private RelativeLayout loadAnimLayout;
    private LinearLayout orderContentLayout;
    private LinearLayout chargeLayout;
    private TextView orderNameText;        //充电站名称
    private TextView chaCodeText;        //充电桩编号
    private TextView addressText;        //充电桩地址
    private TextView restTimeText;        //剩余时间
    private LinearLayout cancelLayout;    //取消预约Layout
    private ProgressButton chargeButton;        //充电按钮
    private LinearLayout lockDetailsLayout;    //地锁详情Layout
    private TextView lockCodeText;        //地锁编号
    private TextView lockStateText;        //地锁状态
    private TextView lockOperateButton;        //操作地锁按钮
    /**
     * Only 0 and 2 change the lock UI in showLockState; onClick sends a lower request only for 0,
     * so any other value makes the lock button do nothing.
     */
    private int lockStatus;        //地锁状态 0=已升锁  2=已降锁
    private LinearLayout chargePileNavLayout;    //导航到充电桩Layout
    private View noDataView;

    private View noNetView;
    private HoloCircularProgressBar progressBar;
    private TextView msgText;            //弹框信息
    private ImageView closeIcon;        //关闭弹框
    /**
     * Layout currently held by commonDialog; showDialog skips re-inflating when the requested id
     * matches. It is updated only when content is swapped into an already created dialog.
     */
    int dialogLayoutId;                //当前布局id
    CommonDialog commonDialog;        //我的弹出框
    Button sureButton;                //弹款确定按钮
    private RestTimeCounter restTimeCounter;    //剩余时间计时器
    private OrderEntity orderEntity;
    private ChargeStateEntity chargeState;
    /**
     * Carries the delayed re-query posted when the countdown ends; onDestroy clears it so that
     * runnable cannot fire after teardown.
     */
    private Handler recheckHandler = new Handler();

    //提醒弹框
    private View remindView;
    private CommonDialog remindDialog;
    private SharedPreferences preferences;

    //不再提醒
    private CheckBox neverRemindBox;


    /**
     * Set in onDestroy; hideOrderWait and showOrderError check it so presenter callbacks arriving
     * after teardown show no toast.
     */
    boolean destroyed;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Charge connection work is cancelled here, while onStop only calls stopTasks.
        chargePresenter.cancelConnect();
        if (restTimeCounter != null)
            restTimeCounter.cancel();
        // A null token removes every pending runnable on this handler, including the 2-second
        // status recheck from RestTimeCounter.onFinish.
        recheckHandler.removeCallbacksAndMessages(null);
        destroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRetryLoad() {
        ((ImageView) findViewById(R.id.search_none_data_iv)).setImageResource(R.drawable
                .nosubscribe);
        ((TextView) findViewById(R.id.tv_none_data)).setText("还没有去预约哦!");

        getLayoutInflater();
        // The remind dialog is built on every onRetryLoad, including the reload after login. Its
        // move and alive buttons are handled in onClick.
        remindView = LayoutInflater.from(this).inflate(R.layout.dialog_remind, null);
        remindDialog = new CommonDialog(this, remindView, true);
        neverRemindBox = (CheckBox) remindView.findViewById(R.id.cb_never_remind);
        neverRemindBox.setOnCheckedChangeListener(this);

        // Private preference file holding the "isRemind" flag written by onCheckedChanged and read
        // by the navigation click.
        preferences = getSharedPreferences("not_remind", MODE_PRIVATE);

        remindView.findViewById(R.id.dialog_move).setOnClickListener(this);
        remindView.findViewById(R.id.dialog_alive).setOnClickListener(this);
        setTitleBarWithLeftIcon(65544, "我的预约", null, 0, 0, R.drawable
                .changehistory);
        // The right title icon opens the reservation history screen.
        rightIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(OrderActivity.this, HistoryOrderActivity.class);
            }
        });
        restTimeText = (TextView) findViewById(R.id.tv_order_resttime);
        progressBar = (HoloCircularProgressBar) findViewById(R.id.order_holoProgress);
        progressBar.setProgressColor(getResources().getColor(R.color.gray_back));
        cancelLayout = (LinearLayout) findView(R.id.lalay_cancel);
        chargeButton = (ProgressButton) findViewById(R.id.btn_order_charge);
        lockDetailsLayout = (LinearLayout) findViewById(R.id.ll_lock_details);
        lockCodeText = (TextView) findViewById(R.id.tv_lock_code);
        lockStateText = (TextView) findViewById(R.id.tv_lock_state);
        lockOperateButton = (TextView) findViewById(R.id.tv_lock_operate);
        lockOperateButton.setOnClickListener(this);
        chargePileNavLayout = (LinearLayout) findViewById(R.id.ll_chargepile_nav);
        noDataView = findViewById(R.id.include_none_data);
        noNetView = findViewById(R.id.include_none_net);
        orderContentLayout = (LinearLayout) findViewById(R.id.ll_order_content);
        orderNameText = (TextView) findViewById(R.id.tv_order_name);
        chaCodeText = (TextView) findViewById(R.id.tv_order_chacode);
        addressText = (TextView) findViewById(R.id.tv_order_address);
        // Cancelling goes through a confirmation dialog; only its cancelOrder callback reaches the
        // presenter.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogOrderCancel dialogOrderCancel = new DialogOrderCancel(OrderActivity.this);
                dialogOrderCancel.setOrderListener(new DialogOrderCancel.CancelOrderListener() {
                    @Override
                    public void cancelOrder() {
                        orderPresenter.cancelAppoint();
                    }
                });
                dialogOrderCancel.show();
            }
        });
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on orderEntity having been set by showOrder; the balance check's result
                // returns through showOrderPrice or the charge-state callbacks.
                orderPresenter.checkMoney(orderEntity.getChaid());
            }
        });
        chargePileNavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上次点击 的提醒
                boolean isRemind = preferences.getBoolean("isRemind", false);
                // Stations with stadirecttype "1" first show the remind dialog unless the user
                // ticked "never remind". Every other case navigates straight away.
                if (TextUtils.equals(orderPresenter.getOrder().getStadirecttype(), "1") &&
                        !isRemind)
                    remindDialog.show();
                else
                    navigateToPark(orderPresenter.getOrder());
            }
        });
        // The result arrives through showOrder, showNoOrder or showNoNet, and the same call is
        // repeated 2 seconds after the countdown finishes.
        orderPresenter.checkAppointStatus();//查询我的预约状态
        chargeLayout = (LinearLayout) findViewById(R.id.ll_order_charge);
    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    @Override
    public void onError(int code) {

    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    public void refreshChargeState() {
        // Delegates the refresh to ChargePresenter's connection polling.
        chargePresenter.startCheckConnect();
    }

    @Override
    public void onData(List datas) {

    }

    @Override
    public void onChargeFinished() {
        // Result code 100 tells the caller that charging finished before this screen closes.
        setResult(100);
        finish();
    }

    @Override
    public void showOrderDetail() {
        // Flashes the error state, then restores the normal label and enables the button after 500
        // ms.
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
     * Shared reset used after dialogs so the button is tappable again with the given label.
     */
    private void showChargeButton(String showTip) {
        chargeButton.setEnabled(true);
        chargeButton.setText(showTip);
        chargeButton.showText();
    }

    @Override
    public void showOrderCancel() {
        // A null listener makes showDialog wire the sure button to a plain dismiss.
        showDialog(R.layout.dialog_charge_reconnect, null, true, "");
        showChargeButton("开始充电");
    }

    @Override
    public void showOrderWait() {
        // The button is left in its success state and this activity is not finished; MainActivity
        // receives CHARGE_KEY=1.
        chargeButton.setEnabled(true);
        chargeButton.showSuccess();
        Intent intent = new Intent(OrderActivity.this, MainActivity.class);
        intent.putExtra(CHARGE_KEY, CHARGE_KEY_VALUE);
        startActivity(intent);
    }

    @Override
    public void showChargeError() {
        // The 500 ms restore runs only if the button was showing progress; otherwise it stays in
        // its error look.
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

    @Override
    public void showOrderPay() {
        chargeButton.setEnabled(true);
        chargeButton.showSuccess();
        Intent intent = new Intent(OrderActivity.this, MainActivity.class);
        intent.putExtra(CHARGE_KEY, CHARGE_KEY_VALUE);
        startActivity(intent);
    }

    @Override
    public void showChargeLoading() {
        // Disabled while loading so repeated taps cannot send another start request.
        chargeButton.setEnabled(false);
        chargeButton.showLoading();
    }

    @Override
    public void showOrderHint() {

    }

    @Override
    public void showOrderDone() {

    }

    @Override
    public void showOrderLoading() {

    }

    @Override
    public void hideOrderLoading() {

    }

    @Override
    public void showOrderEmpty() {

    }

    @Override
    public void showOrderStatus(String status) {

    }

    @Override
    public void showOrderTime(String time) {

    }

    @Override
    public void showOrderAmount(String amount) {

    }

    @Override
    public void showOrderRefresh() {

    }

    @Override
    public void hideOrderWait() {
        // Skips the toast once the activity is destroyed.
        if (destroyed)
            return;
        ToastUtils.show("连接成功，正准备开始充电...", Gravity.CENTER);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Hides the loading animation layout assigned in onCreate.
        loadAnimLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOrderError() {
        if (destroyed)
            return;
        ToastUtils.show("请连接您的车辆和充电桩", Gravity.CENTER);
    }

    @Override
    public String getOrderId() {
        // Reads the charge id from the entity stored by setChargeState, so that callback must have
        // run first.
        return chargeState.chargeid;
    }

    @Override
    public void showOrder(OrderEntity order) {
        // Kept for later clicks: the charge button and lock button read its chaid, and the wallet
        // routing reads its paytype.
        orderEntity = order;
        orderContentLayout.setVisibility(View.VISIBLE);
        chargeLayout.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        orderNameText.setText(order.getStaname());
        chaCodeText.setText(order.getChacode());
        addressText.setText(order.getAddress());
        // getRematime must be a numeric string of milliseconds, since startRestTimer parses it
        // with Long.parseLong.
        startRestTimer(order.getRematime());
        // false means the first lock display shows no change toast.
        orderPresenter.pollLockStatus(order.getChaid(), false);
    }

    @Override
    public void showOrderPrice(String price) {
        //余额不足
        showDialog(R.layout.dialog_charge_none_money, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(sSearchHint, "2")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("paytype", orderEntity.getPaytype());
                    ActivityUtils.startActivity(OrderActivity.this, WalletActivityCompany.class, bundle);
                } else
                    ActivityUtils.startActivity(OrderActivity.this, WalletActivityPersonal.class);
                commonDialog.hide();
            }
        }, true, price);
        // Resets the button that showChargeLoading disabled.
        showChargeButton("开始充电");
    }

    @Override
    public void showNoOrder() {
        orderContentLayout.setVisibility(View.GONE);
        chargeLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoNet() {
        // INVISIBLE keeps the content's layout space while the no-network view shows; the
        // inherited handler then receives message 65541.
        noNetView.setVisibility(View.VISIBLE);
        orderContentLayout.setVisibility(View.INVISIBLE);
        chargeLayout.setVisibility(View.INVISIBLE);
        loadAnimLayout.setVisibility(View.GONE);
        handler.sendEmptyMessage(65541);
    }

    @Override
    public void setChargeState(ChargeStateEntity chargeState) {
        this.chargeState = chargeState;
    }

    //创建剩余时间计时器
    private void startRestTimer(String time) {
        // A null or non-numeric string throws NumberFormatException. Example: "600000" counts 600
        // s down in one-second ticks. The field holds only the latest counter, which onDestroy
        // cancels.
        restTimeCounter = new RestTimeCounter(Long.parseLong(time), 1000);
        restTimeCounter.start();
    }

    /**
     * 计时器，用来计算预约时间剩余时间
     */
    class RestTimeCounter extends CountDownTimer {
        /**
         * Plain pass-through to CountDownTimer; the interval is 1000 ms from startRestTimer.
         */
        public RestTimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Pins the text to zero and re-queries the status after 2 s through recheckHandler, so
            // the screen can switch to the no-order state.
            restTimeText.setText("00:00");
            recheckHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    orderPresenter.checkAppointStatus();//重新查询我的预约状态
                }
            }, 2000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Fraction of an 1800-second window already used: 1,200,000 ms left gives floor(1200)
            // and (1800-1200)/1800 ≈ 0.333. More than 1800 s left gives a negative value.
            double progress = (double) ((double) 1800 - (double) (Math.floor(millisUntilFinished * 1F / 1000))) / (double) 1800F;
            progressBar.setProgress((float) progress);
            // Elements 1 and 2 of splitTime's result are joined with a colon, the same shape as
            // the "00:00" set in onFinish.
            String time[] = ChargeUtils.splitTime(millisUntilFinished / 1000);
            restTimeText.setText(new StringBuilder().append(time[1]).append(":").append(time[2])
                    .toString());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the login screen returns, the user is either still logged out and this screen
        // closes, or views and status are reloaded through onRetryLoad.
        if (requestCode == REQUEST_LOGIN) {
            if (!AppManager.getInstance().application.loggedIn)
                finish();
            else
                onRetryLoad();
        }
    }

    //导航到查询到的充电桩
    public void navigateToPark(OrderEntity order) {
        // Navigation silently does nothing until both the static current location and
        // ParkFragment.mPopAddr are set.
        if (ParkFragment.mPopAddr == null || StationMapPresenter.currentLocation == null)
            return;
        // Latitude and longitude arrive as strings and go through Double.parseDouble, which throws
        // on null or bad text; mPopAddr and the order address go with the two points.
        MapNavigator.navigate(new LatLng(StationMapPresenter.currentLocation.latitude,
                        StationMapPresenter.currentLocation.longitude),
                new LatLng(Double.parseDouble(order.getLatitude()), Double.parseDouble(order
                        .getLongitude())), ParkFragment.mPopAddr, order.getAddress(), this);
    }

    //展示地锁状态 showToast:地锁状态 有变化时 是否弹出toast提示
    @Override
    public void showLockState(LockEntity lock, boolean showToast) {

        // isopen other than "1" hides the whole lock panel and leaves lockStatus unchanged.
        if (!TextUtils.equals(lock.isopen, "1"))
            lockDetailsLayout.setVisibility(View.GONE);
        else {
            // The old state text is captured before it is overwritten, so the toast below fires
            // only on a real change.
            CharSequence lastLockState = lockStateText.getText();

            lockDetailsLayout.setVisibility(View.VISIBLE);
            lockCodeText.setText(lock.lockcode);

            lockStatus = lock.status;
            // 0 (raised) offers the "降地锁" action; 2 (lowered) shows a greyed finished look.
            if (lockStatus == 0) {
                lockOperateButton.setText("降地锁");
                lockOperateButton.setBackgroundResource(R.drawable.color_line_stroke);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.lock_natural);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size or it would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                        .getMinimumHeight());
                lockOperateButton.setCompoundDrawables(drawable, null, null, null);
                lockStateText.setText("已升锁");

            } else if (lockStatus == 2) {
                lockOperateButton.setText("已降地锁");
                lockOperateButton.setBackgroundResource(R.drawable.gray_line_stroke);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable
                        .lock_complete);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                        .getMinimumHeight());
                lockOperateButton.setCompoundDrawables(drawable, null, null, null);
                lockStateText.setText("已解锁");
            }

            // Example: after lowering, the text goes from "已升锁" to "已解锁", so with showToast true
            // the "lowered" message appears. Repeated polls with the same state stay silent.
            if (showToast && !TextUtils.equals(lastLockState, lockStateText.getText())) {
                if (lock.status == 0)
                    ToastUtils.showMessage("您已成功升起地锁");
                else if (lock.status == 2)
                    ToastUtils.showMessage("您已成功降下地锁");
            }
        }
    }

    //设置升降锁按钮可否点击
    @Override
    public void setLockOperateClickable(Boolean aBoolean) {
        // Lets the presenter block taps on the lock button.
        lockOperateButton.setClickable(aBoolean);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes synchronously, so the next navigation click reads the new flag.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("isRemind", isChecked);
        edit.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_move:
                remindDialog.dismiss();
                // The "move" choice continues to navigation with the presenter's order; "alive"
                // just closes the reminder.
                navigateToPark(orderPresenter.getOrder());
                break;
            case R.id.dialog_alive://取消
                remindDialog.dismiss();
                break;
            case R.id.tv_lock_operate:
                // A tap only sends a lower request while the lock is raised; in the lowered state
                // it does nothing.
                if (lockStatus == 0) {//当前为升起地锁
                    orderPresenter.lowerLock(orderEntity.getChaid(), 0);
                }
                break;
            case R.id.btn_charge://企业或个人钱包
                // Same wallet routing as the insufficient-balance dialog, then the remind dialog
                // is dismissed.
                if (TextUtils.equals(sSearchHint, "2")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("paytype", orderEntity.getPaytype());
                    ActivityUtils.startActivity(OrderActivity.this, WalletActivityCompany.class, bundle);
                } else
                    ActivityUtils.startActivity(OrderActivity.this, WalletActivityPersonal.class);
                remindDialog.dismiss();
                break;
        }
    }

    private CommonDialog showDialog(int layoutId, View.OnClickListener onClickListener, boolean
            isCancel, String msg) {
        // A matching layout id skips straight to show. If a different layout is requested while
        // the dialog is showing, the current dialog is returned unchanged, and its message and
        // listeners are not replaced.
        if (dialogLayoutId != layoutId) {
            View dialogView;
            if (commonDialog == null) {
                dialogView = LayoutInflater.from(this).inflate(layoutId, null);
                // The first dialog is built non-cancelable here; setCancelable below then applies
                // the caller's choice.
                commonDialog = new CommonDialog(this, dialogView, false);
            } else {
                if (commonDialog.isShowing())
                    return commonDialog;
                dialogView = LayoutInflater.from(this).inflate(layoutId, null);
                commonDialog.setContentView(dialogView);
                dialogLayoutId = layoutId;
            }
            // Every layout passed in must contain btn_sure, since it is used without a null check.
            // tv_msg and iv_close are optional.
            sureButton = (Button) dialogView.findViewById(R.id.btn_sure);
            msgText = (TextView) dialogView.findViewById(R.id.tv_msg);
            if (msgText != null)
                msgText.setText(msg);
            if (onClickListener != null)
                sureButton.setOnClickListener(onClickListener);
            else
                sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });

            closeIcon = (ImageView) dialogView.findViewById(R.id.iv_close);
            if (closeIcon != null) {
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
            }
        }
        // Cancelability and show are applied on every call, even when the content was reused.
        commonDialog.setCancelable(isCancel);
        commonDialog.show();
        return commonDialog;
    }

    @Override
    public void initWidgets() {
        // Both presenters get this activity as context and view; onRetryLoad and the click
        // handlers use them, so this must run before onRetryLoad.
        orderPresenter = new OrderPresenter(this, this);
        chargePresenter = new ChargePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Views are wired before the login check. If logged out with a LoginActivity already open,
        // this screen just closes; otherwise login is started for a result.
        onRetryLoad();
        if (!AppManager.getInstance().application.loggedIn) {
            if (AppManager.getInstance().findActivity(LoginActivity.class) != null)//如果登录界面还在
            {
                finish();
                return;
            }

            Intent intent = new Intent();
            intent.setClass(OrderActivity.this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
        loadAnimLayout = (RelativeLayout) findViewById(R.id.animload);
        loadAnimLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable
                .load_animation));
        // Posted so the frame animation starts after the view is attached; the background must be
        // the AnimationDrawable set just above.
        loadAnimLayout.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable animationDrawable = (AnimationDrawable) loadAnimLayout
                        .getBackground();
                animationDrawable.start();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Charge tasks stop whenever the screen leaves view; the full connection cancel waits for
        // onDestroy.
        chargePresenter.stopTasks();
    }
}

/*
 * Drives the charging screen: a two-page ViewPager for starting a session (scan page first,
 * number-entry page second), a charging pane with live figures and wave animation, and a bar-code
 * scanner fragment in the idle pane. A ChargePollPresenter loads and polls charge data and calls
 * back through the ChargeInfoView methods here, which fill the figures, relabel the action button
 * and open dialogs. RxBus tags and a broadcast switch between the charging and idle panes.
 * AppApplication.isCharging and launchCount carry state across resumes, and most prompts share one
 * reusable chargeDialog. onCreate builds the presenter before onCreateView binds views and
 * requests the first data.
 */
package com.lanlatro.easycharge.charge.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.charge.entity.ChargeInfoEntity;
import com.lanlatro.easycharge.charge.presenter.ChargePollPresenter;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseFragment;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.helper.WaveHelper;
import com.lanlatro.easycharge.mine.view.activity.WalletActivityCompany;
import com.lanlatro.easycharge.mine.view.activity.WalletActivityPersonal;
import com.lanlatro.easycharge.ui.view.BubbleLayout;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.ui.view.RotateLoading;
import com.lanlatro.easycharge.ui.view.WaveView;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.AmountUtils;
import com.lanlatro.easycharge.util.ChargeUtils;
import com.lanlatro.easycharge.util.KeyboardUtils;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.view.charge.ChargeInfoView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus2.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus2.RxBusReact;

/**
 * Acts as both the ChargeInfoView the presenter reports to and the click handler for the action
 * button and both tab labels.
 */
public class ChargeFragmentManager extends BaseFragment<ChargePollPresenter> implements
        View.OnClickListener, ChargeInfoView {
    private ChargePollPresenter chargePresenter;
    private ChargeNumberFragment chargeNumberFragment;
    private ScanNumberFragment recommendFragment;
    /**
     * Page index as last reported by the ViewPager, for both swipes and taps; selectedTab changes
     * only on tab label taps.
     */
    public int currentPage = 0;
    /**
     * Page count, matching the two fragments added in initViewPager.
     */
    public final int tabCount = 2;
    private TextView chargePercentView;
    private TextView electricView;
    private TextView procurementTab;
    private TextView recommendTab;
    private LinearLayout tabIndicatorLayout;
    private LinearLayout percentLayout;
    private ViewPager viewPager;
    private FragmentManager childFragmentManager;
    private ArrayList<Fragment> fragments;//存放Fragment的ArrayList
    private FragmentPagerAdapter pagerAdapter = null;//FragmentPager的适配器
    private TextView sureButton;
    private LinearLayout.LayoutParams indicatorParams;
    private View chargeOnView;
    private View chargeOffView;
    private TextView moneyView;
    private TextView electricTitleView;
    private TextView chargeTimeView;
    private TextView chargeStatusView;
    private RelativeLayout chargeTimeLayout;
    public BarCodeScannerFragment scannerFragment;
    private ChargeInfoEntity chargeInfo;
    private TextView messageView;
    /**
     * Message text from the latest showInfoProgress call, placed into any tv_msg view of the next
     * inflated dialog.
     */
    private String pendingMessage;
    private CommonDialog chargeDialog;
    /**
     * Toggle state for the "how to confirm" text in the pile reminder dialog.
     */
    boolean isExpanded = false;

    // 充电中
    private boolean charging = false;
    public ProgressBar chargeProgress;
    private TextView chargeTypeTitleView;
    private View separatorLine;
    private CommonDialog noNetworkDialog;

    private CommonDialog pileRemindDialog;
    private Button chargingButton;
    private Button chargedButton;
    private TextView confirmChargesView;
    private TextView howConfirmView;

    private int selectedTab = 0;
    /**
     * Priority given to the check-success receiver's IntentFilter.
     */
    private int receiverPriority = 101;
    private CheckSuccessBroadCast checkSuccessReceiver;
    private RelativeLayout bubbleLayout;
    private RelativeLayout waveLayout;
    private WaveHelper outerWaveHelper;
    private WaveHelper middleWaveHelper;
    private WaveHelper innerWaveHelper;

    private boolean pendingStart = false;

    /**
     * Pattern "#.##" drops trailing zeros, e.g. 7.5 formats as "7.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Length of the error-dialog countdown in milliseconds: 1 * 60 * 1000 = 60000, so 60 seconds.
     */
    private int time = 1 * 60 * 1000;
    /**
     * When the countdown reaches 30000 / 1000 = 30 seconds remaining, startCountDown asks the
     * presenter for fresh charge info.
     */
    private int chargingFinished = 30 * 1000;
    private Button dialogConfirmButton;
    private ImageView closeButton;
    private Button cancelButton;
    private CountDownTimer countDownTimer;

    /**
     * Binds the charging-pane views from rootView and wires the action button to this fragment's
     * onClick.
     */
    private void bindViews() {
        sureButton = rootView.findViewById(R.id.btn_sure); //确定按钮
        sureButton.setOnClickListener(this);

        chargeOnView = rootView.findViewById(R.id.charge_on);
        chargeOffView = rootView.findViewById(R.id.charge_off);
        moneyView = (TextView) rootView.findViewById(R.id.tv_charge_money);
        electricView = (TextView) rootView.findViewById(R.id.tv_charge_electric);
        electricTitleView = (TextView) rootView.findViewById(R.id.tv_charge_electrictitle);
        chargeTimeView = (TextView) rootView.findViewById(R.id.tv_charge_time);
        chargeStatusView = (TextView) rootView.findViewById(R.id.tv_charge_on);

        chargeTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_charge_time);
        chargeProgress = (ProgressBar) rootView.findViewById(R.id.pb_charge);
        bubbleLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_bubbleLay);
        waveLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_wave);

        chargePercentView = (TextView) rootView.findViewById(R.id.tv_charge_percent);
        percentLayout = (LinearLayout) rootView.findViewById(R.id.ll_charge_percent);

        chargeTypeTitleView = (TextView) rootView.findViewById(R.id.tv_charge_title);
        separatorLine = (View) rootView.findViewById(R.id.view_line1);
        // Called last because startWaves, which it triggers, uses waveLayout and bubbleLayout
        // bound above.
        initWaveHelpers();

    }

    /**
     * Shows the spinner in place of the action button label while a request runs; showInfoWait and
     * showInfoProgress hide it again.
     */
    private void showLoadingProgress() {
        chargeProgress.setVisibility(View.VISIBLE);
        sureButton.setText("");
    }

    /**
     * The adapter serves fragments in list order, so the scan fragment is page 0 and the number
     * fragment is page 1; TabPageListener and the tab clicks rely on this order.
     */
    private void initViewPager() {
        chargeNumberFragment = new ChargeNumberFragment();
        recommendFragment = new ScanNumberFragment();

        childFragmentManager = getChildFragmentManager();
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_chargers);
        fragments = new ArrayList<Fragment>();
        fragments.add(recommendFragment);
        fragments.add(chargeNumberFragment);
        pagerAdapter = new ChargePagerAdapter(childFragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TabPageListener());
    }


    @Override
    public void showInfoDetail() {
    }

    /**
     * Each of these helpers checks for null because chargeDialog is only created by the first
     * showCommonDialog call.
     */
    private void showChargeDialog() {
        if (chargeDialog != null) {
            chargeDialog.show();
        }
    }

    private void hideChargeDialog() {
        if (chargeDialog != null) {
            chargeDialog.hide();
        }
    }


    /**
     * Builds a new cancelable dialog on every call and replaces the previous reference;
     * hideInfoLoading dismisses whichever instance was stored last. It opens after either settle
     * button in the pile reminder dialog.
     */
    private void showNoNetworkDialog() {
        // 自定义dialog
        getActivity().getLayoutInflater();
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_nonetwork_charging, null);
        noNetworkDialog = new CommonDialog(getActivity(), inflate, false);
        noNetworkDialog.setCancelable(true);
        noNetworkDialog.setCanceledOnTouchOutside(true);
        noNetworkDialog.show();

    }

    @Override
    public void hideInfoLoading() {
        if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
            noNetworkDialog.dismiss();
        }
    }

    /**
     * Hides both the charging and idle panes and stops the bubble and wave display.
     */
    @Override
    public void hideInfoDetail() {
        chargeOnView.setVisibility(View.GONE);
        chargeOffView.setVisibility(View.GONE);

        hideBubble();
    }


    /**
     * Starts all three wave animations, shows their container and adds a bubble view if none
     * exists.
     */
    private void startWaves() {
        outerWaveHelper.start();
        middleWaveHelper.start();
        innerWaveHelper.start();
        waveLayout.setVisibility(View.VISIBLE);

        addBubble();
    }

    /**
     * RxBus handler that hides both panes; onCreateView also calls it directly with null so
     * neither pane shows before data arrives.
     */
    @RxBusReact(clazz = Object.class, tag = RxBusTags.goneAllTag)
    private void onGoneAllView(Object b) {
        chargeOnView.setVisibility(View.GONE);
        chargeOffView.setVisibility(View.GONE);
    }

    /**
     * RxBus handler that shows the charging pane and also restarts the scan page's scanner.
     */
    @RxBusReact(clazz = Object.class, tag = RxBusTags.showOnTag)
    private void onShowOnChargeView(Object b) {
        chargeOnView.setVisibility(View.VISIBLE);
        chargeOffView.setVisibility(View.GONE);
        showInfoDone();
        recommendFragment.onStart();
        recommendFragment.restartScanner();

    }

    @RxBusReact(clazz = Object.class, tag = RxBusTags.showOffTag)
    private void onShowOffChargeView(Object b) {
        chargeOnView.setVisibility(View.GONE);
        chargeOffView.setVisibility(View.VISIBLE);

    }

    /**
     * The confirm button asks the presenter to retry the failed order and then closes the shared
     * dialog.
     */
    public void showExceptionDialog() {
        showCommonDialog(R.layout.dialog_exception_handle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargePresenter.retryFailedOrder();
                chargeDialog.dismiss();

            }
        }, true);
    }

    /**
     * Stops the presenter's timer and all its polling; onStop calls it so nothing keeps polling
     * while the fragment is not visible.
     */
    private void releaseChargePresenter() {
        chargePresenter.stopTimer();
        chargePresenter.stopAllPolls();
    }


    /**
     * RxBus handler that also serves as a direct page switch; onResume and setInfoVisible call it
     * to restore a saved tab. It does nothing before the ViewPager exists.
     */
    @RxBusReact(clazz = Integer.class, tag = RxBusTags.unshowTag)
    public void showPageFromBus(int page) {
        if (viewPager != null)
            viewPager.setCurrentItem(page);
    }

    @Override
    public void showInfoStatus(String states) {
        chargeStatusView.setText(states);
    }

    @Override
    public void showInfoPrice(String states) {
        chargeStatusView.setText(states);
    }

    /**
     * Chooses the title labels from the first three characters of the given string. A non-empty
     * value must have at least three characters for substring to succeed. "jsd" and "jsa" each set
     * both titles; anything else, including null or empty, only relabels the electric title.
     */
    @Override
    public void showInfoTime(String time) {
        String startText = "";
        if (!TextUtils.equals(time, "") && time != null)
            startText = time.substring(0, 3);
        if ("jsd".equals(startText)) {
            chargeTypeTitleView.setText("电池电量");
            electricTitleView.setText("已充电量(度)");
        } else if ("jsa".equals(startText)) {
            chargeTypeTitleView.setText("功率(KW)");
            electricTitleView.setText("已充电量(度)");
        } else {
            electricTitleView.setText("功率(KW)");
        }
    }


    /**
     * Slides the tab indicator with the swipe and, once a page settles, recolors the tabs, records
     * the page and starts or stops the camera scanner.
     */
    private class TabPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The margin mixes half of BaseListActivity.sSearchType, scaled by the swipe offset,
            // with the current page's fixed offset. For example, with 1080 and currentPage 0 at
            // position 0 and offset 0.5, leftMargin = 540 * 0.5 + 0 = 270.
            if (currentPage == 0 && position == 0) {
            /*计算滚动的left坐标*/
                indicatorParams.leftMargin = (int) ((1.0 * BaseListActivity.sSearchType / 2) * positionOffset
                        + currentPage * (BaseListActivity.sSearchType / 2));
                tabIndicatorLayout.setLayoutParams(indicatorParams);
            } else if (currentPage == 1 && position == 0) {
                indicatorParams.leftMargin = (int) ((-(1 - positionOffset) * (1.0 * BaseListActivity.sSearchType / 2))
                        + currentPage * (BaseListActivity.sSearchType / 2));
                tabIndicatorLayout.setLayoutParams(indicatorParams);
            } else if (currentPage == 1 && position == 1) {
                indicatorParams.leftMargin = (int) ((1.0 * BaseListActivity.sSearchType / 2) * positionOffset
                        + currentPage * (BaseListActivity.sSearchType / 2));
                tabIndicatorLayout.setLayoutParams(indicatorParams);
            }
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        /**
         * updateTabColors runs before currentPage is updated because it greys out the tab at the
         * old currentPage.
         */
        @Override
        public void onPageSelected(int position) {
            updateTabColors(position);
            currentPage = position;
            if (position == 0) {
                KeyboardUtils.hideKeyboard(chargeNumberFragment.getEditText(), getContext());
                // launchCount records the page so that onResume can reopen it through
                // showPageFromBus.
                AppApplication.launchCount = 0;
                // The 600 ms delay lets the page change settle before the camera starts; the
                // page-1 branch stops the scanner after the same delay.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recommendFragment.startScanner();
                    }
                }, 600);

            } else if (position == 1) {
                AppApplication.launchCount = 1;
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recommendFragment.stopScanner();
                    }
                }, 600);
            }
        }
    }

    /**
     * The bubble container holds at most one BubbleLayout, because addBubble only adds one when
     * the container is empty.
     */
    private void removeBubble() {
        bubbleLayout.removeAllViews();
    }

    private void addBubble() {
        if (bubbleLayout.getChildCount() == 0) {
            bubbleLayout.addView(new BubbleLayout(getActivity()));
        }
    }

    /**
     * Pager adapter that returns fragments from the list passed in, by index.
     */
    private class ChargePagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public void setFragments(ArrayList<Fragment> fragments) {
            this.fragments = fragments;
        }

        public ChargePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Passes the error code on as the message code of an empty message to the base handler.
     */
    @Override
    public void onError(final int what) {
        baseHandler.sendEmptyMessage(what);
    }

    @Override
    public void onData(List array) {

    }


    @Override
    protected MessageHandler getResultHandler() {
        return null;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the wave area keeps its space in the layout.
     */
    private void hideBubble() {
        waveLayout.setVisibility(View.INVISIBLE);
        removeBubble();
    }

    /**
     * 初始化选项卡
     */
    private void initMonitorTabs() {
        recommendTab = (TextView) rootView.findViewById(R.id.monitor_recommend_tv);
        procurementTab = (TextView) rootView.findViewById(R.id.monitor_manager_procurement_tv);
        tabIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.monitor_main_line_lay);
        recommendTab.setOnClickListener(this);
        procurementTab.setOnClickListener(this);
        initViewPager();
        setCurrentPage(0);//初始为默认tab
    }

    public void setCurrentPage(int page) {
        if (viewPager != null)
            viewPager.setCurrentItem(page);
    }

    /**
     * Returns the tab last chosen by tapping a label; swipes do not change it.
     */
    public int getSelectedTab() {
        return selectedTab;
    }

    public void dismissChargeDialog() {
        if (chargeDialog != null) chargeDialog.dismiss();
    }

    /**
     * Sends a broadcast with a fixed action and no extras, from the hosting activity.
     */
    @Override
    public void showInfoEmpty() {
        Intent intent = new Intent("action.colsekeybroad.com");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void showInfoRetry() {
        showLoadingProgress();
    }

    /**
     * Both steps are null-checked, so this is safe to call before either scanner exists; onPause
     * calls it.
     */
    public void pauseScanning() {
        if (recommendFragment != null) recommendFragment.stopScanner();
        if (scannerFragment != null) scannerFragment.onStopCameraEvent(null);
    }

    public void resumeScanning() {
        if (recommendFragment != null) {
            recommendFragment.startScanner();
        }
        if (scannerFragment != null) {
            scannerFragment.onStartCameraEvent(null);
        }
    }

    /**
     * Called from onCreate, so chargePresenter exists before onCreateView runs initTabWidth and
     * RequestData.
     */
    @Override
    public void initPresenter() {
        chargePresenter = new ChargePollPresenter(getActivity(), this);
    }

    /**
     * Order matters: bindViews starts the waves, and initMonitorTabs needs rootView to build the
     * pager. initTabWidth, called later in onCreateView, needs the indicator bound here.
     */
    @Override
    protected void initView() {
        RotateLoading rotateloading = (RotateLoading) rootView.findViewById(R.id.view_otateloading);
        rotateloading.start();
        bindViews();
        initMonitorTabs();
    }

    /**
     * Loads charge info only for a logged-in user; otherwise the screen stays on whatever panes
     * are already shown.
     */
    @Override
    public void RequestData() {
        if (AppManager.getInstance().application.isLoggedIn()) {
            chargePresenter.loadChargeInfo();
        }
    }

    public interface RxBusTags {
        String unshowTag = "unshow";
        String showOnTag = "showOnChargeView";
        String showOffTag = "showOffChargeView";
        String goneAllTag = "goneAllView";
    }

    /**
     * Button label texts for pause, continue and finished states.
     */
    public interface ChargeStatusText {
        String pauseChargeText = "暂停充电";
        String continueChargeText = "继续充电";
        String finishChargeText = "充电完成";
    }

    /**
     * When AppApplication.isCharging is set, hands this fragment to the presenter and reloads
     * charge info, stopping the scanner if the number page is showing. Otherwise it shows the idle
     * pane.
     */
    private void checkChargeState() {
        if (AppApplication.isCharging) {
            chargePresenter.setFragmentManager(this);
            chargePresenter.loadChargeInfo();
            if (viewPager.getCurrentItem() == 1)
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recommendFragment.stopScanner();
                    }
                }, 600);
        } else {
            chargeOnView.setVisibility(View.GONE);
            chargeOffView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Forwards every result to the scanner fragment; scannerFragment is set in each onCreateView,
     * so it exists once the view has been created.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        scannerFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The action button shows the spinner first and re-arms countdownActive, then acts on the
     * presenter's status: 1 and 2 reload, 3 asks for confirmation before refreshSession, and 4
     * branches on end type. Any other status leaves only the spinner showing until a callback
     * hides it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                showLoadingProgress();
                countdownActive = true;
                switch (chargePresenter.getStatus()) {
                    case 1:
                        chargePresenter.loadChargeInfo();
                        break;
                    case 2:
                        chargePresenter.loadChargeInfo();
                        break;
                    case 3:
                        showCommonDialog(R.layout.dialog_charge_pause, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chargePresenter.refreshSession();
                                dismissChargeDialog();
                            }
                        }, true);
                        break;
                    case 4:
                        // End type 1 fetches order info; end types 2 to 4 reload charge info; any
                        // other end type sends no request.
                        if (chargePresenter.getEndType() == 1) {
                            chargePresenter.fetchOrderInfo();
                        } else if (chargePresenter.getEndType() == 2) {
                            chargePresenter.loadChargeInfo();
                        } else if (chargePresenter.getEndType() == 3) {
                            chargePresenter.loadChargeInfo();
                        } else if (chargePresenter.getEndType() == 4) {
                            chargePresenter.loadChargeInfo();
                        }
                        break;
                }
                break;
            // Each tab label tap records selectedTab and moves the pager, which then fires
            // TabPageListener.onPageSelected.
            case R.id.monitor_manager_procurement_tv:
                selectedTab = 1;
                viewPager.setCurrentItem(1);
                break;
            case R.id.monitor_recommend_tv:
                selectedTab = 0;
                viewPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    /**
     * Colors the newly selected tab first, then greys the tab at currentPage. If position equals
     * currentPage, the grey wins.
     */
    private void updateTabColors(int position) {
        switch (position) {
            case 0:
                recommendTab.setTextColor(getResources().getColor(R.color.charge_number_or_sacn_select_text_color));
                break;
            case 1:
                procurementTab.setTextColor(getResources().getColor(R.color.charge_number_or_sacn_select_text_color));
                break;
        }
        switch (currentPage) {
            case 0:
                recommendTab.setTextColor(getResources().getColor(R.color.glay6));
                break;
            case 1:
                procurementTab.setTextColor(getResources().getColor(R.color.glay6));
                break;
        }
    }

    /**
     * The inflated rootView is kept across view recreation. On reuse it is detached from its old
     * parent, because a view that still has a parent cannot be added to a new container. RxBus
     * registration and view setup happen only on first inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chargemanager, null);
            RxBus.getDefault().register(this, true);
            initView();
            initTabWidth();
            onGoneAllView(null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // A new scanner fragment replaces the one in the idle pane on every view creation, so
        // scannerFragment always refers to the latest instance.
        FragmentManager fragmentManager = getChildFragmentManager();
        scannerFragment = new BarCodeScannerFragment();
        fragmentManager.beginTransaction().replace(R.id.charge_off, scannerFragment).commit();
        return rootView;
    }

    /**
     * Cancels any running countdown and removes the RxBus and broadcast registrations made in
     * onCreateView and onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
        RxBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(checkSuccessReceiver);
    }

    /**
     * Re-arms countdownActive so an error status reported after returning can start the countdown
     * again. Resets the presenter's end-charge flag, hides the bubble and stops both scanners.
     */
    @Override
    public void onPause() {
        super.onPause();
        chargePresenter.setEndCharge(0);
        hideBubble();
        pauseScanning();
        countdownActive = true;
    }

    /**
     * Gate for starting the error countdown: it starts true, is cleared on the first tick and on
     * finish, and is set true again by the action button and onPause.
     */
    private boolean countdownActive = true;

    /**
     * Setting currentDialogLayout to 0 makes the next showCommonDialog call re-inflate its layout
     * rather than just re-show the old one.
     */
    @Override
    public void onResume() {
        super.onResume();
        currentDialogLayout = 0;
        if (!AppManager.getInstance().application.isLoggedIn()) return;
        if (!charging)
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recommendFragment != null)
                        recommendFragment.startScanner();
                }
            }, 600);
        checkChargeState();
        // Returns to the page recorded in AppApplication.launchCount by TabPageListener.
        showPageFromBus(AppApplication.launchCount);
    }

    /**
     * Stops the presenter's timer and polls, clears the spinner and resets the end-charge flag;
     * onResume restarts loading through checkChargeState.
     */
    @Override
    public void onStop() {
        super.onStop();
        releaseChargePresenter();
        chargeProgress.setVisibility(View.GONE);
        chargePresenter.setEndCharge(0);
    }

    /**
     * The receiver field guard makes registration happen only once, even when the view is
     * recreated; onDestroy unregisters it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (checkSuccessReceiver != null) return;
        checkSuccessReceiver = new CheckSuccessBroadCast();
        IntentFilter intentFilter = new IntentFilter("com.checkSuccess.action.broadcast");
        intentFilter.setPriority(receiverPriority);
        getActivity().registerReceiver(checkSuccessReceiver, intentFilter);
    }

    @Override
    public void showInfoTitle(String remind) {
        sureButton.setText(remind);
    }

    @Override
    public void showInfoAmount(String balance) {
        chargeTimeView.setText(String.valueOf(balance));
    }

    /**
     * Stores the entity for later recharge navigation and shows the pile reminder when status is 3
     * and iseffective is 2, never stacking a second one while one is showing. It then fills the
     * figures according to the first three characters of chasn. For every other prefix, power
     * replaces energy in electricView and the percent row is hidden.
     */
    @Override
    public void showInfo(ChargeInfoEntity json, boolean b) {
        this.chargeInfo = json;
        if (pileRemindDialog != null) {
            if (json.status == 3 && json.iseffective == 2) {
                if (!pileRemindDialog.isShowing()) {
                    showPileRemindDialog(json);
                }
            }
        } else {
            if (json.status == 3 && json.iseffective == 2) {
                showPileRemindDialog(json);
            }
        }

        String startText = "";
        if (!TextUtils.equals(json.chasn, "") && json.chasn != null)
            startText = json.chasn.substring(0, 3);
        if ("jsd".equals(startText)) {
            separatorLine.setVisibility(View.VISIBLE);
            percentLayout.setVisibility(View.VISIBLE);
            chargePercentView.setText("" + json.soc + "%");
            electricView.setText(formatTwoDecimals(json.chargeelectric));
        } else if ("jsa".equals(startText)) {
            separatorLine.setVisibility(View.VISIBLE);
            percentLayout.setVisibility(View.VISIBLE);
            // Power in kW is current times voltage over 1000; e.g. 20 and 380 give 7.6, shown as
            // "7.60".
            double dKR = json.current * json.voltage / 1000.0;
            chargePercentView.setText("" + formatAmount(dKR));
            electricView.setText(formatTwoDecimals(json.chargeelectric));
        } else {
            separatorLine.setVisibility(View.GONE);
            percentLayout.setVisibility(View.GONE);
            double dKR = json.current * json.voltage / 1000.0;
            electricView.setText("" + formatAmount(dKR));
        }
        electricView.setTextSize(23);
        chargeTimeView.setTextSize(23);
        chargePercentView.setTextSize(23);
        // chargetime is divided by 1000 before ChargeUtils formats it, and the timer below is
        // started from the undivided value.
        String time = ChargeUtils.formatDuration(json.chargetime / 1000, 0);
        chargeTimeView.setText(time);
        moneyView.setText(AmountUtils.formatMoney(Float.valueOf(json.money)));
        // With b false, the presenter timer restarts from chargetime and its tick count resets;
        // with b true, the timer stops.
        if (!b) {
            chargePresenter.startTimer(json.chargetime);
            chargePresenter.setElapsedTicks(0);
        } else {
            chargePresenter.stopTimer();
        }
        // The action button shows only when isendcharge equals 1.
        sureButton.setVisibility(json.isendcharge == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Always two decimals, e.g. 7.6 becomes "7.60" and 0 becomes "0.00".
     */
    public String formatAmount(double data) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(data);
    }

    /**
     * Parses the text as a float before formatting, so "12.3" becomes "12.30"; text that is not a
     * number makes parseFloat throw NumberFormatException.
     */
    public String formatTwoDecimals(String data1) {
        float data = Float.parseFloat(data1);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(data);
    }

    /**
     * Resets the action button to this fragment's onClick, since status 2 and 4 replace its
     * listener. It starts the waves, stops the timer and then applies the status: 0 charging, 1
     * paused, 2 needs funds, 4 stopped with an exception code, 3 finished.
     */
    @Override
    public void showInfoProgress(int status, int exception, String msg) {
        chargeProgress.setVisibility(View.GONE);
        sureButton.setOnClickListener(this);
        startWaves();
        showInfoWait();
        chargePresenter.stopTimer();
        pendingMessage = msg;

        switch (status) {
            case 0:
                chargeStatusView.setText("正在充电");
                sureButton.setText("暂停充电");
                showInfoDone();
                // Restarts the timer stopped above from the presenter's stored charge time.
                chargePresenter.startTimer(chargePresenter.getChargeTime());
                break;
            case 1:
                chargeStatusView.setText("充电暂停");//充电暂停
                sureButton.setText("继续充电");
                hideBubble();
                break;
            case 2:
                sureButton.setVisibility(View.VISIBLE);//去充值
                showCommonDialog(R.layout.dialog_charge_none_money, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When BaseListActivity.sSearchHint is "2", the company wallet opens with
                        // the entity's paytype; otherwise the personal wallet opens without
                        // extras.
                        if (TextUtils.equals(BaseListActivity.sSearchHint, "2")) {
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("paytype", chargeInfo.paytype);
                            ActivityUtils.startActivity(getActivity(), WalletActivityCompany.class, mBundle);
                        } else {
                            ActivityUtils.startActivity(getActivity(), WalletActivityPersonal.class);
                        }
                        chargeDialog.dismiss();
                    }
                }, true);
                sureButton.setText("去充值");
                // The label depends on the presenter's own status rather than on the status
                // argument: 4 shows paused and hides the bubble, and 3 shows charging and restarts
                // the timer.
                if (chargePresenter.getStatus() == 4) {
                    chargeStatusView.setText("充电暂停");
                    hideBubble();
                } else if (chargePresenter.getStatus() == 3) {
                    chargeStatusView.setText("正在充电");
                    chargePresenter.startTimer(chargePresenter.getChargeTime());
                }
                // Replaces the action button's listener so a tap opens the wallet; the next
                // showInfoProgress call restores the default listener.
                sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(BaseListActivity.sSearchHint, "2")) {
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("paytype", chargeInfo.paytype);
                            ActivityUtils.startActivity(getActivity(), WalletActivityCompany.class, mBundle);
                        } else {
                            ActivityUtils.startActivity(getActivity(), WalletActivityPersonal.class);
                        }
                    }
                });
                break;
            case 4:

                // Exception 0 offers continue, both on the button and in a dialog, with each
                // calling fetchOrderInfo.
                if (exception == 0) {
                    showInfoPrice("暂停充电");
                    sureButton.setVisibility(View.VISIBLE);//继续充电
                    sureButton.setText("继续充电");
                    sureButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chargePresenter.fetchOrderInfo();
                        }
                    });
                    showCommonDialog(R.layout.dialog_charge_goon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chargePresenter.fetchOrderInfo();
                            dismissChargeDialog();
                        }
                    }, true);
                } else if ((exception == 1 || exception == 2) && countdownActive) {
                    showInfoPrice("暂停充电");
                    sureButton.setText("继续充电");
                    showCommonDialog(R.layout.dialog_charge_error, null, false);
                    chargeDialog.setCancelable(false);
                    startCountDown(dialogConfirmButton);
                }
                hideBubble();
                break;
            case 3://充电完成
                sureButton.setText("充电完成");
                showInfoPrice("充电完成");
                sureButton.setVisibility(View.VISIBLE);
                showCommonDialog(R.layout.dialog_charge_done, null, true);
                // After the done dialog, the presenter schedules a further charge-info poll.
                chargePresenter.scheduleChargeInfoPoll();
                hideBubble();
                break;
        }

        // This final step decides the action button's visibility from the presenter's end-charge
        // flag, overriding whatever the cases above set.
        if (chargePresenter.getIsEndCharge() == 1) {
            sureButton.setVisibility(View.VISIBLE);
        } else {
            sureButton.setVisibility(View.GONE);
        }
    }

    /**
     * Codes 3 and 5 label the figure as power in W; every other code labels it as energy.
     */
    @Override
    public void showInfoCode(int code) {
        if (code == 3 || code == 5) {
            electricTitleView.setText("功率(W)");
        } else {
            electricTitleView.setText("电量(度)");
        }
    }

    @Override
    public void showInfoWait() {
        chargeProgress.setVisibility(View.GONE);
    }

    @Override
    public void showInfoDone() {

    }

    /**
     * Any earlier countdown is cancelled first, so only one runs at a time. The button passed in
     * is the confirm button from the dialog inflated last.
     */
    private void startCountDown(final Button mConfirmDialogButton) {
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onFinish() {
                countdownActive = false;
                if (chargePresenter.getFaultType() == 1 || chargePresenter.getFaultType() == 2) {
                    chargeDialog.dismiss();
                    showCommonDialog(R.layout.dialog_charge_error_finish, null, true);
                } else {
                    chargePresenter.loadChargeInfo();
                    chargeDialog.dismiss();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownActive) countdownActive = false;
                mConfirmDialogButton.setText(AmountUtils.concat(new StringBuilder(), String.valueOf((long) millisUntilFinished / 1000), "S"));
                // Integer division means any tick between 30000 and 30999 ms left matches 30 and
                // triggers a reload.
                if (millisUntilFinished / 1000 == chargingFinished / 1000) {
                    chargePresenter.loadChargeInfo();
                }
            }
        }.start();
    }

    /**
     * Layout id last set by the reuse branch of showCommonDialog; onResume resets it to 0.
     */
    private int currentDialogLayout;

    /**
     * Reuses the single chargeDialog. A first call creates it with the given layout. Later calls
     * with a different layout swap the content only when the dialog is not showing, and return the
     * showing dialog unchanged when it is. When the layout matches currentDialogLayout, nothing is
     * re-inflated and the dialog is just re-shown.
     */
    private CommonDialog showCommonDialog(int layout, View.OnClickListener listener, boolean cancelAlbe) {
        // 布局相同时只重新显示当前弹窗
        if (currentDialogLayout != layout) {
            View inflate;
            if (chargeDialog == null) {
                inflate = LayoutInflater.from(getActivity()).inflate(layout, null);
                chargeDialog = new CommonDialog(getActivity(), inflate, cancelAlbe);
            } else {
                if (chargeDialog.isShowing()) {
                    return chargeDialog;
                }
                inflate = LayoutInflater.from(getActivity()).inflate(layout, null);
                chargeDialog.setContentView(inflate);
                currentDialogLayout = layout;
            }
            // Every dialog layout used here must contain a btn_sure button, because its listener
            // is set without a null check; tv_msg and iv_close are optional.
            dialogConfirmButton = (Button) inflate.findViewById(R.id.btn_sure);
            messageView = (TextView) inflate.findViewById(R.id.tv_msg);
            if (messageView != null) messageView.setText(pendingMessage);
            // A null listener means the confirm button just closes the dialog.
            if (listener != null) dialogConfirmButton.setOnClickListener(listener);
            else dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chargeDialog.dismiss();
                }
            });
            closeButton = (ImageView) inflate.findViewById(R.id.iv_close);
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chargeDialog.dismiss();
                    }
                });
            }
            // Layouts without btn_cancel make the listener call throw, and the catch lets the
            // dialog still be shown.
            try {
                cancelButton = (Button) inflate.findViewById(R.id.btn_cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chargeDialog.dismiss();
                        showInfoWait();
                        chargeProgress.setVisibility(View.GONE);

                        sureButton.setText("暂停充电");
                    }
                });
            } catch (Exception ignored) {
                ignored.fillInStackTrace();
            }
        }
        // The cancelable flag is applied on every call, including when only re-showing the dialog.
        chargeDialog.setCancelable(cancelAlbe);
        chargeDialog.show();
        return chargeDialog;
    }

    /**
     * True shows the charging pane, starts the waves and stops the scanner after 600 ms. False
     * shows the idle pane, closes the shared dialog, clears the bubble and stops the scanner at
     * once.
     */
    @Override
    public void setInfoChecked(boolean b) {
        if (b) viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recommendFragment != null)
                    recommendFragment.stopScanner();
            }
        }, 600);
        charging = b;//充电中
        chargeOnView.setVisibility(b ? View.VISIBLE : View.GONE);
        if (b) scannerFragment.showCaptureView();
        chargeOffView.setVisibility(b ? View.GONE : View.VISIBLE);
        if (chargeOnView.getVisibility() == View.VISIBLE) {
            startWaves();
        } else {
            dismissChargeDialog();
            hideBubble();
            if (recommendFragment != null) recommendFragment.stopScanner();
        }
    }

    /**
     * Shows or removes the action button according to the flag.
     */
    @Override
    public void setInfoPending(boolean b) {
        if (b) {
            sureButton.setVisibility(View.VISIBLE);

        } else {
            sureButton.setVisibility(View.GONE);
        }
    }

    /**
     * Always sets the presenter's charge state to 3. Hiding the charging pane also stops status
     * polling, restarts the scanner and returns to the tab last chosen by tapping.
     */
    @Override
    public void setInfoVisible(boolean visible) {

        chargeOnView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            scannerFragment.showCaptureView();
        }
        chargeOffView.setVisibility(visible ? View.GONE : View.VISIBLE);
        chargePresenter.setChargeState(3);

        if (!visible) {
            chargePresenter.stopStatusPoll();
            recommendFragment.startScanner();
            showPageFromBus(selectedTab);
            dismissChargeDialog();
        } else {
            showInfoDone();
        }
    }

    @Override
    public void setInfoEnabled(boolean enabled) {
    }

    @Override
    public void showInfoError() {
    }

    /**
     * Only stores the flag.
     */
    @Override
    public void setInfoBusy(boolean backlogs) {
        pendingStart = backlogs;
    }

    /**
     * Binds the three wave views, wraps each in a WaveHelper with its own settings and starts them
     * at once.
     */
    private void initWaveHelpers() {
        WaveView outerWaveView = (WaveView) rootView.findViewById(R.id.wave1);
        WaveView middleWaveView = (WaveView) rootView.findViewById(R.id.wave2);
        WaveView innerWaveView = (WaveView) rootView.findViewById(R.id.wave3);
        outerWaveHelper = new WaveHelper(outerWaveView, 3000, 2600, 0.30f);
        middleWaveHelper = new WaveHelper(middleWaveView, 3600, 3000, 0.15f);
        innerWaveHelper = new WaveHelper(innerWaveView, 4000, 4000, 0.30f);
        startWaves();
    }

    /**
     * Sizes the indicator to half of BaseListActivity.sSearchType, the same half-width
     * TabPageListener slides it by, e.g. 1080 gives 540. It then requests the first data.
     */
    private void initTabWidth() {
        indicatorParams = (LinearLayout.LayoutParams) tabIndicatorLayout.getLayoutParams();
        indicatorParams.width = (BaseListActivity.sSearchType / 2);
        tabIndicatorLayout.setLayoutParams(indicatorParams);
        RequestData();
    }

    /**
     * Reports the app-wide charging flag rather than any view state.
     */
    @Override
    public boolean isInfoShown() {
        return AppApplication.isCharging;
    }

    /**
     * 弹框提醒
     */
    private void showPileRemindDialog(final ChargeInfoEntity chargeInfo) {
        getActivity().getLayoutInflater();
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pile_remind, null);
        pileRemindDialog = new CommonDialog(getActivity(), inflate, false);
        pileRemindDialog.setCancelable(true);
        pileRemindDialog.setCanceledOnTouchOutside(true);
        chargingButton = (Button) inflate.findViewById(R.id.bt_charging);
        chargingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargePresenter.settleOrder(chargeInfo.orderid, "1");
                showNoNetworkDialog();
                pileRemindDialog.dismiss();
            }
        });
        chargedButton = (Button) inflate.findViewById(R.id.bt_charged);
        chargedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargePresenter.settleOrder(chargeInfo.orderid, "2");
                showNoNetworkDialog();
                pileRemindDialog.dismiss();
            }
        });
        confirmChargesView = (TextView) inflate.findViewById(R.id.tv_confirm_charges);
        // The toggle flips isExpanded and shows or hides the explanation text. howConfirmView is
        // assigned just below, before the dialog is shown, so it is set before any tap.
        confirmChargesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded) {
                    isExpanded = false;
                    howConfirmView.setVisibility(View.GONE);
                } else {
                    isExpanded = true;
                    howConfirmView.setVisibility(View.VISIBLE);
                }
            }
        });
        howConfirmView = (TextView) inflate.findViewById(R.id.tv_how_confirm);
        pileRemindDialog.show();
    }


    /**
     * Registered in onViewCreated for the check-success action; on receipt it switches to the
     * charging pane through setInfoChecked(true) and clears AppApplication.enabled.
     */
    public class CheckSuccessBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //更新UI
            setInfoChecked(true);
            AppApplication.enabled = false;
        }
    }
}

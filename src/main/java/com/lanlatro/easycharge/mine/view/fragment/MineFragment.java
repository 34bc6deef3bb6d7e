/*
 * Shows the account page. It switches between a login/register panel, loginLayout and the user's
 * details. Taps on each row open another screen, and logged-out users tapping the wallet, avatar,
 * phone or help rows are sent to login. onCreate builds the presenter, onCreateView inflates the
 * layout once, registers with RxBus and wires the views, and onResume asks the presenter for data
 * and redraws from static values in BaseListActivity and the AppManager application. The presenter
 * reports back through showPoint, updateUi and showCompanyBalance. RxBus events tagged with the
 * EventTags constants trigger a redraw, an avatar reload or a fresh login call, and onDestroy
 * undoes the loading and the bus registration.
 */
package com.lanlatro.easycharge.mine.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.api.ServerConfig;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseFragment;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;
import com.lanlatro.easycharge.mine.view.activity.AboutActivity;
import com.lanlatro.easycharge.mine.view.activity.HelpCenterActivity;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.mine.view.activity.MessageActivity;
import com.lanlatro.easycharge.mine.view.activity.MyFavoritesActivity;
import com.lanlatro.easycharge.mine.view.activity.OrderActivity;
import com.lanlatro.easycharge.mine.view.activity.PersonInfoActivity;
import com.lanlatro.easycharge.mine.view.activity.RechargeHistoryActivity;
import com.lanlatro.easycharge.mine.view.activity.RegisterTeleActivity;
import com.lanlatro.easycharge.mine.view.activity.SettingActivity;
import com.lanlatro.easycharge.mine.view.activity.WalletActivityCompany;
import com.lanlatro.easycharge.mine.view.activity.WalletActivityPersonal;
import com.lanlatro.easycharge.presenter.LoginPresenter2;
import com.lanlatro.easycharge.view.CompanyBalanceView;
import com.lanlatro.easycharge.ui.view.CircleDoubleImageView;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.FileWriteUtils;
import com.lanlatro.easycharge.util.PreferenceUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus2.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus2.RxBusReact;

@SuppressLint("ValidFragment")
public class MineFragment extends BaseFragment implements View.OnClickListener, CompanyBalanceView {

    /**
     * Timestamp appended to the avatar URL as downLoadTime. It is public and static, so every
     * instance shares one value, and initView resets it to the current time whenever a view is
     * inflated.
     */
    public static long lastPicUpdateTime;

    private TextView pointText;
    private TextView telephoneText;
    private TextView carText;
    private CircleDoubleImageView userHeadImage;
    private TextView messageReadText;
    private ImageView orderReadImage;
    private LinearLayout unloginLayout;
    private RelativeLayout loginLayout;
    private TextView loginText;
    private TextView registerText;
    private LinearLayout infoLayout;
    private TextView walletText;      // 钱包金额
    private ImageView walletReadImage;   // 钱包未读提示

    private LoginPresenter2 presenter;
    /**
     * Last entity handed to showCompanyBalance. It stays null until the presenter calls back, and
     * onClick only tests it for null to choose how the wallet screen is started.
     */
    private CompanyBalanceEntity balance; // 钱包

    @Override
    public void showPoint(String s) {
        // The colour -1 is the ARGB int 0xFFFFFFFF, opaque white.
        pointText.setText(s);
        pointText.setTextColor(-1);
    }

    /**
     * Reached both through the view interface and through RxBus events posted with the updateui
     * tag. Either way it only redraws from shared state via refreshUserState.
     */
    @Override
    @RxBusReact(clazz = Object.class, tag = EventTags.updateUiTag)
    public void updateUi(Object parm) {
        refreshUserState();
    }

    @RxBusReact(clazz = Object.class, tag = EventTags.updatePicTag)
    public void onPictureUpdated(Object parm) {

        // The URL is the image base plus a query naming the user's original head image, followed
        // by lastPicUpdateTime. Because initView refreshes that value, a newly created view
        // requests a URL it has not used before.
        String smImage = ServerConfig.imageUrl
                + "module=sys&service=File&method=view&type=headimg&fileName=" + AppManager.getInstance().application.getUserKey() + "-orignal.png&downLoadTime=" + lastPicUpdateTime;

        // Glide decodes to a bitmap, crops it to fill the view and shows the placeholder until the
        // load finishes. The custom target replaces the default one so the result is drawn as a
        // circle.
        Glide.with(this).asBitmap()
                .load(smImage)
                .centerCrop()
                .placeholder(R.drawable.camelray_user)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(userHeadImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Resources come from getActivity(), so this callback needs the fragment
                        // to still be attached when the load completes.
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        drawable.setCircular(true);
                        userHeadImage.setImageDrawable(drawable);
                    }
                });
    }

    @RxBusReact(clazz = Object.class, tag = EventTags.personInfoTag)
    public void onPersonInfoChanged(Object parm) { // 个人信息界面修改
        // Repeats the presenter's login only for a logged-in user, so changes made on the personal
        // info screen are fetched again. When the user is logged out, the event has no effect.
        if (AppManager.getInstance().application.isLoggedIn()) {
            presenter.login();
        }
    }

    @Override
    public void showCompanyBalance(CompanyBalanceEntity balance) {
        this.balance = balance;
        // Only an actflag of exactly "1" shows the wallet dot. Any other value, including null,
        // hides it, because TextUtils.equals treats null as unequal.
        if (TextUtils.equals(balance.getActflag(), "1")) { // 钱包新活动
            walletReadImage.setVisibility(View.VISIBLE);
        } else {
            walletReadImage.setVisibility(View.GONE);
        }
        // walletText shows only when sSearchHint is "1". INVISIBLE rather than GONE keeps its
        // space in the layout, and refreshUserState applies the same rule.
        walletText.setVisibility(TextUtils.equals(BaseListActivity.sSearchHint, "1") ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showState(int media) {
    }

    @Override
    public void showRecords(List data) {

    }

    /**
     * 事件订阅TAG
     */
    public interface EventTags {
        String updateUiTag = "updateui";
        String updatePicTag = "updataPic";
        String personInfoTag = "personInfo";
    }

    @Override
    public boolean isLoginChecked() {
        // refreshUserState reads readiness through isReady() to pick which panel a logged-out user
        // sees.
        return AppManager.getInstance().application.ready;
    }

    @Override
    public void initView() {
        // Needs rootView already inflated. onCreateView calls this only right after inflating,
        // once per fragment instance.
        pointText = (TextView) rootView.findViewById(R.id.tv_mine_point);
        telephoneText = (TextView) rootView.findViewById(R.id.tv_mine_telephone);
        carText = (TextView) rootView.findViewById(R.id.tv_mine_car);
        userHeadImage = (CircleDoubleImageView) rootView.findViewById(R.id.iv_mine_userhead);
        messageReadText = (TextView) rootView.findViewById(R.id.tv_message_read);
        orderReadImage = (ImageView) rootView.findViewById(R.id.iv_order_read);
        unloginLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_unlogin);
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_isLogin);
        loginText = (TextView) rootView.findViewById(R.id.tv_mine_login);
        registerText = (TextView) rootView.findViewById(R.id.tv_mine_register);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.ll_info);
        walletText = (TextView) rootView.findViewById(R.id.tv_wallet);
        walletReadImage = (ImageView) rootView.findViewById(R.id.iv_wallet_read);

        // Every clickable row sends its click to this fragment's onClick, which dispatches on the
        // view id.
        rootView.findViewById(R.id.mine_wallet_lay).setOnClickListener(this); // 钱包
        rootView.findViewById(R.id.mine_order_lay).setOnClickListener(this); // 订单
        rootView.findViewById(R.id.mine_favority_lay).setOnClickListener(this); // 收藏
        rootView.findViewById(R.id.rl_mine_message).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mine_recordHistory).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mine_setting).setOnClickListener(this);
        rootView.findViewById(R.id.rl_help_center).setOnClickListener(this); // 帮助中心
        rootView.findViewById(R.id.about_us).setOnClickListener(this); // 关于我们
        loginText.setOnClickListener(this); // 登录
        registerText.setOnClickListener(this); // 注册
        userHeadImage.setOnClickListener(this);
        infoLayout.setOnClickListener(this);

        // 头像请求的时间戳
        lastPicUpdateTime = System.currentTimeMillis();
        FileWriteUtils.init(getActivity());
    }

    @Override
    public void RequestData() {

        // Network work starts only for a logged-in user. The presenter's results return through
        // the CompanyBalanceView methods this fragment implements.
        if (AppManager.getInstance().application.isLoggedIn()) { // 用户是登录状态
            presenter.login();
            presenter.loadCompanyBalance();
        }
    }

    @Override
    public void initPresenter() {
        // Created in onCreate, before onCreateView registers with RxBus, so the bus handlers and
        // onResume find presenter already set.
        presenter = new LoginPresenter2(getActivity(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logged-out users go to login. Otherwise sSearchHint "2" picks the company wallet and
            // any other value picks the personal wallet. A non-null balance only changes how the
            // Intent is built: the company path adds paytype 1, and the personal path attaches an
            // empty bundle.
            case R.id.mine_wallet_lay:
                if (AppManager.getInstance().application.isLoggedIn()) {
                    if (TextUtils.equals(BaseListActivity.sSearchHint, "2")) {
                        if (balance != null) { // 企业钱包
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WalletActivityCompany.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("paytype", 1);// paytype 1 是企业用户钱包
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            ActivityUtils.startActivity(getActivity(), WalletActivityCompany.class);
                        }
                    } else {
                        if (balance != null) { // 个人钱包
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.setClass(getActivity(), WalletActivityPersonal.class);

                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            ActivityUtils.startActivity(getActivity(), WalletActivityPersonal.class);
                        }
                    }
                    break;
                } else {
                    ActivityUtils.startActivity(getActivity(), LoginActivity.class); // 登录界面
                    break;
                }

            // Orders, favourites, messages, records, settings and about open without any login
            // check.
            case R.id.mine_order_lay:
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.mine_favority_lay: // 我的收藏
                ActivityUtils.startActivity(getActivity(), MyFavoritesActivity.class);
                break;
            // The telephone text gets this fragment as its click listener only in
            // refreshUserState's logged-in branch.
            case R.id.tv_mine_telephone: // 联系方式
                if (AppManager.getInstance().application.isLoggedIn()) {
                    // 个人信息界面
                    ActivityUtils.startActivity(getActivity(), PersonInfoActivity.class, 0);
                } else {
                    ActivityUtils.startActivity(getActivity(), LoginActivity.class); // 登录界面
                }
                break;
            case R.id.rl_mine_message: // 消息
                ActivityUtils.startActivity(getActivity(), MessageActivity.class);
                break;

            case R.id.rl_mine_recordHistory: // 记录
                ActivityUtils.startActivity(getActivity(), RechargeHistoryActivity.class);
                break;

            case R.id.rl_mine_setting: // 设置
                ActivityUtils.startActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.iv_mine_userhead:
                if (AppManager.getInstance().application.isLoggedIn()) {
                    // 个人信息界面
                    ActivityUtils.startActivity(getActivity(), PersonInfoActivity.class, 0);
                } else {
                    ActivityUtils.startActivity(getActivity(), LoginActivity.class); // 登录界面
                }
                break;
            case R.id.ll_info:
                if (AppManager.getInstance().application.isLoggedIn()) {
                    // 个人信息界面
                    ActivityUtils.startActivity(getActivity(), PersonInfoActivity.class, 0);
                } else {
                    // A logged-out tap on the info area shows a waiting toast only while the
                    // application is not ready. Once it is ready, the tap does nothing.
                    if (!AppManager.getInstance().application.ready) {
                        ToastUtils.show("正在登录， 请稍候 .. ", getActivity());
                    }
                }
                break;
            case R.id.tv_mine_login: // 登录
                // Login and register both receive PUSH=true. overridePendingTransition must come
                // right after startActivity so that the enter animation replaces the default
                // transition.
                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                intent1.putExtra("PUSH", true);
                getActivity().startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.login_enter,R.anim.none_move);
                break;
            case R.id.tv_mine_register: // 注册
                Intent intent2 = new Intent(getActivity(), RegisterTeleActivity.class);
                intent2.putExtra("PUSH", true);
                getActivity().startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.login_enter,R.anim.none_move);
                break;
            case R.id.about_us:
                ActivityUtils.startActivity(getActivity(),AboutActivity.class);//关于我们
                break;
            case R.id.rl_help_center: // 帮助中心
                if (AppManager.getInstance().application.isLoggedIn()) {
                    ActivityUtils.startActivity(getActivity(), HelpCenterActivity.class, 0);
                } else {
                    ActivityUtils.startActivity(getActivity(), LoginActivity.class); // 登录界面
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the fragment's view, so a later call detaches the old view from its
        // previous parent instead of inflating again. Without removeView, the container would
        // throw when adding a view that already has a parent. RxBus registration and initView
        // therefore run only once per instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
            RxBus.getInstance().register(this, true);
            initView();
        } else {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (null != p) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected MessageHandler getResultHandler() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // RequestData runs first, but the redraw right after it uses whatever static values are
        // already stored. Newer results arrive later through the presenter callbacks and the
        // updateui event.
        RequestData();
        refreshUserState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends what startLoading began in refreshUserState and unregisters, so bus events no
        // longer reach a destroyed fragment.
        presenter.stopLoading();
        RxBus.getInstance().unregister(this);  // 取消注册
    }

    /** 刷新用户登录状态 */
    public void refreshUserState() {

        // Both flags are read once, so every branch below works from the same snapshot.
        boolean isLoggedIn = AppManager.getInstance().application.isLoggedIn();
        boolean isReady = AppManager.getInstance().application.isReady();

        infoLayout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        walletText.setVisibility(TextUtils.equals(BaseListActivity.sSearchHint, "1") ? View.VISIBLE : View.INVISIBLE);
        // The isAct preference defaults to "2", so a missing value hides the dot. A stored "1"
        // shows it only for a logged-in user, and each redraw can override what showCompanyBalance
        // set.
        String walletIcon = (String) PreferenceUtils.get(getActivity(), "isAct", "2");
        if (TextUtils.equals(walletIcon, "1") && isLoggedIn) {
            walletReadImage.setVisibility(View.VISIBLE); // :未读
        } else {
            walletReadImage.setVisibility(View.GONE); // 隐藏
        }
        // Example: sMaxCount 3 for a logged-in user shows the badge with text "3". A count of 0 or
        // below hides it.
        if (BaseListActivity.sMaxCount > 0 && isLoggedIn) { // 显示未读数目
            messageReadText.setVisibility(View.VISIBLE);
            String messageReadNum = String.valueOf(BaseListActivity.sMaxCount);
            messageReadText.setText(messageReadNum);
        } else {
            messageReadText.setVisibility(View.GONE);
        }
        if (BaseListActivity.sSearchEnabled && isLoggedIn) { // 未读订单
            orderReadImage.setVisibility(View.VISIBLE);
        } else {
            orderReadImage.setVisibility(View.GONE);
        }

        // Both the login/register panel and loginLayout are hidden, then the phone, car and wallet
        // texts are filled from BaseListActivity's static fields. An empty sCurrentValue leaves
        // the phone blank; otherwise " >" is appended, so "A" becomes "A >". An empty
        // sPreviousName shows the unbound label instead.
        if (isLoggedIn) { // 用户是登录状态

            unloginLayout.setVisibility(View.GONE); // 未登录
            loginLayout.setVisibility(View.GONE);
            telephoneText.setText(TextUtils.isEmpty(BaseListActivity.sCurrentValue) ? "" : BaseListActivity.sCurrentValue + " >");
            telephoneText.setOnClickListener(this);
            carText.setText(TextUtils.isEmpty(BaseListActivity.sPreviousName) ? "未绑定" : BaseListActivity.sPreviousName);
            walletText.setText(BaseListActivity.sDefaultNumber);
            // The broadcast is sent on every redraw that meets this condition, not once, so its
            // receivers see repeats.
            if (BaseListActivity.sMaxCount < 1) { // 设置用户是没登录状态
                Intent receiver = new Intent("com.easycharge.unlogin");
                getActivity().sendBroadcast(receiver);
            }

            // Unlike onPictureUpdated, this URL takes its query tail from sSelectedValue and
            // carries no timestamp.
            String imageUrl = ServerConfig.imageUrl + "module=sys&service=File&method=view&" + BaseListActivity.sSelectedValue;
            Glide.with(this).asBitmap() // 头像显示
                    .load(imageUrl)
                    .centerCrop()
                    .placeholder(R.drawable.camelray_user)
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(userHeadImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            drawable.setCircular(true);
                            userHeadImage.setImageDrawable(drawable);
                        }
                    });

        } else {
            // For a logged-out user, readiness picks the panel. When ready, the login/register
            // panel shows. When not ready, loginLayout shows and the presenter's loading starts,
            // which onDestroy stops. The avatar falls back to the placeholder and the wallet text
            // is cleared.
            unloginLayout.setVisibility(isReady ? View.VISIBLE : View.GONE);
            loginLayout.setVisibility(isReady ? View.GONE : View.VISIBLE);
            userHeadImage.setImageResource(R.drawable.camelray_user);
            walletText.setText("");
            if (!isReady) {
                presenter.startLoading();
            }
        }
    }
}

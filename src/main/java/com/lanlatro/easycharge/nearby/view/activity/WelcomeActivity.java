/*
 * Shows the launch screen: until the privacy terms are agreed it shows a dialog whose agree button
 * stores consent and continues, while cancel exits the process. With consent, hideActionBarViews
 * sets up the fade-in and either sends the user to the guide screen or carries on with launch. The
 * fade-in's start tries an automatic login through LoginPresenter unless AppApplication already
 * records one, and its end opens the main or message screen and finishes. LoginPresenter reports
 * back through the FeedbackView callbacks, which update the login state on the application object;
 * most other callbacks are empty.
 */
package com.lanlatro.easycharge.nearby.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.easycharge.api.ServerConfig;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.AppInitializer;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.presenter.LoginPresenter;
import com.lanlatro.easycharge.view.FeedbackView;
import com.lanlatro.easycharge.mine.view.activity.MessageActivity;
import com.lanlatro.easycharge.nearby.entity.ImageMessageEntity;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.PrivacyPrefs;
import com.lanlatro.easycharge.util.ToastUtils;

import j.a.a.a.c.o;

import java.util.List;

public class WelcomeActivity extends BaseListActivity<LoginPresenter> implements FeedbackView {

    private ImageView imageView;
    /**
     * Built in hideActionBarViews over "parkbees_sp_install"; null before that, so
     * initActionBarViews may only run afterwards.
     */
    private o prefs = null;
    private LoginPresenter presenter;
    private CommonDialog privacyDialog;
    public View privacyView;

    // True unless the launch marker (25) has already been stored.
    private boolean initActionBarViews() {
        return ((Integer) this.prefs.a("login_time", Integer.class, -200)).intValue() != 25;
    }

    /**
     * Runs once consent exists. onRetryLoad attaches the fade-in first; a legacy-storage install
     * then goes to the guide screen and finishes, and the "login_time" value 25 is passed to prefs
     * on both paths.
     */
    private void hideActionBarViews() {
        onRetryLoad();
        this.prefs = new o(this, "parkbees_sp_install");
        AppPreferences preferences = new AppPreferences(this);
        if (preferences.isLegacyStorage()) {
            initActionBar();
        } else {
            initActionBarViews();
        }
        this.prefs.a("login_time", 25);
    }

    private void initActionBar() {
        // Starts the guide, passes false to markFirstInstalledDone, and finishes so back does not
        // return here.
        ActivityUtils.start(this, GuideActivity.class);
        AppPreferences preferences = new AppPreferences(this);
        preferences.markFirstInstalledDone(false);
        finish();
    }

    @Override
    public void initWidgets() {
        this.presenter = new LoginPresenter(this, this);
    }

    @Override
    public void onRetryLoad() {
        // Requires setContentView from onCreate, since the image and version views come from
        // activity_welcome.
        this.imageView = (ImageView) findViewById(R.id.welcome_iv);
        ((TextView) findViewById(R.id.tv_version_code)).setText("V".concat(ActivityUtils.getVersionName(this)));
        Animation anim_transparent = new AlphaAnimation(0.0f, 1.0f);
        anim_transparent.setDuration(2500L);
        // The 2500 ms fade from transparent to opaque sets the splash length, because
        // onAnimationEnd moves on.
        this.imageView.setAnimation(anim_transparent);
        anim_transparent.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                AppApplication application = AppManager.getInstance().application;
                // An existing login skips auto-login; the animation still ends and navigates.
                if (AppApplication.loggedIn) {
                    ToastUtils.log("已经登录");
                    return;
                }
                // Log in with the Android id, falling back to the SIM serial number.
                String androidId = Settings.System.getString(WelcomeActivity.this.getContentResolver(), "android_id");
                if (!TextUtils.isEmpty(androidId)) {
                    WelcomeActivity.this.presenter.autoLogin(androidId);
                    return;
                }
                TelephonyManager telephonyManage = (TelephonyManager) WelcomeActivity.this.getSystemService("phone");
                String deviceId = telephonyManage.getSimSerialNumber();
                if (!TextUtils.isEmpty(deviceId)) {
                    WelcomeActivity.this.presenter.autoLogin(deviceId);
                } else {
                    // With neither identifier available, "no_id" is sent so the login attempt is
                    // still made.
                    WelcomeActivity.this.presenter.autoLogin("no_id");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A set inForeground flag opens the message screen instead of the main one and is
                // reset so it applies once; both paths finish this activity.
                if (!AppApplication.inForeground) {
                    ActivityUtils.start(WelcomeActivity.this, MainActivity.class);
                } else {
                    ActivityUtils.start(WelcomeActivity.this, MessageActivity.class);
                    AppApplication.inForeground = false;
                }
                WelcomeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tv_version_code)).setText("V".concat(ActivityUtils.getVersionName(this)));
        // Initialization and the splash run only after consent; without it the dialog below is
        // built and shown each time the screen resumes.
        if (PrivacyPrefs.isAgreed()) {
            AppInitializer.initialize(getApplication());
            hideActionBarViews();
            return;
        }
        getLayoutInflater();
        this.privacyView = LayoutInflater.from(this).inflate(R.layout.layout_privacy_view, null);
        // The dialog is created once and reused on later resumes.
        if (this.privacyDialog == null) {
            this.privacyDialog = new CommonDialog(this, this.privacyView, false);
        }
        this.privacyDialog.setCanceledOnTouchOutside(false);
        this.privacyView.findViewById(R.id.dialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelcomeActivity.this.privacyDialog.dismiss();
                // Declining terminates the whole process, not just this activity.
                System.exit(0);
            }
        });
        this.privacyView.findViewById(R.id.dialogAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is stored before initialization, so the next resume takes the early path
                // above.
                PrivacyPrefs.setAgreed(true);
                AppInitializer.initialize(WelcomeActivity.this.getApplication());
                WelcomeActivity.this.hideActionBarViews();
                WelcomeActivity.this.privacyDialog.dismiss();
            }
        });
        TextView agreeTv = (TextView) this.privacyView.findViewById(R.id.agreeTv);
        SpannableStringBuilder builder = new SpannableStringBuilder("如您同意《示例应用用户使用协议》和《示例应用隐私政策》，请点击同意开始使用我们的产品和服务吧");
        ClickableSpan clickUserAgreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Opens the user agreement page built from ServerConfig.baseUrl and a string
                // resource in whatever app handles VIEW intents.
                intent.setData(Uri.parse(ServerConfig.baseUrl + "/" + WelcomeActivity.this.getResources().getString(R.string.h5_user_agreement_release)));
                WelcomeActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are underlined and coloured with common_color_login_press instead of the
                // default link style.
                ds.setUnderlineText(true);
                ds.setColor(WelcomeActivity.this.getResources().getColor(R.color.common_color_login_press));
            }
        };
        ClickableSpan clickPolicyAgreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(ServerConfig.baseUrl + "/" + WelcomeActivity.this.getResources().getString(R.string.h5_policy_agreement_release)));
                WelcomeActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(WelcomeActivity.this.getResources().getColor(R.color.common_color_login_press));
            }
        };
        // The offsets index the text above: 4..16 covers the first 《…》 title and 17 is where the
        // second title's 《 begins. Recount them if the text changes. SPAN_EXCLUSIVE_EXCLUSIVE
        // leaves text inserted at the edges unlinked.
        builder.setSpan(clickUserAgreement, 4, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickPolicyAgreement, 17, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the spans draw as links but taps do nothing.
        agreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTv.setText(builder);
        this.privacyDialog.show();
    }

    @Override
    public void setupInputHelpers() {
    }

    @Override
    public void showImageMessage(ImageMessageEntity data) {
        // Forwards the message as a broadcast carrying title, content, image path and content type
        // extras.
        Intent intent = new Intent("com.easycharge.showdialog");
        intent.putExtra("title", data.getTitle());
        intent.putExtra("content", data.getContent());
        intent.putExtra("imagepath", data.getImagepath());
        intent.putExtra("contenttype", data.getContenttype());
        sendBroadcast(intent);
    }

    @Override
    public String getAccount() {
        return null;
    }

    @Override
    public void setLoading(boolean isShow) {
    }

    @Override
    public void onError(int msgId) {
    }

    @Override
    public void onData(List list) {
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

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void onLogout() {
        AppManager manager = AppManager.getInstance();
        // Logout, login error and login success each only update login state on the application
        // object from AppManager.
        manager.application.logoutKeepReady();
    }

    public void onRequestStarted() {
    }

    @Override
    public void enableLogin() {
    }

    @Override
    public void onLoginError() {
        AppManager manager = AppManager.getInstance();
        manager.application.markLoggedOut();
    }

    @Override
    public void onLoginSuccess() {
        AppManager manager = AppManager.getInstance();
        manager.application.markLoggedIn();
    }

    @Override
    protected boolean isTransitionEnabled() {
        // Returning false turns off the base class's transition handling for this screen.
        return false;
    }
}

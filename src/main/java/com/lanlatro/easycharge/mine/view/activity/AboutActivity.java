/*
 * Shows the app's about screen. It displays the version label and sends each row's tap to another
 * screen, the dialer, a QQ chat, the clipboard, the app market or an agreement page. The update
 * row goes through AppUpdatePresenter, and the presenter answers through showAppUpdate. On Android
 * M and later, the first tap asks for storage permissions before the update check runs.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.easycharge.api.ServerConfig;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.storage.AppPreferences;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.helper.AppUpdateHelper;
import com.lanlatro.easycharge.presenter.AppUpdatePresenter;
import com.lanlatro.easycharge.view.AppUpdateView;
import com.lanlatro.easycharge.nearby.entity.AppUpdateEntity;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import java.util.concurrent.TimeUnit;

import kr.co.namee.permissiongen.PermissionGen;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseListActivity<AppUpdatePresenter> implements View.OnClickListener, AppUpdateView {

	private TextView versionView;
	private AppUpdatePresenter updatePresenter;
	/**
	 * Holds the saved first-update flag, which decides whether tapping the update row asks for
	 * storage permissions first; onCreate creates it before the listener that reads it is
	 * installed.
	 */
	private AppPreferences permissionHelper;

	/**
	 * Despite its name, this only wires the update row. On Android M and later, the first tap
	 * requests read and write external storage through PermissionGen with request code 100, and
	 * the check then starts from onRequestPermissionsResult. Later taps, and all taps on older
	 * Android, check right away.
	 */
	private void initActionBarViews() {
		RelativeLayout homepageLayout = (RelativeLayout) findView(R.id.rl_update_contaner);
		homepageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (permissionHelper.isFirstUpdataApp()) {
						PermissionGen.needPermission(AboutActivity.this, 100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE});

					} else {
						hideActionBarViews();
					}
				} else {
					hideActionBarViews();
				}
			}
		});
	}

	/**
	 * Starts an update check through the presenter unless AppUpdateHelper's static isUpdatting
	 * flag is set, in which case it only shows a toast.
	 */
	private void hideActionBarViews() {
		if (!AppUpdateHelper.isUpdatting) {
			updatePresenter.checkAppUpdate();
		} else {
			ToastUtils.showToast("正在升级...", this);
		}
	}

	/**
	 * Runs the update check 500 ms later and delivers it on the main thread, so the presenter call
	 * and any toast happen on the UI thread.
	 */
	private void initActionBar() {
		Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
			@Override
			public void call(Long aLong) {
				hideActionBarViews();
			}
		});
	}

	@Override
	public void initWidgets() {
		// updatePresenter stays null until this runs, and hideActionBarViews dereferences it.
		updatePresenter = new AppUpdatePresenter(this, this);
	}

	/**
	 * Sets the title and shows the version_text string followed by the app's version name, for
	 * example the label plus "1.2.0". It then routes every row's click to onClick; the update row
	 * gets its own listener in initActionBarViews.
	 */
	@Override
	protected void onRetryLoad() {
		setTitleBarMode(65537, getString(R.string.about_us), null, 0, 0);
		versionView = (TextView) findViewById(R.id.tv_about_version);
		versionView.setText(getString(R.string.version_text).concat(ActivityUtils.getVersionName(this)));
		findViewById(R.id.rl_advice_contaner).setOnClickListener(this);
		findViewById(R.id.rl_ideal_contaner).setOnClickListener(this);
		findViewById(R.id.rl_assess).setOnClickListener(this);
		findViewById(R.id.rl_user_agreement).setOnClickListener(this);
		findViewById(R.id.rl_qq_ground).setOnClickListener(this);
		findViewById(R.id.rl_phone_number).setOnClickListener(this);
		findViewById(R.id.rl_qq_number).setOnClickListener(this);
		findViewById(R.id.rl_invoice).setOnClickListener(this);
		findViewById(R.id.rl_user_privacy).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_advice_contaner:
				ActivityUtils.startActivity(this, MyAdviceActivity.class);
				break;

			case R.id.rl_ideal_contaner:
				ActivityUtils.startActivity(this, MyChargeInfoActivity.class);

				break;

			case R.id.rl_invoice:
				ActivityUtils.startActivity(this, com.lanlatro.easycharge.mine.view.activity.WebViewActivity.class);
				break;

			case R.id.rl_phone_number:
				// ACTION_DIAL opens the dialer with the service number filled in but does not
				// place the call, so no call permission is needed.
				Uri localUri1 = Uri.parse("tel:" + getResources().getString(R.string.service_phone));
				Intent localIntent2 = new Intent(Intent.ACTION_DIAL, localUri1);
				startActivity(localIntent2);
				break;

			case R.id.rl_qq_number:
				Uri localUri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + getResources().getString(R.string.qq_number));
				startActivity(new Intent(Intent.ACTION_VIEW, localUri));
				// falls through: the number is also copied to the clipboard

			case R.id.rl_qq_ground:
				// "clipboard" is the value of Context.CLIPBOARD_SERVICE; the same copy and toast
				// serve both the group row and the chat row.
				ClipboardManager localClipboardManager = (ClipboardManager) getSystemService("clipboard");
				localClipboardManager.setText(getResources().getString(R.string.qq_number));
				ToastUtils.showShort("已复制到粘贴板");
				break;
			case R.id.rl_assess:
				Uri localUri2 = Uri.parse("market://details?id=" + getPackageName());
				Intent localIntent11 = new Intent(Intent.ACTION_VIEW, localUri2);
				localIntent11.addFlags(268435456);

				startActivity(localIntent11);
				break;
			// Both legal pages open AgreeMentActivity with a title and a URL built from
			// ServerConfig.baseUrl, one slash and a path from string resources. That activity
			// reads exactly these two keys, "title" and "url".
			case R.id.rl_user_agreement:
				Bundle localBundle = new Bundle();
				localBundle.putString("title", "用户使用协议");
				localBundle.putString("url", ServerConfig.baseUrl + "/" + getResources().getString(R.string.h5_user_agreement_release));
				ActivityUtils.startActivityWithBundle(this, com.lanlatro.easycharge.mine.view.activity.AgreeMentActivity.class, localBundle);
				break;
			case R.id.rl_user_privacy:
				Bundle localBundle2 = new Bundle();
				localBundle2.putString("title", "隐私政策");
				localBundle2.putString("url", ServerConfig.baseUrl + "/" + getResources().getString(R.string.h5_policy_agreement_release));
				ActivityUtils.startActivityWithBundle(this, com.lanlatro.easycharge.mine.view.activity.AgreeMentActivity.class, localBundle2);
				break;
			default:
				break;
		}

	}

	/**
	 * The content view must be set before onRetryLoad looks up its views, and permissionHelper
	 * must exist before initActionBarViews installs the listener that reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about);
		permissionHelper = new AppPreferences(this);
		onRetryLoad();
		initActionBarViews();
	}

	/**
	 * Runs for any request code and whatever the user chose. The result is passed to
	 * PermissionGen, the delayed update check runs anyway, and the first-update flag is cleared so
	 * later taps skip the permission request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] requestPermissions, int[] grantResults) {
		PermissionGen.onRequestPermissionsResult(AboutActivity.this, requestCode, requestPermissions, grantResults);
		initActionBar();
		permissionHelper.setFirstUpdataApp(false);
	}

	/**
	 * The presenter calls this when an update is found; the entity's url, info, appcode and
	 * appversion are passed to the shared AppUpdateHelper instance.
	 */
	@Override
	public void showAppUpdate(AppUpdateEntity dataModel) {
		AppUpdateHelper.getInstance().updataApp(dataModel.url, this, dataModel.info, true, dataModel.appcode, false, dataModel.appversion, this);
	}


	@Override
	protected void onRefreshData() {
	}

	@Override
	protected void onLoadMoreData() {
	}

	/**
	 * This screen shows no list, so no adapter is created.
	 */
	@Override
	protected MessageHandler createListAdapter() {
		return null;
	}

	protected boolean isSimplePage() {
		return true;
	}
}

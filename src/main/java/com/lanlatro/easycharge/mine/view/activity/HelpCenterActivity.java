/*
 * Fault report screen: the user picks an issue type and a station, may add a description and an
 * album photo, and submits through NearbySearchPresenter. The presenter also reports the nearest
 * station through showStation, which fills in the station only while none has been chosen. Each
 * picker screen is started for a result, and its answer lands in onActivityResult. Submitting
 * disables the button until dismissLoading enables it again, and a successful submit closes the
 * screen.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MyLocationData;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.charge.view.activity.LocalPhotoSelectorActivity;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.presenter.NearbySearchPresenter;
import com.lanlatro.easycharge.util.AppPaths;
import com.lanlatro.easycharge.util.FileUtil;
import com.lanlatro.easycharge.util.FileWriteUtils;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.view.LoginView;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 帮助中心: fault report of a station. The nearest station is filled in first, another one can be
 * chosen (SelectPileNameActivity); the issue type comes from SelectIssueTypeActivity; a photo from
 * the album is saved as PHOTO_FILE_NAME and uploaded after the report (submit type "2").
 */
public class HelpCenterActivity extends BaseListActivity<NearbySearchPresenter> implements View.OnClickListener, LoginView {

	/** Name of the report photo in the photo folder (FileUtil). */
	public static String PHOTO_FILE_NAME = "fault.jpg";
	/**
	 * Request codes of the two pickers. onActivityResult tells the answers apart by result code:
	 * 10001 for an issue type and 10002 for a station.
	 */
	private static final int REQUEST_ISSUE = 10001;
	private static final int REQUEST_PILE = 10002;
	private NearbySearchPresenter searchPresenter;
	private TextView issueTypeText, pileNameText;
	private EditText descEdit;
	private ImageView photoImage;
	/**
	 * The chosen issue type and station id; both must be set before a report is sent.
	 */
	private String issueType, staid;
	/**
	 * Set once a photo has been saved, which makes the submit type "2".
	 */
	private boolean hasPhoto;

	@Override
	public void initWidgets() {
		searchPresenter = new NearbySearchPresenter(this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_center);
		// onRetryLoad both binds the views and starts the station lookup, so it must run after
		// setContentView.
		onRetryLoad();
	}

	@Override
	protected void onRetryLoad() {
		setTitleBarMode(65537, "帮助中心", null, 0, 0);
		issueTypeText = (TextView) findView(R.id.tv_issue_type);
		pileNameText = (TextView) findView(R.id.tv_pile_name);
		descEdit = (EditText) findView(R.id.et_issue_desc);
		photoImage = (ImageView) findView(R.id.iv_issue_photo);
		submitButton = (Button) findView(R.id.btn_submit_issue);
		findView(R.id.rl_issue_type).setOnClickListener(this);
		findView(R.id.rl_pile_name).setOnClickListener(this);
		photoImage.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Looks up the nearest station (showStation).
		searchPresenter.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_issue_type:
				startActivityForResult(new Intent(this, SelectIssueTypeActivity.class), REQUEST_ISSUE);
				break;
			case R.id.rl_pile_name:
				startActivityForResult(new Intent(this, SelectPileNameActivity.class), REQUEST_PILE);
				break;
			case R.id.iv_issue_photo:
				startActivityForResult(new Intent(this, LocalPhotoSelectorActivity.class), LocalPhotoSelectorActivity.RESULT_PHOTO_SELECTED);
				break;
			case R.id.btn_submit_issue:
				if (TextUtils.isEmpty(issueType)) {
					ToastUtils.showToast("请选择问题类型");
				} else if (TextUtils.isEmpty(staid)) {
					ToastUtils.showToast("请选择充电站");
				} else {
					submitButton.setEnabled(false);
					// The report carries the device's last known location from
					// StationMapPresenter, as longitude and latitude strings.
					MyLocationData location = StationMapPresenter.currentLocation;
					searchPresenter.submitIssue(staid, issueType, descEdit.getText().toString().trim(),
							String.valueOf(location.longitude), String.valueOf(location.latitude), getSubmitType());
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without an answer returns no data and changes nothing.
		if (data == null) {
			return;
		}
		if (resultCode == 10001) {
			issueType = data.getStringExtra("issue");
			issueTypeText.setText(issueType);
		} else if (resultCode == 10002) {
			staid = data.getStringExtra("staid");
			pileNameText.setText(data.getStringExtra("pile_name"));
		} else if (resultCode == LocalPhotoSelectorActivity.RESULT_PHOTO_SELECTED) {
			List<String> paths = (List<String>) data.getSerializableExtra(LocalPhotoSelectorActivity.EXTRA_PHOTO_RESULT_KEY);
			// Only the first selected photo is used. It is stored as a JPEG at quality 90 under
			// PHOTO_FILE_NAME, and hasPhoto is set only when the image could be loaded.
			Bitmap bitmap = AppPaths.loadBitmap(paths.get(0));
			if (bitmap != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				FileWriteUtils.writeFile(FileUtil.getFile(PHOTO_FILE_NAME).getPath(), out.toByteArray());
				photoImage.setImageBitmap(bitmap);
				hasPhoto = true;
			}
		}
	}

	/** The nearest station, unless one was chosen already. */
	@Override
	public void showStation(String name, String staid) {
		// A station the user picked before the lookup answered is kept.
		if (this.staid == null) {
			this.staid = staid;
			pileNameText.setText(name);
		}
	}

	@Override
	public void dismissLoading() {
		// Re-enables submitting once the request that onClick started has ended.
		submitButton.setEnabled(true);
	}

	/** "2" when a photo goes with the report, else "1". */
	@Override
	public String getSubmitType() {
		return hasPhoto ? "2" : "1";
	}

	@Override
	public void onSubmitSuccess() {
		finish();
	}

	/**
	 * This screen has no list: onData, onError and the refresh and load-more hooks do nothing, and
	 * createListAdapter gives null.
	 */
	@Override
	public void onData(List data) {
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
	protected MessageHandler createListAdapter() {
		return null;
	}
}

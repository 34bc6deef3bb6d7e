/*
 * Profile screen that shows the avatar, nickname, phone number and bound car, and lets the user
 * replace the avatar, rename, or change the car. onCreate inflates the layout and onRetryLoad
 * binds the views, the photo popup and the avatar image; onResume then fills the texts from
 * inherited values. Camera, gallery, rename and car results arrive in onActivityResult, which
 * saves a new avatar or updates a text and notifies MineFragment over RxBus; the avatar upload
 * reports its end through finishRefresh.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.api.ServerConfig;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.view.fragment.MineFragment;
import com.lanlatro.easycharge.presenter.FaceUploadPresenter;
import com.lanlatro.easycharge.ui.view.PopupBasic;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.AppPaths;
import com.lanlatro.easycharge.util.FileUtil;
import com.lanlatro.easycharge.util.FileWriteUtils;
import com.lanlatro.easycharge.view.RefreshView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import rxbus.ecaray.com.rxbuslib.rxbus2.RxBus;

/**
 * 个人信息: avatar (taken or picked through PopupBasic, saved as face.jpg and uploaded by
 * FaceUploadPresenter), nickname (UserNameChangeActivity), phone number and bound car
 * (BindCarClassActivity with from_person). Changes are posted to MineFragment over RxBus.
 */
public class PersonInfoActivity extends BaseListActivity<FaceUploadPresenter> implements View.OnClickListener, RefreshView {

	private static final int REQUEST_CAR = 302;
	private FaceUploadPresenter facePresenter;
	private ImageView avatarImage;
	private TextView nicknameText, phoneText, carText;
	private PopupBasic photoPopup;

	@Override
	public void initWidgets() {
		// saveFace relies on this presenter, so it must exist before a photo result arrives; the
		// activity passes itself as both context and RefreshView.
		facePresenter = new FaceUploadPresenter(this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		// The view lookups run here so that onResume, which follows onCreate, finds the TextViews
		// already set.
		onRetryLoad();
	}

	@Override
	protected void onRetryLoad() {
		setTitleBarMode(65537, "个人信息", null, 0, 0);
		avatarImage = (ImageView) findView(R.id.iv_person_avatar);
		nicknameText = (TextView) findView(R.id.tv_person_nickname);
		phoneText = (TextView) findView(R.id.tv_person_phone);
		carText = (TextView) findView(R.id.tv_person_car);
		findView(R.id.rl_person_avatar).setOnClickListener(this);
		findView(R.id.rl_person_nickname).setOnClickListener(this);
		findView(R.id.rl_person_car).setOnClickListener(this);

		// The popup's three buttons share this activity's click handler, so onClick tells them
		// apart from the screen's rows by view id.
		View popupView = LayoutInflater.from(this).inflate(R.layout.pop_select_photo, null);
		popupView.findViewById(R.id.tv_take_photo).setOnClickListener(this);
		popupView.findViewById(R.id.tv_pick_photo).setOnClickListener(this);
		popupView.findViewById(R.id.tv_photo_cancel).setOnClickListener(this);
		photoPopup = new PopupBasic(getWindow(), popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		photoPopup.setClickOutsideClose(true);

		// The avatar URL is ServerConfig.imageUrl followed by a fixed query and sSelectedValue;
		// the placeholder shows until the image loads.
		Glide.with(this).load(ServerConfig.imageUrl + "module=sys&service=File&method=view&" + sSelectedValue)
				.placeholder(R.drawable.camelray_user).into(avatarImage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		nicknameText.setText(sCurrentValue);
		phoneText.setText(sLastTitle);
		// An empty or null sPreviousName shows 未绑定 instead.
		carText.setText(TextUtils.isEmpty(sPreviousName) ? "未绑定" : sPreviousName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_person_avatar:
				photoPopup.show(v, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.tv_take_photo:
				photoPopup.takePhoto(this);
				break;
			case R.id.tv_pick_photo:
				photoPopup.getPhoto(this);
				break;
			case R.id.tv_photo_cancel:
				photoPopup.hide();
				break;
			case R.id.rl_person_nickname:
				ActivityUtils.startActivityForResult(this, UserNameChangeActivity.class, UserNameChangeActivity.USER_NAME_RESULT);
				break;
			case R.id.rl_person_car:
				Intent intent = new Intent(this, BindCarClassActivity.class);
				intent.putExtra(BindCarClassActivity.fromPersonExtra, true);
				startActivityForResult(intent, REQUEST_CAR);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: needs both an intent and a content URI; the stream is decoded and passed
		// on, and any read or decode exception is printed and dropped.
		if (requestCode == PopupBasic.SELECT_PHOTOS && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				saveFace(BitmapFactory.decodeStream(in));
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == PopupBasic.SELECT_CAMERA && resultCode == RESULT_OK) {
			// The camera wrote its picture into the photo folder under a new name: the newest file.
			File newest = null;
			File[] files = new File(AppPaths.photoDir).listFiles();
			// listFiles returns null when the folder is missing or unreadable, which is treated as
			// empty. Example: a.jpg modified at 100 and b.jpg at 200 give b.jpg; a .png is
			// skipped.
			for (File file : files == null ? new File[0] : files) {
				if (file.getName().endsWith(".jpg") && (newest == null || file.lastModified() > newest.lastModified())) {
					newest = file;
				}
			}
			if (newest != null) {
				saveFace(AppPaths.loadBitmap(newest.getPath()));
			}
		} else if (resultCode == UserNameChangeActivity.USER_NAME_RESULT) {
			nicknameText.setText(sCurrentValue);
			RxBus.getInstance().post(new Object(), MineFragment.EventTags.personInfoTag);
		} else if (requestCode == REQUEST_CAR && resultCode == RESULT_OK) {
			carText.setText(sPreviousName);
			RxBus.getInstance().post(new Object(), MineFragment.EventTags.personInfoTag);
		}
	}

	/**
	 * Writes the picture as face.jpg, shows it and uploads it.
	 */
	private void saveFace(Bitmap bitmap) {
		// A null bitmap, as when decoding fails, leaves the avatar and the file unchanged.
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bitmap is re-encoded in memory as JPEG at quality 90, then written as face.jpg
		// before the upload starts.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		FileWriteUtils.writeFile(FileUtil.getFile("face.jpg").getPath(), out.toByteArray());
		avatarImage.setImageBitmap(bitmap);
		facePresenter.uploadFace();
	}

	/**
	 * The upload has ended: the mine tab reloads the avatar.
	 */
	@Override
	public void finishRefresh() {
		// The timestamp is set before posting, so it is already updated when the event is handled.
		MineFragment.lastPicUpdateTime = System.currentTimeMillis();
		RxBus.getInstance().post(new Object(), MineFragment.EventTags.updatePicTag);
	}

	/**
	 * Refresh, load-more and the adapter hooks of the list base class are not used here: the first
	 * two do nothing and no adapter is created.
	 */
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

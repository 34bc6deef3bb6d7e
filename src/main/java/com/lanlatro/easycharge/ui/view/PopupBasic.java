/*
 * Wraps a PopupWindow that is always placed over the root of the given window's decor view, and
 * dims that window by setting its alpha. setClickOutsideClose installs a dismiss listener that
 * puts the alpha back to 1. setAnimation must be called before the gravity-based show for its
 * style to apply. The class also starts the image picker or the camera for a result, then hides
 * the popup; the request codes let the caller's onActivityResult tell the two results apart.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.lanlatro.easycharge.util.AppPaths;

import java.io.File;

public class PopupBasic {

	/**
	 * Puts the window back to full opacity when the popup closes, so it is not left dimmed.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	public static final int CtLeftToRight = 11001;
	public static final int CtTopToBottom = 11002;
	/**
	 * Request codes passed to startActivityForResult by getPhoto and takePhoto.
	 */
	public static final int SELECT_PHOTOS = 11003;
	public static final int SELECT_CAMERA = 11004;

	private int animStyle;
	private PopupWindow mPopupWindow = null;
	private Window mWnd;
	private View mAnchor;

	public PopupBasic(Window wnd, View contentView, int width, int height) {
		mWnd = wnd;
		// Both show methods place the popup against this root view, so their coordinates are
		// screen coordinates.
		mAnchor = mWnd.getDecorView().getRootView();
		mPopupWindow = new PopupWindow(contentView, width, height);
	}

	/**
	 * Names the output file photoDir + uptime in ms + ".jpg"; for example, uptime 123456 gives
	 * photoDir + "123456.jpg".
	 */
	private void onTakePhoto(Activity context) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		String mFile = AppPaths.photoDir
				+ (SystemClock.uptimeMillis())
				+ ".jpg";
		// From Android 7 another app is handed the file through the FileProvider, not by its path.
		Uri imageUri = Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(context, "com.lanlatro.easycharge.provider", new File(mFile))
				: Uri.fromFile(new File(mFile));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("mFile", mFile);
		context.startActivityForResult(intent, SELECT_CAMERA);
	}

	/**
	 * Alpha runs from 0 (transparent) to 1 (opaque) and applies to the whole window behind the
	 * popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mWnd.getAttributes();
		lp.alpha = bgAlpha;
		mWnd.setAttributes(lp);
	}

	public void getPhoto(Activity context) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		context.startActivityForResult(intent, SELECT_PHOTOS);
		hide();
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	public void hide() {

		// Only dismisses a popup that is showing, so repeated calls do nothing.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void setAnimation(int animstyle) {
		animStyle = animstyle;
	}

	/**
	 * 设置外部点击关闭
	 */
	public void setClickOutsideClose(boolean bFlag) {
		// One flag switches outside touch, focus and touch together. When true, the background is
		// black at alpha 0x4f, about 31%.
		mPopupWindow.setOutsideTouchable(bFlag);
		mPopupWindow.setFocusable(bFlag);
		mPopupWindow.setTouchable(bFlag);
		mPopupWindow.setBackgroundDrawable(bFlag ? new ColorDrawable(0x4f000000)
				: null);

		mPopupWindow.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * Places the popup at the anchor's screen position plus the offsets; for example, an anchor at
	 * (100,400) with offsets (0,50) shows it at (100,450). No animation style is applied on this
	 * path.
	 */
	public void show(View anchor, int xoff, int yoff) {
		if (!mPopupWindow.isShowing()) {
			int location[] = new int[2];
			anchor.getLocationOnScreen(location);

			mPopupWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY,
					location[0] + xoff, location[1] + yoff);
		}
	}

	public void takePhoto(Activity context) {
		onTakePhoto(context);
		hide();
	}

	/**
	 * Applies the style stored by setAnimation first; it is 0 if setAnimation was never called.
	 */
	public void show(View anchor, int gravity, int x, int y) {
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.setAnimationStyle(animStyle);
			mPopupWindow.showAtLocation(mAnchor, gravity, x, y);
		}
	}

}

/*
 * An abstract base activity for list screens with pull-to-refresh and load-more. onCreate plays
 * the entrance transition, installs activity_base as the root layout, finds the content and
 * title-bar frames, registers with AppManager, resets paging and then hands control to the
 * subclass through initWidgets. Subclass layouts go into the content frame through the
 * setContentView override. Subclasses post message codes to the shared handler, which switches
 * between the loading, list, empty and no-network views. Swipe and load callbacks are routed to
 * the abstract onRefreshData and onLoadMoreData. The title bar is built lazily and then set up
 * through one of the setTitleBar methods.
 */
package com.lanlatro.easycharge.global.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;
import app.keyboard.callback.KeyboardCallback;

/**
 * 普通ListView带刷新的父类
 *
 * @param <T>
 */
@SuppressLint({ "ResourceAsColor", "NewApi", "WrongViewCast" })
public abstract class BaseListActivity<T extends BasePresenter> extends AppCompatActivity
		implements SwipeRefreshLayout.OnRefreshListener, SwipeToRefreshLayout.OnLoadListener,
		KeyboardCallback {
	// 模式
	public static final int MODE_BACK_TITLE = 0x00010001;
	public static final int MODE_RIGHT_TEXT = 0x00010002;
	public static final int MODE_BACK_TITLE_RIGHT_TEXT = 0x00010003;
	public static final int MODE_RIGHT_ICON = 0x00010004;
	public static final int MODE_BACK_TITLE_RIGHT_TEXT_B = 0x00010005;
	public static final int MODE_TITLE_TEXT = 0x00010006;
	public static final int MODE_CUSTOM_SEARCH = 0x00010007;
	public static final int MODE_BACK_TITLE_RIGHT_ICON = 0x00010008;

	public static final int MODE_TITLE_RIGHT_ICON_ONLY_NO_BACK = 0x00010009;
	public static final int MODE_TITLE_RIGHT_TEXT_NO_BACK = 0x00010010;
	public static final int MODE_SEARCH_MAIN_NO_FOCUS = 0x00010011;
	public static final int MODE_TITLE_RIGHT_ICONS_NO_BACK = 0x00010012;

	// These five names reuse the values of MODE_RIGHT_TEXT, MODE_BACK_TITLE_RIGHT_TEXT,
	// MODE_TITLE_TEXT, MODE_RIGHT_ICON and MODE_BACK_TITLE_RIGHT_TEXT_B, so each pair is the same
	// int, and one switch can list only one name of a pair. The handler reads these values as
	// message codes.
	public static final int MODE_RIGHT_TEXT_ONLY = 0x00010002;
	public static final int MODE_TITLE_RIGHT_TEXT_ALT = 0x00010003;
	public static final int MODE_TITLE_ONLY = 0x00010006;
	public static final int MODE_RIGHT_ICON_ONLY = 0x00010004;
	public static final int MODE_RIGHT_ICON_ALT = 0x00010005;

	// These are message codes for the submit button, kept in a range apart from the mode values so
	// the handler's switch can tell them apart.
	public static final int STATE_BUTTON_ENABLED = 0x01000101;
	public static final int STATE_BUTTON_DISABLED = 0x01000102;
	// Holds the selected rows. It is cleared by both data-reload message codes (0x00010002 and
	// 0x00010003), so selections never outlive a reload.
	protected SparseArray checkedItems;
	// These are static, so one value is shared by every instance of every subclass in the process,
	// not kept per screen.
	public static int sPageIndex;
	public static int sPageCount;
	public static String sLastTitle;
	public static String sDefaultNumber = "0";
	public static String sDefaultAmount = "0";
	public static String sDefaultBalance = "0";
	public static String sPreviousName;
	public static String sCurrentName;
	public static String sCurrentValue;
	public static String sEmptyText = "";
	public static String sSelectedValue;
	public static int sMaxCount;
	public static boolean sSearchEnabled;
	public static String sSearchKeyword;
	public static String sSearchHint;
	public static int sSearchType;
	protected static int sAnimDuration;
	protected static float sAnimScale;
	public static com.nostra13.universalimageloader.core.ImageLoader sSettings;

	public static com.nostra13.universalimageloader.core.DisplayImageOptions sConfig;
	// Built without a Looper argument, the handler is bound to the thread that creates the
	// activity, so every case below touches views on that thread.
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message. This calls setRefreshing(false),
			// which stops the pull-down spinner whatever the message code is.
			enableRefresh(true);
			switch (msg.what) {
				case STATE_BUTTON_ENABLED:
					if (null == submitButton) {
						break;
					}
					submitButton.setClickable(true);
					submitButton.setBackgroundResource(R.drawable.background_shape_corner_wallet_save_submit);
					break;
				case STATE_BUTTON_DISABLED:
					if (null == submitButton) {
						break;
					}
					submitButton.setClickable(false);
					submitButton.setBackgroundResource(R.drawable.background_shape_corner_wallet_unsave_submit);
					break;
				// This is the refreshed-data message. It clears selections, redraws the list, ends
				// the load-more state and sets loadingMore to false, so the next 0x00010006
				// message shows the ending footer.
				case MODE_RIGHT_TEXT_ONLY:
					if (checkedItems != null) {
						checkedItems.clear();
					}
					listView.adapterNotify();
					setLoadingState(true);
					loadingMore = false;
					break;
				// This is the load-more-finished message. If loadingMore is false, for example
				// after a refresh, the "no more data" footer is added. If it is true, as after the
				// first-page message, the footer is removed.
				case MODE_TITLE_ONLY:
					setLoadingState(false);
					if (null != listView) {
						listView.adapterNotify();
					}
					if(!loadingMore){
						swipeLayout.addFooter(LayoutInflater.from(BaseListActivity.this).inflate(R.layout.include_swipe_listview_footer_ending,null));
					}else{
						swipeLayout.deleteFooter();
					}
					break;
				// This is the first-page message. It resets the full-data flag, binds the adapter,
				// hides every status page, adds the loading footer and sets loadingMore to true.
				case MODE_TITLE_RIGHT_TEXT_ALT:
					if (checkedItems != null) {
						checkedItems.clear();
					}
					if (swipeLayout != null) {
						swipeLayout.setIsGetedFullData(false);// 初始化标志
					}
					// 初始化ListView
					initListView();

					loadingView = findView(R.id.include_loading_page);
					noneDataView = findView(R.id.include_none_data);
					if (noneDataView != null) {
						noneDataView.setVisibility(View.GONE);
					}
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					if (noneNetView != null) {
						noneNetView.setVisibility(View.GONE);
					}
					if (swipeLayout != null) {
						swipeLayout.addFooter(LayoutInflater.from(BaseListActivity.this).inflate(R.layout.include_swipe_listview_footer_loading,null));
						RelativeLayout animloadLayout = (RelativeLayout) swipeLayout.findViewById(R.id.rl_loading);

					}
					// 开始加载更多 第一次
					setLoadingState(true);
					loadingMore = true;
					break;
				// This is the empty-result message. It binds the list, hides the loading page and
				// shows the no-data page.
				case MODE_RIGHT_ICON_ONLY:
					initListView();
					loadingView = findView(R.id.include_loading_page);
					noneDataView = findView(R.id.include_none_data);
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					if (noneDataView != null) {
						noneDataView.setVisibility(View.VISIBLE);
					}
					break;
				// This is the network-failure message. It shows the no-network page and sets a
				// fresh click listener on its button each time the message arrives.
				case MODE_RIGHT_ICON_ALT:
					loadingView = findView(R.id.include_loading_page);
					noneNetView = findView(R.id.include_none_net);
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					if (noneNetView != null) {

						noneNetView.setVisibility(View.VISIBLE);
						// The cast requires include_none_net to hold a TextView with id
						// button_setnet.
						TextView bt = (TextView) findView(R.id.button_setnet);
						animLoadLayout = (RelativeLayout) findView(R.id.animload);
						bt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {// 点击重新加载，复位加载动画
								noneNetView.setVisibility(View.GONE);
								animLoadLayout.setVisibility(View.VISIBLE);
								onRetryLoad();
							}
						});
					}
					break;
				default:
					break;
			}
		}
	};
	protected SwipeToRefreshLayout swipeLayout;
	public View noneNetView;
	protected View noneDataView;
	protected View loadingView;
	// Remembers the last non-empty title passed to setTitleBarMode.
	public String defaultTitle = "未知";
	protected BaseListView listView;
	protected BaseListAdapter adapter;
	protected T presenter;
	protected Button submitButton;
	protected EditText searchEdit;
	protected ImageView clearSearchButton;
	protected ImageView backButton;
	protected ImageView centerIcon;
	protected TextView centerTitle;
	protected TextView rightText;
	protected ImageView rightIcon1;
	protected ImageView rightIcon2;
	protected View searchBackView;
	protected ProgressBar searchProgress;
	// When false, a pull gesture only stops the spinner and no reload is started.
	protected boolean refreshEnabled = true;
	// Set to true by the first-page message and to false by the refresh message; the
	// load-more-finished message reads it to pick the footer.
	protected boolean loadingMore;
	// Set to 1 and 20 in onCreate before initWidgets runs; the base class never advances them.
	protected int pageIndex;
	protected int pageSize;

	protected FrameLayout contentLayout;
	protected FrameLayout actionBarLayout;// 标题栏外层布局

	private Activity lastActivity;
	private String localClassName;
	private View actionBarView;// 自定义标题栏
	private View bottomLine;// 标题栏底下的条

	private RelativeLayout animLoadLayout;
	protected RelativeLayout centerLayout;// 居中自定义布局
	public enum TransitionType {
		LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
	}

	static {
		 AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	// These ids live in activity_base, so this must run after the root layout is set in onCreate.
	// contentLayout must be set before any subclass calls setContentView.
	private void initActionBarViews() {
		contentLayout = (FrameLayout) findView(R.id.layout_content);
		actionBarLayout = (FrameLayout) findView(R.id.fl_actionbar);
	}

	// Requires initActionBar to have found the views. searchBackView exists only after a search
	// mode has run, which is why it alone is null-checked.
	private void hideActionBarViews() {
		backButton.setVisibility(View.GONE);
		centerTitle.setVisibility(View.GONE);
		centerIcon.setVisibility(View.GONE);
		rightText.setVisibility(View.GONE);
		rightIcon1.setVisibility(View.GONE);
		rightIcon2.setVisibility(View.GONE);
		if (searchBackView != null) {
			searchBackView.setVisibility(View.GONE);
		}
	}

	private void initActionBar() {// 自己写的标题栏
		// The bar is created only while the frame is empty, so the repeated calls made by every
		// setTitleBar method build it once.
		if (actionBarLayout.getChildCount() == 0) {
			actionBarView = AppManager.getInstance().createActionBar(this);
			actionBarLayout.addView(actionBarView);
			if (actionBarLayout != null
					&& actionBarLayout.getVisibility() == View.GONE) {
				actionBarLayout.setVisibility(View.VISIBLE);
			}

			// After the first build, the early return keeps the existing view references and the
			// existing back listener.
			if (backButton!=null)return;
			backButton = (ImageView) actionBarView
					.findViewById(R.id.iv_actionbar_back_left);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					lastActivity = AppManager.getInstance().getCurrentActivity();
					localClassName = lastActivity.getLocalClassName().toString();
					finish();
				}
			});

			centerIcon = (ImageView) actionBarView
					.findViewById(R.id.iv_actionbar_center);
			centerTitle = (TextView) actionBarView
					.findViewById(R.id.tv_actionbar_center);
			rightText = (TextView) actionBarView
					.findViewById(R.id.tv_actionbar_right);
			rightIcon1 = (ImageView) actionBarView
					.findViewById(R.id.iv_actionbar_right1);
			rightIcon2 = (ImageView) actionBarView
					.findViewById(R.id.iv_actionbar_right2);
			centerLayout = (RelativeLayout) actionBarView
					.findViewById(R.id.rlay_center_layout);
			// 标题栏列
			bottomLine = actionBarView.findViewById(R.id.bottom_line);

			// The divider is shown by default; setTitleBarNoLine hides it after this point.
			bottomLine.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * 返回一个TransitionType确定窗口转场效果
	 * @return
	 */
	protected TransitionType getTransitionType(){
		// onCreate and finish both read this value, so one override sets both the entry animation
		// and the exit animation.
		return TransitionType.RIGHT;
	}
	
	/**
	 * 返回一个boolean确定是否启用窗口转场特效
	 * @return
	 */
	protected boolean isTransitionEnabled(){
		return true;
	}
	
	// A hook called in onCreate after the root layout is set but before the title-bar frames are
	// found or initWidgets runs.
	protected void initData() {

	};

	protected void initListView() {
		// The adapter is bound only when both the list and the adapter exist. The handler calls
		// this method, so subclasses must assign them before posting a data message.
		if (listView != null && null != adapter) {
			listView.setMyAdapter(adapter);
			listView.adapterNotify();
		}
		if (swipeLayout != null) {
			swipeLayout.setOnRefreshListener(this);
			swipeLayout.setOnLoadListener(this);
		}
	}

	protected void notifyListAdapter() {
		if (listView != null) {
			listView.adapterNotify();
		}
	}

	protected abstract void onRetryLoad();

	// The flag is inverted: enableRefresh(true) calls setRefreshing(false) and stops the spinner,
	// and enableRefresh(false) starts it.
	public void enableRefresh(boolean flag) {
		if (swipeLayout != null) {
			swipeLayout.setRefreshing(!flag);
		}
	}

	@Override
	public void finish() {
		// The exit animation is set after super.finish so that it replaces the default close
		// transition. The default RIGHT case keeps the screen below still and slides this one out.
		super.finish();
		if(isTransitionEnabled()){
			switch (getTransitionType()){
				case LEFT:
					overridePendingTransition(0, R.anim.left_out);
					break;
				case TOP:
					overridePendingTransition(0, R.anim.top_out);
					break;
				case BOTTOM:
					overridePendingTransition(R.anim.none_move, R.anim.bottom_out);
					break;
				case SCALE:
					overridePendingTransition(0, R.anim.scale_out);
					break;
				case FADE:
					overridePendingTransition(0, R.anim.fade_out);
					break;
				default://case RIGHT:
					overridePendingTransition(R.anim.none_move, R.anim.right_out);
					break;
			}
		}
	}

	// The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
	// the result is assigned, not here.
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) super.findViewById(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The entrance animation is requested before the window is created. BOTTOM and RIGHT also
		// hold the previous screen still with none_move.
		if(isTransitionEnabled()){
			switch (getTransitionType()){
				case LEFT:
					overridePendingTransition(R.anim.left_in, 0);
					break;
				case TOP:
					overridePendingTransition(R.anim.top_in, 0);
					break;
				case BOTTOM:
					overridePendingTransition(R.anim.bottom_in, R.anim.none_move);
					break;
				case SCALE:
					overridePendingTransition(R.anim.scale_in, 0);
					break;
				case FADE:
					overridePendingTransition(R.anim.fade_in, 0);
					break;
				default://case RIGHT:
					overridePendingTransition(R.anim.right_in, R.anim.none_move);
					break;
			}
		}
		super.onCreate(savedInstanceState);
		// This calls the superclass method directly because the override below would inflate into
		// contentLayout, which is still null at this point.
		super.setContentView(R.layout.activity_base);// 总的布局文件
		initData();
		initActionBarViews();
		AppManager.getInstance().addActivity(this);
		pageIndex = 1;
		pageSize = 20;
		// Runs last so that subclasses can call setContentView, the setTitleBar methods and
		// findView with the frames and paging already in place.
		initWidgets();
	}

	public abstract void initWidgets();

	@Override
	protected void onDestroy() {
		// The presenter is released before the activity unregisters from AppManager.
		if (presenter != null) {
			presenter.release();
		}

		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected abstract void onLoadMoreData();

	protected abstract MessageHandler createListAdapter();

	@Override
	public void onLoad() {
		// 加载更多时，开始执行这个方法，下拉不执行
		onLoadMoreData();
		setLoadingState(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Starts the spinner. If refresh is disabled, it is stopped at once; otherwise the
		// handler's first step stops it when any result message arrives.
		enableRefresh(false);
		if (refreshEnabled) {
			onRefreshData();
		} else {
			swipeLayout.setRefreshing(false);
		}
	}

	protected abstract void onRefreshData();

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as the current activity, which the back button reads before finishing.
		AppManager.getInstance().currentActivity = this;
	}

	// The flag is inverted: an idle state of true calls setLoading(false), and false turns loading
	// on.
	public void setLoadingState(boolean idleState) {
		if (swipeLayout == null) {
			return;
		}
		swipeLayout.setLoading(!idleState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Calls made before onCreate has found contentLayout are ignored. Each later call replaces
		// the previous subclass layout instead of stacking layouts.
		if (contentLayout == null) {
			return;
		}
		contentLayout.removeAllViews();
		View.inflate(this, layoutResID, contentLayout);
		onContentChanged();
	}

	// Does nothing here; subclasses override it to show messages.
	@Override
	public void showMessage(Context context, String message) {
	}


	/**
	 *     设置标题栏
	 * @param mode -按照顺序排列
	 * @param title
	 * @param rText
	 * @param cIcon
	 * @param rIcon
	 */
	protected void setTitleBarMode(int mode, String title, String rText,
								   int cIcon, int rIcon) {
		// The bar is built first because every case below uses its views. A null or empty title
		// becomes "" while defaultTitle keeps its old value. Everything is hidden before the
		// chosen mode shows its parts. An icon id of 0 leaves the previous image in place.
		initActionBar();

		if (!TextUtils.isEmpty(title)) {
			defaultTitle = title;
		} else {
			title = "";
		}

		hideActionBarViews();

		if (cIcon != 0) {
			centerIcon.setImageResource(cIcon);
		}
		if (rIcon != 0) {
			rightIcon1.setImageResource(rIcon);
		}

		switch (mode) {
			case MODE_TITLE_TEXT:// 居中标题，居中text，没返回
				centerTitle.setVisibility(View.VISIBLE);
				centerTitle.setText(title);
				break;
			case MODE_CUSTOM_SEARCH:

				// Once a ViewStub is inflated it is gone from the layout, so a second call finds
				// null and skips the inflate while still finding the inflated views.
				ViewStub custom_search_layout = (ViewStub) actionBarView
						.findViewById(R.id.layout_custom_search);
				if (custom_search_layout != null) {
					custom_search_layout.inflate();
				}
				backButton.setVisibility(View.VISIBLE);
				searchProgress = (ProgressBar) actionBarView
						.findViewById(R.id.pb_search_loadding);
				searchBackView = (View) actionBarView
						.findViewById(R.id.search_back);

				searchEdit = (EditText) actionBarView
						.findViewById(R.id.et_search);
				searchEdit.requestFocus();

				clearSearchButton = (ImageView) actionBarView
						.findViewById(R.id.btn_clear_search_text);

				searchBackView.setVisibility(View.VISIBLE);

				break;
			case MODE_SEARCH_MAIN_NO_FOCUS:

				custom_search_layout = (ViewStub) actionBarView
						.findViewById(R.id.layout_custom_search_main);
				if (custom_search_layout != null) {
					custom_search_layout.inflate();
				}

				searchEdit = (EditText) actionBarView
						.findViewById(R.id.et_search);

				// The search field cannot take focus in this mode.
				searchEdit.setFocusable(false);
				backButton.setVisibility(View.GONE);
				searchBackView = (View) actionBarView
						.findViewById(R.id.search_main);
				searchBackView.setVisibility(View.VISIBLE);
				rightIcon1.setVisibility(View.VISIBLE);

				break;
			case MODE_TITLE_RIGHT_ICONS_NO_BACK:
				// 有返回 + 两个图标按键
				backButton.setVisibility(View.VISIBLE);
				centerTitle.setVisibility(View.VISIBLE);
				centerTitle.setText(title);
				rightIcon1.setVisibility(View.VISIBLE);
				rightIcon2.setVisibility(View.VISIBLE);
				break;
			case MODE_TITLE_RIGHT_ICON_ONLY_NO_BACK:
				backButton.setVisibility(View.GONE);
				centerTitle.setVisibility(View.VISIBLE);
				centerTitle.setText(title);
				rightIcon1.setVisibility(View.VISIBLE);

				break;
			case MODE_TITLE_RIGHT_TEXT_NO_BACK:
				// 无返回 + 文字按键
				centerTitle.setVisibility(View.VISIBLE);
				centerTitle.setText(title);
				rightText.setVisibility(View.VISIBLE);
				rightText.setText(rText);
				break;
			case MODE_RIGHT_ICON_ONLY:
				// 居中icon，rightIcon
				centerIcon.setVisibility(View.VISIBLE);
				rightIcon1.setVisibility(View.VISIBLE);
				break;

			case MODE_BACK_TITLE_RIGHT_ICON:
				// 返回，居中title,rightIcon
				backButton.setVisibility(View.VISIBLE);
				centerTitle.setVisibility(View.VISIBLE);
				centerTitle.setText(title);
				rightIcon1.setVisibility(View.VISIBLE);
				break;

			case MODE_RIGHT_ICON_ALT:
				// 返回，居中title,right有text
				backButton.setVisibility(View.VISIBLE);
				centerTitle.setVisibility(View.VISIBLE);
				centerTitle.setText(title);

				rightText.setVisibility(View.VISIBLE);
				rightText.setText(rText);
				break;

			case MODE_RIGHT_TEXT_ONLY:// 居中iocn

				centerIcon.setVisibility(View.VISIBLE);
				rightText.setVisibility(View.VISIBLE);
				rightText.setText(rText);
				break;
			case MODE_BACK_TITLE_RIGHT_TEXT:
				// 有返回，有居中标题TITLE，有文字场景
				backButton.setVisibility(View.VISIBLE);
				centerTitle.setVisibility(View.VISIBLE);
				centerTitle.setText(title);
				rightText.setVisibility(View.VISIBLE);
				rightText.setText(rText);
				break;
			case MODE_BACK_TITLE:
				// 标题栏 返回，居中title
				backButton.setVisibility(View.VISIBLE);
				centerTitle.setVisibility(View.VISIBLE);
				centerTitle.setText(title);

				// The right text is set, but rightText stays hidden in this mode after
				// hideActionBarViews.
				rightText.setText(rText);
				break;
			default:
				break;
		}
	}

	/**
	 * //设置标题栏 居左icon
	 * @param mode
	 * @param title
	 * @param rText
	 * @param lIcon
	 * @param cIcon
	 * @param rIcon
	 */
	protected void setTitleBarWithLeftIcon(int mode, String title,
										   String rText, int lIcon, int cIcon, int rIcon) {
		// The back icon is set before setTitleBarMode. Hiding the button there keeps the image, so
		// any mode that shows the back button shows this icon.
		initActionBar();

		if (lIcon != 0) {
			backButton.setImageResource(lIcon);
		}

		setTitleBarMode(mode, title, rText, cIcon, rIcon);
	}

	/**
	 * 设置标题栏 居右icon
	 * @param mode
	 * @param title
	 * @param rText
	 * @param lIcon
	 * @param cIcon
	 * @param rIcon
	 * @param r2Icon
	 */
	protected void setTitleBarWithRightIcon(int mode, String title,
											String rText, int lIcon, int cIcon, int rIcon, int r2Icon) {
		// Sets the second right icon and then passes the call on through the left-icon method to
		// setTitleBarMode, so all three icon slots are filled before the mode decides what is
		// visible.
		initActionBar();
		if (r2Icon != 0) {
			rightIcon2.setImageResource(r2Icon);
		}

		setTitleBarWithLeftIcon(mode, title, rText, lIcon, cIcon, rIcon);
	}

	/**
	 * 设置标题栏无横线
	 * @param mode
	 * @param title
	 * @param rText
	 * @param lIcon
	 * @param cIcon
	 */
	protected void setTitleBarNoLine(int mode, String title, String rText,
									 int lIcon, int cIcon) {
		// The divider is hidden before the mode is applied, and setTitleBarMode never shows it
		// again. The right icon id passed on is 0, so rightIcon1 keeps its previous image.
		initActionBar();

		// 标题栏列
		bottomLine.setVisibility(View.GONE);
		if (lIcon != 0) {
			backButton.setImageResource(lIcon);
		}

		setTitleBarWithLeftIcon(mode, title, rText, lIcon, cIcon, 0);
	}

	// The keyboard callbacks do nothing here; subclasses override them to react to the keyboard
	// opening, input or closing.
	@Override
	public void onOpen() {

	}

	@Override
	public void onInput(String mText) {

	}

	@Override
	public void onClose() {

	}
}

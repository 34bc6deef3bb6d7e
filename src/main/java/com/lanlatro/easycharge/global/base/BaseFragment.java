/*
 * Base for list screens that share an action bar, placeholder pages (loading, no data, no network)
 * and a swipe layout with pull-to-refresh and load-more. onCreate calls the subclass's
 * initPresenter, and onDestroy releases that presenter. Messages carrying the code constants, sent
 * to baseHandler, switch the placeholders and re-wire the list. Swipe gestures come back through
 * onRefresh and onLoad into the overridable getFirstData and getNextData hooks, which the
 * LOAD_GETED_NEW_INFO and LOAD_MORE_SUCCESS messages also reach. The action bar layout is picked
 * by a style code passed to setActionbarOneRigth.
 */
package com.lanlatro.easycharge.global.base;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;
import com.lanlatro.easycharge.util.ToastUtils;

@SuppressLint("ResourceAsColor")
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, SwipeToRefreshLayout.OnLoadListener {
    public static final int LOAD_MORE_SUCCESS = 0x10000; // 上拉加载更多;
    public static final int LOAD_GETED_NEW_INFO = 0x10001; // 下拉刷新;
    public static final int REFRESH_FOOTER_LISTVIEW = 0x10002; // 头部刷新List;
    public static final int REFRESH_FIRST_LISTVIEW = 0x10003; // 第一次刷新List;
    public static final int REFRESH_NONE_DATA = 0x10004; // 刷新没数据;
    /**
     * LOAD_VIEW has no case in baseHandler, so a message with this code falls to the default
     * branch and does nothing.
     */
    public static final int LOAD_VIEW = 0x10005;
    public static final int REFRESH_NONE_NET = 0x10006; // 第一次没网的情况;
    public static final int REFRESH_END_LISTVIEW = 0x10007; // 尾部刷新;

    /**
     * Paging state starts at page 1 with 20 rows per page; nothing in this class reads or advances
     * it.
     */
    protected int pageIndex = 1;
    protected int pageSize = 20;
    protected BaseListView baseListView;
    protected BaseListAdapter baseAdapter;
    /**
     * Cleared by the REFRESH_FOOTER_LISTVIEW and REFRESH_FIRST_LISTVIEW messages before the list
     * is redrawn.
     */
    protected SparseArray dataList;

    protected Button submitButton;
    protected View rootView;// 根视图;
    protected SwipeToRefreshLayout mSwipeLayout;
    protected ProgressBar pb_search_loadding;

    protected View include_loading_page;// 加载;
    protected View include_none_data;// 没数据的情况;
    protected View include_none_net;// 没数据网络;
    protected TextView button_setnet;// 设置网络;
    protected View layout_custom_search;// 搜索栏;
    protected RelativeLayout llay_center_layout;
    protected EditText mEtSearch;// 搜索内容;
    protected ImageView mBtnClearSearchText;
    /**
     * Starts false and becomes true after the first REFRESH_END_LISTVIEW adds the ending footer;
     * nothing here resets it, so every later such message takes the deleteFooter branch.
     */
    private boolean isFirst = false;
    protected View ic_actionbar;
    protected ImageView iv_actionbar_center, iv_actionbar_right1, iv_actionbar_right2;
    protected TextView tv_actionbar_center, tv_actionbar_right;
    protected T mPresenter;
    /**
     * Holds the last non-empty title passed to setActionbarOneRigth; an empty title leaves it
     * unchanged.
     */
    String mTitle;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment, and its messages run on that thread.
     */
    protected   Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 提交按钮恢复可点击
            if (msg.what == 0x1000101) {
                // This code is tested before the switch and returns early; it undoes setSubmitBtn
                // by restoring the clickable state, background and white text. It does nothing if
                // submitButton is null.
                if (null != submitButton) {
                    submitButton.setClickable(true);
                    submitButton.setBackgroundResource(R.drawable.background_shape_corner_wallet_save_submit);
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                }
                return;
            }
            switch (msg.what) {
                case LOAD_MORE_SUCCESS:
                    getNextData();
                    break;
                case LOAD_GETED_NEW_INFO:
                    // 刷新数据
                    getFirstData();
                    break;
                // Clears the data, passes false to setLoading on the swipe layout and asks the
                // list to redraw; baseListView must be set before this message is sent.
                case REFRESH_FOOTER_LISTVIEW:
                    if (dataList != null)
                        dataList.clear();
                    if (mSwipeLayout != null) {
                        mSwipeLayout.setLoading(false);
                    }

                    baseListView.adapterNotify();
                    break;
                case REFRESH_END_LISTVIEW:
                    if (mSwipeLayout != null) {
                        mSwipeLayout.setLoading(false);
                    }
                    // Only the first REFRESH_END_LISTVIEW inflates the ending footer and adds it
                    // to the list; after that the isFirst flag sends each such message to
                    // mSwipeLayout.deleteFooter() instead.
                    if (null != baseListView) {
                        if (!isFirst) {
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            View ending = inflater.inflate(R.layout.include_swipe_listview_footer_ending,
                                    null);
                            baseListView.addFooter(ending);
                            isFirst = true;
                        } else {
                            mSwipeLayout.deleteFooter();
                        }
                    }

                    break;
                // First successful load: binds the placeholder views, attaches the adapter and
                // swipe listeners, hides the no-data and loading pages, then calls
                // enableRefresh(true), which is empty unless overridden, and ends the refreshing
                // state.
                case REFRESH_FIRST_LISTVIEW:
                    if (dataList != null)
                        dataList.clear();
                    initOverView();

                    initListView();

                    if (include_none_data != null)
                        include_none_data.setVisibility(View.GONE);

                    if (include_loading_page != null) {
                        include_loading_page.setVisibility(View.GONE);
                    }
                    if (mSwipeLayout != null) {
                        enableRefresh(true);
                        mSwipeLayout.setRefreshing(false);
                    }
                    break;
                // Empty result: the list is still wired, so a later pull reaches onRefresh; the
                // loading page is hidden and the no-data page is shown.
                case REFRESH_NONE_DATA:
                    initListView();
                    // 把图标清除掉，然后呈现出提示没有数据;
                    initOverView();

                    if (include_loading_page != null)
                        include_loading_page.setVisibility(View.GONE);
                    if (include_none_data != null)
                        include_none_data.setVisibility(View.VISIBLE);

                    break;
                // No network: the button gets a fresh listener on each such message, replacing the
                // one before; a tap swaps the no-network page for the loading page and calls the
                // subclass's initView again.
                case REFRESH_NONE_NET:
                    initOverView();

                    if (include_none_net != null) {
                        include_none_net.setVisibility(View.VISIBLE);
                        // 设置网络;
                        button_setnet.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                include_none_net.setVisibility(View.GONE);// 让提示没有网络的VIew不呈现出来;
                                if (include_loading_page != null)
                                    include_loading_page.setVisibility(View.VISIBLE);
                                initView();
                            }
                        });

                    }
                    break;

                default:
                    break;
            }

        }


    };


    /**
     * Overload of the fragment's no-argument getView; it searches rootView, which this class never
     * assigns, so the subclass must set it first. The return type is inferred from the assignment
     * target.
     */
    protected <T extends View> T getView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 跳到下一个activity
     */
    protected void openActivity(Class<?> pClass) {
        // Starts the given activity with an explicit intent that carries no extras, using the
        // hosting activity as the context.
        Intent intent = new Intent();

        intent.setClass(getActivity(), pClass);
        startActivity(intent);
    }

    /**
     * 使能刷新
     */
    protected void enableRefresh(boolean enable) {
    }

    /**
     * Looks up each placeholder only while its field is still null, so a view a subclass has
     * already assigned is kept and repeat calls do no lookup; the loading page is hidden when
     * first found. Without rootView it searches the view returned by Fragment.getView().
     */
    protected  void initOverView() {
        if(rootView!=null){
            if (include_loading_page == null) {
                include_loading_page = getView(R.id.include_loading_page);
                if (include_loading_page != null) {
                    include_loading_page.setVisibility(View.GONE);
                }
            }
            if (include_none_data == null) {
                include_none_data = getView(R.id.include_none_data);
            }
            if (include_none_net == null) {
                include_none_net = getView(R.id.include_none_net);
            }

            if (button_setnet == null) {
                button_setnet = getView(R.id.button_setnet);
            }
        }else {
            if (include_loading_page == null) {
                include_loading_page = getView().findViewById(R.id.include_loading_page);
                if (include_loading_page != null) {
                    include_loading_page.setVisibility(View.GONE);
                }
            }
            if (include_none_data == null) {
                include_none_data = getView().findViewById(R.id.include_none_data);
            }
            if (include_none_net == null) {
                include_none_net = getView().findViewById(R.id.include_none_net);
            }

            if (button_setnet == null) {
                button_setnet = getView().findViewById(R.id.button_setnet);
            }
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView in the fragment lifecycle, so mPresenter already exists while
        // the views are set up.
        initPresenter();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a subclass whose initPresenter leaves mPresenter unset; release
        // clears its subscriptions and drops its activity reference.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    /**
     * Hides every action bar widget, so each style in setActionbarOneRigth starts from a blank
     * bar; it relies on initActionbar having looked up the five view fields first.
     */
    private  void goneAllWeiget() {
        tv_actionbar_center.setVisibility(View.GONE);
        iv_actionbar_center.setVisibility(View.GONE);
        tv_actionbar_right.setVisibility(View.GONE);
        iv_actionbar_right1.setVisibility(View.GONE);
        iv_actionbar_right2.setVisibility(View.GONE);
        if (layout_custom_search != null)
            layout_custom_search.setVisibility(View.GONE);
    }

    /**
     * The flag is inverted on its way to the swipe layout: enableLoading(false) calls
     * setLoading(true), and enableLoading(true) calls setLoading(false).
     */
    public  void enableLoading(boolean enable) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setLoading(!enable);
        }
    }

    // centerSrc 不使用，只传递右侧图标
    protected void setActionbarOneRigth(final int style, String title, String btnTitle,
                                        int centerSrc, int rightSrc1, int rightSrc2) {
        // Example of the mapping: centerSrc is dropped, rightSrc1 lands on the center image view
        // and rightSrc2 on the first right image view.
        setActionbarOneRigth(style, title, btnTitle, rightSrc1, rightSrc2);
    }

    /**
     * Sets the second right icon when resIdx is non-zero, then builds the bar through the
     * six-argument overload. initActionbar runs again there but only finds the same views again,
     * so the image set here is kept.
     */
    protected void setActionbarTwoRight(int styleThreeRight, String title,
                                        String btnRight1, int imageCenter, int imageRight1, int imageRight2, int resIdx) {
        initActionbar();
        if (resIdx != 0)
            iv_actionbar_right2.setImageResource(resIdx);
        setActionbarOneRigth(styleThreeRight, title, btnRight1, imageCenter,
                imageRight1, imageRight2);
    }

    /**
     * Greys the submit button and makes it unclickable until baseHandler gets code 0x1000101; it
     * does nothing when no submitButton is set.
     */
    protected void setSubmitBtn() {
        if (null == submitButton) {
            return;
        }
        submitButton.setBackgroundResource(R.drawable.background_shape_corner_wallet_unsave_submit);
        submitButton.setTextColor(getResources().getColor(R.color.white));
        submitButton.setClickable(false);
    }

    /**
     * Each style first hides all widgets, then shows only its own. A null or empty title is
     * replaced by an empty string and leaves mTitle as it was. Non-zero resId and resId1 set the
     * center and first right images even for styles that keep them hidden. A style with no case
     * leaves every widget hidden.
     */
    protected void setActionbarOneRigth(final int style, String title, String btnTitle,
                                        int resId, int resId1) {
        initActionbar();
        if (TextUtils.isEmpty(title))
            title = "";
        else
            mTitle = title;
        goneAllWeiget();
        if (resId != 0)
            iv_actionbar_center.setImageResource(resId);
        if (resId1 != 0)
            iv_actionbar_right1.setImageResource(resId1);
        switch (style) {

            // Center image with the first right icon.
            case 0x10004:
                iv_actionbar_center.setVisibility(View.VISIBLE);
                iv_actionbar_right1.setVisibility(View.VISIBLE);

                break;
            // Center image with a text button on the right.
            case 0x10002:
                iv_actionbar_center.setVisibility(View.VISIBLE);
                tv_actionbar_right.setVisibility(View.VISIBLE);
                tv_actionbar_right.setText(btnTitle);
                break;
            // Text title only; btnTitle is written into the right text view, but that view stays
            // hidden.
            case 0x10001:
                tv_actionbar_center.setVisibility(View.VISIBLE);
                tv_actionbar_center.setText(title);
                tv_actionbar_right.setText(btnTitle);
                break;
            // Title with both right icons; the second icon's image can be set through
            // setActionbarTwoRight.
            case 0x10012:
                tv_actionbar_center.setVisibility(View.VISIBLE);
                tv_actionbar_center.setText(title);
                iv_actionbar_right1.setVisibility(View.VISIBLE);
                iv_actionbar_right2.setVisibility(View.VISIBLE);
                break;
            // Title with the first right icon; style 0x10009 below does the same.
            case 0x10008:
                tv_actionbar_center.setVisibility(View.VISIBLE);
                tv_actionbar_center.setText(title);
                iv_actionbar_right1.setVisibility(View.VISIBLE);

                break;

            case 0x10006:
                tv_actionbar_center.setVisibility(View.VISIBLE);
                tv_actionbar_center.setText(title);
                break;
            case 0x10009:
                tv_actionbar_center.setVisibility(View.VISIBLE);
                tv_actionbar_center.setText(title);
                iv_actionbar_right1.setVisibility(View.VISIBLE);
                break;
            // Inflates the search stub on first use. Once inflated, a ViewStub leaves the view
            // hierarchy, so later calls find null, skip inflation and only look up the existing
            // views. The search field then requests focus.
            case 0x10007:
                ViewStub search = getView(R.id.layout_custom_search);
                if (search != null)
                    search.inflate();
                pb_search_loadding = getView(R.id.pb_search_loadding);
                layout_custom_search = getView(R.id.search_back);
                mEtSearch = getView(R.id.et_search);
                mEtSearch.requestFocus();

                mBtnClearSearchText = getView(R.id.btn_clear_search_text);
                layout_custom_search.setVisibility(View.VISIBLE);
                break;

            // Same stub pattern with another layout; here the search field is made non-focusable,
            // unlike style 0x10007, and the first right icon is shown as well.
            case 0x10011:
                ViewStub v_search_main = getView(R.id.layout_custom_search_main);
                if (v_search_main != null)
                    v_search_main.inflate();
                mEtSearch = getView(R.id.et_search);
                mEtSearch.setFocusable(false);
                layout_custom_search = getView(R.id.search_main);
                layout_custom_search.setVisibility(View.VISIBLE);
                iv_actionbar_right1.setVisibility(View.VISIBLE);
                break;
            // These three styles share a text title with a visible text button on the right.
            case 0x10003:
            case 0x10005:
            case 0x10010:
                tv_actionbar_center.setVisibility(View.VISIBLE);
                tv_actionbar_center.setText(title);
                tv_actionbar_right.setVisibility(View.VISIBLE);
                tv_actionbar_right.setText(btnTitle);
                break;
        }
    }

    /**
     * Looks the views up again on every call and makes the bar container visible if it was gone.
     */
    private void initActionbar() {
        ic_actionbar = getView(R.id.ic_actionbar);
        if (ic_actionbar != null && ic_actionbar.getVisibility() == View.GONE) {
            ic_actionbar.setVisibility(View.VISIBLE);
        }
        iv_actionbar_center = getView(R.id.iv_actionbar_center);
        tv_actionbar_center = getView(R.id.tv_actionbar_center);
        tv_actionbar_right = getView(R.id.tv_actionbar_right);
        iv_actionbar_right1 = getView(R.id.iv_actionbar_right1);
        iv_actionbar_right2 = getView(R.id.iv_actionbar_right2);
        llay_center_layout = getView(R.id.rlay_center_layout);
    }

    /**
     * 请求数据
     */
    public abstract void RequestData();

    /**
     * 控件初始化
     */
    protected abstract void initView();//页面的初始化控件;

    /**
     * 上拉加载
     */
    protected void getNextData() {

    }

    /**
     * Like getNextData above, an empty hook: getFirstData is reached from onRefresh and
     * LOAD_GETED_NEW_INFO, getNextData from onLoad and LOAD_MORE_SUCCESS.
     */
    protected void getFirstData() {
    }

    /**
     * 处理数据的Handler
     */
    protected abstract MessageHandler getResultHandler(); //返回数据处理;


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // 执行子类加载或者刷新的动作
        getFirstData();
    }

    /**
     * Calls the load-more hook first, then enableLoading(false), which passes true to setLoading
     * on the swipe layout.
     */
    @Override
    public void onLoad() {
        // 执行子类加载或者刷新的动作
        getNextData();

        enableLoading(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wires only when both the list and the swipe layout are set, and attaches the adapter only if
     * baseAdapter is set. Registering this fragment as both listeners is what routes a pull-down
     * to onRefresh and a load-more to onLoad.
     */
    protected  void initListView() {
        if (baseListView != null && mSwipeLayout != null) {
            if (baseAdapter != null)
                baseListView.setMyAdapter(baseAdapter);
            // 设置刷新监听
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setOnLoadListener(this);
        }

    }

    /**
     * 初始化Presenter
     */
    public abstract void initPresenter();
    /**
     * When the fragment is shown again and AppApplication.autoStart is true, a no-network page
     * that is still showing is hidden; the loading page is not shown in its place.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (AppApplication.autoStart) {
                if (include_none_net != null && include_none_net.isShown()) {
                    include_none_net.setVisibility(View.GONE);
                }
            }
        }
    }
}

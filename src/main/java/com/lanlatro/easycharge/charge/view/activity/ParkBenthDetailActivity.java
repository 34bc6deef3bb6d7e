/*
 * Shows one charging station as a two-page ViewPager, holding a details fragment and a comments
 * fragment, with a favourite toggle in the action bar. onCreate binds the views and builds the
 * pager in onRetryLoad. hideActionBarViews then reads the station from the intent, hands its staid
 * to PileDetailPresenter, loads the pile count and starts the presenter. The presenter answers
 * through the ChargePileView callbacks, which this activity mostly forwards to the two fragments.
 * Actions that need an account go through checkLogin: without a login, LoginActivity is started
 * for a result, and onActivityResult replays the action once loggedIn is true.
 */
package com.lanlatro.easycharge.charge.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.charge.entity.ChargePileSize;
import com.lanlatro.easycharge.charge.entity.PileStatusEntity;
import com.lanlatro.easycharge.charge.view.fragment.ChargeBenthFragment;
import com.lanlatro.easycharge.charge.view.fragment.StationCommentFragment;
import com.lanlatro.easycharge.nearby.presenter.PileDetailPresenter;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.view.ChargePileView;

import java.util.ArrayList;
import java.util.List;

public class ParkBenthDetailActivity extends BaseListActivity<PileDetailPresenter> implements View.OnClickListener, ViewPager.OnPageChangeListener, ChargePileView {

    public static final String EXTRA_IS_NET = "isnet";
    public static final String EXTRA_BENTH = "benth";
    /**
     * Request codes for LoginActivity. Each one tells onActivityResult which action to replay,
     * except REQUEST_LOGIN_PAY, which refreshes the pile details instead.
     */
    public static final int REQUEST_LOGIN_FAVORITE = 100;
    public static final int REQUEST_LOGIN_UNFAVORITE = 101;
    public static final int REQUEST_LOGIN_ORDER = 102;
    public static final int REQUEST_LOGIN_PAY = 103;
    /**
     * Set only from the "benth" extra and read by getStaid and showPileSize, so the intent must
     * carry a SearchResultEntity or those calls fail on null.
     */
    private SearchResultEntity searchResult = null;
    /**
     * Decides whether a tap on the favourite icon adds or cancels. setFavoriteIcon,
     * setUnfavoriteIcon and showPileSize keep it in step with the icon image.
     */
    private boolean isCollected = false;
    private boolean isFromNet;
    private ViewPager viewPager;
    private LinearLayout detailsTab, commentTab;
    private ImageView detailsLine, commentLine;
    private TextView detailsText, commentText;
    private ChargeBenthFragment detailFragment;
    private StationCommentFragment commentFragment;
    private PileDetailPresenter detailPresenter;
    PileStatusEntity pileStatus;

    /**
     * 读取传入的站点信息，加载充电桩数量并初始化收藏图标
     */
    private void hideActionBarViews() {
        // detailPresenter must already exist here; it is created in initWidgets, not in onCreate.
        searchResult = (SearchResultEntity) getIntent().getSerializableExtra(EXTRA_BENTH);
        isFromNet = getIntent().getBooleanExtra(EXTRA_IS_NET, false);
        // The station id must be set on the presenter before loadPileSize and start are called.
        detailPresenter.setPileId(searchResult.staid);
        detailPresenter.loadPileSize();
        rightIcon1.setVisibility(View.VISIBLE);//展示收藏图标

        // The "isnet" extra only sets the first icon and favourite state. showPileSize later
        // replaces them from the server's iscollect value.
        if (isFromNet) {
            isCollected = true;
            rightIcon1.setImageResource(R.drawable.svg_favorites_hover_icon);
        }
        rightIcon1.setOnClickListener(this);
        // onRefreshData calls detailPresenter.start, so loading begins as soon as the screen is
        // set up.
        onRefreshData();
    }

    private void initActionBar() {
        // Page 0 is the details fragment and page 1 the comments fragment; onPageSelected and the
        // tab clicks depend on this order.
        List<Fragment> fragmentList = new ArrayList<>();
        detailFragment = new ChargeBenthFragment();
        commentFragment = new StationCommentFragment();
        fragmentList.add(detailFragment);
        fragmentList.add(commentFragment);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    /**
     * 首次进入时显示详情引导，点击后隐藏
     */
    private void showDetailGuide() {
        j.a.a.a.c.o store = new j.a.a.a.c.o(this, "parkbees_sp");
        if ((Boolean) store.a("detail_guide", Boolean.class, true)) {
            ViewStub view = (ViewStub) findView(R.id.vs_detail_guide);
            if (view != null) view.inflate();

            // A tap on the view found under the same id hides it; the view stays in the layout as
            // GONE rather than being removed.
            findView(R.id.vs_detail_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findView(R.id.vs_detail_guide).setVisibility(View.GONE);
                }
            });

            store.a("detail_guide", false);//变更为已点击过
        }
    }

    /**
     * 检查登录状态（是否打开登录界面）
     *
     * @return 返回true则无需打开登录界面，否则需要打开
     */
    private boolean checkLogin(int requestCode) {
        // Returns true only when the user is logged in. Otherwise it returns false in both cases,
        // but opens LoginActivity only if AppManager does not already list one, so a second login
        // screen is not stacked.
        if (!AppManager.getInstance().application.loggedIn) {
            if (AppManager.getInstance().findActivity(LoginActivity.class) != null) {
                return false;
            }
            // The request code comes back in onActivityResult, which replays the action that asked
            // for the login.
            startActivityForResult(new Intent(ParkBenthDetailActivity.this, LoginActivity.class), requestCode);
            return false;
        }
        return true;
    }

    /**
     * 当前站点的staid
     */
    @Override
    public String getStaid() {
        return searchResult.staid;
    }

    @Override
    public void refreshDetail() {
        detailFragment.refreshDetail();
    }

    @Override
    protected void onRefreshData() {
        detailPresenter.start();
    }

    @Override
    protected void onLoadMoreData() {
        detailPresenter.stop();
    }

    @Override
    public void enableFavoriteButton() {
        rightIcon1.setEnabled(true);
    }

    @Override
    public void initWidgets() {
        detailPresenter = new PileDetailPresenter(this, this);
    }

    @Override
    protected void onRetryLoad() {
        viewPager = findViewById(R.id.vp_station);
        detailsTab = findViewById(R.id.ll_station_details);
        detailsText = findViewById(R.id.tv_station_details);
        detailsLine = findViewById(R.id.iv_details_line);
        commentTab = findViewById(R.id.ll_station_comment);
        commentText = findViewById(R.id.tv_station_comment);
        commentLine = findViewById(R.id.iv_comment_line);
        rightIcon1 = findViewById(R.id.iv_actionbar_right1);
        backButton = findViewById(R.id.iv_actionbar_back_left);
        backButton.setOnClickListener(this);
        detailsTab.setOnClickListener(this);
        commentTab.setOnClickListener(this);
        initActionBar();
    }

    @Override
    public void finishCommentLoading() {
        commentFragment.finishLoad();
    }

    public PileDetailPresenter getPresenter() {
        return detailPresenter;
    }

    @Override
    public void onError() {
        commentFragment.onError();
    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the presenter's refreshing whenever the screen leaves the foreground.
        detailPresenter.stopRefresh();
    }

    @Override
    public void showSearchResult(SearchResultEntity mData) {
        detailFragment.updateChargeButton(mData);
    }

    @Override
    public void onPageSelected(int position) {
        // Leaving the comments page hides its keyboard. The selected tab gets the login colour and
        // a visible underline, and the other tab gets the back-text colour and an invisible one.
        if (position == 0) {
            commentFragment.hideKeyboard();
            viewPager.setCurrentItem(0);
            commentLine.setVisibility(View.INVISIBLE);
            detailsLine.setVisibility(View.VISIBLE);
            detailsText.setTextColor(ContextCompat.getColor(this, R.color.common_color_login));
            commentText.setTextColor(ContextCompat.getColor(this, R.color.common_back_text_color));
        } else if (position == 1) {
            commentLine.setVisibility(View.VISIBLE);
            detailsLine.setVisibility(View.INVISIBLE);
            detailsText.setTextColor(ContextCompat.getColor(this, R.color.common_back_text_color));
            commentText.setTextColor(ContextCompat.getColor(this, R.color.common_color_login));
        }
    }

    /**
     * 设置是否收藏电桩
     */
    @Override
    public void setFavoriteIcon() {
        isCollected = true;
        rightIcon1.setImageResource(R.drawable.svg_favorites_hover_icon);
    }

    @Override
    public void setUnfavoriteIcon() {
        isCollected = false;
        rightIcon1.setImageResource(R.drawable.svg_favorites_icon);
    }

    @Override
    public void setCommentCount(int commentCount) {
        // For example, 12 comments show as "评论(12)".
        commentText.setText("评论(" + commentCount + ")");
    }

    @Override
    public void onError(int errType) {
        commentFragment.onError(errType);
    }

    @Override
    public void startCommentLoading() {
        commentFragment.startCommentLoading();
    }

    @Override
    public void onData(List mData) {
        commentFragment.showComments(mData);
    }

    @Override
    public void clearComment() {
        commentFragment.clearComment();
    }

    @Override
    public void hideKeyboard() {
        commentFragment.hideKeyboard();

        // Both fragments may hold an open keyboard, so both are asked to hide it.
        detailFragment.hideParkFeesKeyboard();
    }

    /**
     * 显示充电桩数量并更新收藏状态
     */
    @Override
    public void showPileSize(ChargePileSize rechargePiles) {
        detailFragment.bindPileSize(rechargePiles);
        // Station info comes from the intent's SearchResultEntity, not from this response.
        detailFragment.bindStationInfo(searchResult);

        // TextUtils.equals treats null as not equal to "1", so a missing iscollect value shows the
        // not-favourited icon; only "1" marks the station as favourited.
        if (TextUtils.equals(rechargePiles.getIscollect(), "1")) {//是否收藏了当前的电桩
            isCollected = true;
            rightIcon1.setImageResource(R.drawable.svg_favorites_hover_icon);
        } else {
            isCollected = false;
            rightIcon1.setImageResource(R.drawable.svg_favorites_icon);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mData) {
        super.onActivityResult(requestCode, resultCode, mData);
        // Favourite, unfavourite and order are replayed only if loggedIn is now true. resultCode
        // is not checked, so a cancelled login simply returns. REQUEST_LOGIN_PAY refreshes the
        // pile details whatever the login state.
        switch (requestCode) {
            case REQUEST_LOGIN_FAVORITE:
                if (!AppManager.getInstance().application.loggedIn) {
                    return;
                }
                detailPresenter.addFavorite();
                break;

            case REQUEST_LOGIN_UNFAVORITE:
                if (!AppManager.getInstance().application.loggedIn) {
                    return;
                }
                detailPresenter.cancelFavorite();
                break;

            case REQUEST_LOGIN_ORDER:
                if (!AppManager.getInstance().application.loggedIn) {
                    return;
                }
                detailPresenter.reservePile();
                break;

            case REQUEST_LOGIN_PAY:
                detailPresenter.refreshPileDetails();
                break;

            default:

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back_left:
                finish();
                break;
            case R.id.iv_actionbar_right1:
                // isCollected picks the action: false adds a favourite and true cancels it. When
                // checkLogin returns false, nothing is sent now and the action waits for the login
                // result.
                if (!isCollected) {
                    //添加收藏
                    if (checkLogin(REQUEST_LOGIN_FAVORITE)) {
                        // The icon is disabled so repeated taps cannot send a second request while
                        // this one is pending; enableFavoriteButton turns it back on.
                        rightIcon1.setEnabled(false);
                        detailPresenter.addFavorite();
                    }
                } else {
                    //取消收藏
                    if (checkLogin(REQUEST_LOGIN_UNFAVORITE)) {
                        rightIcon1.setEnabled(false);
                        detailPresenter.cancelFavorite();
                    }
                }
                break;

            case R.id.ll_station_details:
                // When the page changes, onPageSelected updates the tab colours and underlines.
                viewPager.setCurrentItem(0);
                break;

            case R.id.ll_station_comment:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benth_manager);
        // Order matters here: onRetryLoad binds rightIcon1 and builds the pager, and
        // hideActionBarViews and the later presenter callbacks use both.
        onRetryLoad();
        hideActionBarViews();
        pileStatus = new PileStatusEntity();
    }

    /**
     * Serves the fragment instances built in initActionBar, in list order; getCount is the list
     * size, which is two here.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> mData) {
            super(fm);
            fragments = mData;
        }

        @Override
        public Fragment getItem(int instantiateItem) {
            // FragmentPagerAdapter calls getItem only for a position whose fragment is not already
            // held by the FragmentManager.
            return fragments.get(instantiateItem);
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

}

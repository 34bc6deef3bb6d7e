/*
 * Shows a four-page introduction in a ViewPager and then leaves for MainActivity. onCreate
 * inflates the four page layouts into a list, and an inline PagerAdapter adds and removes pages
 * from that list by position. PageChangeListener updates the indicator dots and records
 * currentPage. FlingListener reads currentPage: a mostly horizontal leftward fling on the last
 * page, travelling at least flingThreshold pixels, opens MainActivity and finishes.
 * dispatchTouchEvent passes every touch to the gesture detector first, and startbutton gives a
 * direct way out.
 */
package com.lanlatro.easycharge.nearby.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GuideActivity extends BaseListActivity<BasePresenter> {

    @BindView(R.id.whatsnew_viewpager)
    public ViewPager mViewPager;
    // 小点点
    @BindView(R.id.ll_guide_point)
    public LinearLayout mGuidePoint;
    @BindView(R.id.page0)
    public ImageView mPage0;
    @BindView(R.id.page1)
    public ImageView mPage1;
    @BindView(R.id.page2)
    public ImageView mPage2;
    @BindView(R.id.page3)
    public ImageView mPage3;

    /**
     * Index of the selected page, 0 to 3, written only by PageChangeListener. It starts at 0,
     * matching the pager's first page.
     */
    private int currentPage;
    /**
     * Minimum leftward x distance for the last-page fling, set once in onCreate.
     */
    private int flingThreshold;
    GestureDetector gestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);

        // Uses integer division by 5, so a value of 100 gives 20 and a value of 4 gives 0 (then
        // any leftward fling qualifies).
        flingThreshold = sPageIndex / 5;
        // Must exist before the first touch, because dispatchTouchEvent calls it with no null
        // check.
        gestureDetector = new GestureDetector(new FlingListener());

        AppManager.getInstance().application.onGuideShown();
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER); // 屏蔽viewpager到最后一页时出现边框
        LayoutInflater inflater = LayoutInflater.from(this);
        View View_one = inflater.inflate(R.layout.item_guide_one, null);
        View View_two = inflater.inflate(R.layout.item_guide_two, null);
        View View_three = inflater.inflate(R.layout.item_guide_three, null);
        View View_four = inflater.inflate(R.layout.item_guide_four, null);

        // Declared final so the anonymous adapter can capture it. The add order fixes page
        // positions 0 to 3, which PageChangeListener and FlingListener depend on.
        final ArrayList<View> pageViews = new ArrayList<View>();
        pageViews.add(View_one);
        pageViews.add(View_two);
        pageViews.add(View_three);
        pageViews.add(View_four);
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {

                return pageViews.size();
            }

            // Removes the same view instance that instantiateItem added, because each page view is
            // inflated once and reused.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageViews.get(position));
            }

            // Returns the page view itself as the key object, which lets isViewFromObject compare
            // by identity.
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        };
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * 跳转到MainActivity
     *
     * @param view
     */
    public void startbutton(View view) {
        // Finishing after starting MainActivity takes the guide off the back stack, so Back does
        // not return to it.
        Intent intent = new Intent();
        intent.setClass(GuideActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Triggers only on page 3, when horizontal travel exceeds vertical travel and the
            // finger moved left by at least flingThreshold. For example, with a threshold of 200,
            // e1.x 900 and e2.x 650 give 250 and trigger. A rightward fling gives a negative
            // difference and does not.
            if (currentPage == 3
                    && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
                    - e2.getY())
                    && e1.getX() - e2.getX() >= flingThreshold) {
                ActivityUtils.startActivity(GuideActivity.this, MainActivity.class);
                GuideActivity.this.finish();
                // Returning true makes dispatchTouchEvent turn the current event into a cancel.
                return true;
            }
            // Other flings are not consumed, so the ViewPager scrolls as usual.
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector consumes a gesture, the event becomes ACTION_CANCEL before normal
        // dispatch. The pager then drops its in-progress drag instead of acting on the release.
        // The event is still dispatched, so child views receive the cancel.
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }

        return super.dispatchTouchEvent(ev);
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Each case marks the selected dot and resets only its direct neighbours.
            switch (position) {
                case 0:
                    mPage0.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_now_icon));
                    mPage1.setImageDrawable(getResources().getDrawable(
                            R.drawable.public_page_icon));
                    mGuidePoint.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mPage1.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_now_icon));
                    mPage0.setImageDrawable(getResources().getDrawable(
                            R.drawable.public_page_icon));
                    mPage2.setImageDrawable(getResources().getDrawable(
                            R.drawable.public_page_icon));
                    mGuidePoint.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mPage2.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_now_icon));
                    mPage1.setImageDrawable(getResources().getDrawable(
                            R.drawable.public_page_icon));
                    mPage3.setImageDrawable(getResources().getDrawable(
                            R.drawable.public_page_icon));
                    mGuidePoint.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mPage3.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_now_icon));
                    mPage2.setImageDrawable(getResources().getDrawable(
                            R.drawable.public_page_icon));
                    // The dot row is hidden on the last page, and the other cases make it visible
                    // again.
                    mGuidePoint.setVisibility(View.GONE);
                    break;
            }
            // FlingListener acts only when this value is 3.
            currentPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Stores numOfClicks as text under the key "__ct__" in args, replacing any earlier value. For
     * example, 3 stores "3".
     */
    public static void putClickCount(Context context, String event,
                         HashMap<String, String> args, int numOfClicks) {
        args.put("__ct__", String.valueOf(numOfClicks));
    }

    /**
     * The list hooks required by BaseListActivity do nothing here. Refresh, load-more, retry and
     * initWidgets are empty, createListAdapter and getTransitionType return null, and transitions
     * are disabled.
     */
    @Override
    protected void onRefreshData() {
    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    protected TransitionType getTransitionType() {
        return null;
    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    @Override
    public void initWidgets() {

    }

    @Override
    protected void onRetryLoad() {

    }

    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }
}

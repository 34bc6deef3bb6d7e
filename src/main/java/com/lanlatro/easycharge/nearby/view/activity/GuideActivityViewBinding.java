/*
 * Binds the guide screen's views onto a GuideActivity in the constructor and clears them in
 * unbind. The constructor looks up the view pager, four page ImageViews and the point container by
 * resource id and stores each in the target's matching field; a view that is missing or of the
 * wrong type makes the finder throw, naming the quoted field. unbind nulls those same fields and
 * drops the target, so a second unbind throws IllegalStateException.
 */
package com.lanlatro.easycharge.nearby.view.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanlatro.easycharge.R;

public class GuideActivityViewBinding<T extends GuideActivity> implements Unbinder {
    protected T target;

    public GuideActivityViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.mViewPager = finder.findRequiredViewAsType(source, R.id.whatsnew_viewpager, "field 'mViewPager'", ViewPager.class);
        target.mPage0 = finder.findRequiredViewAsType(source, R.id.page0, "field 'mPage0'", ImageView.class);
        target.mPage1 = finder.findRequiredViewAsType(source, R.id.page1, "field 'mPage1'", ImageView.class);
        target.mPage2 = finder.findRequiredViewAsType(source, R.id.page2, "field 'mPage2'", ImageView.class);
        target.mPage3 = finder.findRequiredViewAsType(source, R.id.page3, "field 'mPage3'", ImageView.class);
        target.mGuidePoint = finder.findRequiredViewAsType(source, R.id.ll_guide_point, "field 'mGuidePoint'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mViewPager = null;
        target.mPage0 = null;
        target.mPage1 = null;
        target.mPage2 = null;
        target.mPage3 = null;
        target.mGuidePoint = null;
        this.target = null;
    }
}

package com.lanlatro.easycharge.adapter2;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private ViewPager viewPager;

    public ViewPagerAdapter(List<View> views, ViewPager viewPager) {
        this.views = views;
        this.viewPager = viewPager;
    }

    //获得viewpage中view的个数
    @Override
    public int getCount() {
        return views.size();
    }

    //判断object是否位于view中
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns the view itself as the page key, which is why isViewFromObject compares by identity.
     * Each view is added once, to the container, which is the pager itself; destroyItem removes
     * it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views.get(position);
        container.removeView(view);
        viewPager.removeView(view);

    }
}

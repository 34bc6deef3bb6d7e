/*
 * Wallet screen that pages between a company wallet fragment and a personal wallet fragment in a
 * ViewPager. onCreate calls onRetryLoad, which binds the tab, indicator, back and history views
 * and then builds the pager. Every onResume asks PayPresenter for the company balance, and
 * onBalanceLoaded passes the same entity to both fragments. The adapter's instantiateItem keeps
 * the fragment fields pointing at the instances the pager actually displays.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;
import com.lanlatro.easycharge.mine.view.fragment.CompanyWalletFragment;
import com.lanlatro.easycharge.mine.view.fragment.PersonalWalletFragment;
import com.lanlatro.easycharge.presenter.PayPresenter;
import com.lanlatro.easycharge.view.RechargeView;
import com.lanlatro.easycharge.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-page wallet: page 0 is company, page 1 is personal. Tabs, indicators and pages stay in step
 * through onPageSelected and onClick.
 */
public class WalletActivityCompany extends BaseListActivity<PayPresenter> implements View.OnClickListener,
        RechargeView, ViewPager.OnPageChangeListener {

    private TextView personalTab, companyTab;
    private ImageView companyIndicator, personalIndicator;
    private ViewPager viewPager;
    private CompanyWalletFragment companyFragment;
    private PersonalWalletFragment personalFragment;
    private PayPresenter presenter;

    private void initActionBarViews() {
        // Insertion order sets the page index: company at 0, personal at 1. onClick, onPageSelected and the
        // paytype check rely on it.
        List<Fragment> fragments = new ArrayList<>();
        companyFragment = new CompanyWalletFragment();
        personalFragment = new PersonalWalletFragment();
        fragments.add(companyFragment);
        fragments.add(personalFragment);

        WalletActivityCompany.WalletPagerAdapter adapter = new WalletPagerAdapter(this.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // With only two pages, a limit of 1 keeps both fragments alive, so both can receive
        // showBalance.
        viewPager.setOffscreenPageLimit(1);
        // Chooses the start page. With no extras it shows company. If paytype is 0 it shows
        // personal. Since getInt returns 0 for a missing key, extras without "paytype" also open
        // personal, and only a non-zero paytype opens company.
        if (getIntent().getExtras() == null) {
            viewPager.setCurrentItem(0);//默认显示对公账户
        } else {
            if (getIntent().getExtras().getInt("paytype") == 0) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    @Override
    public void initWidgets() {
        presenter = new PayPresenter(this, this);
    }

    @Override
    protected void onRetryLoad() {
        findViewById(R.id.ll_wallet_personal).setOnClickListener(this);
        findViewById(R.id.ll_wallet_company).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_charge_history).setOnClickListener(this);
        // The tab rows are TextViews, found by the same ids that carry the click listeners.
        personalTab = (TextView) findViewById(R.id.ll_wallet_personal);
        companyIndicator = (ImageView) findViewById(R.id.iv_company_line);
        companyTab = (TextView) findViewById(R.id.ll_wallet_company);
        personalIndicator = (ImageView) findViewById(R.id.iv_personal_line);
        viewPager = (ViewPager) findViewById(R.id.vp_wallet);
        initActionBarViews();
    }

    @Override
    public void showMessage(String Msg) {

    }

    @Override
    public void onBalanceLoaded(CompanyBalanceEntity entity) {
        // Both fragments get the same entity. Because of instantiateItem, these are the fragments
        // currently attached to the pager.
        companyFragment.showBalance(entity);
        personalFragment.showBalance(entity);
    }


    /**
     * Restyles the tabs and indicators for the selected page and dismisses the keyboard through
     * the newly selected fragment. Tab clicks also reach this method through setCurrentItem.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            personalIndicator.setVisibility(View.INVISIBLE);
            companyIndicator.setVisibility(View.VISIBLE);
            personalTab.setTextColor(ContextCompat.getColor(this, R.color.common_wallet_unselect_color));
            companyTab.setTextColor(ContextCompat.getColor(this, R.color.common_wallet_company));
            companyFragment.dismissKeyboard();
        } else if (position == 1) {
            personalIndicator.setVisibility(View.VISIBLE);
            companyIndicator.setVisibility(View.INVISIBLE);
            personalTab.setTextColor(ContextCompat.getColor(this, R.color.common_wallet_personal));
            companyTab.setTextColor(ContextCompat.getColor(this, R.color.common_wallet_unselect_color));
            personalFragment.dismissKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tabs only move the pager; the restyling happens in onPageSelected.
            case R.id.ll_wallet_personal:
                viewPager.setCurrentItem(1);
                break;

            case R.id.ll_wallet_company:
                viewPager.setCurrentItem(0);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_charge_history:
                ActivityUtils.startActivity(WalletActivityCompany.this, WalletHistoryActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_manager);
        onRetryLoad();

    }

    /**
     * Refreshes the balance on every resume, including the return from history, not only on first
     * creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadCompanyBalance();
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the fixed fragment list, so getCount is always 2 here and position indexes that list
     * directly.
     */
    private class WalletPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public WalletPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment already in the FragmentManager, for example
            // after recreation, instead of calling getItem. Reassigning the fields here keeps
            // companyFragment and personalFragment on the displayed instances rather than on the
            // ones created in initActionBarViews.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                companyFragment = (CompanyWalletFragment) item;
            } else if (position == 1) {
                personalFragment = (PersonalWalletFragment) item;
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }
}

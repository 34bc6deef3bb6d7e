/*
 * Wraps an inflated station info window. It shows a station's name, free pile count and booking
 * state, and offers three actions: open details, navigate, or book. The constructor inflates and
 * finds the views, initData binds a station and its listeners, and startDetailInfo and startNavi
 * act on that station. initData must run first, since both actions read benthInfo. Booking is
 * handed to an OrderListener given by the caller.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.charge.view.activity.ParkBenthDetailActivity;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.ui.fragment.ParkFragment;

import lib.map.navi.util.MapNavigator;

/**
 * 桩信息页面
 *
 */
public class ChangePilePager {

    protected Activity mContext;
    private View view;
    private SearchResultEntity benthInfo;//站点实体
    private TextView tv_park_name = null;
    private TextView tv_park_state = null;
    private LinearLayout pop_parckinfo_llay;//底层容器
    private LinearLayout ll_benth_destartnavegation;//开始导航父控件
    private ImageView iv_charge_navi;
    private TextView tv_charge_navi;
    private LinearLayout ll_charge_order;//预约充电父容器
    private ImageView iv_charge_order;
    private TextView tv_charge_order;
    private TextView tv_address;//地址

    /**
     * Views are inflated here, so initData can be called right after construction.
     */
    public ChangePilePager(Activity mContext) {
        this.mContext=mContext;
        initView();
    }

    /**
     * 获取root控件
     */
    public View getRootView() {
        return view;
    }

    public void initData(SearchResultEntity info) {
        this.benthInfo = info;
        tv_park_name.setText(info.staname);
        // With 3 free piles out of 8, this shows "空闲3个电桩(共8个)".
        tv_park_state.setText("空闲"+info.idle+"个电桩(共"+info.quantity+"个)");
        // "2" shows the not-bookable icon in grey and disables the order button. "1" restores the
        // bookable look and enables it. Any other value leaves the state from the previous
        // station.
        if (info.isbook.equals("2")) {
            iv_charge_order.setBackgroundResource(R.drawable.pile_pop_notorder);
            tv_charge_order.setTextColor(mContext.getResources().getColor(R.color.glay_font));
            ll_charge_order.setEnabled(false);
        } else if (info.isbook.equals("1")) {
            iv_charge_order.setBackgroundResource(R.drawable.pile_pop_order);
            tv_charge_order.setTextColor(mContext.getResources().getColor(R.color.black));
            ll_charge_order.setEnabled(true);
        }
        //进入详情
        pop_parckinfo_llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailInfo();
            }
        });
        //开始导航
        ll_benth_destartnavegation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavi();
            }
        });
        //预约充电
        ll_charge_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an OrderListener, tapping the order button does nothing.
                if (mOrderListener != null) {
                    mOrderListener.orderChargePile();
                }
            }
        });
        //底部"开始导航"颜色变化
        ll_benth_destartnavegation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_charge_navi.setBackgroundResource(R.drawable.pilelist_navi);
                        tv_charge_navi.setTextColor(mContext.getResources().getColor(R.color.glay_font));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        iv_charge_navi.setBackgroundResource(R.drawable.pile_pop_navi);
                        tv_charge_navi.setTextColor(mContext.getResources().getColor(R.color.black));
                        break;
                }
                return false;
            }
        });
        // Release restores the bookable icon and black text, which matches the look that initData
        // sets for isbook "1".
        ll_charge_order.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_charge_order.setBackgroundResource(R.drawable.pile_pop_notorder);
                        tv_charge_order.setTextColor(mContext.getResources().getColor(R.color.glay_font));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        iv_charge_order.setBackgroundResource(R.drawable.pile_pop_order);
                        tv_charge_order.setTextColor(mContext.getResources().getColor(R.color.black));
                        break;
                }
                return false;
            }
        });
    }

    protected void initView() {
        view = View.inflate(mContext, R.layout.pop_pile_infowindow, null);
        // An alpha of 230 out of 255 makes the container background slightly see-through.
        view.findViewById(R.id.pop_parckinfo_llay).getBackground().setAlpha(230);
        tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
        tv_park_state = (TextView) view.findViewById(R.id.tv_park_state);
        ll_benth_destartnavegation = (LinearLayout) view.findViewById(R.id.ll_benth_destartnavegation);
        iv_charge_navi = (ImageView) view.findViewById(R.id.iv_charge_navi);
        tv_charge_navi = (TextView) view.findViewById(R.id.tv_charge_navi);
        ll_charge_order = (LinearLayout) view.findViewById(R.id.ll_charge_order);
        iv_charge_order = (ImageView) view.findViewById(R.id.iv_charge_order);
        tv_charge_order = (TextView) view.findViewById(R.id.tv_charge_order);
        pop_parckinfo_llay = (LinearLayout) view.findViewById(R.id.pop_parckinfo_llay);
        // The width is two thirds of BaseListActivity.sSearchType, using integer maths, so 1080
        // gives 720.
        pop_parckinfo_llay.getLayoutParams().width=BaseListActivity.sSearchType* 2 / 3;
    }

    private ChangePilePager.OrderListener mOrderListener;

    public void setOrderListener(ChangePilePager.OrderListener orderListener) {
        mOrderListener = orderListener;
    }

    public interface OrderListener {
        void orderChargePile();
    }

    /**
     * 跳到详情
     */
    public void startDetailInfo() {
        Intent intent = new Intent();
        intent.setClass(mContext, ParkBenthDetailActivity.class);
        intent.putExtra("benth", benthInfo);
        intent.putExtra("isnet", false);
        mContext.startActivity(intent);
    }

    /**
     * 开始导航
     */
    public void startNavi() {
        // Navigation runs only when both the popup address and the current location are known;
        // otherwise the tap does nothing. The route goes from the current location to the bound
        // station.
        if (ParkFragment.mPopAddr != null && StationMapPresenter.currentLocation != null) {
            MapNavigator.navigate(new LatLng(StationMapPresenter.currentLocation.latitude, StationMapPresenter.currentLocation.longitude),
                    new LatLng(benthInfo.latitude, benthInfo.longitude), ParkFragment.mPopAddr, benthInfo.address, mContext);
        }
    }

}

/*
 * Fills the station popup of ParkFragment with the search result at a given index and wires its
 * buttons. It shows the name, address, free count, recent-charge count, and the distance and
 * driving time from the current location. The route, navigation and detail actions then start
 * other screens and dismiss the popup. It relies on fields of ParkFragment such as mParkPtr,
 * mPopupWindow and sp.
 */
package com.lanlatro.easycharge.ui.fragment;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.charge.view.activity.ParkBenthDetailActivity;
import com.lanlatro.easycharge.mine.view.activity.PathMapActivity;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.ui.view.ChangePilePager;

import java.text.DecimalFormat;

public class ParkFragmentSub extends ParkFragment {

    /**
     * Holds the text for the recent-charge count as shown, set again on each initPopupData call.
     */
    protected String hadCharage="0";

    /**
     * Sends the route screen the current location as the start and the selected station as the
     * end.
     */
    private void startLookmap(){
        Intent intent = new Intent(getActivity(), PathMapActivity.class);// 跳转到路线页面
        intent.putExtra("startLat", StationMapPresenter.currentLocation.latitude);
        intent.putExtra("startLon", StationMapPresenter.currentLocation.longitude);
        intent.putExtra("endLat", mEntity.latitude);
        intent.putExtra("endLon", mEntity.longitude);
        startActivity(intent);// 开启Activity
    }

    @Override
    protected void initPopupData(final int index) {
        // mEntity is reset on every call, so the popup's handlers that read mEntity use the most
        // recently shown station.
        mEntity = mParkPtr.getSearchResult(index);
        tv_address.setText(mEntity.address);
        // Names longer than eight characters are cut. A ten-character name shows its first eight
        // characters followed by "...".
        if(mEntity.staname.length()>8){
            tv_park_name.setText(mEntity.staname.substring(0,8).toString()+"...");
        }else{
            tv_park_name.setText(mEntity.staname);
        }
        tv_park_count.setText(mEntity.idle+" ");

        // Not bookable ("2") or no free piles shows the grey text. Bookable with at least one free
        // pile shows black. Any other isbook value keeps the previous colour.
        if(mEntity.isbook.equals("2")||mEntity.idle<1){
            iv_appoint.setBackgroundResource(R.drawable.general_route);
            tv_appoint.setTextColor(getActivity().getResources().getColor(R.color.glay_font));
        }else if(mEntity.isbook.equals("1")&& mEntity.idle>=1){
            iv_appoint.setBackgroundResource(R.drawable.general_route);
            tv_appoint.setTextColor(getActivity().getResources().getColor(R.color.black));
        }

        // Counts above 99 show as "99+", so 150 becomes "99+", while 42 stays "42". A non-numeric
        // value makes parseInt throw.
        if(Integer.parseInt(mEntity.getHadCharage())>99){
            hadCharage="99+";
        }else{
            hadCharage=mEntity.getHadCharage();
        }
        SpannableStringBuilder style=new SpannableStringBuilder("最近2天有"+hadCharage+"人充电");
        // The prefix "最近2天有" is five characters long, so the span from 5 to 5 plus the count's
        // length colours only the count. For "99+" that is characters 5 to 8.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.common_color_login)),5,5+hadCharage.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRecently.setText(style);
        LatLng loc=new LatLng(mEntity.latitude,mEntity.longitude);
        // Without a current location, the distance, the time and the route and navigation handlers
        // are not set here.
        if(StationMapPresenter.currentLocation!=null){
            double distance = DistanceUtil.getDistance(loc, new LatLng(StationMapPresenter.currentLocation.latitude, StationMapPresenter.currentLocation.longitude));
            // Distances over 1 km show in kilometres with one decimal, so 2345 m gives "2.3公里".
            // Shorter distances show whole metres, cut off rather than rounded, so 850.7 m gives
            // "850米".
            if(distance/1000>1){
                DecimalFormat df =new DecimalFormat(".#");
                String disinfo= df.format(distance/1000);
                tv_distance.setText(disinfo+"公里");
            }else{
                Double dis = new Double(distance);
                int i=dis.intValue();
                tv_distance.setText(i+"米");
            }
            //按照速度为30km/h计算，分钟
            double time=distance*60/30000;
            Double b = new Double(time);
            int minute=b.intValue();
            if(minute<1){
                tv_distance_time.setText("1分钟");
            }else{
                tv_distance_time.setText(minute+"分钟");
            }

            //查看路线
            ll_benth_delookmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLookmap();
                    mPopupWindow.dismiss();
                }
            });
            //开始导航
            ll_benth_destartnavegation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isRemind = sp.getBoolean("isRemind", false);
                    //跳起友情提示
                    if(mEntity.stadirecttype==1&&!isRemind){
                        initDialog();
                        mRemindDialog.show();
                    }else{
                        // The pager is created once and reused. initData is called before
                        // startNavi because startNavi reads the station stored by initData.
                        if(mChangeInfoPager == null){
                            mChangeInfoPager = new ChangePilePager(getActivity());
                        }
                        mChangeInfoPager.initData(mParkPtr.getSearchResult(index));
                        mChangeInfoPager.startNavi();
                    }
                    mPopupWindow.dismiss();

                }
            });
        }
        //进入详情
        rl_charge_all_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getContext(), ParkBenthDetailActivity.class);
                intent.putExtra("benth", mParkPtr.getSearchResult(index));
                intent.putExtra("isnet", false);
                getContext().startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
    }
}

/*
 * Offers a two-tab chooser of station types in a list view, built once from whichever presenter
 * the constructor was given. Types whose paravalue parses to 2 or less go on the first tab after a
 * leading "全部" row, and all others go on the second tab. Tapping a tab swaps the indicator image,
 * the text colours and the adapter. Tapping a row marks it, calls the cancel listener, then looks
 * up the type at that row and sends the row number to the selection listener. setCurrentIndex
 * restores a highlight from static defaults in BaseListActivity, or falls back to the first row.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.adapter.NearbyPileAdapter;
import com.lanlatro.easycharge.adapter3.PileTypeAdapter;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.StationTypeEntity;
import com.lanlatro.easycharge.nearby.presenter.PileSelectPresenter;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 类型页
 */
public class PileSelectionPagerOld implements AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Both start at -1 for "nothing chosen"; a tap stores its row in mCurrentIndex when the map
     * presenter is used, otherwise in mCaridIndex.
     */
    private int mCurrentIndex = -1, mCaridIndex = -1;
    protected Context mContext;


    private CancelListener mCancelListener;
    private SelectionListener mConfirmListener;
    private View view;
    /**
     * mAdapter backs the first tab and starts with row 0 ("全部") selected; newMAdapter backs the
     * second tab and starts at -1.
     */
    private PileTypeAdapter mAdapter, newMAdapter;
    private NearbyPileAdapter changePileAdapter;
    private ListView gv_pile_selector;
    private TextView tab_type_car, tab_type_bike;
    private ImageView tab_type_car_left_img, tab_type_bike_right_img;
    /**
     * Exactly one presenter is set, depending on the constructor; the code tests mParkModel for
     * null to choose the path everywhere.
     */
    private StationMapPresenter mParkModel;
    private PileSelectPresenter mNearChargeModel;


    public PileSelectionPagerOld(Activity activity, StationMapPresenter parkModel) {
        mContext = activity;
        mParkModel = parkModel;
        // The view and both adapters are built here, so they exist before getRootView, onClick or
        // setCurrentIndex are called.
        view = initView();
    }

    public PileSelectionPagerOld(Activity activity, PileSelectPresenter nearChargeModel) {
        mContext = activity;
        mNearChargeModel = nearChargeModel;
        view = initView();
    }

    /**
     * Falls back to the "全部" entry by highlighting row 0 of the first tab.
     */
    private void selectAll() {
        if (mParkModel != null) {
            mParkModel.getStationTypes().size();
        }
        if (mAdapter != null) {
            mAdapter.setSelectedPosition(0);
        }

        if (changePileAdapter != null) {
            changePileAdapter.refresh(0);
        }


    }

    /**
     * Returns the view built in the constructor, because initView only inflates while view is
     * null.
     */
    public View getRootView() {
        return initView();
    }

    protected View initView() {
        if (view == null) {
            view = View.inflate(mContext, R.layout.pop_changepile_common, null);
            gv_pile_selector = view.findViewById(R.id.gv_pile_selector);
            tab_type_car = view.findViewById(R.id.tab_type_car);
            tab_type_bike = view.findViewById(R.id.tab_type_bike);
            tab_type_car_left_img = view.findViewById(R.id.tab_type_car_left_img);
            tab_type_bike_right_img = view.findViewById(R.id.tab_type_bike_right_img);
            tab_type_car.setOnClickListener(this);
            tab_type_bike.setOnClickListener(this);
            List<String> str = new ArrayList<>();
            List<String> mstr = new ArrayList<>();
            if (mParkModel != null) {
                // Integer.parseInt throws NumberFormatException if a paravalue is not a whole
                // number, which ends the build of this view. For example, paravalue "1" puts the
                // name on the first tab after "全部", and "3" puts it on the second tab.
                List<StationTypeEntity.DataBean> puwei_name = mParkModel.getStationTypes();
                str.add("全部");
                for (StationTypeEntity.DataBean j : puwei_name) {
                    // 2及以下放入第一个标签页，其余放入第二个
                    if (Integer.parseInt(j.getParavalue()) <= 2) {
                        str.add(j.getParacnname());
                    }
                    else {
                        mstr.add(j.getParacnname());
                    }
                }
                // str always holds at least "全部" here, so mAdapter is always created.
                if (str.size() > 0) {
                    mAdapter = new PileTypeAdapter(mContext, str, 0);
                }
                newMAdapter = new PileTypeAdapter(mContext, mstr, -1);
            } else {
                // This branch runs only when no map presenter was given, so it needs the
                // PileSelectPresenter constructor.
                List<StationTypeEntity.DataBean> puwei_name = mNearChargeModel.getStationTypes();
                str.add("全部");
                for (StationTypeEntity.DataBean j : puwei_name) {
                    if (Integer.parseInt(j.getParavalue()) <= 2) {
                        str.add(j.getParacnname());
                    }
                    else {
                        mstr.add(j.getParacnname());
                    }
                }
                if (str.size() > 0) {
                    mAdapter = new PileTypeAdapter(mContext, str, 0);
                }
                newMAdapter = new PileTypeAdapter(mContext, mstr, -1);

            }
               // The first tab is shown first, matching the green indicator set in the layout.
               gv_pile_selector.setAdapter(mAdapter);
            gv_pile_selector.setOnItemClickListener(this);


        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The tapped tab turns green, rgb(10,191,125), and the other turns grey, rgb(174,174,174).
        // The indicator images slide out and in, and the list gets that tab's adapter. Each
        // adapter keeps its own selected row, so switching tabs keeps the highlight.
        switch (v.getId()) {
            case R.id.tab_type_car:
                tab_type_bike_right_img.setVisibility(View.INVISIBLE);
                tab_type_bike_right_img.setAnimation(AnimationUtils.makeOutAnimation(mContext, false));
                tab_type_car_left_img.setVisibility(View.VISIBLE);
                tab_type_car_left_img.setAnimation(AnimationUtils.makeInAnimation(mContext, false));
                tab_type_car.setTextColor(Color.rgb(10, 191, 125));
                tab_type_bike.setTextColor(Color.rgb(174, 174, 174));
                gv_pile_selector.setAdapter(mAdapter);
                gv_pile_selector.setOnItemClickListener(this);
                break;
            case R.id.tab_type_bike:
                tab_type_car_left_img.setVisibility(View.INVISIBLE);
                tab_type_car_left_img.setAnimation(AnimationUtils.makeOutAnimation(mContext, true));
                tab_type_bike_right_img.setVisibility(View.VISIBLE);
                tab_type_bike_right_img.setAnimation(AnimationUtils.makeInAnimation(mContext, true));
                tab_type_car.setTextColor(Color.rgb(174, 174, 174));
                tab_type_bike.setTextColor(Color.rgb(10, 191, 125));
                gv_pile_selector.setAdapter(newMAdapter);
                gv_pile_selector.setOnItemClickListener(this);
                break;
        }

    }

    /**
     * pos is the row within the shown tab, not within the presenter's full list. For example, the
     * third row gives selectMode 2, which goes to getStationType(2) and to the listener as "2".
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The grid shows the tab that was tapped last, so its adapter holds the tapped row.
        PileTypeAdapter tabAdapter = (PileTypeAdapter) adapterView.getAdapter();
        if (tabAdapter != null)
            tabAdapter.setSelectedPosition(pos);
        // setSelectListener must have run before any row tap, since both listeners are called here
        // without a check.
        mCancelListener.cancelSelect();

        int selectMode = tabAdapter.getSelectedPosition();//current selection
        // Only a row number other than -1 is looked up and reported.
        if (selectMode != -1) {
            if (mParkModel != null) {
                mParkModel.getStationType(selectMode);
                mConfirmListener.getCondition(selectMode + "");
                mCurrentIndex = selectMode;
            } else {
                mNearChargeModel.getStationType(selectMode);
                mConfirmListener.getCondition(selectMode + "");
                mCaridIndex = selectMode;
            }


        }
    }


    /**
     * When BaseListActivity.sDefaultBalance is non-empty, this searches for the type whose id
     * matches it and highlights that row. The map path compares ids with sDefaultBalance, and the
     * other path with sDefaultAmount. If there is no match, or the default is empty, it falls back
     * to selectAll.
     */
    public void setCurrentIndex() {
        if (!TextUtils.isEmpty(BaseListActivity.sDefaultBalance)) {
            if (mParkModel != null) {
                int i = 0;
                for (; i < mParkModel.getStationTypeCount(); i++) {
                    if (mParkModel
                            .getStationType(i)
                            .getId()
                            .equals(BaseListActivity.sDefaultBalance)) {
                        mCurrentIndex = i;
                        if (mAdapter != null)
                            mAdapter.setSelectedPosition(mAdapter.getItems().indexOf(mParkModel.getStationType(i).getParacnname()));
                        break;
                    }
                }
                // The index reaches the count only when the loop ended without a break, meaning no
                // id matched.
                if (i == mParkModel.getStationTypeCount()) //没找到则设定为全部
                {
                    selectAll();
                    return;
                }
            } else if (mNearChargeModel != null) {
                int j = 0;
                for (; j < mNearChargeModel.getStationTypeCount(); j++) {
                    if (mNearChargeModel
                            .getStationType(j)
                            .getId()
                            .equals(BaseListActivity.sDefaultAmount)) {
                        mCaridIndex = j;
                        if (changePileAdapter != null)
                            changePileAdapter.refresh(0);
                        break;
                    }

                }
                if (j == mNearChargeModel.getStationTypeCount()) //没找到则设定为全部
                {
                    selectAll();
                    return;
                }

            }
        } else //设定为全部
        {
            selectAll();
        }
    }

    /**
     * Must be called before the user taps a row, because onItemClick calls both listeners.
     */
    public void setSelectListener(CancelListener cancelListener, SelectionListener confirmListener) {
        mCancelListener = cancelListener;
        mConfirmListener = confirmListener;

    }

    /**
     * Called on every row tap, before the selection is reported.
     */
    public interface CancelListener {
        void cancelSelect();
    }

    /**
     * Receives the chosen row number as a decimal string.
     */
    public interface SelectionListener {
        void getCondition(String str);
    }
}

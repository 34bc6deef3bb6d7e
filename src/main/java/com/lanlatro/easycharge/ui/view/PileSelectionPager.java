/*
 * Builds and holds the content of the pile-type popup: two tabs plus two lists, one of car pile
 * types and one of bike pile types. The lists are filled from the presenter's station types by
 * their numeric paravalue code. A tab tap or a list tap becomes a condition string sent to the
 * SelectionListener, and then the CancelListener is called to close the popup. Both listeners
 * therefore have to be set through setSelectListener before any tap. The presenter passed to the
 * constructor decides which index field records the choice and which branch setCurrentIndex takes.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.adapter.NearbyPileAdapter;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.StationTypeEntity;
import com.lanlatro.easycharge.adapter3.PileTypeAdapter;
import com.lanlatro.easycharge.nearby.presenter.PileSelectPresenter;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;

import java.util.ArrayList;
import java.util.List;

public class PileSelectionPager implements AdapterView.OnItemClickListener, View.OnClickListener {

    protected Context mContext;
    private ListView gv_pile_selector;
    private ListView gv_pile_selector_new;
    private TextView tab_type_car;
    private TextView tab_type_bike;

    private ImageView tab_type_car_left_img;
    private ImageView tab_type_bike_right_img;




    private View view;
    private PileTypeAdapter mAdapter;
    private PileTypeAdapter newMAdapter;

    /**
     * Station type entries in the same order as the rows of the car list (newCarModels) and the
     * bike list (newBikeModels), so a row position also indexes its entry.
     */
    private List<StationTypeEntity.DataBean> newCarModels = new ArrayList<>();//定义车桩list

    private List<StationTypeEntity.DataBean> newBikeModels = new ArrayList<>();//定义车桩list

    /**
     * mCurrentIndex records choices made with a StationMapPresenter and mCaridIndex those made
     * with a PileSelectPresenter; -1 means nothing has been chosen yet.
     */
    private int mCurrentIndex = -1;
    private int mCaridIndex = -1;

    private CancelListener mCancelListener;
    private SelectionListener mConfirmListener;
    private int tabType;//定义Tab页切换标志位
    private NearbyPileAdapter changePileAdapter;
    private StationMapPresenter mParkModel;
    private PileSelectPresenter mNearChargeModel;

    public PileSelectionPager(Activity context,StationMapPresenter model) {
        this.mContext = context;
        this.mParkModel = model;
        // The view is built right away; later getRootView calls get this same instance back.
        view=initView();
    }
    public PileSelectionPager(Activity context,PileSelectPresenter model) {
        this.mContext = context;
        this.mNearChargeModel = model;
        view=initView();
    }
    public View getRootView(){
        // initView inflates only when view is still null, so this returns the cached view without
        // adding the station types again.
        return initView();
    }


    protected View initView() {

        // Without this guard a second call would append every type to newCarModels and
        // newBikeModels again, duplicating rows.
        if(view==null) {
            tabType = 0;
            view = View.inflate(mContext, R.layout.pop_changepile_common, null);
            gv_pile_selector = (ListView) view.findViewById(R.id.gv_pile_selector);
            gv_pile_selector_new = (ListView) view.findViewById(R.id.gv_pile_selector_new);
            tab_type_car = (TextView) view.findViewById(R.id.tab_type_car);
            tab_type_bike = (TextView) view.findViewById(R.id.tab_type_bike);
            tab_type_car.setTextColor(Color.rgb(0, 216, 255));
            tab_type_bike.setTextColor(Color.rgb(0, 216, 255));
            tab_type_car.setOnClickListener(this);
            tab_type_bike.setOnClickListener(this);

            List<String> carTypeList = new ArrayList<>();//list用于传给adapter
            List<String> bikeTypeList = new ArrayList<>();//list用于传给adapter
            // One presenter is set by whichever constructor ran; the StationMapPresenter one is
            // preferred when present.
            if (null != mParkModel) {
                List<StationTypeEntity.DataBean> entityList = mParkModel.getStationTypes();

                for (StationTypeEntity.DataBean bean : entityList) {
                    // parseInt throws NumberFormatException on a non-numeric paravalue. Codes 1
                    // and 2 go to the car list, 3 and 5 go to the bike list, and any other code
                    // appears in neither.
                    int parValues = Integer.parseInt(bean.getParavalue());
                    switch (parValues) {
                        case 1:
                        case 2:
                            carTypeList.add(bean.getParacnname());
                            newCarModels.add(bean);//汽车桩
                            break;
                        case 3:
                        case 5:
                            bikeTypeList.add(bean.getParacnname());
                            newBikeModels.add(bean);//电瓶车桩

                            break;
                    }
                }

                // In this branch both adapters are always created. The other branch creates the car
                // adapter only when at least one car type exists.
                newMAdapter = new PileTypeAdapter(mContext, bikeTypeList,-1);//单 车

                mAdapter = new PileTypeAdapter(mContext, carTypeList,-1);

            }else{
                List<StationTypeEntity.DataBean> entityList = mNearChargeModel.getStationTypes();

                for (StationTypeEntity.DataBean bean : entityList) {
                    int parValues = Integer.parseInt(bean.getParavalue());
                    switch (parValues) {
                        case 1:
                        case 2:
                            carTypeList.add(bean.getParacnname());
                            newCarModels.add(bean);//汽车桩
                            break;
                        case 3:
                        case 5:
                            bikeTypeList.add(bean.getParacnname());
                            newBikeModels.add(bean);//电瓶车桩
                            break;
                    }
                }

                if (carTypeList.size() > 0) {
                    mAdapter = new PileTypeAdapter(mContext, carTypeList,-1);
                }
                newMAdapter = new PileTypeAdapter(mContext, bikeTypeList,-1);//单 车
            }


            // When no car adapter was created, the car list shows no rows.
            gv_pile_selector.setAdapter(mAdapter);//初始化车桩
            gv_pile_selector_new.setAdapter(newMAdapter);

            gv_pile_selector.setOnItemClickListener(this);
            gv_pile_selector_new.setOnItemClickListener(this);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tabs send the fixed conditions "101" for cars and "102" for bikes, then close
            // the popup.
            case R.id.tab_type_car:

                mConfirmListener.getCondition("101");
                mCancelListener.cancelSelect();
                break;
            case R.id.tab_type_bike:

                mConfirmListener.getCondition("102");
                mCancelListener.cancelSelect();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both adapters must exist for any item to be reported; otherwise the tap only closes the
        // popup.
        if (mAdapter != null && newMAdapter != null) {

            // The tapped list is identified by comparing adapter instances, since both lists share
            // this listener.
            if (mAdapter == parent.getAdapter()) {
                mAdapter.setSelectedPosition(position);

                // Clearing the other list's highlight keeps a single row highlighted across both
                // lists.
                newMAdapter.setSelectedPosition(-1);

                int parasort = mAdapter.getSelectedPosition();

                int pName=parasort;

                // Car rows map to codes: row 0 sends 1, row 1 sends 103 and row 2 sends 4.
                switch (parasort) {
                    case 0:
                        pName = 1;
                        break;
                    case 1:
                        pName = 103;
                        break;
                    case 2:
                        pName = 4;
                        break;
                }
                // pName is -1 only if the adapter reports no selection, and then nothing is sent.
                if (pName!=-1){
                    // Both branches send the same condition; they differ only in which index field
                    // stores it.
                    if(mParkModel!=null) {
                        mConfirmListener.getCondition(""+pName);
                        mCurrentIndex=pName;
                    }else{
                        mConfirmListener.getCondition(""+pName);
                        mCaridIndex=pName;
                    }
                }
            } else {

                newMAdapter.setSelectedPosition(position);

                mAdapter.setSelectedPosition(-1);

                int parasort = newMAdapter.getSelectedPosition();

                int pName=parasort;
                // Bike rows map to codes: row 0 sends 3 and row 1 sends 5.
                switch (parasort) {
                    case 0:
                        pName = 3;
                        break;
                    case 1:
                        pName = 5;
                        break;
                }
                if (pName!=-1){

                    if(mParkModel!=null) {
                        mConfirmListener.getCondition(""+pName);
                        mCurrentIndex=pName;
                    }else {
                        mConfirmListener.getCondition(""+pName);
                        mCaridIndex=pName;
                    }

                }
            }

        }

        // The popup closes after every item tap, whether or not a condition was sent.
        mCancelListener.cancelSelect();
    }

    public void setCurrentIndex() {
        // TextUtils.isEmpty is true for both null and "", and in either case the highlight is
        // simply cleared.
        if (!TextUtils.isEmpty(BaseListActivity.sDefaultBalance)) {
            if(mParkModel!=null) {
                int i = 0;
                while (i < mParkModel.getStationTypeCount()) {
                    // On a match, the presenter index goes into mCurrentIndex, and the car row
                    // with the same id is highlighted; if the id belongs only to a bike type, row
                    // stays -1 and the car highlight is cleared.
                    if (mParkModel.getStationType(i).getId().equals(BaseListActivity.sDefaultBalance)) {
                        mCurrentIndex = i;
                        if (mAdapter != null) {
                            int row = -1;
                            for (int k = 0; k < newCarModels.size(); k++) {
                                if (newCarModels.get(k).getId().equals(BaseListActivity.sDefaultBalance)) {
                                    row = k;
                                    break;
                                }
                            }
                            mAdapter.setSelectedPosition(row);//选中匹配的车桩行
                        }
                        break;
                    }
                    i++;
                }
                // i reaches the count only when the loop ran to the end without a match.
                if (i == mParkModel.getStationTypeCount()) {
                    selectAll();
                }
            }else if(mNearChargeModel!=null) {
                int i = 0;
                while (i < mNearChargeModel.getStationTypeCount()) {
                    if (mNearChargeModel.getStationType(0).getId().equals(BaseListActivity.sDefaultAmount)) {
                        mCaridIndex = i;
                        if (mAdapter != null) {
                            changePileAdapter.refresh(0);
                        }
                        break;
                    }
                    i++;
                }
                // In this branch the fallback runs only when the presenter has no station types at
                // all.
                if (mNearChargeModel.getStationTypeCount() == 0) {
                    selectAll();
                }
            }
        } else {
            selectAll();
        }
    }

    private void selectAll() {

        int i = mParkModel.getStationTypes().size();
        if(mAdapter!=null){
            // -1 is the "no row" position used throughout for the adapters' highlight.
            mAdapter.setSelectedPosition(-1);
        }
        if (changePileAdapter != null) {
            changePileAdapter.refresh(-1);
        }

    }

    /**
     * Clears both highlights; both adapters must be non-null, since neither is checked.
     */
    public void setSelectorAdapter() {
        mAdapter.setSelectedPosition(-1);
        newMAdapter.setSelectedPosition(-1);
    }

    /**
     * Both listeners are called without null checks by onClick and onItemClick, so this must run
     * before the view receives taps.
     */
    public void setSelectListener(CancelListener cancelListener, SelectionListener confirmListener) {
        this.mCancelListener = cancelListener;
        this.mConfirmListener = confirmListener;
    }

    /**
     * Called after every tap to close the surrounding popup.
     */
    public interface CancelListener {
        void cancelSelect();
    }

    /**
     * Receives the chosen condition as a decimal string, such as "103" or "102".
     */
    public interface SelectionListener {
        void getCondition( String type);
    }
}

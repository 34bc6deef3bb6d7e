/*
 * Loads the car brand list and submits the user's chosen car model. loadCarClasses stores the
 * brands and collects each brand's brandmodels into brandModels in the same order, so one brand
 * index selects both. submitCarSelection later reads both lists through the view's indices, so it
 * needs a successful load first. Both requests run on the IO scheduler with main-thread callbacks,
 * and their subscriptions go into disposables.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.view.CarClassView;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.CarClassEntity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.MessageToastUtil;

import app.model.ResBase;
import net.jalrinor.ApiException2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarClassPresenter extends BasePresenter<CarClassView> {
    private List<CarClassEntity> carClasses = new ArrayList<>();
    /**
     * Parallel to carClasses: entry i holds the model list of brand i. It is only appended to on a
     * successful load.
     */
    private List<List<CarClassEntity>> brandModels = new ArrayList<>();

    public CarClassPresenter(Activity activity, CarClassView dataCallback) {
        super(activity, dataCallback);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    public void loadCarClasses() {
        LoginExpiredPresenter<CarClassEntity> observer = new LoginExpiredPresenter<CarClassEntity>(activity) {
            @Override
            public void onSuccess(CarClassEntity entity) {
                carClasses = entity.data;
                view.showLoading();
                // A null or empty data list counts as no brands: the view gets
                // setEmptyState(false) and code 65540. Otherwise the list goes to onData, followed
                // by setEmptyState(true) and code 65539.
                if (carClasses != null && carClasses.size() != 0) {
                    for (CarClassEntity carClass : carClasses) {
                        brandModels.add(carClass.brandmodels);
                    }
                    view.onData(carClasses);
                    view.setEmptyState(true);
                    view.onError(65539);
                } else {
                    view.setEmptyState(false);
                    view.onError(65540);
                }
            }

            @Override
            protected void onFailure(ApiException2 e) {
                view.setEmptyState(false);
                view.onError(65541);
                view.showLoading();
            }

            @Override
            protected void onError(ApiException2 apiException2) {
                // The server message is always toasted. The empty state is set only when no brands
                // were loaded earlier, so a list shown before stays visible.
                view.showLoading();
                MessageToastUtil.show(apiException2.getErrorMessage());
                if (carClasses == null || carClasses.size() == 0) {
                    view.setEmptyState(false);
                    view.onError(65540);
                }
            }
        };
        Subscription subscription = ChargeApi.getInstance().getCarBrands()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(subscription);
    }

    /**
     * Both getters return a non-null list and create an empty one when the field is null.
     * carClasses becomes null when a response carries null data.
     */
    public List<List<CarClassEntity>> getBrandModels() {
        if (brandModels == null) {
            brandModels = new ArrayList<>();
        }
        return brandModels;
    }

    public List<CarClassEntity> getCarClasses() {
        if (carClasses == null) {
            carClasses = new ArrayList<CarClassEntity>();
        }
        return carClasses;
    }

    public void submitCarSelection(String mBrandCode, String mVendorCode, String mModelCode, String mModelId) {

        LoginExpiredPresenter<ResBase> observer = new LoginExpiredPresenter<ResBase>(activity) {
            @Override
            public void onSuccess(ResBase entity) {
                // A view that is not logged in first opens MainActivity from the current activity.
                // The rest of the success path runs either way.
                if (!view.isLoggedIn())
                    ActivityUtils.startActivity(AppManager.getInstance().getCurrentActivity(), MainActivity.class);
                // Builds "brand/model" from the same brand index into both lists. For example,
                // brand index 2 and model index 0 give carClasses[2].brandname + "/" +
                // brandModels[2][0].modelname.
                BaseListActivity.sPreviousName = carClasses.get(view.getBrandIndex()).brandname + "/" + brandModels.get(view.getBrandIndex()).get(view.getModelIndex()).modelname;
                // The activity that AppManager reports as current gets RESULT_OK and is finished,
                // so whatever started it for a result receives OK.
                AppManager.getInstance().getCurrentActivity().setResult(Activity.RESULT_OK);
                AppManager.getInstance().getCurrentActivity().finish();
                MessageToastUtil.show(entity.msg);
            }

            @Override
            protected void onError(ApiException2 e) {
                MessageToastUtil.show(e.getErrorMessage());
            }

            // A failure is ignored here: there is no toast and no change to the view.
            @Override
            protected void onFailure(ApiException2 e) {
            }
        };

        Subscription subscription = ChargeApi.getInstance().
                bindCarBrand(mBrandCode,mVendorCode,mModelCode,mModelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(subscription);
    }
}

/*
 * Lets the user pick a car brand and model and submit the choice. The presenter loads brand and
 * model lists and reports back through onData, onError, showLoading and setEmptyState. The adapter
 * tracks the selected group and model, which getBrandIndex and getModelIndex expose. The bind
 * button submits only while the static carClassSelected flag is set. Logged-out users are first
 * sent to LoginActivity, and the from_person extra decides whether the back button or the skip
 * text is shown.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.CarClassEntity;
import com.lanlatro.easycharge.adapter2.CarClassAdapter;
import com.lanlatro.easycharge.presenter.CarClassPresenter;
import com.lanlatro.easycharge.view.CarClassView;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.MessageToastUtil;

import java.util.List;

public class BindCarClassActivity extends BaseListActivity<CarClassPresenter> implements View.OnClickListener, CarClassView {


    private Button bindButton;

    /**
     * Intent extra key; a true value shows the back button instead of the skip text.
     */
    public static String fromPersonExtra = "from_person";

    private boolean fromPerson;

    /**
     * Static, so it is shared and outlives this instance. The bind button requires it to be true,
     * and onDestroy resets it so a later visit starts with no selection.
     */
    public static boolean carClassSelected = false;

    private CarClassAdapter carClassAdapter;
    private ListView carListView;

    private RelativeLayout bindCarClassLayout;

    private RelativeLayout loadingLayout;

    private CarClassPresenter carClassPresenter;

    /**
     * Brand and model indexes come from the adapter's current selection and are exposed through
     * the CarClassView interface.
     */
    @Override
    public int getBrandIndex() {
        return carClassAdapter.getGroupPosition();
    }

    @Override
    public int getModelIndex() {
        return carClassAdapter.getModelPosition();
    }

    /**
     * Returns the from_person extra, not the session's login state.
     */
    @Override
    public boolean isLoggedIn() {
        return fromPerson;
    }

    @Override
    public void initWidgets() {
        carClassPresenter = new CarClassPresenter(this, this);
    }

    @Override
    protected void onRetryLoad() {
        setTitleBarMode(65539, "车辆品牌", "跳过", 0, 0);
        rightText.setOnClickListener(this);
        // Defaults to false when the extra is absent, which shows the skip text and hides the back
        // button.
        fromPerson = getIntent().getBooleanExtra(fromPersonExtra, false);
        if (fromPerson) {
            rightText.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }
        bindButton = (Button) findView(R.id.bind_car_class);
        bindButton.setOnClickListener(this);
        carListView = (ListView) findView(R.id.lv_register_car);
        carListView.setAdapter(carClassAdapter);
        bindCarClassLayout = (RelativeLayout) findView(R.id.rl_bindcar_class);
        carClassPresenter.loadCarClasses();
        loadingLayout = (RelativeLayout) findView(R.id.animload);
        loadingLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.load_animation));
        // AnimationDrawable.start is posted to the view's queue so it runs after the current setup
        // pass; the cast relies on the load_animation drawable set just above being an animation
        // list.
        loadingLayout.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable animationDrawable = (AnimationDrawable) loadingLayout.getBackground();
                animationDrawable.start();
            }
        });
    }

    @Override
    public void onError(int error) {
        // Passes the error code to the base class handler as the message's what value.
        handler.sendEmptyMessage(error);
    }

    /**
     * Ignores the list it is given and rebuilds the adapter from the presenter's brand list and
     * per-brand model lists, replacing any earlier adapter and its selection.
     */
    @Override
    public void onData(List data) {
        carClassAdapter = new CarClassAdapter(this, carClassPresenter.getCarClasses(), carClassPresenter.getBrandModels());
        carListView.setAdapter(carClassAdapter);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the layout's space while it is hidden.
     */
    @Override
    public void setEmptyState(boolean isVisible) {
        bindCarClassLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Request code 1000 is the login screen started from onCreate; if the user returns still
     * logged out, this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // 登录
                if (!AppManager.getInstance().application.loggedIn) {
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bind_car_class:
                if (carClassSelected) {
                    // The chosen model is brandModels[group][model]. With group 2 and model 0, the
                    // brand id, model id, charger type id and charger type name of the third
                    // brand's first model are submitted.
                    carClassPresenter.submitCarSelection(carClassPresenter.getBrandModels().get(carClassAdapter.getGroupPosition()).get(carClassAdapter.getModelPosition()).carbrandid, carClassPresenter.getBrandModels().get(carClassAdapter.getGroupPosition()).get(carClassAdapter.getModelPosition()).carmodelid, carClassPresenter.getBrandModels().get(carClassAdapter.getGroupPosition()).get(carClassAdapter.getModelPosition()).chargertypeid, carClassPresenter.getBrandModels().get(carClassAdapter.getGroupPosition()).get(carClassAdapter.getModelPosition()).chargertypename);
                } else {
                    MessageToastUtil.show("请选择一种车辆品牌");
                }
                break;

            // The skip text opens the main screen and closes this one without binding.
            case R.id.tv_actionbar_right:
                ActivityUtils.startActivity(this, MainActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * onRetryLoad runs before the login check, so loadCarClasses is called even for a logged-out
     * user. If a LoginActivity is already open, this screen finishes; otherwise login starts for
     * result 1000.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_finish);
        onRetryLoad();

        if (!AppManager.getInstance().application.loggedIn) {
            if (AppManager.getInstance().findActivity(LoginActivity.class) != null) {
                finish();
                return;
            }

            ActivityUtils.startActivityForResult(this, LoginActivity.class, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        carClassSelected = false;
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }
}

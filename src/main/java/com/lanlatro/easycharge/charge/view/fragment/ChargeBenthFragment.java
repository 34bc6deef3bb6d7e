/*
 * Shows one charging station's details inside ParkBenthDetailActivity, whose presenter it borrows
 * in onCreateView and whose results arrive through bindStationInfo (name, address, distance, drive
 * time, pile type, order button) and bindPileSize (pile counts, tariff, park fee, operator,
 * contact, map marker). stationInfo and pileSize hold the last bound data and are read later by
 * the click handlers for navigation, route map, ordering and dialling. Tariff rows are built in
 * code into peakPriceLayout or electricPriceLayout, and priceRowsAdded keeps that to one set per
 * fragment. The fragment's resume, pause and destroy are passed on to the map view, and initView
 * must have run before any bind call.
 */
package com.lanlatro.easycharge.charge.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.charge.entity.ChargePileSize;
import com.lanlatro.easycharge.charge.view.activity.ParkBenthDetailActivity;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.KeyboardUtils;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.mine.view.activity.MyChargeInfoActivity;
import com.lanlatro.easycharge.mine.view.activity.PathMapActivity;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.nearby.presenter.PileDetailPresenter;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.ui.fragment.ParkFragment;
import com.lanlatro.easycharge.ui.view.CommonDialog;

import lib.map.navi.util.MapNavigator;

import java.text.DecimalFormat;

/**
 * Acts as the click listener for every button it wires up and as the checked-change listener of
 * the remind dialog's never-remind box, so both callbacks dispatch on the view id or simply store
 * the box state.
 */
public class ChargeBenthFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout rootLayout;
    private TextView distanceText, addressText, stationNameText, distanceTimeText;
    private Button chargeButton;
    private LinearLayout lookMapLayout, startNavLayout, peakPriceLayout, averagePriceLayout,
            electricPriceLayout, contactLayout, chargeDetailLayout;
    private RelativeLayout parkLayout, tipLayout, parkFeesLayout;
    private View remindDialogView;
    private CheckBox neverRemindCheckBox;
    /**
     * remindDialog is built once in initView and reused; parkFeesDialog is replaced by a new
     * dialog each time showParkFeesDialog runs.
     */
    private CommonDialog remindDialog, parkFeesDialog;
    /**
     * Points at the edit text of the most recently built park-fees dialog, which is the one
     * hideParkFeesKeyboard closes the keyboard for.
     */
    private EditText parkFeesEdit;
    private ParkBenthDetailActivity parkActivity;
    /**
     * Assigned only in the navigation click, from the private "not_remind" preferences file,
     * before the remind dialog that holds the checkbox can be shown.
     */
    private SharedPreferences preferences;
    /**
     * Request code passed with the login screen started from the order button, so the returned
     * result can be told apart from other requests.
     */
    public static final int LOGIN_REQUEST_CODE = 102;
    private PileDetailPresenter presenter;
    /**
     * Set by bindStationInfo; the navigation, route map, order and getStaid paths all read it, so
     * they depend on a bind having happened first.
     */
    private SearchResultEntity stationInfo = null;
    private Dialog loadingDialog = null;
    private TextView correctionText, changePileLabelText, tollLowText,
            tollMidText, tollHighText, lowPowerText, midPowerText, highPowerText, peakPriceText,
            totalSizeText, usableSizeText, recentlyChargedText, carTypeText, chargeTypeText, priceTypeText,
            correctionTipText, highTimeText, midTimeText, midTime2Text, lowTimeText, averagePriceText, higherPowerText, tollHigherText,
            peakServiceText, midServiceText, lowServiceText, placeholderText, placeholder2Text, averageServicePriceText, lowPriceText, midPriceText,
            bookedSizeText, quickRemindText, transformerText, carCompanyText, contactNumText, tollServiceText, parkFeesText,
            quickChargeText, slowChargeText, bikeChargeText, pileDetailText;
    private ImageView chargeSpecIcon, parkSpecIcon;
    private ScrollView scrollView;
    private MapView mapView;
    /**
     * Kept from the last bindPileSize so the contact clicks can dial the station's number.
     */
    private ChargePileSize pileSize;
    /**
     * Becomes true after the first set of dynamic tariff rows is appended, so later binds do not
     * append a second set.
     */
    private boolean priceRowsAdded = false;
    /**
     * The marker currently placed on the map, kept so the next bind can remove it before adding a
     * fresh one.
     */
    private ImageView mapMarkerView;

    /**
     * Opens a fresh dialog that explains park fees, closed by its own close icon.
     */
    private void showFeesSpecDialog() {
        View parkFeesSpecDialogView;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        parkFeesSpecDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_parkfees_spec, null);
        CommonDialog dialog = new CommonDialog(getActivity(), parkFeesSpecDialogView, true);
        parkFeesSpecDialogView.findViewById(R.id.iv_question_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the route map screen with the user's last known position as start and the bound
     * station as end, each passed as separate latitude and longitude extras.
     */
    private void startLookmap() {
        Intent intent = new Intent(getActivity(), PathMapActivity.class);
        intent.putExtra("startLat", StationMapPresenter.currentLocation.latitude);
        intent.putExtra("startLon", StationMapPresenter.currentLocation.longitude);
        intent.putExtra("endLat", stationInfo.latitude);
        intent.putExtra("endLon", stationInfo.longitude);
        startActivity(intent);
    }

    /**
     * Builds and shows a new park-fee input dialog each time, opens the keyboard on its field and
     * submits the amount when Enter is pressed.
     */
    private void showParkFeesDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View parkFeesDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_parkfees, null);
        parkFeesEdit = (EditText) parkFeesDialogView.findViewById(R.id.et_park_fees);
        parkFeesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Switches the field's underline to the focus drawable when it holds non-blank text
            // and back to the normal drawable when it is empty or only spaces.
            @Override
            public void afterTextChanged(Editable editable) {
                if (parkFeesEdit.getText().toString().trim().length() > 0) {
                    parkFeesEdit.setBackgroundResource(R.drawable.line_et_focus);
                } else {
                    parkFeesEdit.setBackgroundResource(R.drawable.line_et_normal);
                }
            }
        });
        parkFeesDialog = new CommonDialog(getActivity(), parkFeesDialogView, true);
        parkFeesDialog.show();
        parkFeesEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts only on the key-down half of Enter; returning true there consumes the key,
                // while every other key returns false so normal typing still reaches the field.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    // A guest is sent to the login screen instead of submitting; the dialog stays
                    // open and the typed amount is kept.
                    if (!AppManager.getInstance().application.isLoggedIn()) {
                        ActivityUtils.startActivity(getActivity(), LoginActivity.class);
                    } else {
                        String money = parkFeesEdit.getText().toString();
                        // The length check is on the trimmed text, so an input of only spaces counts
                        // as empty, as afterTextChanged shows it.
                        if (money.trim().length() < 1) {
                            ToastUtils.showToast("请输入金额");
                        } else {
                            // Sends the text as typed, without trimming, with the station id read
                            // from the host activity rather than from stationInfo.
                            presenter.submitComment(parkActivity.getStaid(), money);
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        KeyboardUtils.showKeyboard(parkFeesEdit, getActivity());
    }

    /**
     * Returns the staid of the station last passed to bindStationInfo.
     */
    public String getStaid() {
        return stationInfo.staid;
    }

    /**
     * parkFeesDialog is only assigned in showParkFeesDialog, so this is meant to follow that
     * dialog having been shown.
     */
    public void dismissParkFeesDialog() {
        parkFeesDialog.dismiss();
    }

    /**
     * Runs when a park-fee submit has finished: closes the park-fees dialog and reloads the pile
     * size, which carries the station's park fee.
     */
    public void refreshDetail() {
        dismissParkFeesDialog();
        presenter.loadPileSize();
    }

    /**
     * Does nothing until a park-fees dialog has been built, since parkFeesEdit is only set there.
     */
    public void hideParkFeesKeyboard() {
        if (null != parkFeesEdit) {
            KeyboardUtils.hideKeyboard(parkFeesEdit, getActivity());
        }
    }

    /**
     * ACTION_DIAL opens the phone's dialer with the number filled in; the user still has to place
     * the call.
     */
    public void dialNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);// 设置拨打电话的Uri
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Looks up every view this fragment updates from rootLayout, so it needs onCreateView to have
     * inflated the layout first; it also creates the reusable remind dialog.
     */
    public void initView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        remindDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_remind, null);
        remindDialog = new CommonDialog(getActivity(), remindDialogView, true);
        // Only the spec icons, the correction text, the contact views and the remind dialog
        // buttons get listeners here; the route map, navigation and order buttons are wired in
        // bindStationInfo.
        distanceText = rootLayout.findViewById(R.id.tv_distance_tx);
        addressText = rootLayout.findViewById(R.id.tv_benth_deaddress);
        stationNameText = rootLayout.findViewById(R.id.tv_benth_name);
        lookMapLayout = rootLayout.findViewById(R.id.ll_benth_delookmap);
        startNavLayout = rootLayout.findViewById(R.id.ll_benth_destartnavegation);
        chargeButton = rootLayout.findViewById(R.id.btn_order_charge);
        distanceTimeText = rootLayout.findViewById(R.id.tv_distance_time);
        chargeSpecIcon = rootLayout.findViewById(R.id.iv_charge_spec);
        chargeSpecIcon.setOnClickListener(this);
        parkSpecIcon = rootLayout.findViewById(R.id.iv_park_spec);
        scrollView = rootLayout.findViewById(R.id.sl_view);
        recentlyChargedText = rootLayout.findViewById(R.id.tv_recently);
        parkSpecIcon.setOnClickListener(this);
        correctionText = rootLayout.findViewById(R.id.tv_correction);
        correctionText.setOnClickListener(this);
        carTypeText = rootLayout.findViewById(R.id.tv_car_type);
        chargeTypeText = rootLayout.findViewById(R.id.tv_charge_type);
        priceTypeText = rootLayout.findViewById(R.id.tv_price_type);
        remindDialogView.findViewById(R.id.dialog_move).setOnClickListener(this);
        remindDialogView.findViewById(R.id.dialog_alive).setOnClickListener(this);
        neverRemindCheckBox = remindDialogView.findViewById(R.id.cb_never_remind);
        neverRemindCheckBox.setOnCheckedChangeListener(this);
        priceTypeText = rootLayout.findViewById(R.id.tv_price_type);
        changePileLabelText = rootLayout.findViewById(R.id.tv_changepile_label);
        tollLowText = rootLayout.findViewById(R.id.tv_toll_low);
        tollMidText = rootLayout.findViewById(R.id.tv_toll_mid);
        tollHighText = rootLayout.findViewById(R.id.tv_toll_high);
        tollHigherText = rootLayout.findViewById(R.id.tv_toll_higher);
        tollServiceText = rootLayout.findViewById(R.id.tv_toll_serivce);
        lowPowerText = rootLayout.findViewById(R.id.tv_low_elc_quantity);
        midPowerText = rootLayout.findViewById(R.id.tv_mid_elc_quantity);
        highPowerText = rootLayout.findViewById(R.id.tv_high_elc_quantity);
        higherPowerText = rootLayout.findViewById(R.id.tv_higher_elc_quantity);
        totalSizeText = rootLayout.findViewById(R.id.tv_total_size);
        usableSizeText = rootLayout.findViewById(R.id.tv_usable_size);
        bookedSizeText = rootLayout.findViewById(R.id.tv_oppoint_size);
        // Uses the same id as correctionText, so the tip text set in bindPileSize appears on the
        // view that opens the park-fees dialog.
        correctionTipText = rootLayout.findViewById(R.id.tv_correction);
        peakPriceLayout = rootLayout.findViewById(R.id.ll_trouch_high);
        averagePriceLayout = rootLayout.findViewById(R.id.ll_average_price);
        electricPriceLayout = rootLayout.findViewById(R.id.ll_elc_price);
        highTimeText = rootLayout.findViewById(R.id.tv_high_time1);
        peakPriceText = rootLayout.findViewById(R.id.tv_trouch_high_price);
        midTimeText = rootLayout.findViewById(R.id.tv_mid_time1);
        midTime2Text = rootLayout.findViewById(R.id.tv_mid_time2);
        midPriceText = rootLayout.findViewById(R.id.tv_trouch_mid_price);
        lowTimeText = rootLayout.findViewById(R.id.tv_low_time1);
        lowPriceText = rootLayout.findViewById(R.id.tv_trouch_low_price);
        averagePriceText = rootLayout.findViewById(R.id.tv_average_price);
        averageServicePriceText = rootLayout.findViewById(R.id.tv_average_service_price);
        quickRemindText = rootLayout.findViewById(R.id.tv_quick_remind);
        transformerText = rootLayout.findViewById(R.id.tv_transformer);
        carCompanyText = rootLayout.findViewById(R.id.tv_car_company);
        contactNumText = rootLayout.findViewById(R.id.contactNum);
        contactLayout = rootLayout.findViewById(R.id.contactView);
        mapView = rootLayout.findViewById(R.id.mapView);
        quickChargeText = rootLayout.findViewById(R.id.tv_station_quick);
        slowChargeText = rootLayout.findViewById(R.id.tv_station_slow);
        bikeChargeText = rootLayout.findViewById(R.id.tv_station_bike);
        parkFeesText = rootLayout.findViewById(R.id.tv_park_fees);
        contactNumText.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        pileDetailText = rootLayout.findViewById(R.id.tv_pile_detail);
        chargeDetailLayout = rootLayout.findViewById(R.id.rl_charge_detail);
        parkLayout = rootLayout.findViewById(R.id.rl_park);
        parkFeesLayout = rootLayout.findViewById(R.id.rl_park_fees);
        tipLayout = rootLayout.findViewById(R.id.tipView);
        peakServiceText = rootLayout.findViewById(R.id.tv_trouch_high_service);
        midServiceText = rootLayout.findViewById(R.id.tv_trouch_mid_service);
        lowServiceText = rootLayout.findViewById(R.id.tv_trouch_low_service);
    }


    /**
     * Saves the never-remind box state as "isRemind" with commit, which writes synchronously; true
     * means later navigation clicks skip the remind dialog.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChaked) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("isRemind", isChaked);

        editor.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_benth_destartnavegation:
                // Loaded here on each click, which is also what gives onCheckedChanged a
                // preferences object to write to.
                preferences=getActivity().getSharedPreferences("not_remind", Context.MODE_PRIVATE);
                boolean isRemind = preferences.getBoolean("isRemind", false);
                ToastUtils.showDebug("isRemind:"+ isRemind);
                // A station of type 1 shows the remind dialog first unless the user has ticked
                // never-remind; any other type, or a stored true, goes straight to navigation.
                if (stationInfo.stadirecttype==1&& !isRemind){
                    remindDialog.show();
                }else {
                    startNavigation();
                }
                break;
            case R.id.btn_order_charge:
                // Nothing happens for a station without an id; a logged-in user reserves through
                // the presenter, anyone else goes to login for a result.
                if (stationInfo.staid != null) {
                    if (AppManager.getInstance().application.isLoggedIn()) {
                        presenter.reservePile();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, LOGIN_REQUEST_CODE);
                    }
                }
                break;
            // This dialog button only closes the reminder, while dialog_move closes it and then
            // starts navigation.
            case R.id.dialog_alive:
                remindDialog.dismiss();
                break;
            case R.id.dialog_move:
                remindDialog.dismiss();
                startNavigation();
                break;
            case R.id.iv_charge_spec:
                ActivityUtils.startActivity(getActivity(), MyChargeInfoActivity.class);
                break;
            case R.id.iv_park_spec:
                showFeesSpecDialog();
                break;
            case R.id.ll_benth_delookmap:
                startLookmap();
                break;
            case R.id.tv_correction:
                showParkFeesDialog();
                break;
            // The contact row and the number text both dial the number from the last bound pile
            // size.
            case R.id.contactView:
                dialNumber(pileSize.getContactnum());
                break;
            case R.id.contactNum:
                dialNumber(pileSize.getContactnum());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root params are not taken from the container.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.activity_benthdetail_new,
                null);
        initView();
        // The cast ties this fragment to ParkBenthDetailActivity; the presenter is taken from it
        // so the fragment shares the activity's loading logic.
        parkActivity = (ParkBenthDetailActivity) getActivity();
        presenter = parkActivity.getPresenter();
        return rootLayout;
    }

    /**
     * The map view's lifecycle calls are forwarded from the fragment's so the map pauses, resumes
     * and releases together with it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 开始导航
     */
    public void startNavigation() {
        if (ParkFragment.mPopAddr == null) {
            return;
        }
        if (null == StationMapPresenter.currentLocation) {
            return;
        }
        LatLng start = new LatLng(StationMapPresenter.currentLocation.latitude,
                StationMapPresenter.currentLocation.longitude);
        LatLng endPosition = new LatLng(stationInfo.latitude,
                stationInfo.longitude);
        MapNavigator.navigate(start, endPosition, ParkFragment.mPopAddr,
                stationInfo.address, getActivity());
    }


    /**
     * Builds one peak-valley row per tariff segment into peakPriceLayout: segment name on the
     * left, price 95dp from the right edge, the segment's service fee 20dp from the right, and a
     * column listing each time range of the segment, with a 2px grey divider after each row.
     */
    private void addTimeSegmentRows(int rows, ChargePileSize pileSize, String type) {
        // 动态添加行, 参数是添加的行数量
        ChargePileSize.DataBean dataBean = pileSize.getData();
        for (int i = 0; i < rows; i++) {
            RelativeLayout rl = new RelativeLayout(getActivity());
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            rl.setPadding(0, dpToPx(getActivity(), 10), 0, dpToPx(getActivity(), 10));
            TextView timeText = new TextView(getActivity());
            // Callers pass either null or the literal "服务费"; in this file only null is passed, so
            // each row takes its label and price from segment i.
            if (type == "服务费"){
                timeText.setText("服务费");
            }else{

                timeText.setText(dataBean.getParam().get(i).getName());
            }

            timeText.setTextSize(15);
            TextView priceText = new TextView(getActivity());
            TextView serviceTx = new TextView(getActivity());
            if (type == "服务费"){
                priceText.setText(dataBean.getServicefee());
            }else {
                priceText.setText(dataBean.getParam().get(i).getPrice());
            }
            priceText.setTextSize(15);
            priceText.setTextColor(getResources().getColor(R.color.money_color));
            serviceTx.setTextSize(15);
            serviceTx.setTextColor(getResources().getColor(R.color.money_color));
            serviceTx.setText(dataBean.getParam().get(i).getPartservicefee());

            //添加横向分割线
            View view = new View(getActivity());
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2));
            view.setBackgroundColor(getResources().getColor(R.color.common_gray_line_color));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//紧贴父布局底端

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.addRule(RelativeLayout.CENTER_VERTICAL);
            params2.setMargins(0, 0, dpToPx(getActivity(), 95), 0);

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params3.addRule(RelativeLayout.CENTER_VERTICAL);
            params3.setMargins(0, 0, dpToPx(getActivity(), 20), 0);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(dpToPx(getActivity(), 15), 0, 0, 0);//设置左外边距15dp
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            LinearLayout subLayout = new LinearLayout(getActivity());
            subLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params4.setMargins(dpToPx(getActivity(), 50), 0, 0, dpToPx(getActivity(), 10));
            params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params4.addRule(RelativeLayout.CENTER_VERTICAL);
            subLayout.setLayoutParams(params4);

            rl.addView(timeText, params1);
            rl.addView(priceText, params2);
            rl.addView(serviceTx, params3);
            rl.addView(subLayout, params4);


            // A segment can have several time ranges, and each gets its own grey line in the
            // column, so a row grows with its range count.
            for (int j = 0; j < dataBean.getParam().get(i).getTime().size(); j++) {
                TextView textview = new TextView(getActivity());
                textview.setTextColor(Color.parseColor("#ff9a9a9a"));
                textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                if (type !="服务费"){
                    textview.setText(dataBean.getParam().get(i).getTime().get(j));
                }
                subLayout.addView(textview, params4);
            }

            peakPriceLayout.addView(rl);
            peakPriceLayout.addView(view);
        }
    }

    /**
     * isbook "2" greys out and disables the order button and "1" enables it; any other value
     * leaves the button as it was.
     */
    public void updateChargeButton(SearchResultEntity pileInfo) {
        if (pileInfo.isbook.equals("2")) {
            chargeButton.setBackgroundResource(R.drawable.shape);
            chargeButton.setEnabled(false);
        } else if (pileInfo.isbook.equals("1")) {
            chargeButton.setBackgroundResource( R.drawable.common_btn_selector);
            chargeButton.setEnabled(true);
        }
    }

    /**
     * 渲染站点信息部分
     */
    public void bindStationInfo(SearchResultEntity pileInfo) {
        // Storing the entity first lets the listeners attached just below act on this station.
        stationInfo = pileInfo;
        lookMapLayout.setOnClickListener(this);
        startNavLayout.setOnClickListener(this);
        addressText.setText(pileInfo.address);
        stationNameText.setText(pileInfo.staname);
        // The coloured span starts at index 5 because the prefix "最近2天有" is five characters; with
        // hadcharage "12" the text is "最近2天有12人充电" and characters 5 to 6 are coloured.
        SpannableStringBuilder style = new SpannableStringBuilder("最近2天有" + pileInfo.getHadCharage() + "人充电");
        style.setSpan(new ForegroundColorSpan(((ContextCompat.getColor(getActivity(),R.color.how_many_charge))
        )), 5, 5 + pileInfo.hadcharage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        recentlyChargedText.setText(style);
        // 计算与当前位置距离和车程
        //获取目的地坐标
        LatLng p2 = new LatLng(pileInfo.latitude, pileInfo.longitude);
        MyLocationData location = StationMapPresenter.currentLocation;
        // Straight-line distance in metres between the station and
        // StationMapPresenter.currentLocation, which must already hold a location when this runs.
        double distance = DistanceUtil.getDistance(p2, new LatLng(location.latitude, location.longitude));
        Double distanceDouble = new Double(distance);
        int distanceInt = distanceDouble.intValue();//取整
        Double aDouble = new Double(distanceDouble / 1000);
        // Above one kilometre the distance shows with one decimal, e.g. 2345.6 m gives "2.3公里";
        // exactly 1000 m or less shows whole metres, e.g. "1000米".
        if (aDouble > 1) {
            DecimalFormat df = new DecimalFormat(".#");
            distanceText.setText(df.format(distance / 1000) + "公里");
        } else {
            distanceText.setText(distanceInt + "米");
        }
        // 按平均30公里/小时的车速计算
        int cheDouble = new Double(distance * 60 / 30000).intValue();
        // 2 to 59 minutes show as minutes, 60 or more as hours and minutes (45000 m gives 90,
        // shown as "1小时30分钟"), and 0 or 1 show as "1分钟".
        if (cheDouble < 60 && cheDouble > 1) {
            distanceTimeText.setText(cheDouble + "分钟");
        } else if (cheDouble > 59) {
            int hours = cheDouble / 60;
            int minutes = cheDouble % 60;
            distanceTimeText.setText(hours + "小时" + minutes + "分钟");
        } else {
            distanceTimeText.setText("1分钟");
        }

        // Picks which pile-type labels show; type 4 shows all three labels and leaves the quick
        // reminder as it was, type 5 also hides the pile detail, charge detail and both park
        // sections, and other values change nothing.
        switch (pileInfo.stadirecttype) {
            case 1://直流充电桩
                quickRemindText.setVisibility(View.VISIBLE);
                quickChargeText.setVisibility(View.VISIBLE);
                slowChargeText.setVisibility(View.GONE);
                bikeChargeText.setVisibility(View.GONE);
                break;
            case 2://交流充电桩
                quickRemindText.setVisibility(View.INVISIBLE);
                quickChargeText.setVisibility(View.GONE);
                slowChargeText.setVisibility(View.VISIBLE);
                bikeChargeText.setVisibility(View.GONE);
                break;
            case 3:
                quickRemindText.setVisibility(View.INVISIBLE);
                quickChargeText.setVisibility(View.GONE);
                slowChargeText.setVisibility(View.GONE);
                bikeChargeText.setVisibility(View.VISIBLE);
                break;
            case 4:
                quickChargeText.setVisibility(View.VISIBLE);
                slowChargeText.setVisibility(View.VISIBLE);
                bikeChargeText.setVisibility(View.VISIBLE);
                break;
            case 5://电瓶车充电终端
                quickRemindText.setVisibility(View.INVISIBLE);
                quickChargeText.setVisibility(View.GONE);
                slowChargeText.setVisibility(View.GONE);
                bikeChargeText.setVisibility(View.VISIBLE);
                pileDetailText.setVisibility(View.GONE);
                chargeDetailLayout.setVisibility(View.GONE);
                parkLayout.setVisibility(View.GONE);
                parkFeesLayout.setVisibility(View.GONE);
                break;
        }
        // The order button gets its listener only once station data is bound, so it cannot act on
        // a null station.
        chargeButton.setOnClickListener(this);
        updateChargeButton(pileInfo);
    }

    /**
     * 渲染充电桩的信息部分
     */
    public void bindPileSize(ChargePileSize pileSize) {
        this.pileSize=pileSize;
        // The idle, in-use and booked counts go, in that order, to the three count views.
        totalSizeText.setText(pileSize.getIdle());
        usableSizeText.setText(pileSize.getInuse());
        bookedSizeText.setText(pileSize.getBook());
        carTypeText.setText(pileSize.getStabrand());
        chargeTypeText.setText(pileSize.getStadirect());
        parkFeesText.setText(pileSize.getAveragecarcost());
        // A park fee type of "0" invites the user to report the fee, any other value invites a
        // correction; both texts land on the view that opens the park-fees dialog.
        if (TextUtils.equals(pileSize.getAveragecarcosttype(), "0")) {
            correctionTipText.setText("我知道停车费");
        } else {
            correctionTipText.setText("我要纠正");
        }
        if (TextUtils.equals(pileSize.getTransfortype(), "1")) {
            transformerText.setText("专变");
        } else {
            transformerText.setText("公变");
        }
        ChargePileSize.DataBean dataBean = pileSize.getData();
        int strmodestatus = dataBean.getModestatus();
        carCompanyText.setText(pileSize.getCominfoname());
        contactNumText.setText(pileSize.getContactnum());
        // An empty or null number hides only the number text; the contact row keeps its click
        // listener.
        if (TextUtils.isEmpty(pileSize.getContactnum())){
            contactNumText.setVisibility(View.GONE);
        }
        //平均电价
        if (strmodestatus == 0) {
            averagePriceLayout.setVisibility(View.VISIBLE);
            peakPriceLayout.setVisibility(View.GONE);
            electricPriceLayout.setVisibility(View.GONE);
            averagePriceText.setText(dataBean.getPrice());
            averageServicePriceText.setText(dataBean.getServicefee());
            priceTypeText.setText("统一电价");
            changePileLabelText.setText("统一电价（元/度）");
        } else if (strmodestatus == 1) {
            averagePriceLayout.setVisibility(View.GONE);
            peakPriceLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            electricPriceLayout.setVisibility(View.GONE);
            //获取几个时间段
            int paramCount = dataBean.getParam().size();
            // On the first bind the dynamic rows are appended; later binds skip this, so those
            // rows keep their first values while the fixed views below are rewritten each time.
            if (!priceRowsAdded) {
                priceRowsAdded = true;
                addTimeSegmentRows(paramCount, pileSize, null);
            }
            // The fixed peak, mid and low views take the first time range, price and service fee
            // of segments 0, 1 and 2.
            highTimeText.setText(dataBean.getParam().get(0).getTime().get(0));
            peakPriceText.setText(dataBean.getParam().get(0).getPrice());
            peakServiceText.setText(dataBean.getParam().get(0).getPartservicefee());
            peakServiceText.setVisibility(View.VISIBLE);
            midTimeText.setText(dataBean.getParam().get(1).getTime().get(0));
            midPriceText.setText(dataBean.getParam().get(1).getPrice());
            midServiceText.setText(dataBean.getParam().get(1).getPartservicefee());
            midServiceText.setVisibility(View.VISIBLE);
            lowTimeText.setText(dataBean.getParam().get(2).getTime().get(0));
            lowPriceText.setText(dataBean.getParam().get(2).getPrice());
            lowServiceText.setText(dataBean.getParam().get(2).getPartservicefee());
            lowServiceText.setVisibility(View.VISIBLE);
            priceTypeText.setText("尖峰平谷电价");
            changePileLabelText.setText("尖峰平谷电价（元/度）");
        } else if (strmodestatus == 3) {
            //功率阶梯电价 计费方式
            averagePriceLayout.setVisibility(View.GONE);
            peakPriceLayout.setVisibility(View.GONE);
            electricPriceLayout.setVisibility(View.VISIBLE);
            int paramCount = dataBean.getParam().size();
            if (!priceRowsAdded) {
                priceRowsAdded = true;
                // Mode 3 uses power-label rows with price per hours, followed by one service-fee
                // row.
                addPriceRows(paramCount, pileSize, null);
                addPriceRows(1, pileSize, "服务费");
            }
            tollLowText.setText(dataBean.getParam().get(0).getPrice());
            tollMidText.setText(dataBean.getParam().get(1).getPrice());
            tollHighText.setText(dataBean.getParam().get(2).getPrice());
            tollServiceText.setText(dataBean.getServicefee());
            lowPowerText.setText(dataBean.getParam().get(0).getPower());
            midPowerText.setText(dataBean.getParam().get(1).getPower());
            highPowerText.setText(dataBean.getParam().get(2).getPower());
            priceTypeText.setText("电瓶车功率阶梯电价");
            changePileLabelText.setText("电瓶车功率阶梯电价");
        } else if (strmodestatus == 4) {
            //时间功率电价 计费方式
            averagePriceLayout.setVisibility(View.GONE);
            peakPriceLayout.setVisibility(View.GONE);
            electricPriceLayout.setVisibility(View.VISIBLE);
            int paramCount = dataBean.getParam().size();
            if (!priceRowsAdded) {
                priceRowsAdded = true;
                // Mode 4 uses rows with power, hours and price in three columns, followed by one
                // service-fee row.
                addPowerRows(paramCount, pileSize, null);
                addPowerRows(1, pileSize, "服务费");
            }
            tollLowText.setText(dataBean.getParam().get(0).getPrice());
            tollMidText.setText(dataBean.getParam().get(1).getPrice());
            tollHighText.setText(dataBean.getParam().get(2).getPrice());
            tollServiceText.setText(dataBean.getServicefee());
            lowPowerText.setText(dataBean.getParam().get(0).getPower());
            midPowerText.setText(dataBean.getParam().get(1).getPower());
            highPowerText.setText(dataBean.getParam().get(2).getPower());
            priceTypeText.setText("电瓶车时间功率电价");
            changePileLabelText.setText("电瓶车时间功率电价");
        } else {
            //阶梯电价 计费方式
            averagePriceLayout.setVisibility(View.GONE);
            peakPriceLayout.setVisibility(View.GONE);
            electricPriceLayout.setVisibility(View.VISIBLE);
            int paramCount = dataBean.getParam().size();
            if (!priceRowsAdded) {
                priceRowsAdded = true;
                addPriceRows(paramCount, pileSize, null);
                addPriceRows(1, pileSize, "服务费");
            }
            tollLowText.setText(dataBean.getParam().get(0).getPrice());
            tollMidText.setText(dataBean.getParam().get(1).getPrice());
            tollHighText.setText(dataBean.getParam().get(2).getPrice());
            tollServiceText.setText(dataBean.getServicefee());
            // Unlike modes 3 and 4, this ladder fills the three quantity views from each entry's
            // electric value instead of its power.
            lowPowerText.setText(dataBean.getParam().get(0).getElectric());
            midPowerText.setText(dataBean.getParam().get(1).getElectric());
            highPowerText.setText(dataBean.getParam().get(2).getElectric());
            priceTypeText.setText("阶梯电价");
            changePileLabelText.setText("阶梯单价（元/度）");
        }
        //添加图标
        MapViewLayoutParams.Builder mapbuilder = new MapViewLayoutParams.Builder();// 定义构造Builder
        // The station coordinates come as strings and are parsed here; a non-numeric value makes
        // parseDouble throw NumberFormatException.
        LatLng mLatLng = new LatLng(Double.parseDouble(pileSize.getLatitude()), Double.parseDouble(pileSize.getLongitude()));// 在指定坐标创建
        // mapMode positions the added view at a map coordinate, so the marker moves with the map
        // rather than staying at a screen spot.
        MapViewLayoutParams mapViewLayoutParams = mapbuilder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(mLatLng).build();
        Bitmap markBitmap = createMarkerBitmap(pileSize);
        ImageView mapviewImg = new ImageView(getActivity());
        mapviewImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mapviewImg.setImageBitmap(markBitmap);
        mapviewImg.setLayoutParams(mapViewLayoutParams);//设置mapView布局参数
        // Captured before mapMarkerView is replaced, so only the very first bind counts as the
        // first marker.
        boolean firstMarker = mapMarkerView == null;
        if (!firstMarker) {
            mapView.removeView(mapMarkerView);
        }
        mapMarkerView = mapviewImg;
        mapView.addView(mapviewImg);
        BaiduMap baiduMap = this.mapView.getMap();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatLng));
        // The map is centred first and, on the first bind only, zoomed in by 5 levels relative to
        // the current zoom, with animation.
        if (firstMarker) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(5));
        }

    }

    /**
     * Turns the marker layout into a bitmap whose background depends on whether any pile is idle
     * and on the station type string.
     */
    public Bitmap createMarkerBitmap(ChargePileSize pitem) {
        //   定义气泡部分
        View view = getActivity().getLayoutInflater().inflate(R.layout.pop_ovalay_view, null);
        // With an idle count of "0" types 1 and 2 share the unavailable image; types 5 and others
        // get no background here and keep the layout's own.
        if ("0".equals(pitem.getIdle())) {
            if ("1".equals(pitem.getStadirecttype())) {
                view.setBackgroundResource(R.drawable.charge_unavailable_new1);
            } else if ("2".equals(pitem.getStadirecttype())) {
                view.setBackgroundResource(R.drawable.charge_unavailable_new1);
            } else if ("3".equals(pitem.getStadirecttype())) {
                view.setBackgroundResource(R.drawable.bike_charge_unavailable);
            } else if ("4".equals(pitem.getStadirecttype())) {
                view.setBackgroundResource(R.drawable.bike_charge_point_new);
            }
        } else {
            switch (pitem.getStadirecttype()) {
                case "1":
                    view.setBackgroundResource(R.drawable.fastcharge_new1);
                    break;
                case "2":
                    view.setBackgroundResource(R.drawable.slowcharge_new1);
                    break;
                case "3":
                    view.setBackgroundResource(R.drawable.bike_charge);
                    break;
                case "4":
                    view.setBackgroundResource(R.drawable.slowcharge_new1);
                    break;
                case "5":
                    view.setBackgroundResource(R.drawable.bike_charge_point_new);
                    break;
                default:
                    break;
            }
        }
        // Measuring with UNSPECIFIED lets the view take its natural size, and laying it out at the
        // origin gives it bounds so the drawing cache can snapshot it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Builds the mode 4 rows into electricPriceLayout: a power label on the left, hours
     * right-aligned 15dp from the edge and the price centred, or for the service-fee row just the
     * label and the fee on the right.
     */
    private void addPowerRows(int rows, ChargePileSize pileSize, String type) {
        // 动态添加行, 参数是添加的行数量
        ChargePileSize.DataBean dataBean = pileSize.getData();
        for (int i = 0; i < rows; i++) {
            RelativeLayout rl = new RelativeLayout(getActivity());
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            rl.setPadding(0, dpToPx(getActivity(), 10), 0, dpToPx(getActivity(), 10));
            TextView timeText = new TextView(getActivity());
            if (type == "服务费"){
                timeText.setText("服务费");
            }else {
                // Replaces "瓦" with "W", so a power of "500瓦" shows as "功率:500W".
                timeText.setText("功率:" + dataBean.getParam().get(i).getPower().replace("瓦","W"));
            }
            timeText.setTextSize(13);
            // 时间
            TextView sumTime = new TextView(getActivity());
            if (type != "服务费") {
                sumTime.setText(
                        dataBean.getParam().get(i).getHour() + "(h)");
                sumTime.setTextSize(13);
                sumTime.setTextColor(getResources().getColor(R.color.how_many_available));
            }
            // 钱
            TextView duPrice = new TextView(getActivity());
            if (type == "服务费"){
                duPrice.setText(dataBean.getServicefee() + "(元)");
            }else{
                duPrice.setText(dataBean.getParam().get(i).getPrice() + "(元)");
            }

            duPrice.setTextSize(13);
            duPrice.setTextColor(getResources().getColor(R.color.money_color));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//紧贴父布局右端
            params.addRule(RelativeLayout.CENTER_VERTICAL);//  垂直居中
            params.setMargins(0, 0, dpToPx(getActivity(), 15), 0);//设置右外边距15dp
            // 横线
            View view = new View(getActivity());
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2));
            view.setBackgroundColor(getResources().getColor(R.color.common_gray_line_color));

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);  //居中显示
            params2.setMargins(dpToPx(getActivity(), 10), 0, 0, 0);//设置左外边距10dp

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(dpToPx(getActivity(), 15), 0, 0, 0);//设置左外边距15dp
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addView(timeText, params1);
            // The service-fee row has no hours column, so its price takes the right-aligned slot
            // that the hours use in the other rows.
            if (type == "服务费") {
                rl.addView(duPrice, params);
            } else {
                rl.addView(sumTime, params);
                rl.addView(duPrice, params2);
            }
            electricPriceLayout.addView(rl);
            electricPriceLayout.addView(view);
        }
    }

    /**
     * Builds the ladder rows into electricPriceLayout with two columns: the power label on the
     * left and the price per hours on the right, plus a 2px divider after each row.
     */
    private void addPriceRows(int rows, ChargePileSize pileSize, String type) {
        // 动态添加行, 参数是添加的行数量
        ChargePileSize.DataBean dataBean = pileSize.getData();
        for (int i = 0; i < rows; i++) {
            RelativeLayout rl = new RelativeLayout(getActivity());
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            rl.setPadding(0, dpToPx(getActivity(), 10), 0, dpToPx(getActivity(), 10));
            TextView timeText = new TextView(getActivity());
            if (type == "服务费"){
                timeText.setText("服务费");
            }else {
                timeText.setText("功率:" + dataBean.getParam().get(i).getPower().replace("瓦","W"));
            }

            timeText.setTextSize(15);

            TextView duPrice = new TextView(getActivity());
            if (type == "服务费"){
                duPrice.setText(dataBean.getServicefee() + "(元)");
            }else {
                // Joins price and hours with units, e.g. price "0.5" and hour "2" show as
                // "0.5元/2时".
                duPrice.setText(dataBean.getParam().get(i).getPrice() + "元/" + dataBean.getParam().get(i).getHour() + "时");
            }
            duPrice.setTextSize(15);
            duPrice.setTextColor(getResources().getColor(R.color.money_color));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//紧贴父布局右端
            params.addRule(RelativeLayout.CENTER_VERTICAL);//  垂直居中
            // 设置右外边距
            params.setMargins(0, 0, dpToPx(getActivity(), 15), 0);//设置右外边距15dp
            // 横线
            View view = new View(getActivity());
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2));
            view.setBackgroundColor(getResources().getColor(R.color.common_gray_line_color));

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            params2.setMargins(dpToPx(getActivity(), 10), 0, 0, 0);//设置左外边距10dp

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(dpToPx(getActivity(), 15), 0, 0, 0);//设置左外边距15dp
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addView(timeText, params1);
            rl.addView(duPrice, params);
            electricPriceLayout.addView(rl);
            electricPriceLayout.addView(view);
        }
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel: 15dp at density 1.5 gives 23, at 2.0 gives 30.
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

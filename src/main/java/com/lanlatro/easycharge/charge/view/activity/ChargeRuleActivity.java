/*
 * Shows the charging rules for the id passed in the "chaid" extra. onCreate sets the layout and
 * reads the extra, then onRetryLoad binds the views and calls presenter.loadRuleData. The
 * presenter is given the id through getRuleId and answers through the ChargeRuleView callbacks.
 * showRuleJump and showRuleDetail build a table by appending one inflated row per rule parameter
 * to tableLayout. showRuleParams fills a list view, and showRuleTip and showRuleError write text
 * fields; all of these rely on the views bound in onRetryLoad.
 */
package com.lanlatro.easycharge.charge.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.adapter.ChargeRuleAdapter;
import com.lanlatro.easycharge.adapter.RuleTimeAdapter;
import com.lanlatro.easycharge.charge.presenter.ChargeRulePresenter;
import com.lanlatro.easycharge.charge.entity.ChargeRuleJumpEntity;
import com.lanlatro.easycharge.charge.entity.LockEntity;
import com.lanlatro.easycharge.view.charge.ChargeRuleView;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.ui.view.GridViewForScroll;
import com.lanlatro.easycharge.ui.view.ListViewForScroll;
import com.lanlatro.easycharge.util.AmountUtils;

import java.util.Arrays;
import java.util.List;

public class ChargeRuleActivity extends BaseListActivity<ChargeRulePresenter> implements ChargeRuleView {

    private RelativeLayout emptyLayout;
    private RelativeLayout ruleLayout;
    private LinearLayout tableLayout;
    private TextView normalPriceText;
    private View tableRowView, tableDividerView;
    private TextView unitPriceText, modeText, servicePriceText;
    /**
     * Stays null when the intent has no extras, and getRuleId then returns null.
     */
    private String chargeId;
    private ChargeRuleAdapter ruleListAdapter;
    private ListViewForScroll ruleListView;
    private GridViewForScroll timeGridView;
    private RuleTimeAdapter timeAdapter;
    /**
     * Created in initWidgets; onRetryLoad uses it to start loading.
     */
    private ChargeRulePresenter presenter;

    private void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) chargeId = bundle.getString("chaid");
    }

    @Override
    public void showRuleLoading() {
        ruleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取当前的规则ID
     */
    @Override
    public String getRuleId() {
        return chargeId;
    }

    @Override
    public void showRuleEmpty() {
        ruleListView.setVisibility(View.VISIBLE);

    }

    @Override
    public void setRuleEnabled(boolean isManual) {

    }

    @Override
    public void initWidgets() {
        presenter = new ChargeRulePresenter(this, this);
    }

    @Override
    protected void onRetryLoad() {
        setTitleBarMode(65537, "收费规则", null, 0, 0);
        ruleLayout = findViewById(R.id.ll_rule);
        emptyLayout = findViewById(R.id.ll_rule);
        ruleListView = findViewById(R.id.lv_ladder);
        tableLayout = findViewById(R.id.ll_table);
        normalPriceText = findViewById(R.id.tv_normal_price);
        servicePriceText = findViewById(R.id.tv_servicePrice);
        presenter.loadRuleData();
    }

    /**
     * 按功率逐行显示价格表
     */
    @Override
    public void showRuleJump(ChargeRuleJumpEntity mData) {
        // Adds one row per entry of mData.data.param, with a 1dp divider between rows but none
        // after the last: three params give three rows and two dividers. tableLayout is not
        // emptied here, so rows added by an earlier call remain.
        for (int i = 0; i < mData.data.param.size(); i++) {
            tableRowView = LayoutInflater.from(this).inflate(R.layout.include_rule_table_two, null);
            // A fresh divider is created on each pass because a View can have only one parent, so
            // a single divider could not be added twice.
            tableDividerView = new View(this);
            tableDividerView.setBackgroundResource(R.color.glay_line);
            tableDividerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AmountUtils.dpToPx(this, 1.0F)));
            TextView powerText = tableRowView.findViewById(R.id.tv_table_kilowatt_hour);
            TextView priceText = tableRowView.findViewById(R.id.tv_table_price);

            powerText.setText(mData.data.param.get(i).power);
            // Price and hour are joined with the yuan and hour units: price "1.5" and hour "2"
            // give "1.5元/2时".
            priceText.setText(mData.data.param.get(i).price + "元/" + mData.data.param.get(i).hour + "时");
            tableLayout.addView(tableRowView);
            if (i != mData.data.param.size() - 1)
                tableLayout.addView(tableDividerView);
        }
    }

    /**
     * 按收费模式逐行显示单价和时间段
     */
    @Override
    public void showRuleDetail(ChargeRuleJumpEntity mData) {
        // Uses the same row-and-divider layout as showRuleJump, but each row from
        // include_rule_table holds a mode name, a unit price and a grid of time slots.
        for (int i = 0; i < mData.data.param.size(); i++) {
            tableRowView = LayoutInflater.from(this).inflate(R.layout.include_rule_table, null);
            tableDividerView = new View(this);
            tableDividerView.setBackgroundResource(R.color.glay_line);
            tableDividerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AmountUtils.dpToPx(this, 1.0F)));

            modeText = tableRowView.findViewById(R.id.tv_table_mode);
            unitPriceText = tableRowView.findViewById(R.id.tv_table_unitprice);
            timeGridView = tableRowView.findViewById(R.id.gv_table_time);

            modeText.setText(mData.data.param.get(i).name);
            unitPriceText.setText(mData.data.param.get(i).price);
            // Arrays.asList wraps the time array as a fixed-size list for the grid adapter. Each
            // row gets its own adapter, so the timeAdapter, timeGridView, modeText and
            // unitPriceText fields end up holding only the last row's objects.
            timeAdapter = new RuleTimeAdapter(this, Arrays.asList(mData.data.param.get(i).time));
            timeGridView.setAdapter(timeAdapter);
            tableLayout.addView(tableRowView);
            if (i != mData.data.param.size() - 1)
                tableLayout.addView(tableDividerView);
        }
    }

    @Override
    public void showRuleName(String name) {

    }

    @Override
    public void showRuleUnit(String unit) {

    }

    /**
     * 规则列表
     */
    @Override
    public void showRuleParams(List<ChargeRuleJumpEntity.RuleData.Param> mData) {
        // Each call sets a new adapter, so the list shows only the latest parameter list.
        ruleListAdapter = new ChargeRuleAdapter(this, mData);
        ruleListView.setAdapter(ruleListAdapter);
    }

    @Override
    public void showRuleTip(String tips) {
        // Tip text goes to the service price field, while showRuleError writes its message into
        // the normal price field.
        servicePriceText.setText(tips);
    }

    @Override
    public void showRuleError(String message) {
        normalPriceText.setText(message);
    }

    @Override
    public void hideRuleLoading() {
        emptyLayout.setVisibility(View.VISIBLE);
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

    @Override
    public void showLockState(LockEntity mData, boolean isLock) {

    }

    @Override
    public void onError(int errType) {

    }

    @Override
    public void onData(List mData) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_rule);
        // readIntentData must run before onRetryLoad so that getRuleId already returns the extra's
        // value when loadRuleData is called.
        readIntentData();
        onRetryLoad();
    }

}

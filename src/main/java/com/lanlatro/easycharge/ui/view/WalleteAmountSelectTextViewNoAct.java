/*
 * Fragment of four amount tiles: 300, 200, 100 and 50 from first to last. initView finds the
 * tiles, clears them all and selects 100. A click clears them again, selects the tapped tile and
 * writes its amount to the static currentMoney. Selecting a tile empties the amount EditText given
 * through setMoneyEdit and hides its cursor. Clearing the tiles shows that cursor again, so a tile
 * and a typed amount do not both stand.
 */
package com.lanlatro.easycharge.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BaseFragment;

/**
 * 钱包金额选择文字（无活动）: the four preset amounts 300, 200, 100 and 50 without promotion labels
 * (the company wallet's copy of WalleteAmountSelectTextViewOfAct). Choosing a tile clears the typed
 * amount; the selected tile gets the background set through setBackground.
 */
public class WalleteAmountSelectTextViewNoAct extends BaseFragment implements View.OnClickListener {

    /**
     * Number of tiles; both arrays are indexed 0 to 3 in the order 300, 200, 100, 50.
     */
    private final int total = 4;
    private TextView[] textViews = new TextView[total];
    private RelativeLayout[] rlViews = new RelativeLayout[total];
    /** Shared by every instance, like the activity version's flag. */
    public static boolean isSlected = false;
    /** The amount of the highlighted tile: 300, 200, 100 or 50. */
    public static int currentMoney = 0;
    private int selectedBackground = R.drawable.background_wallet_amount_selected;
    EditText moneyEdit;

    /**
     * This fragment requests no data and has no result handler and no presenter.
     */
    @Override
    public void RequestData() {
    }

    @Override
    protected MessageHandler getResultHandler() {
        return null;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void initView() {
        textViews[0] = (TextView) getView().findViewById(R.id.tv_amount_one);
        textViews[1] = (TextView) getView().findViewById(R.id.tv_amount_two);
        textViews[2] = (TextView) getView().findViewById(R.id.tv_amount_three);
        textViews[3] = (TextView) getView().findViewById(R.id.tv_amount_four);
        rlViews[0] = (RelativeLayout) getView().findViewById(R.id.rl_amount_one);
        rlViews[1] = (RelativeLayout) getView().findViewById(R.id.rl_amount_two);
        rlViews[2] = (RelativeLayout) getView().findViewById(R.id.rl_amount_three);
        rlViews[3] = (RelativeLayout) getView().findViewById(R.id.rl_amount_four);
        // All tiles share this fragment as their click listener, and onClick tells them apart by
        // id.
        for (int i = 0; i < total; i++) {
            rlViews[i].setOnClickListener(this);
        }
        setAllUnselected();
        // 默认选中 100
        currentMoney = 100;
        // Index 2 is the 100 tile, matching currentMoney.
        selected(2);
    }

    @Override
    public void onClick(View v) {
        // Every tile is reset first, so only the tapped one ends up highlighted.
        setAllUnselected();
        switch (v.getId()) {
            case R.id.rl_amount_one:
                currentMoney = 300;
                selected(0);
                break;
            case R.id.rl_amount_two:
                currentMoney = 200;
                selected(1);
                break;
            case R.id.rl_amount_three:
                currentMoney = 100;
                selected(2);
                break;
            case R.id.rl_amount_four:
                currentMoney = 50;
                selected(3);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet_amount_selector2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs the inflated layout, so it runs once the view exists.
        initView();
    }

    /**
     * 设置为全不选中
     */
    public void setAllUnselected() {
        for (int i = 0; i < total; i++) {
            textViews[i].setTextColor(getResources().getColor(R.color.common_back_text_color));
            rlViews[i].setBackgroundResource(R.drawable.background_wallet_amount_unselected);
        }
        isSlected = false;
        moneyEdit.setCursorVisible(true);
    }

    private void selected(int index) {
        textViews[index].setTextColor(getResources().getColor(R.color.common_wallet_personal_select_color));
        // Uses the drawable last given to setBackground, or the default selected drawable.
        rlViews[index].setBackgroundResource(selectedBackground);
        isSlected = true;
        // 设置edittext为空
        if (moneyEdit != null) {
            moneyEdit.setText("");
            moneyEdit.setCursorVisible(false);
        }
    }

    /** The drawable of the selected tile. */
    public void setBackground(int drawableRes) {
        // Affects only tiles selected after this call; a tile already highlighted keeps its
        // drawable.
        selectedBackground = drawableRes;
    }

    /**
     * Call this before the view is created, because setAllUnselected, run from initView, uses this
     * field.
     */
    public void setMoneyEdit(EditText moneyEdit) {
        this.moneyEdit = moneyEdit;
    }
}

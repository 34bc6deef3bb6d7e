/*
 * Shows four recharge-amount tiles, indexed 0 to 3 for 300, 200, 100 and 50, and keeps one of them
 * selected at a time. The chosen amount goes into the static currentMoney, and the static
 * isSlected is set to true. Every click first resets all tiles through setAllUnselected and
 * setAllUnselectedBackground, then calls selected and selectedBackground for the clicked index.
 * The activity rules in the CompanyBalanceEntity decide two things: which tiles show a bonus label
 * (only when the "isAct" preference is "1") and which tiles use the hover/nomal drawables. The
 * EditText given through setMoneyEdit is cleared and loses its cursor on selection, and gets the
 * cursor back on reset.
 */
package com.lanlatro.easycharge.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;
import com.lanlatro.easycharge.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包金额选择文字（带活动）tv
 *
 */
@SuppressLint("ValidFragment")
public class WalleteAmountSelectTextViewOfAct extends BaseFragment implements View.OnClickListener {

    /**
     * Amount text for each tile. Index i means the same tile in rlViews and actViews: 0 is 300, 1
     * is 200, 2 is 100 and 3 is 50.
     */
    private TextView[] textViews;
    /**
     * Bonus labels for each tile. A label is made visible and filled only when a rule matches that
     * tile's amount and actFlag is "1".
     */
    private TextView[] actViews;
    /**
     * Clickable containers for the tiles. Their background drawable shows whether the tile is
     * selected.
     */
    private RelativeLayout[] rlViews;
    private final int total = 4;
    /**
     * Static, so the flag is shared by every instance and outlives this fragment. It is true after
     * a tile is chosen and false after a reset.
     */
    public static boolean isSlected = false;
    /**
     * Static amount of the chosen tile. It is 100 after initView, then becomes 300, 200, 100 or 50
     * with each click.
     */
    public static int currentMoney = 0;
    private Context mContext;
    /**
     * Recharge amounts from the activity rules. They are appended on each selectedBackground call
     * and only ever queried with contains.
     */
    List<String> selectedList = new ArrayList<String>();
    /**
     * Holds the same kind of data as selectedList, but is filled by setAllUnselectedBackground.
     */
    List<String> unselectedList = new ArrayList<String>();
    private final CompanyBalanceEntity cb;
    /**
     * Read from the "isAct" preference in initView, with "2" as the default. Only the value "1"
     * turns on the bonus labels.
     */
    private String actFlag;
    /**
     * Set through setMoneyEdit. setAllUnselected calls setCursorVisible on it without a null
     * check, so it must be assigned before initView runs.
     */
    EditText moneyEdit;

    @Override
    public void RequestData() {

    }

    @Override
    protected MessageHandler getResultHandler() {
        return null;
    }

    /**
     * The arrays are sized by total (4) so initView can fill them by index. cb supplies the rules
     * that every state method reads.
     */
    public WalleteAmountSelectTextViewOfAct(Context context, CompanyBalanceEntity cb) {
        this.textViews = new TextView[this.total];
        this.actViews = new TextView[this.total];
        this.rlViews = new RelativeLayout[this.total];
        this.mContext = context;
        this.cb = cb;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        // Must be read before setAllUnselected and selected run, because both compare it with "1"
        // before writing labels.
        actFlag = ((String) PreferenceUtils.get(mContext, "isAct", "2"));

        // 获取textView
        TextView textView1 = (TextView) getView().findViewById(R.id.tv_amount_one);
        TextView textView2 = (TextView) getView().findViewById(R.id.tv_amount_two);
        TextView textView3 = (TextView) getView().findViewById(R.id.tv_amount_three);
        TextView textView4 = (TextView) getView().findViewById(R.id.tv_amount_four);

        RelativeLayout rl1 = (RelativeLayout) getView().findViewById(R.id.rl_amount_one);
        RelativeLayout rl2 = (RelativeLayout) getView().findViewById(R.id.rl_amount_two);
        RelativeLayout rl3 = (RelativeLayout) getView().findViewById(R.id.rl_amount_three);
        RelativeLayout rl4 = (RelativeLayout) getView().findViewById(R.id.rl_amount_four);

        TextView actView1 = (TextView) getView().findViewById(R.id.tv_act_one);
        TextView actView2 = (TextView) getView().findViewById(R.id.tv_act_two);
        TextView actView3 = (TextView) getView().findViewById(R.id.tv_act_three);
        TextView actView4 = (TextView) getView().findViewById(R.id.tv_act_four);

        // The three arrays are filled in the same order, so one index always addresses the text,
        // container and label of the same tile.
        textViews[0] = textView1;
        textViews[1] = textView2;
        textViews[2] = textView3;
        textViews[3] = textView4;

        rlViews[0] = rl1;
        rlViews[1] = rl2;
        rlViews[2] = rl3;
        rlViews[3] = rl4;

        actViews[0] = actView1;
        actViews[1] = actView2;
        actViews[2] = actView3;
        actViews[3] = actView4;


        // 设置点击事件处理者
        for (int i = 0; i < total; i++) {
            rlViews[i].setOnClickListener(this);
        }

        // 初始化为都不选中
        setAllUnselected();
        // The reset runs before the default selection so that the default selection paints over
        // the reset state and is not undone by it.
        setAllUnselectedBackground();

        // 默认选中
        currentMoney = 100;
        // Index 2 is the 100 tile, which matches the currentMoney set just above. The default
        // amount and the highlighted tile therefore agree.
        selected(textViews[2], 2);
        selectedBackground(2);
    }


    @Override
    public void onClick(View v) {
        // 先全部设为不选中
        setAllUnselected();
        setAllUnselectedBackground();
        // Only the four rlViews have this fragment as their listener. An unmatched id leaves every
        // tile unselected and currentMoney unchanged.
        int clickId = v.getId();
        switch (clickId) {
            case R.id.rl_amount_one:
                // For example, tapping rl_amount_one resets all tiles, sets currentMoney to 300
                // and recolors tile 0's text. Its background becomes hover if some rule has amount
                // "300".
                currentMoney = 300;
                selected(textViews[0], 0);
                selectedBackground(0);
                break;
            case R.id.rl_amount_two:
                currentMoney = 200;
                selected(textViews[1], 1);
                selectedBackground(1);
                break;
            case R.id.rl_amount_three:
                currentMoney = 100;
                selected(textViews[2], 2);
                selectedBackground(2);
                break;
            case R.id.rl_amount_four:
                currentMoney = 50;
                selected(textViews[3], 3);
                selectedBackground(3);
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
        // initView relies on getView(), which is non-null only after onCreateView has returned.
        // That is why initView is called here rather than in the constructor.
        initView();
    }

    /**
     * 设置为全不选中
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setAllUnselected() {
        // Every tile's text gets the unselected color. Labels are never hidden in this class, so a
        // label once shown stays visible across resets.
        for (int i = 0; i < total; i++) {

            textViews[i].setTextColor(getResources().getColor(R.color.common_back_text_color));
            if (cb.getActrule() != null) {
                for (int j = 0; j < cb.getActrule().size(); j++) {

                    if (TextUtils.equals(actFlag, "1")) {

                        // A rule whose rechargeamount equals one of the four tile amounts writes
                        // "充<recharge>送<return>" on that tile. For example, a rule of 200 with
                        // return 20 puts 充200送20 on actViews[1]. Amounts outside the four cases
                        // are ignored.
                        switch (cb.getActrule().get(j).getRechargeamount()) {
                            case "300":
                                actViews[0].setVisibility(View.VISIBLE);
                                actViews[0].setText("充" + cb.getActrule().get(j).getRechargeamount() + "送" + cb.getActrule().get(j).getReturnamount());
                                break;
                            case "200":
                                actViews[1].setVisibility(View.VISIBLE);
                                actViews[1].setText("充" + cb.getActrule().get(j).getRechargeamount() + "送" + cb.getActrule().get(j).getReturnamount());
                                break;
                            case "100":
                                actViews[2].setVisibility(View.VISIBLE);
                                actViews[2].setText("充" + cb.getActrule().get(j).getRechargeamount() + "送" + cb.getActrule().get(j).getReturnamount());
                                break;
                            case "50":
                                actViews[3].setVisibility(View.VISIBLE);
                                actViews[3].setText("充" + cb.getActrule().get(j).getRechargeamount() + "送" + cb.getActrule().get(j).getReturnamount());
                                break;
                        }

                    }

                }
            }

        }

        // Clears the selection flag and restores the EditText cursor so a custom amount can be
        // typed.
        isSlected = false;
        moneyEdit.setCursorVisible(true);

    }

    /**
     * 设置为被选中
     *
     * @param textView 被选中的TextView
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void selected(TextView textView, int g) {
        // Runs the same label pass as setAllUnselected, so the labels reflect the rules no matter
        // which tile is picked.
        textView.setTextColor(getResources().getColor(R.color.common_wallet_personal_select_color));
        if (cb.getActrule() != null) {
            for (int j = 0; j < cb.getActrule().size(); j++) {

                if (TextUtils.equals(actFlag, "1")) {
                    switch (cb.getActrule().get(j).getRechargeamount()) {
                        case "300":
                            actViews[0].setVisibility(View.VISIBLE);
                            actViews[0].setText("充" + cb.getActrule().get(j).getRechargeamount() + "送" + cb.getActrule().get(j).getReturnamount());

                            break;
                        case "200":
                            actViews[1].setVisibility(View.VISIBLE);
                            actViews[1].setText("充" + cb.getActrule().get(j).getRechargeamount() + "送" + cb.getActrule().get(j).getReturnamount());

                            break;
                        case "100":
                            actViews[2].setVisibility(View.VISIBLE);
                            actViews[2].setText("充" + cb.getActrule().get(j).getRechargeamount() + "送" + cb.getActrule().get(j).getReturnamount());

                            break;
                        case "50":
                            actViews[3].setVisibility(View.VISIBLE);
                            actViews[3].setText("充" + cb.getActrule().get(j).getRechargeamount() + "送" + cb.getActrule().get(j).getReturnamount());
                            break;
                    }
                }
            }
        }
        // Choosing a preset empties any typed amount and hides the cursor, so the preset and a
        // typed value are never both active. This step is skipped when no EditText has been set.
        isSlected = true;
        // 设置edittext为空
        if (moneyEdit != null) {
            moneyEdit.setText("");
            moneyEdit.setCursorVisible(false);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void selectedBackground(int p) {
        // The background choice, unlike the labels, ignores actFlag. Any rule whose amount matches
        // the tile gives it the hover drawable.
        if (cb.getActrule() != null) {
            for (int j = 0; j < cb.getActrule().size(); j++) {
                String ra = cb.getActrule().get(j).getRechargeamount();
                selectedList.add(ra);
            }
        }

        // Only tile p changes here; the other tiles keep the backgrounds set by the reset that
        // runs before this. For example, p=3 with a rule for "50" gives rlViews[3] the hover
        // drawable.
        switch (p) {
            case 0:
                if (selectedList.contains("300")) {

                    rlViews[0].setBackgroundResource(R.drawable.hover);
                } else {
                    rlViews[0].setBackgroundResource(R.drawable.background_wallet_amount_selected);
                }
                break;
            case 1:
                if (selectedList.contains("200")) {

                    rlViews[1].setBackgroundResource(R.drawable.hover);
                } else {
                    rlViews[1].setBackgroundResource(R.drawable.background_wallet_amount_selected);
                }
                break;
            case 2:

                if (selectedList.contains("100")) {

                    rlViews[2].setBackgroundResource(R.drawable.hover);
                } else {
                    rlViews[2].setBackgroundResource(R.drawable.background_wallet_amount_selected);
                }
                break;
            case 3:

                if (selectedList.contains("50")) {

                    rlViews[3].setBackgroundResource(R.drawable.hover);
                } else {
                    rlViews[3].setBackgroundResource(R.drawable.background_wallet_amount_selected);
                }
                break;
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setAllUnselectedBackground() {
        if (cb.getActrule() != null) {
            for (int j = 0; j < cb.getActrule().size(); j++) {
                String ra = cb.getActrule().get(j).getRechargeamount();
                unselectedList.add(ra);
            }
        }
        // Every tile is reset: tiles whose amount has a rule get nomal, and the others get
        // background_wallet_amount_unselected.
        for (int i = 0; i < total; i++) {
            switch (i) {
                case 0:
                    if (unselectedList.contains("300")) {

                        rlViews[0].setBackgroundResource(R.drawable.nomal);
                    } else {
                        rlViews[0].setBackgroundResource(R.drawable.background_wallet_amount_unselected);
                    }

                    break;
                case 1:
                    if (unselectedList.contains("200")) {

                        rlViews[1].setBackgroundResource(R.drawable.nomal);
                    } else {
                        rlViews[1].setBackgroundResource(R.drawable.background_wallet_amount_unselected);
                    }

                    break;
                case 2:
                    if (unselectedList.contains("100")) {

                        rlViews[2].setBackgroundResource(R.drawable.nomal);
                    } else {
                        rlViews[2].setBackgroundResource(R.drawable.background_wallet_amount_unselected);
                    }

                    break;
                case 3:
                    if (unselectedList.contains("50")) {

                        rlViews[3].setBackgroundResource(R.drawable.nomal);
                    } else {
                        rlViews[3].setBackgroundResource(R.drawable.background_wallet_amount_unselected);
                    }

                    break;
            }
        }
    }

    /**
     * Must be called before the view is created, because initView's first reset calls
     * setCursorVisible on this field.
     */
    public void setMoneyEdit(EditText moneyEdit) {
        this.moneyEdit = moneyEdit;
    }


}

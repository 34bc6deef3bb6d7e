/*
 * Shows the user's charging totals and lets them request an invoice for the amount still open. The
 * presenter's loadInvoiceInfo result arrives in showInvoiceInfo, which fills the totals and picks
 * one of three layouts. Taps on the company/person and paper/electronic rows set invoiceType and
 * invoiceMode and show or hide the matching inputs. Those two ints then decide which checks run
 * when the apply button is pressed. If every check passes, a confirmation dialog repeats the
 * values and its button passes them to InvoicePresenter.submitInvoice; touching a form field
 * schedules a delayed scroll of the form.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.presenter.InvoiceHistoryPresenter;
import com.lanlatro.easycharge.presenter.InvoicePresenter;
import com.lanlatro.easycharge.view.InvoiceView;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.ValidateUtil;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.mine.entity.InvoiceInfoEntity;
import com.lanlatro.easycharge.ui.view.CommonDialog;

import java.util.List;

/**
 * Acts as its own click listener, touch listener and InvoiceView, so every tap, field touch and
 * presenter callback lands in this class and goes through the shared fields below.
 */
public class InvoiceApplyActivity extends BaseListActivity<InvoiceHistoryPresenter> implements View.OnClickListener, InvoiceView, View.OnTouchListener {

    @BindView(R.id.ll_invoice_normal)
    LinearLayout llInvoiceNormal;
    @BindView(R.id.bottom_line)
    View bottomLine;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.tv_lock_code)
    TextView tvLockCode;
    @BindView(R.id.tv_amount_history)
    TextView tvAmountHistory;
    @BindView(R.id.tv_amount_able)
    TextView tvAmountAble;
    @BindView(R.id.et_apply_invoice_company_name)
    EditText etApplyInvoiceCompanyName;
    @BindView(R.id.et_apply_invoice_company_number)
    EditText etApplyInvoiceCompanyNumber;
    @BindView(R.id.et_apply_invoice_person_name)
    EditText etApplyInvoicePersonName;
    @BindView(R.id.et_apply_invoice_phone_number)
    EditText etApplyInvoicePhoneNumber;
    @BindView(R.id.et_apply_invoice_address)
    EditText etApplyInvoiceAddress;
    @BindView(R.id.btn_apply_invoice)
    Button btnApplyInvoice;
    @BindView(R.id.iv_invoice_spec)
    ImageView ivInvoiceSpec;
    @BindView(R.id.iv_invoice_spec1)
    ImageView ivInvoiceSpec1;
    @BindView(R.id.iv_invoice_spec2)
    ImageView ivInvoiceSpec2;
    @BindView(R.id.sl_invoice)
    ScrollView slInvoice;
    @BindView(R.id.ll_none_able)
    LinearLayout llNoneAble;
    @BindView(R.id.tv_none_able_total)
    TextView tvNoneAbleTotal;
    @BindView(R.id.tv_none_able_amount)
    TextView tvNoneAbleAmount;
    @BindView(R.id.tv_none_record)
    LinearLayout tvNoneRecord;
    @BindView(R.id.ll_bottom_btn)
    LinearLayout llBottomBtn;
    /**
     * Loading overlay found by id in onRetryLoad and hidden by hideLoading, so hideLoading must
     * not run before onRetryLoad.
     */
    private RelativeLayout loadingLayout;
    /**
     * Kept as a string from the loaded invoice info and sent back unchanged on submit.
     */
    private String endTime;
    private InvoiceInfoEntity invoiceInfo;
    /**
     * Copied from the form on each apply tap; the dialog and the submit call read these copies,
     * not the live fields.
     */
    private String companyName;
    private String taxNumber;
    private String personName;
    private String phoneNumber;
    private String address;
    private InvoicePresenter invoicePresenter;
    /**
     * Amount still open for invoicing, from the last loaded info; shown in the confirmation
     * dialog.
     */
    private double totalAmount;
    private LinearLayout companyView;//公司_旁边视图
    private ImageView companyIcon;//公司_旁边的icon
    private LinearLayout personView;//个人_旁边视图
    private ImageView personIcon;//个人_旁边的icon
    private LinearLayout companyNumberView;
    private LinearLayout personNameView;
    private LinearLayout addressView;
    private LinearLayout paperBillView;//纸质账单_旁边视图
    private ImageView paperIcon;//纸质账单_旁边的icon
    private LinearLayout electronicsView;//电子账单_旁边视图
    private ImageView electronicsIcon;//电子账单_旁边的icon
    private LinearLayout netAddressView;
    private EditText netAddressInput;
    /**
     * Shown in tvRemindDetail when paper mode is chosen; electronicNotice replaces it in
     * electronic mode.
     */
    private String paperBillNotice = "申请纸质发票以到付快递形式送达，为了保障发票能顺利的寄到您的身边，快递默认发顺丰快递。由于是到付邮件，建议您达到一定充电金额后再申请发票。并且请正确填写发票信息和收件人信息，以确保您正常使用，发票一旦寄出不予重开。您申请的发票受理后，将在7个工作日内寄出。";
    private String electronicNotice = "申请电子发票，请正确填写发票和电子邮件地址信息，您申请的发票受理后，将在7个工作日内发送至您的邮箱。";
    private int invoiceType=1;//发票类型：1公司，2个人
    private int invoiceMode=1;//发票模式：1纸质账单，2电子账单
    private TextView tvRemindDetail;

    @Override
    public void initWidgets() {
        // Every load, reset and submit goes through this presenter, so this must run before
        // hideActionBarViews or resetForm use it.
        invoicePresenter = new InvoicePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_apply_invoice);
        // Binding must come before the next two calls, because onRetryLoad sets listeners on the
        // bound fields.
        ButterKnife.bind(this);
        hideActionBarViews();
        onRetryLoad();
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
    public void showInvoiceInfo(InvoiceInfoEntity invoiceInfoEntity) {
        // Appending an empty string turns the end time into the string form that submitInvoice
        // takes.
        endTime = invoiceInfoEntity.endtime + "";
        tvTotalMoney.setText("￥" + invoiceInfoEntity.consumeamount + "");
        tvAmountHistory.setText("￥" + invoiceInfoEntity.invoiceamount + "");
        tvAmountAble.setText("￥" + invoiceInfoEntity.totalamount + "");
        totalAmount = invoiceInfoEntity.totalamount;
        // The prefix "充电服务(" is five characters, so the span from index 5 to length-1 colours only
        // the amount. For example, with totalAmount 12.5 the text "充电服务(12.5元)" has length 11, and
        // the span covers indices 5 to 9, "12.5元", leaving the closing bracket uncoloured.
        SpannableStringBuilder builder = new SpannableStringBuilder("充电服务(" + totalAmount + "元)");
        ForegroundColorSpan red = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.money_color));
        builder.setSpan(red, 5, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLockCode.setText(builder);

        //判断是否有过充电记录
        if (invoiceInfoEntity.consumeamount == 0) {
            tvNoneRecord.setVisibility(View.VISIBLE);
            llBottomBtn.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
        //判断是否有可开发票的金额，无可开金额时显示提示信息
        else if (invoiceInfoEntity.totalamount == 0) {
            // Some charging exists but nothing is left to invoice: the normal form is swapped for
            // a summary that repeats the consumed and invoiced totals.
            llNoneAble.setVisibility(View.VISIBLE);
            llInvoiceNormal.setVisibility(View.GONE);
            tvNoneAbleTotal.setText("￥" + invoiceInfoEntity.consumeamount + "");
            tvNoneAbleAmount.setText("￥" + invoiceInfoEntity.invoiceamount + "");
            llBottomBtn.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        } else {
            // Only this branch shows the apply button, so a submit is reachable only when both
            // consumeamount and totalamount are non-zero.
            llInvoiceNormal.setVisibility(View.VISIBLE);
            llNoneAble.setVisibility(View.GONE);
            llBottomBtn.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRetryLoad() {
        // Also registers every listener, so calling it again sets the same listeners again on the
        // same views.
        loadingLayout = (RelativeLayout) findViewById(R.id.animload);
        loadingLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.load_animation));
        // Start is posted to the view's message queue so it runs after the current pass instead of
        // inside it.
        loadingLayout.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) loadingLayout.getBackground()).start();
            }
        });

        btnApplyInvoice.setOnClickListener(this);
        ivInvoiceSpec.setOnClickListener(this);
        ivInvoiceSpec1.setOnClickListener(this);
        ivInvoiceSpec2.setOnClickListener(this);
        // Touching any of these text fields triggers onTouch, which scrolls the form toward its
        // bottom.
        etApplyInvoicePhoneNumber.setOnTouchListener(this);
        etApplyInvoiceAddress.setOnTouchListener(this);
        etApplyInvoiceCompanyName.setOnTouchListener(this);
        etApplyInvoiceCompanyNumber.setOnTouchListener(this);
        etApplyInvoicePersonName.setOnTouchListener(this);
        findViewById(R.id.iv_actionbar_right1).setOnClickListener(this);
        findViewById(R.id.iv_actionbar_back_left).setOnClickListener(this);

        // These views are looked up by id instead of bound, and are used by the click cases for
        // type and mode.
        companyView = (LinearLayout) findViewById(R.id.ll_company_view);
        companyIcon = (ImageView) findViewById(R.id.iv_company);
        personView = (LinearLayout) findViewById(R.id.ll_person_view);
        personIcon = (ImageView) findViewById(R.id.iv_person);
        companyNumberView = (LinearLayout) findViewById(R.id.et_apply_invoice_company_number_view);

        paperBillView = (LinearLayout) findViewById(R.id.ll_paper_bill);
        paperIcon = (ImageView) findViewById(R.id.iv_paper);
        electronicsView = (LinearLayout) findViewById(R.id.ll_electronics_view);
        electronicsIcon = (ImageView) findViewById(R.id.iv_electronics);
        personNameView = (LinearLayout) findViewById(R.id.et_apply_invoice_person_name_view);
        addressView = (LinearLayout) findViewById(R.id.et_apply_invoice_address_view);
        netAddressView = (LinearLayout) findViewById(R.id.et_apply_invoice_net_address_view);
        tvRemindDetail = (TextView) findViewById(R.id.tv_remind_detail);
        netAddressInput = (EditText) findViewById(R.id.et_apply_invoice_net_address);

        companyView.setOnClickListener(this);
        personView.setOnClickListener(this);
        electronicsView.setOnClickListener(this);
        paperBillView.setOnClickListener(this);
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onData(List list) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back_left:
                //返回
                finish();
                break;
            case R.id.iv_actionbar_right1:
                ActivityUtils.startActivity(this, InvoiceHistoryActivity.class);
                break;
            case R.id.iv_invoice_spec:
                ActivityUtils.startActivity(this, WebViewActivity.class);
                break;
            case R.id.iv_invoice_spec1:
                ActivityUtils.startActivity(this, WebViewActivity.class);
                break;
            case R.id.iv_invoice_spec2:
                ActivityUtils.startActivity(this, WebViewActivity.class);
                break;
            // Each branch stops at the first failed check with one toast, so only one problem is
            // reported per tap. The three flags are computed up front for every branch, even where
            // a field does not apply.
            case R.id.btn_apply_invoice:
                //判断是否有输入值为空的首先做出提示
                companyName = etApplyInvoiceCompanyName.getText().toString().trim();
                taxNumber = etApplyInvoiceCompanyNumber.getText().toString().trim();
                personName = etApplyInvoicePersonName.getText().toString().trim();
                phoneNumber = etApplyInvoicePhoneNumber.getText().toString().trim();
                address = etApplyInvoiceAddress.getText().toString().trim();
                boolean isAdd = ValidateUtil.isMobile(phoneNumber);
                boolean isTaxNumber = ValidateUtil.isTaxNumber(taxNumber);
                boolean isEmail = ValidateUtil.isEmail(netAddressInput.getText().toString().trim());

                // Company invoices also need a valid tax number; in electronic mode the email
                // field replaces the name and address checks.
                if (invoiceType == 1) {
                    if (invoiceMode == 1) {
                        if (companyName.isEmpty()) {
                            ToastUtils.showToast("请填写公司名称");
                        } else if (!isTaxNumber) {
                            ToastUtils.showToast("请填写正确的纳税人识别号");
                        } else if (personName.isEmpty()) {
                            ToastUtils.showToast("请填写姓名");
                        } else if (phoneNumber.isEmpty()) {
                            ToastUtils.showToast("请填写手机号码");
                        } else if (address.isEmpty()) {
                            ToastUtils.showToast("请填写收件地址");
                        } else if (!isAdd) {
                            ToastUtils.showToast("请填写正确的号码");
                        } else {
                            initActionBar();
                        }
                    } else {
                        if (companyName.isEmpty()) {
                            ToastUtils.showToast("请填写公司名称");
                        } else if (!isTaxNumber) {
                            ToastUtils.showToast("请填写正确的纳税人识别号");
                        } else if (phoneNumber.isEmpty()) {
                            ToastUtils.showToast("请填写手机号码");
                        } else if (netAddressInput.getText().toString().trim().isEmpty()) {
                            ToastUtils.showToast("请填写电子邮件地址");
                        } else if (!isAdd) {
                            ToastUtils.showToast("请填写正确的号码");
                        } else if (!isEmail) {
                            ToastUtils.showToast("请填写正确的电子邮件地址");
                        } else {
                            initActionBar();
                        }
                    }
                } else {
                    // For person invoices the company name field holds the invoice title, whose
                    // hint is switched to a name on selection. The tax number is not checked here.
                    if (invoiceMode == 1) {
                        if (companyName.isEmpty()) {
                            ToastUtils.showToast("请填写发票抬头");
                        } else if (personName.isEmpty()) {
                            ToastUtils.showToast("请填写收件人姓名");
                        } else if (phoneNumber.isEmpty()) {
                            ToastUtils.showToast("请填写手机号码");
                        } else if (address.isEmpty()) {
                            ToastUtils.showToast("请填写收件地址");
                        } else if (!isAdd) {
                            ToastUtils.showToast("请填写正确的号码");
                        } else {
                            initActionBar();
                        }
                    } else {
                        if (companyName.isEmpty()) {
                            ToastUtils.showToast("请填写发票抬头");
                        } else if (phoneNumber.isEmpty()) {
                            ToastUtils.showToast("请填写手机号码");
                        } else if (netAddressInput.getText().toString().trim().isEmpty()) {
                            ToastUtils.showToast("请填写电子邮件地址");
                        } else if (!isAdd) {
                            ToastUtils.showToast("请填写正确的号码");
                        } else if (!isEmail) {
                            ToastUtils.showToast("请填写正确的电子邮件地址");
                        } else {
                            initActionBar();
                        }
                    }
                }
                break;
            case R.id.ll_company_view:
                // Only the tax number row is toggled here; the text already typed in either field
                // is kept across switches.
                companyNumberView.setVisibility(View.VISIBLE);
                etApplyInvoiceCompanyName.setHint("请输入公司名称");
                companyIcon.setImageResource(R.drawable.icon_choiced);
                personIcon.setImageResource(R.drawable.icon_unchoice);
                invoiceType = 1;
                break;
            case R.id.ll_person_view:
                companyNumberView.setVisibility(View.GONE);
                etApplyInvoiceCompanyName.setHint("请输入姓名");
                companyIcon.setImageResource(R.drawable.icon_unchoice);
                personIcon.setImageResource(R.drawable.icon_choiced);
                invoiceType = 2;
                break;
            case R.id.ll_paper_bill:
                // Paper mode needs a recipient name and postal address; the email row is hidden,
                // and the notice and phone hint change to match.
                invoiceMode = 1;
                personNameView.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.VISIBLE);
                netAddressView.setVisibility(View.GONE);
                paperIcon.setImageResource(R.drawable.icon_choiced);
                electronicsIcon.setImageResource(R.drawable.icon_unchoice);
                tvRemindDetail.setText(paperBillNotice);
                etApplyInvoicePhoneNumber.setHint("请输入收件人手机号");
                break;
            case R.id.ll_electronics_view:
                // Electronic mode hides the name and address rows but does not clear them; the
                // previously typed text is still sent on submit.
                invoiceMode = 2;
                personNameView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
                netAddressView.setVisibility(View.VISIBLE);
                paperIcon.setImageResource(R.drawable.icon_unchoice);
                electronicsIcon.setImageResource(R.drawable.icon_choiced);
                tvRemindDetail.setText(electronicNotice);
                etApplyInvoicePhoneNumber.setHint("请输入手机号");
                break;
            default:
                break;
        }
    }

    /**
     * 申请发票显示信息框
     *
     */
    private void initActionBar() {
        // Builds and shows the confirmation dialog, reached only after the apply checks pass. The
        // four type and mode combinations differ only in which rows are hidden and whether the
        // last row shows the postal address or the email.
        LayoutInflater factory = LayoutInflater.from(this);
        // Inflated with no parent; CommonDialog takes the view and the false flag as given.
        View startChargeView = factory.inflate(R.layout.dialog_apply_invoice, null);
        final CommonDialog dialog = new CommonDialog(this, startChargeView, false);
        TextView mTvCompany = (TextView) startChargeView.findViewById(R.id.tv_company);
        TextView mTvCompanyNumber = (TextView) startChargeView.findViewById(R.id.tv_company_number);
        TextView mTvAmount = (TextView) startChargeView.findViewById(R.id.tv_amount);
        TextView mTvPerson = (TextView) startChargeView.findViewById(R.id.tv_person);
        TextView mTvPhone = (TextView) startChargeView.findViewById(R.id.tv_phone);
        TextView mTvAddress = (TextView) startChargeView.findViewById(R.id.tv_address);

        if (invoiceType == 1) {
            if (invoiceMode == 1) {
                //公司+纸质账单
                mTvCompany.setText(companyName);
                mTvCompanyNumber.setText(taxNumber);
                mTvAmount.setText(totalAmount + "");
                mTvPerson.setText(personName);
                mTvPhone.setText(phoneNumber);
                mTvAddress.setText(address);
            } else {
                //公司+电子账单
                mTvCompany.setText(companyName);
                mTvCompanyNumber.setText(taxNumber);
                mTvAmount.setText(totalAmount + "");
                mTvPerson.setVisibility(View.GONE);
                mTvPhone.setText(phoneNumber);
                mTvAddress.setText(netAddressInput.getText().toString().trim());
            }
        } else {
            if (invoiceMode == 1) {
                //个人+纸质账单
                mTvCompany.setText(companyName);
                mTvCompanyNumber.setVisibility(View.GONE);
                mTvAmount.setText(totalAmount + "");
                mTvPerson.setText(personName);
                mTvPhone.setText(phoneNumber);
                mTvAddress.setText(address);
            } else {
                //个人+电子账单
                mTvCompany.setText(companyName);
                mTvCompanyNumber.setVisibility(View.GONE);
                mTvAmount.setText(totalAmount + "");
                mTvPerson.setVisibility(View.GONE);
                mTvPhone.setText(phoneNumber);
                mTvAddress.setText(netAddressInput.getText().toString().trim());
            }
        }

        // Read once while the dialog is built, so edits made while the dialog is open are not
        // sent.
        final String netAddress = netAddressInput.getText().toString().trim();
        startChargeView.findViewById(R.id.btn_dialog_apply_invoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before submitting, so the dialog does not stay up while the request runs.
                // All collected fields go to the presenter whatever the mode, together with the
                // two mode ints.
                dialog.dismiss();
                invoicePresenter.submitInvoice(endTime, companyName, taxNumber, personName, phoneNumber, address, netAddress, invoiceType, invoiceMode);
            }
        });
        startChargeView.findViewById(R.id.iv_close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //加载发票信息
    private void hideActionBarViews() {

        // Starts the first load of invoice info; showInvoiceInfo and hideLoading receive the
        // result.
        invoicePresenter.loadInvoiceInfo();
    }

    //重置编辑框数据
    @Override
    public void resetForm() {
        // Reloads the totals so the open amount reflects the latest request, then empties five of
        // the text fields; the chosen type and mode stay as they were.
        invoicePresenter.loadInvoiceInfo();
        etApplyInvoiceCompanyName.setText("");
        etApplyInvoiceCompanyNumber.setText("");
        etApplyInvoicePersonName.setText("");
        etApplyInvoicePhoneNumber.setText("");
        etApplyInvoiceAddress.setText("");
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ToastUtils.showDebug("触摸");
        initActionBarViews();
        // Returning false leaves the touch unconsumed, so the field still gets its normal focus
        // and cursor handling.
        return false;
    }

    //延时滚动到底部
    private void initActionBarViews() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // ScrollView clamps scrollTo to its content range, so asking for the view height
                // plus 200 lands at the bottom whenever content is taller. For example, height 800
                // gives a target of 1000, which is then clamped to the last scroll position.
                slInvoice.scrollTo(0, slInvoice.getHeight() + 200);
            }
        }, 300);
    }

    /**
     * Built on the thread that creates the activity; used only for postDelayed, so handleMessage
     * has nothing to do.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };


}

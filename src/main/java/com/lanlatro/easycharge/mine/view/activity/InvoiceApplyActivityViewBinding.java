/*
 * Binds the views of an InvoiceApplyActivity layout into the target activity's fields, and clears
 * them later. The constructor looks up each view id through the ButterKnife Finder against the
 * given source and assigns it to the matching field. unbind nulls the same fields and drops the
 * target reference. Construction must come before unbind. A second unbind throws
 * IllegalStateException instead of running again.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanlatro.easycharge.R;

/**
 * The type bound lets one binding serve InvoiceApplyActivity or any subclass of it. The activity
 * is held in target until unbind.
 */
public class InvoiceApplyActivityViewBinding<T extends InvoiceApplyActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind. unbind treats null as the marker that the bindings
   * were already cleared.
   */
  protected T target;


  public InvoiceApplyActivityViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType needs the id to resolve inside source and casts the view to the given
    // class. The quoted field description labels the failure if either step fails.
    target.tvLockCode = finder.findRequiredViewAsType(source, R.id.tv_lock_code, "field 'tvLockCode'", TextView.class);
    target.btnApplyInvoice = finder.findRequiredViewAsType(source, R.id.btn_apply_invoice, "field 'btnApplyInvoice'", Button.class);
    target.ivInvoiceSpec = finder.findRequiredViewAsType(source, R.id.iv_invoice_spec, "field 'ivInvoiceSpec'", ImageView.class);
    target.etApplyInvoiceCompanyName = finder.findRequiredViewAsType(source, R.id.et_apply_invoice_company_name, "field 'etApplyInvoiceCompanyName'", EditText.class);
    target.etApplyInvoiceCompanyNumber = finder.findRequiredViewAsType(source, R.id.et_apply_invoice_company_number, "field 'etApplyInvoiceCompanyNumber'", EditText.class);
    target.etApplyInvoicePersonName = finder.findRequiredViewAsType(source, R.id.et_apply_invoice_person_name, "field 'etApplyInvoicePersonName'", EditText.class);
    target.etApplyInvoicePhoneNumber = finder.findRequiredViewAsType(source, R.id.et_apply_invoice_phone_number, "field 'etApplyInvoicePhoneNumber'", EditText.class);
    target.etApplyInvoiceAddress = finder.findRequiredViewAsType(source, R.id.et_apply_invoice_address, "field 'etApplyInvoiceAddress'", EditText.class);
    target.tvTotalMoney = finder.findRequiredViewAsType(source, R.id.tv_total_money, "field 'tvTotalMoney'", TextView.class);
    target.tvAmountHistory = finder.findRequiredViewAsType(source, R.id.tv_amount_history, "field 'tvAmountHistory'", TextView.class);
    target.tvAmountAble = finder.findRequiredViewAsType(source, R.id.tv_amount_able, "field 'tvAmountAble'", TextView.class);
    // tvNoneRecord is looked up as a LinearLayout, so the activity field must accept a
    // LinearLayout.
    target.tvNoneRecord = finder.findRequiredViewAsType(source, R.id.tv_none_record, "field 'tvNoneRecord'", LinearLayout.class);
    target.llNoneAble = finder.findRequiredViewAsType(source, R.id.ll_none_able, "field 'llNoneAble'", LinearLayout.class);
    target.llInvoiceNormal = finder.findRequiredViewAsType(source, R.id.ll_invoice_normal, "field 'llInvoiceNormal'", LinearLayout.class);
    target.tvNoneAbleTotal = finder.findRequiredViewAsType(source, R.id.tv_none_able_total, "field 'tvNoneAbleTotal'", TextView.class);
    target.tvNoneAbleAmount = finder.findRequiredViewAsType(source, R.id.tv_none_able_amount, "field 'tvNoneAbleAmount'", TextView.class);
    target.llBottomBtn = finder.findRequiredViewAsType(source, R.id.ll_bottom_btn, "field 'llBottomBtn'", LinearLayout.class);
    // bottomLine uses findRequiredView with no class argument, so it is bound as a plain View and
    // no cast is checked.
    target.bottomLine = finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.ivInvoiceSpec1 = finder.findRequiredViewAsType(source, R.id.iv_invoice_spec1, "field 'ivInvoiceSpec1'", ImageView.class);
    target.ivInvoiceSpec2 = finder.findRequiredViewAsType(source, R.id.iv_invoice_spec2, "field 'ivInvoiceSpec2'", ImageView.class);
    target.slInvoice = finder.findRequiredViewAsType(source, R.id.sl_invoice, "field 'slInvoice'", ScrollView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A repeated call fails fast here rather than nulling fields on an activity that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Drops the activity's references to each view in the same set the constructor assigned.
    target.tvLockCode = null;
    target.btnApplyInvoice = null;
    target.ivInvoiceSpec = null;
    target.etApplyInvoiceCompanyName = null;
    target.etApplyInvoiceCompanyNumber = null;
    target.etApplyInvoicePersonName = null;
    target.etApplyInvoicePhoneNumber = null;
    target.etApplyInvoiceAddress = null;
    target.tvTotalMoney = null;
    target.tvAmountHistory = null;
    target.tvAmountAble = null;
    target.tvNoneRecord = null;
    target.llNoneAble = null;
    target.llInvoiceNormal = null;
    target.tvNoneAbleTotal = null;
    target.tvNoneAbleAmount = null;
    target.llBottomBtn = null;
    target.bottomLine = null;
    target.ivInvoiceSpec1 = null;
    target.ivInvoiceSpec2 = null;
    target.slInvoice = null;

    // Clearing target last arms the guard above for any later unbind call.
    this.target = null;
  }
}

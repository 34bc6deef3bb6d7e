/*
 * Supplies ButterKnife with this activity's binder, which creates an
 * InvoiceApplyActivityViewBinding from the given target, finder and source.
 */
package com.lanlatro.easycharge.mine.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InvoiceApplyActivity_ViewBinder implements ViewBinder<InvoiceApplyActivity> {
  @Override
  public Unbinder bind(Finder finder, InvoiceApplyActivity target, Object source) {
    return new InvoiceApplyActivityViewBinding<>(target, finder, source);
  }
}

/*
 * Creates the ButterKnife binding for InvoiceHistoryActivity: bind passes target, finder and
 * source to a new InvoiceHistoryActivityBinding and returns it as the Unbinder.
 */
package com.lanlatro.easycharge.mine.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InvoiceHistoryActivity_ViewBinder
        implements ViewBinder<InvoiceHistoryActivity> {
    @Override
    public Unbinder bind(Finder finder, InvoiceHistoryActivity target, Object source) {
        return new InvoiceHistoryActivityBinding<>(target, finder, source);
    }
}

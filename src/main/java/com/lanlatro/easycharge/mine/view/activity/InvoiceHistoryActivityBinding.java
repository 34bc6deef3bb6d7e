/*
 * Holds the view binding for InvoiceHistoryActivity: the constructor looks up rv_invoice as a
 * required RecyclerView and assigns it to mRecyclerView, and unbind clears that field and the
 * target. Because unbind nulls target, a second call finds null and throws IllegalStateException.
 */
package com.lanlatro.easycharge.mine.view.activity;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanlatro.easycharge.R;

public class InvoiceHistoryActivityBinding<T extends InvoiceHistoryActivity> implements Unbinder {
  protected T target;

  public InvoiceHistoryActivityBinding(T target, Finder finder, Object source) {
    this.target = target;
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.rv_invoice, "field 'mRecyclerView'", RecyclerView.class);
  }
  
  @Override
  public void unbind() {
    InvoiceHistoryActivity invoiceHistoryActivity = this.target;
    if (invoiceHistoryActivity != null) {
      invoiceHistoryActivity.mRecyclerView = null;
      this.target = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}

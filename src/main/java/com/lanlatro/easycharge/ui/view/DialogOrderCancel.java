/*
 * Full-screen translucent dialog that asks the user to confirm cancelling a reservation. onCreate
 * sets the layout, dims the screen behind the dialog to half and then wires the two buttons. The
 * confirm button calls the registered CancelOrderListener and then closes the dialog, while the
 * close icon only closes it. The confirm handler calls the listener directly, so setOrderListener
 * is expected to be called before the user can press confirm.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;

/**
 * 预约取消弹框
 */
public class DialogOrderCancel extends Dialog {

    private ImageView iv_close_pop;
    private TextView tv_ordersure_cancel;
    private CancelOrderListener mOrderListener;

    public DialogOrderCancel(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    private void initView() {
        tv_ordersure_cancel = (TextView) findViewById(R.id.tv_ordersure_cancel);
        tv_ordersure_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // open.
                mOrderListener.cancelOrder();
                dismiss();
            }
        });

        iv_close_pop = (ImageView) findViewById(R.id.iv_close_pop);
        iv_close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_cancel);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // A value of 0.5 darkens the content behind the dialog by half; the FLAG_DIM_BEHIND flag
        // added below is what turns the dimming on.
        params.dimAmount = 0.5f;
        this.getWindow().setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // initView has to come after setContentView, because findViewById only finds views once
        // the layout is set.
        initView();
    }

    public void setOrderListener(CancelOrderListener mOrderListener) {
        this.mOrderListener = mOrderListener;
    }

    public interface CancelOrderListener {
        void cancelOrder();
    }
}

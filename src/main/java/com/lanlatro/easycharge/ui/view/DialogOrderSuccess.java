/*
 * Full-screen translucent dialog shown after a reservation succeeds, with an optional message and
 * a look-detail button. onCreate sets the layout, dims the screen behind the dialog and then binds
 * the views, putting the constructor's message into the message text. Look-detail either calls a
 * registered onLookDetailListener or, when none is set, opens OrderActivity itself. The close icon
 * only dismisses the dialog.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.mine.view.activity.OrderActivity;

/**
 * 预约成功弹框
 */
public class DialogOrderSuccess extends Dialog {
    private ImageView iv_close_pop;
    private TextView tv_order_message, tv_order_lookdetail;

    private onLookDetailListener mListener;

    /**
     * Text for tv_order_message; it stays null when the one-argument constructor is used.
     */
    private String mMessage;

    public DialogOrderSuccess(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public DialogOrderSuccess(Context context, String mMessage) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mMessage = mMessage;
    }

    private void initView() {
        iv_close_pop = (ImageView) findViewById(R.id.iv_close_pop);
        iv_close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_order_lookdetail = (TextView) findViewById(R.id.tv_order_lookdetail);
        tv_order_lookdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the default action opens OrderActivity and closes the dialog.
                // Once a listener is set, it replaces that action, and the dialog stays open
                // unless the listener closes it.
                if (mListener == null) {
                    Intent intent = new Intent(getContext(), OrderActivity.class);
                    getContext().startActivity(intent);
                    dismiss();
                } else {
                    mListener.lookDetail();
                }
            }
        });

        tv_order_message = (TextView) findViewById(R.id.tv_order_message);
        // The message is applied only here, when the views are bound in onCreate.
        tv_order_message.setText(mMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_success);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.dimAmount = 0.5f;
        this.getWindow().setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // initView needs the content view set first, so it must stay after setContentView.
        initView();
    }

    public void setLookDetailListener(onLookDetailListener lookListener) {
        this.mListener = lookListener;
    }

    public interface onLookDetailListener {
        void lookDetail();
    }
}

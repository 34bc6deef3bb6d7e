/*
 * Full-screen translucent "booking in progress" dialog that animates a waiting message until it is
 * closed. When the dialog is shown, a Handler runnable starts running every 500 ms. Each tick
 * moves mCount through 0 to 3, rebuilds the prompt with that many dots and shows the matching
 * image frame. Dismissing the dialog removes the pending runnable, which stops the loop. The close
 * icon calls the onCancelListener and then dismisses the dialog.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;

/**
 * 正在预约弹框
 */
public class DialogOrdering extends Dialog {
    /**
     * There are four frames, indexed by mCount, which the runnable keeps in the range 0 to 3.
     */
    private static final int[] mImgResource = {R.drawable.dialog_order_waitnow0, R.drawable.dialog_order_waitnow1,
            R.drawable.dialog_order_waitnow2, R.drawable.dialog_order_waitnow3};

    private static final String TEXT_MESSAGE = "正在为您预约充电桩";
    /**
     * A reused buffer that is cleared and rebuilt on every tick.
     */
    private StringBuilder mMessage = new StringBuilder();
    private static final int DELAY = 500;

    private ImageView iv_close_pop, iv_order_wait;
    private TextView prompt_text;
    private int mCount;
    /**
     * The no-argument Handler uses the Looper of the constructing thread, and the runnable updates
     * views through it.
     */
    private Handler mHandler = new Handler();
    private onCancelListener mListener;

    private Runnable mOrderRunnable = new Runnable() {
        @Override
        public void run() {
            mCount++;
            // The count wraps after 3. For example, 3 becomes 4, then 0, so the text goes back to
            // no dots and the image to frame 0.
            mCount = mCount % 4;
            mMessage.delete(0, mMessage.length());
            mMessage.append(TEXT_MESSAGE);
            for (int i = 0; i < mCount; i++) {
                mMessage.append(".");
            }
            prompt_text.setText(mMessage.toString());
            iv_order_wait.setImageResource(mImgResource[mCount]);
            // The runnable reposts itself, so the loop continues until onDismiss removes it.
            mHandler.postDelayed(mOrderRunnable, DELAY);
        }
    };

    public DialogOrdering(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    private void initView() {
        iv_close_pop = (ImageView) findViewById(R.id.iv_close_pop);
        iv_order_wait = (ImageView) findViewById(R.id.iv_order_wait);
        prompt_text = (TextView) findViewById(R.id.prompt_text);
        iv_close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel runs before dismiss, so the runnable is removed only after the listener
                // returns.
                mListener.cancel();
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Without this removal, the runnable would keep reposting itself and updating
                // views after the dialog closes.
                mHandler.removeCallbacks(mOrderRunnable);
            }
        });
        // Shows the prompt without dots until the first tick, which comes DELAY ms after the
        // dialog appears.
        mMessage.append(TEXT_MESSAGE);
        prompt_text.setText(mMessage.toString());
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The animation starts from the show event rather than from onCreate, so its first
                // tick comes 500 ms after the dialog is visible.
                mHandler.postDelayed(mOrderRunnable, DELAY);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_now);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.dimAmount = 0.5f;
        this.getWindow().setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        initView();
    }

    public void setCancelListener(onCancelListener listener) {
        this.mListener = listener;
    }

    public interface onCancelListener {
        void cancel();
    }
}

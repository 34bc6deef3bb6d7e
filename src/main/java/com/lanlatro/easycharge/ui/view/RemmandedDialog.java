/*
 * Shows the dialog_remmand layout in a dialog with its title bar removed.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;

/**
 * @desc 推荐列对话框
 */
public class RemmandedDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private TextView mTvCancel;
    private ImageView mIvQQ, mIvWeixin, mIvWeibo;

    public RemmandedDialog(Context context) {
        super(context);
        this.context = context;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_remmand);
    }

    private void initView() {


    }




    @Override
    public void onClick(View v) {
        v.getId();
    }
}

/*
 * A translucent, untitled dialog that shows dialog_general with a 50% dim behind it. It closes
 * through its close image, because the back key is consumed. The button listener and message
 * setters look up views in the content that onCreate sets, and Dialog runs onCreate on the first
 * show or create, so those setters must come after that.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.easycharge.R;

public class PromptDialog extends Dialog {

    Context context;

    public PromptDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    /**
     * The theme argument is not used; both constructors use Theme_Translucent_NoTitleBar.
     */
    public PromptDialog(Context context, int theme) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_general);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // dimAmount 0.5 with FLAG_DIM_BEHIND darkens the activity behind the dialog by half.
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ImageView imageView = (ImageView) findViewById(R.id.iv_close_pop);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.this.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true for the back key stops Dialog's default handling, so back does not close
        // it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    public void setButtonOnClickListener(View.OnClickListener clickListener) {
        // prompt_sub exists only after onCreate has set the content.
        TextView btn = (TextView) findViewById(R.id.prompt_sub);
        btn.setOnClickListener(clickListener);
    }

    public void setProgressMsg(String strTitle) {
        // If prompt_text is not found, for example before onCreate, the message is ignored.
        TextView messageTextView = (TextView) findViewById(R.id.prompt_text);
        if (messageTextView != null) {
            messageTextView.setText(strTitle);
        }
    }
}

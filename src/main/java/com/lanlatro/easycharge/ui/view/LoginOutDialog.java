/*
 * A themed dialog that shows the dialog_prompt layout: a message text view and two buttons whose
 * text and click handlers callers set. It can also be told to swallow the back key. Every setter
 * looks its view up with findViewById, which only finds views after onCreate has set the content.
 * Before that the text setters do nothing.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.easycharge.R;

public class LoginOutDialog extends Dialog {
        Context context;
        /**
         * True by default, so the back key dismisses the dialog until setKeyBackEnable(false) is
         * called.
         */
        private boolean enableKeyBack = true;

        public LoginOutDialog(Context context) {
            super(context, R.style.CusDialog);
            this.context = context;
        }

        public LoginOutDialog(Context context, int theme) {
            super(context, R.style.CusDialog);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_prompt);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            // Returning true consumes the back key-up, so the default Dialog handling that would
            // dismiss the dialog never runs.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!enableKeyBack) {
                    return true;
                }
            }
            return super.onKeyUp(keyCode, event);
        }

        public void setButtonMsg(String msg) {
            Button alive = (Button) findViewById(R.id.dialog_alive);
            if (alive != null) {
                alive.setText(msg);
            }
        }

        public void setButtonOnClickListener(View.OnClickListener listener) {
            Button alive = (Button) findViewById(R.id.dialog_alive);
            alive.setOnClickListener(listener);
        }

        public void setGravity(boolean isVertical) {
            TextView contextView = (TextView) findViewById(R.id.dialog_context);
            if (contextView != null) {
                // CENTER_VERTICAL centers only on the vertical axis, while CENTER also centers the
                // text horizontally.
                if (isVertical) {
                    contextView.setGravity(Gravity.CENTER_VERTICAL);
                } else {
                    contextView.setGravity(Gravity.CENTER);
                }
            }
        }

        public void setImgOnClickListener(View.OnClickListener listener) {
            Button imgMove = (Button) findViewById(R.id.dialog_move);
            imgMove.setOnClickListener(listener);
        }

        public void setKeyBackEnable(boolean enable) {
            this.enableKeyBack = enable;
        }

        public void setProgressHtmlMsg(String htmlMsg) {
            // Html.fromHtml turns markup into styled spans; unlike setProgressMsg, this setter
            // leaves the gravity as it was.
            Spanned span = Html.fromHtml(htmlMsg);
            TextView contextView = (TextView) findViewById(R.id.dialog_context);
            if (contextView != null) {
                contextView.setText(span);
            }
        }

        public void setProgressMsg(String msg) {
            TextView contextView = (TextView) findViewById(R.id.dialog_context);
            if (contextView != null) {
                contextView.setText(msg);
            }
            // Plain messages are always re-centered, which overrides an earlier setGravity(true).
            setGravity(false);
        }
    }

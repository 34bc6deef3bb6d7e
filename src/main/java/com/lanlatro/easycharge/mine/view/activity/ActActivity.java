package com.lanlatro.easycharge.mine.view.activity;

import android.os.Bundle;

/**
 * 活动页: the wallet promotion page at the extra "url", titled with the extra "act_name"; shown the
 * way AgreeMentActivity shows a page under "title".
 */
public class ActActivity extends AgreeMentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", getIntent().getStringExtra("act_name"));
        super.onCreate(savedInstanceState);
    }
}

/*
 * Skyblue-theme follower list page where any click routed to onClick closes the page and item
 * clicks in the list trigger no action.
 */
package com.lanlatro.easycharge.utils.Shares.theme.skyblue;

import android.view.View;
import android.widget.AdapterView;

import com.lanlatro.easycharge.utils.Shares.FollowerListFakeActivity;

/**
 * 粉丝列表
 */
public class FollowListPage extends FollowerListFakeActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

   
    @Override
    public void onClick(View view) {
        // Closing the page is the only response to a click.
        finish();
    }

    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}

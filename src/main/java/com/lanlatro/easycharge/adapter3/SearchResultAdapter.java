/*
 * Binds each search hit to a row with a shortened station name, the current search keyword
 * highlighted, a formatted distance, the address and the idle count. Rows whose isstation flag is
 * "1" get the station icon and show the idle-count block; every other row gets the plain search
 * icon and hides that block.
 */
package com.lanlatro.easycharge.adapter3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.nearby.presenter.NearbyPresenter2;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.ViewHolder;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter<SearchResultEntity> {
    public SearchResultAdapter(Context context, List<SearchResultEntity> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_result;
    }

    @Override
    public void bindView(ViewHolder holder, SearchResultEntity data) {
        LinearLayout ll_usable_size = holder.findView(R.id.ll_usable_size);
        String staname = data.staname;
        // A name longer than 8 characters is cut to its first 8 plus "...", so a 10-character name
        // shows 8 characters and an ellipsis; a keyword that occurs only past the cut cannot be
        // highlighted.
        if (staname.length() > 8) {
            staname = staname.substring(0, 8) + "...";
        }
        // The highlight keyword is read from a static field on NearbyPresenter2, so it reflects
        // whatever that presenter last stored; a tab is appended after the idle count.
        holder.setTextWithStyle(R.id.tv_parkname, staname, NearbyPresenter2.keyword, context.getResources().getColor(R.color.search_matching_text_color)).setText(R.id.tv_distance, ActivityUtils.formatDistance(data.distance)).setText(R.id.tv_parkaddress, data.address).setText(R.id.tv_usable_size, data.idle + "\t");
        // TextUtils.equals accepts a null flag, which takes the else branch.
        if (TextUtils.equals(data.isstation, "1")) {
            ll_usable_size.setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.iv_statype, R.drawable.search_sta_icon);
        } else {
            holder.setImageResource(R.id.iv_statype, R.drawable.search_icon);
            // GONE rather than INVISIBLE lets the row give up the space of the idle-count block.
            ll_usable_size.setVisibility(View.GONE);
        }
    }
}

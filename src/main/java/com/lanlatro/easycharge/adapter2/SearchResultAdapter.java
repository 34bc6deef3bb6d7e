/*
 * Binds each search result entity to one list row for the quick adapter, setting only the
 * pile-name text from the entity's staname. The caller chooses the row layout through the
 * constructor.
 */
package com.lanlatro.easycharge.adapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<SearchResultEntity, BaseViewHolder> {
    public SearchResultAdapter(int layoutResId, List<SearchResultEntity> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SearchResultEntity item) {
            //设置文本
            helper.setText(R.id.tv_pile_name,item.staname);
    }
}

/*
 * Section list of issues: header rows use item.header and content rows use item.t, each with the
 * layout given to the constructor, and convert routes content rows through bindContent.
 */
package com.lanlatro.easycharge.adapter2;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.mine.entity.IssueEntity;

import java.util.List;

public class IssueAdapter extends BaseSectionQuickAdapter<IssueEntity, BaseViewHolder> {
    public IssueAdapter(int layoutResId, int headerLayoutResId, List<IssueEntity> data) {
        super(layoutResId, headerLayoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, IssueEntity item) {
        bindContent(helper, item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, IssueEntity item) {
        helper.a(R.id.tv_issue_header, item.header);
        helper.c(R.id.tv_issue_header);
    }

    /**
     * Protected so a subclass can change how content rows are bound without touching convert.
     */
    protected void bindContent(BaseViewHolder helper, IssueEntity item) {
        helper.a(R.id.tv_issue, item.t);
    }



}

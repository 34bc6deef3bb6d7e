/*
 * Binds message rows with title, content and time, coloured glay4 when isread is "0" and glay15
 * otherwise. setEditMode and setSelectAll store their flag and redraw the list, and
 * setSelectListener stores a callback.
 */
package com.lanlatro.easycharge.adapter2;

import android.app.Activity;
import android.content.Context;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.mine.entity.MessageEntity;
import com.lanlatro.easycharge.util.ViewHolder;

import java.util.List;

public class MessageAdapter extends BaseListAdapter<MessageEntity> {
    private boolean editMode;
    private boolean selectAll;
    private OnSelectListener selectListener;
    private int pendingCount = 0;
    public MessageAdapter(Context context, List<MessageEntity> data) {
        super(context, data);
    }

    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void bindView(ViewHolder holder, MessageEntity item) {
        // context must be an Activity, otherwise this cast throws ClassCastException.
        AppApplication application = (AppApplication)((Activity)context).getApplication();
        // Only the exact string "0" counts as unread; a null isread throws here.
        if ( item.isread.equals("0")) {
            holder.setTextAndColor(R.id.tv_message_time,item.createtime, application.getResources().getColor(R.color.glay4))
                    .setTextAndColor(R.id.tv_message_content,item.createtime, application.getResources().getColor(R.color.glay4));
        } else {
            holder.setTextAndColor(R.id.tv_message_time,item.createtime, application.getResources().getColor(R.color.glay15))
                    .setTextAndColor(R.id.tv_message_content,item.createtime, application.getResources().getColor(R.color.glay15));
        }
        holder.setText2(R.id.tv_message_title, item.title);
        // Replaces the createtime text set above in the content view, while its colour stays.
        holder.setText2(R.id.tv_message_content, item.content);
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        notifyDataSetChanged();
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_message;
    }

    /**
     * Reports a selection change as a boolean.
     */
    public interface OnSelectListener {
        void onSelect(boolean isSelect);
    }
}

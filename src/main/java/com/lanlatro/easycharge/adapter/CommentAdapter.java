/*
 * Fills one station comment row per comment: nickname, text and creation time as plain text, plus
 * an avatar. Official comments get a fixed bundled avatar, while member comments load a photo from
 * the image server through Glide and crop it into a circle.
 */
package com.lanlatro.easycharge.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.ServerConfig;
import com.lanlatro.easycharge.charge.entity.CommentListEntity;
import com.lanlatro.easycharge.global.base.BaseListAdapter;
import com.lanlatro.easycharge.util.ViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<CommentListEntity.Comment> {

    public CommentAdapter(Context context, List<CommentListEntity.Comment> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_station_comment_item;
    }

    @Override
    public void bindView(ViewHolder holder, CommentListEntity.Comment item) {
        holder.setText2(R.id.tv_comment_nickname,item.getNickname())
                .setText2(R.id.tv_comment_content,item.getComment())
                .setText2(R.id.tv_comment_time,item.getCreatetime());
        final ImageView icon = (ImageView) holder.getConvertView().findViewById(R.id.iv_comment_icon);
        // The official flag is compared with the string "1"; any other value, null included, takes
        // the remote photo path.
        if (TextUtils.equals(item.isofficial,"1")){
            // Clearing first cancels any Glide load still pending for this recycled view, so a
            // late member photo cannot overwrite the fixed avatar.
            Glide.with(context).clear(icon);
            icon.setImageResource(R.drawable.avatar);
        }else {
        // The request URL is the image base address plus fixed query parameters, with the member
        // photo field appended at the end.
        Glide.with(context).asBitmap()
            .load(ServerConfig.imageUrl + "module=sys&"
                    + "service=File&method=view&" + item.getMebphoto())
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            .centerCrop()
            .placeholder(R.drawable.camelray_user)
            .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(icon) {
                @Override
                protected void setResource(Bitmap resource) {
                    // The bitmap is wrapped as a circular drawable rather than set directly, which
                    // is what makes the avatar round.
                    final RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    roundedBitmapDrawable.setCircular(true);
                    icon.setImageDrawable(roundedBitmapDrawable);
                }
            });}
    }
}

/*
 * Shows local album images for LocalPhotoSelectorActivity, reusing each row view through a holder
 * kept in its tag. Each image first gets a loading placeholder, then ImageLoader fills it from the
 * photo's path, and a click passes that path to the listener given through setListener.
 */
package com.lanlatro.easycharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.charge.view.activity.LocalPhotoSelectorActivity;
import com.lanlatro.easycharge.util.AlbumImageQuery.AlbumImage;
import com.lanlatro.easycharge.util.ImageLoader;

import java.util.List;

/**
  * 本地图片
  */
public class PhotoSelectorAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<AlbumImage> photos;
    private final LocalPhotoSelectorActivity activity;
    private OnPhotoClickListener listener;

    public PhotoSelectorAdapter(LocalPhotoSelectorActivity activity, List<AlbumImage> photos) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.photos = photos;
    }

    private static class PhotoViewHolder {
        public ImageView imageView;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item or id; a selection reaches callers only as the image path handed to
        // the listener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_selector, null);
            holder = new PhotoViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }


        // The placeholder is set before loading, so a recycled view does not briefly show the
        // image of its previous position.
        holder.imageView.setImageResource(R.drawable.public_loading_yj_refresh);
        // The position is stored on the view and read back at click time, so the click uses the
        // row the view shows now, not the one it was first built for.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position=(int)view.getTag();
                // Clicks before setListener, or after it is given null, are ignored.
                if(listener != null)
                    listener.onPhotoClick(photos.get(position).getImagePath());
            }
        });
        ImageLoader.display( activity,holder.imageView, photos.get(position).getImagePath());
        return convertView;
    }

    public interface OnPhotoClickListener{
        void onPhotoClick(String path);
    }

    public void setListener(OnPhotoClickListener listener){
        this.listener = listener;
    }
}

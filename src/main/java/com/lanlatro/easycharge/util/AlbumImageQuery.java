/*
 * Lists the device's images by querying MediaStore twice, once for thumbnails and once for
 * full-size images, and maps each row to an AlbumImage record. getAlbumImages joins the two lists
 * on image id, so the thumbnail list drives the result and the image rows only supply paths. Both
 * queries return null rather than an empty list when the cursor is null, has no rows or throws
 * before the first row.
 */
package com.lanlatro.easycharge.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumImageQuery {

    /**
     * One media record: a thumbnail row fills imageId, thumbnailId and thumbnailPath, and an image
     * row fills imageId and imagePath.
     */
    public static class AlbumImage {
        private String imageId;
        private String thumbnailId;
        private String imagePath;
        private String thumbnailPath;

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getThumbnailId() {
            return thumbnailId;
        }

        public void setThumbnailId(String thumbnailId) {
            this.thumbnailId = thumbnailId;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        @Override
        public boolean equals(Object o) {
            // Two records are equal when this one has a non-null imagePath equal to the other's,
            // such as two records at the same path; otherwise only the same object is equal.
            if (o != null) {
                if (o instanceof AlbumImage && imagePath != null && imagePath.equals(((AlbumImage) o).getImagePath())) {
                    return true;
                }
            }
            return super.equals(o);
        }

        @Override
        public String toString() {
            return "AlbumImage [imageId=" + imageId + ", thumbnailId=" + thumbnailId + ", imagePath=" + imagePath + ", thumbnailPath=" + thumbnailPath + "]";
        }
    }
    
    /**
     * Thumbnails carry no full-size image path, so each thumbnail is matched
     * to its image by image id to fill in the image path.
     */
    public static List<AlbumImage> getAlbumImages(Context ctx) {
        
        // Null or empty thumbnails end the join early, so null comes back when no thumbnails
        // exist.
        List<AlbumImage> albumImages = queryThumbnails(ctx);
        if (albumImages != null && albumImages.size() > 0) {
            List<AlbumImage> images = queryImages(ctx);
            if (images != null && images.size() > 0) {
                // Keyed by image _ID so each thumbnail's IMAGE_ID finds its image in one lookup;
                // for example, thumbnail IMAGE_ID "42" takes the path of the image row whose _ID
                // is "42".
                HashMap<String, AlbumImage> tmps = new HashMap<String, AlbumImage>();
                for (AlbumImage image : images) {
                    tmps.put(image.getImageId(), image);
                }
                for (AlbumImage image : albumImages) {
                    AlbumImage tmp = tmps.get(image.getImageId());
                    // A thumbnail with no matching image keeps a null imagePath.
                    if (tmp != null) {
                        image.setImagePath(tmp.getImagePath()); // set the full size image path
                    }
                }
            }
        }
        // The result keeps the thumbnail query's order, not the newest-first order of queryImages.
        return albumImages;
    }

    public static List<AlbumImage> queryImages(Context ctx) {

        Cursor cursor = null;
        List<AlbumImage> albumImages = null;

        try {
            String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
            };

            cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, // Which columns to return
                    null, // Return all images
                    null, // Selection arguments (none)
                    "date_modified desc"); // Newest images first

            
            // The list exists only when there is at least one row, which also makes moveToFirst
            // safe before the do-while.
            if (cursor != null && cursor.getCount() > 0) {
                albumImages = new ArrayList<AlbumImage>();
                int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int imageDataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                cursor.moveToFirst();
                do {
                    AlbumImage albumImage = new AlbumImage();
                    albumImage.setImageId(cursor.getString(imageIdIndex));
                    albumImage.setImagePath(cursor.getString(imageDataIndex));

                    albumImages.add(albumImage);
                } while (cursor.moveToNext());
            }
            
        } catch (Exception e) {
            // After a failure the method returns the list built so far, or null if the failure
            // came before the first row.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both success and failure.
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return albumImages;
    }

    public static List<AlbumImage> queryThumbnails(Context ctx) {

        Cursor cursor = null;
        List<AlbumImage> albumImages = null;

        try {
            String[] projection = {
                    MediaStore.Images.Thumbnails._ID,
                    MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA,
            };

            cursor = ctx.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    projection, // Which columns to return
                    null, // Return all thumbnails
                    null, // Selection arguments (none)
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                albumImages = new ArrayList<AlbumImage>();
                // Column indexes are looked up once per query; all three columns are in the
                // projection, so none is -1.
                int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int thumbnailDataIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                int thumbnailIdIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);

                cursor.moveToFirst();
                do {
                    AlbumImage albumImage = new AlbumImage();
                    albumImage.setImageId(cursor.getString(imageIdIndex));
                    albumImage.setThumbnailId(cursor.getString(thumbnailIdIndex));
                    albumImage.setThumbnailPath(cursor.getString(thumbnailDataIndex));

                    albumImages.add(albumImage);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return albumImages;
    }
}

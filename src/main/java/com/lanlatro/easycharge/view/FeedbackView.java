package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;
import com.lanlatro.easycharge.nearby.entity.ImageMessageEntity;

/**
 * The presenter reads title and content from here and drives submit enabling and image picker
 * visibility.
 */
public interface FeedbackView  extends DataCallback {
    void showImageMessage(ImageMessageEntity imgEntity);
    void showLoading();
    String getContent();
    void setSubmitEnabled(boolean b);
    void clearInput();
    void showImagePicker();
    void hideImagePicker();
    String getTitle();
    void onSubmitSuccess();
    void onSubmitFailed();
}

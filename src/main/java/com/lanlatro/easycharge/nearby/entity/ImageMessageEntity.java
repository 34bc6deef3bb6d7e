package com.lanlatro.easycharge.nearby.entity;

import app.model.ResBase;

/**
 * A notice pushed to the app: contenttype "1" is text (title, content), "2" an image (imagepath,
 * the query part of the image URL); expire "1" means it is to be shown.
 */
public class ImageMessageEntity extends ResBase {

    private String id;
    private String expire;
    private String title;
    private String content;
    private String imagepath;
    private String contenttype;

    public String getId() {
        return id;
    }

    public String getExpire() {
        return expire;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getContenttype() {
        return contenttype;
    }
}

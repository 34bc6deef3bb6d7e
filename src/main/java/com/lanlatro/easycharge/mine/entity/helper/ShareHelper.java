package com.lanlatro.easycharge.mine.entity.helper;

/**
 * Broadcast actions of sharing.
 */
public class ShareHelper {
    /** sent when sharing to Weibo finds no Weibo client */
    public static final String SharedWEIBO = "com.easycharge.sharedweibo";
}

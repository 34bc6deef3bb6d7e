/*
 * Response model carrying app version details, a download url, info text and update flags.
 */
package com.lanlatro.easycharge.nearby.entity;

import app.model.ResBase;

public class AppUpdateEntity extends ResBase {

    public String appversion;
    public int appcode;
    public String url;
    public String info;
    public int needup;
    public int isforce;

}

/*
 * Holds the server URLs that the rest of the app reads from public static fields, all filled by
 * selectEnvironment. The static initializer runs it once when the class loads: environment 4 if
 * the easycharge.server system property is set, otherwise environment 2. A later call with a known
 * envType overwrites all four URLs together.
 */
package com.lanlatro.easycharge.api;

import com.lanlatro.easycharge.util.AmountUtils;

public class ServerConfig {
    public static String baseUrl;
    public static String systemUrl;
    public static String imageUrl;
    public static String upClientUrl;
    public static String PACKAGE_NAME = "com.lanlatro.easycharge";
    public static String HAIHONG_PACKAGE_NAME = "com.lanlatro.easycharge.haihong";

    /** base URL of a server on this machine, e.g. -Deasycharge.server=http://127.0.0.1:8080/ (environment 4) */
    public static final String LOCAL_SERVER_PROPERTY = "easycharge.server";

    static {
        selectEnvironment(System.getProperty(LOCAL_SERVER_PROPERTY) != null ? 4 : 2);
    }


    /**
     * Each case sets baseUrl, then derives systemUrl, imageUrl and upClientUrl by appending a path
     * to it. Any envType outside 0 to 4 leaves the fields as they were, which is null if no
     * earlier call set them.
     */
    public static void selectEnvironment(int envType) {
        StringBuilder stringBuilder = new StringBuilder();
        switch (envType) {
            case 0:
                baseUrl = "http://app.charge.example";
                systemUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/");
                imageUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/image?");
                upClientUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/upClient?");
                break;
            case 1:
                // Case 1 switches to the /system-partner/ paths only when PACKAGE_NAME has been
                // set equal to HAIHONG_PACKAGE_NAME; with the values declared above it takes the
                // /system/ branch.
                if (!ServerConfig.HAIHONG_PACKAGE_NAME.equals(ServerConfig.PACKAGE_NAME)) {
                    baseUrl = "http://app.charge.example";
                    systemUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/");
                    imageUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/image?");
                    upClientUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/upClient?");
                } else if (ServerConfig.HAIHONG_PACKAGE_NAME.equals(ServerConfig.PACKAGE_NAME)) {
                    baseUrl = "http://app.charge.example";
                    systemUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system-partner/");
                    imageUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system-partner/image?");
                    upClientUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system-partner/upClient?");
                }
                break;
            case 2:
                baseUrl = "http://app.charge.example";
                systemUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/");
                imageUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/image?");
                upClientUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/upClient?");
                break;
            case 3:
                baseUrl = "http://203.0.113.10:8070";
                systemUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/");
                imageUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/image?");
                upClientUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/upClient?");
                break;
            case 4:
                // Trailing slashes are stripped so each appended path starts with a single slash:
                // a property ending in "8080//" gives a baseUrl ending in "8080" and a systemUrl
                // ending in "8080/system/". This case needs the property set, since otherwise
                // getProperty returns null and the call throws NullPointerException.
                baseUrl = System.getProperty(LOCAL_SERVER_PROPERTY).replaceAll("/+$", "");
                systemUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/");
                imageUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/image?");
                upClientUrl = AmountUtils.concat(stringBuilder, baseUrl, "/system/upClient?");
                break;
        }
    }
}

/*
 * Builds request parameter maps and signs them. Each builder starts a TreeMap with client type,
 * version and company id. Signing joins the entries in sorted key order as key=value&, appends
 * requestKey= and the decoded secret, and takes an MD5 digest of that text as sign. Any parameter
 * added after signing is not covered by sign.
 */
package com.lanlatro.easycharge.request;

import net.garrobex.NetClient;
import app.config.AppConstants;
import lib.core.common.user.UserSession;
import com.lanlatro.easycharge.util.AmountUtils;
import com.lanlatro.easycharge.util.KeyDecoder;
import com.lanlatro.easycharge.util.Md5Utils;

import java.util.Set;
import java.util.TreeMap;

public class RequestParams2 {
    public static final String MODULE_KEY = "module";
    public static final String SERVICE_KEY = "service";
    public static final String METHOD_KEY = "method";
    // Base Params Key
    public static final String CLIENT_TYPE_KEY = "clientType";
    public static final String ANDROID_CLIENT = "android";
    public static final String COMID_KEY = "comid";
    protected static final String DEFAULT_COMID = "000000001";
    public static final String VERSION_KEY = "ve";
    public static final String VERSION_VALUE = "2";

    public static final String PAGE_INDEX_KEY = "pageIndex";
    public static final String PAGE_SIZE_KEY = "pageSize";

    public static final String USER_PHONE_KEY = "userPhoneNum";

    /**
     * Reads the session through UserSession.from; u, t and v are added only when a user id is
     * present, so signed-out requests carry just the three fixed entries.
     */
    public static TreeMap<String, String> buildBaseParams() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<>();
        paramsTreeMap.put(CLIENT_TYPE_KEY, ANDROID_CLIENT);//第一步
        paramsTreeMap.put(VERSION_KEY, VERSION_VALUE);//第二步
        paramsTreeMap.put(COMID_KEY, DEFAULT_COMID);//第三步
        if (UserSession.from(NetClient.getInstance().application).getUserId() != null) {
            paramsTreeMap.put("u", UserSession.from(NetClient.getInstance().application).getUserId());//第四步
            paramsTreeMap.put("t", UserSession.from(NetClient.getInstance().application).getToken());
            paramsTreeMap.put("v", UserSession.from(NetClient.getInstance().application).getSessionVersion());
        }
        return paramsTreeMap;
    }

    /**
     * Unlike buildBaseParams, adds u and v without checking the user id and adds no token t.
     */
    public static TreeMap<String, String> buildUserParams() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put(CLIENT_TYPE_KEY, ANDROID_CLIENT);
        paramsTreeMap.put(VERSION_KEY, VERSION_VALUE);
        paramsTreeMap.put(COMID_KEY, DEFAULT_COMID);
        paramsTreeMap.put("u", UserSession.from(NetClient.getInstance().application).getUserId());
        paramsTreeMap.put("v", UserSession.from(NetClient.getInstance().application).getSessionVersion());
        return paramsTreeMap;
    }

    /**
     * Holds only the three fixed entries, with no user fields.
     */
    public static TreeMap<String, String> buildDefaultParams() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put(CLIENT_TYPE_KEY, ANDROID_CLIENT);
        paramsTreeMap.put(VERSION_KEY, VERSION_VALUE);
        paramsTreeMap.put(COMID_KEY, DEFAULT_COMID);
        return paramsTreeMap;
    }

    /**
     * Signs the values as they are and leaves them unencoded in the returned map, which is the
     * same object that was passed in.
     */
    public static TreeMap<String, String> signParams(TreeMap<String, String> paramsTreeMap) {
        return applySignature(paramsTreeMap, false);
    }

    /**
     * 生成签名并放入参数表，shouldEncode 为 true 时同时编码参数值
     *
     * @param paramsTreeMap
     * @return
     */
    private static TreeMap<String, String> applySignature(TreeMap<String, String> paramsTreeMap, boolean shouldEncode) {
        // keys is a live view; the later put calls only replace values of existing keys, which
        // TreeMap allows while iterating.
        Set<String> keys = paramsTreeMap.keySet();
        String params = "";
        String requestKey = "";
        for (String key : keys) {
            String value = paramsTreeMap.get(key);
            params += key + "=" + value + "&";
        }
        requestKey = params + "requestKey=" + KeyDecoder.decode(AppConstants.secretKey);
        String sign = Md5Utils.digest(requestKey).toString();
        // Drops any requestKey entry a caller added; that entry was still part of the hashed text
        // above.
        paramsTreeMap.remove("requestKey");
        params = "";
        for (String key : keys) {
            String value = paramsTreeMap.get(key);
            if (shouldEncode) {
                // Encoding happens after hashing, so sign covers the raw values while the map ends
                // up holding the encoded ones.
                value = AmountUtils.encodeValue(value);
                paramsTreeMap.put(key, value);
            }
            params += key + "=" + value + "&";
        }
        params += "sign" + "=" + sign;
        // sign is added last, so it is never part of its own hash; it takes its sorted position
        // among the other keys.
        paramsTreeMap.put("sign", sign);
        return paramsTreeMap;
    }

    /**
     * Uses the same signing, but each map value is replaced by its AmountUtils.encodeValue result.
     */
    public static TreeMap<String, String> signAndEncodeParams(
            TreeMap<String, String> paramsTreeMap) {
        return applySignature(paramsTreeMap, true);
    }

    /**
     * 返回字符串格式为：key1=value&key2=value&sign=signature
     *
     * @param paramsTreeMap
     * @return
     */
    private static String buildSignString(TreeMap<String, String> paramsTreeMap,
                                          boolean shouldEncode) {
        Set<String> keys = paramsTreeMap.keySet();
        String params = "";
        String requestKey = "";
        for (String key : keys) {
            String value = paramsTreeMap.get(key);
            params += key + "=" + value + "&";
        }
        requestKey = params + "requestKey=" + KeyDecoder.decode(AppConstants.secretKey);
        String sign = Md5Utils.digest(requestKey).toString();
        paramsTreeMap.remove("requestKey");
        params = "";
        for (String key : keys) {
            String value = paramsTreeMap.get(key);
            if (shouldEncode)
                value = AmountUtils.encodeValue(value);
            params += key + "=" + value + "&";
        }
        params += "sign" + "=" + sign;
        return params;
    }

}

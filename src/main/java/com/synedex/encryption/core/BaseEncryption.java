/*
 * Exposes the string-conversion, signing and encryption helpers inherited from EncryUtil under
 * plain method names. Each wrapper passes its arguments unchanged to the matching inherited
 * m-prefixed method. Most wrappers send the result through nullToEmpty, so callers get an empty
 * string rather than null. parseUrl and checkSign return the inherited result directly. The class
 * keeps no state of its own, so the wrappers can be called in any order.
 */
package com.synedex.encryption.core;

import com.synedex.encryption.EncryUtil;

import lib.common.util.MapConverter;
import lib.common.util.StringChecker;

import java.util.TreeMap;

public class BaseEncryption extends EncryUtil {

    /**
     * Runs StringChecker.check on the value first, then turns null into the empty string and
     * returns any other value as it is.
     */
    private String nullToEmpty(String value) {
        StringChecker.check(value);
        return null == value ? "" : value;
    }

    public String binstrToChar(String aURLString) {
        return nullToEmpty(String.valueOf(mBinstrToChar(aURLString)));
    }

    public String binstrToStr(String aStr) {
        return nullToEmpty(mBinstrToStr(aStr));
    }

    public String encodedStr(String aStr) {
        return nullToEmpty(mGetEncodedStr(aStr));
    }

    public String md5Code(String aReal) {
        return nullToEmpty(mGetMD5Code(aReal));
    }

    public String strToBinstr(String aStr) {
        return nullToEmpty(mStrToBinstr(aStr));
    }

    /**
     * 请求URL参数解析
     */

    protected String parseUrl(String aURLString) {
        // This result skips nullToEmpty, so whatever mUrlParse returns, null included, reaches the
        // caller.
        return mUrlParse(aURLString);
    }

    /**
     * 传参数安全转换
     */
    protected String securityMapKeys(TreeMap<String, String> pTreeMap, boolean pIsPP, boolean pIsJSON, boolean pIsTC, String pPostStr, String pAuthToken) {
        // The map is converted by MapConverter and flattened with toString, so the inherited
        // method receives its entries as a single string.
        return nullToEmpty(mGetSecurityMapKeys(MapConverter.convert(pTreeMap).toString(), pIsPP, pIsJSON, pIsTC, pPostStr, pAuthToken));
    }

    /**
     * 拼接包含着签名的URL
     */
    public String appendUrl(String request, String aAppShareSecret, String aAuthToken) {
        return nullToEmpty(mGetAppendUrl(request, aAppShareSecret, aAuthToken));
    }

    protected String sign(String aUrl, String aAuthToken, String aAppShareSec) {
        return nullToEmpty(mSign(aUrl, aAuthToken, aAppShareSec));

    }

    /**
     * 进行打包参数加密
     */
    protected String encryptionValuePair(String aKey, String aYear, String aType, String aAC, String aUrl, String aStrBody) {
        return nullToEmpty(mGetEncryptionValuePair(aKey, aYear, aType, aAC, aUrl, aStrBody));
    }

    /**
     * 校验签名
     */
    protected boolean checkSign(String aAPPShareSec, String aPPStr, String aAuthToken) {
        // The boolean comes straight from mCheckSign and needs no null handling.
        return mCheckSign(aAPPShareSec, aPPStr, aAuthToken);
    }

    /**
     * 字符串加密
     */
    protected String securityKeys(String aKey, String aYear, String aType, boolean isSendPara, boolean isEncodedKey) {
        return nullToEmpty(mGetSecurityKeys(aKey, aYear, aType, isSendPara, isEncodedKey));
    }

    /**
     * 进行打包参数加密
     */
    protected String encryptionValuePairYtc(String aKey, String aYear, String aType, String aAC, String aUrl, String aStrBody) {
        return nullToEmpty(mGetEncryptionValuePair_YTC(aKey, aYear, aType, aAC, aUrl, aStrBody));
    }

    protected String encryptionUrl(String aUrl, String aYear) {
        return nullToEmpty(mGetEncryptionUrl(aUrl, aYear));
    }
}

/*
 * Parses a payment result string into three fields. The constructor splits the input on
 * semicolons, matches each segment by its leading key, and hands that segment to gatValue to pull
 * out the text between the braces.
 */
package com.lanlatro.easycharge.mine.entity;

import android.text.TextUtils;

/**
 * 支付宝支付的结果封装类
 */
public class PayResultEntity {
    public String resultStatus;
    public String result;// 同步返回需要验证的信息
    public String memo;


    /**
     * 解析形如 resultStatus={...};memo={...};result={...} 的结果字符串
     */
    public PayResultEntity(String resultData) {
        super();
        // Null or empty input returns early, leaving all three fields null.
        if (TextUtils.isEmpty(resultData)) {
            return;
        }
        String[] resultParams = resultData.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    /**
     * Takes the text after key={ up to the last } in the segment; for example, memo={ok} finds
     * memo={ at 0, starts at 0 + 6 and yields ok.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    @Override
    public String toString() {
        return "PayResultEntity [resultStatus=" + resultStatus + ", result="
                + result + ", memo=" + memo + "]";
    }
}

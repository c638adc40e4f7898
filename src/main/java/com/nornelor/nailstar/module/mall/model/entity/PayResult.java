/*
 * Splits a raw pay result string on ";" and keeps the braced values of resultStatus and result. An
 * empty or null input leaves both null.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import android.text.TextUtils;

/**
 * 支付宝支付结果，由 PayTask.pay 返回的字符串解析而来，
 * 形如 resultStatus={9000};memo={...};result={...}（memo 不读）
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }

        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result=")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    /**
     * Returns the text between "key={" and the last "}"; for example "resultStatus={9000}" gives
     * "9000". A part lacking the opening prefix or the closing brace yields null, so a malformed
     * part also leaves its field null.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix) || !content.endsWith("}")) {
            return null;
        }
        return content.substring(prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

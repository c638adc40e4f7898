package com.veldavio.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /** Mobile numbers (11 digits starting with 1) and fixed lines such as 020-12345678. */
    private static final Pattern TEL_PATTERN = Pattern.compile("(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|400-?\\d{3}-?\\d{4})(?!\\d)");

    /** True for null, empty or whitespace only. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The URL of the picture scaled by the image server to fit width x height, e.g. for a share
     * thumbnail.
     */
    public static String compressPic(String url, int width, int height) {
        if (isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,m_mfit,h_" + height + ",w_" + width;
    }

    /**
     * Wraps each telephone number of the (already escaped) HTML text in a tel: link, so a
     * TextView with LinkMovementMethod dials it on a tap.
     */
    public static String buildTelNumberHtmlText(String htmlText) {
        if (htmlText == null) {
            return "";
        }
        Matcher matcher = TEL_PATTERN.matcher(htmlText);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String tel = matcher.group(1);
            matcher.appendReplacement(sb, "<a href=\"tel:" + tel.replace("-", "") + "\">" + tel + "</a>");
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}

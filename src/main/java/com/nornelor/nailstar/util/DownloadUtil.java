/*
 * Rewrites http image URLs into processed-image URLs: any query string or "@" suffix is cut off
 * first, then a new "@" suffix is appended carrying width, quality, height or scale values and,
 * when asked, a fixed watermark parameter block. downloadPic, the four-argument compressPic and
 * convertPic each repeat the same cutting step and differ only in the suffix they build.
 * compressAvatar and the three-argument compressPic delegate to convertPic without a watermark.
 * Empty or non-http URLs pass through unchanged.
 */
package com.nornelor.nailstar.util;

import com.veldavio.common.utils.StringUtil;

/**
 * 图片处理工具类
 * 返回加水印和裁剪后的图片地址链接
 */
public class DownloadUtil {
    //根据宽度压缩图片
    public static String downloadPic(String url, int width, int quality, boolean iswater) {
        // Empty strings and anything not starting with "http", such as local paths, come back
        // untouched with no suffix.
        if (StringUtil.isEmpty(url)||!url.startsWith("http")) {
            return url;
        }

        int a = url.lastIndexOf("?");//去查询字符串
        int b = url.lastIndexOf("@");//去图片尺寸参数和质量参数
        if (a != -1 || b != -1) {
            if(b==-1){
                url=url.substring(0, a);
            }else if(a==-1){
                url=url.substring(0, b);
            }else{//如果ab都在的情况下，取最前面的
                int e=a>b?b:a;
                url=url.substring(0, e);
            }
        }
        String param = "@" + width + "w";//图片宽度
        // Quality 100 adds nothing, so width 300 with quality 80 gives "@300w_80q" while quality
        // 100 gives "@300w".
        if (quality != 100) {//图片质量
            param += "_" + quality + "q";
        }
        if(iswater){//加水印
            // The watermark block is joined to the size part with a "|" separator.
            String iswater_url="|watermark=1&object=Y2FkMTg4YzVmNGNjYjNlNTNhZjI1ZDA5MDhiMGQzODNAMzBwXzBiXzBk&t=40&p=9&y=20&x=40";
            param += iswater_url;
        }
        url += param;
        return url;
    }

    public static String compressPic(String url, int width, int height, boolean iswater) {
        if (StringUtil.isEmpty(url)||!url.startsWith("http")) {
            return url;
        }

        int a = url.lastIndexOf("?");//去查询字符串
        int b = url.lastIndexOf("@");//去图片尺寸参数和质量参数
        if (a != -1 || b != -1) {
            if(b==-1){
                url=url.substring(0, a);
            }else if(a==-1){
                url=url.substring(0, b);
            }else{//如果ab都在的情况下，取最前面的
                int e=a>b?b:a;
                url=url.substring(0, e);
            }
        }
        // Each segment below ends with "|", and the last character is trimmed afterwards; if
        // nothing is added, param stays "@" and the URL is left without a suffix.
        String param = "@";//选择图片倍数
        // 值为100时不添加对应参数
        if (width != 100) {//缩放
            param += width + "p|";
        }
        if (height != 100) {//质量
            param += height + "q|";
        }
        if(iswater){//加水印
            String iswater_url="watermark=1&object=Y2FkMTg4YzVmNGNjYjNlNTNhZjI1ZDA5MDhiMGQzODNAMzBwXzBiXzBk&t=40&p=9&y=20&x=40|";
            param += iswater_url;
        }
        if(param.length()>1){
            // For width 50 and height 80 without watermark, "@50p|80q|" becomes "@50p|80q".
            param = param.substring(0, param.length() - 1);
            url += param;
        }
        return url;
    }

    public static String compressPic(String url, int width, int height) {
        return convertPic(url, width, height, false);
    }

    public static String compressAvatar(String url) {
        // The one-argument form uses 150 by 150.
        return compressAvatar(url, 150, 150);
    }

    public static String compressAvatar(String url, int width, int height) {
        if(!StringUtil.isEmpty(url)){
            // Only URLs containing one of these two host fragments are rewritten; all others are
            // returned as given.
            if(url.contains("pic.imagehost.example") || url.contains("ypicture.")){
                return convertPic(url, width, height, false);
            }
        }
        return url;
    }

    public static String convertPic(String url, int width, int height, boolean iswater) {
        if (StringUtil.isEmpty(url)||!url.startsWith("http")) {
            return url;
        }

        int a = url.lastIndexOf("?");//去查询字符串
        int b = url.lastIndexOf("@");//去图片尺寸参数和质量参数
        if (a != -1 || b != -1) {
            if(b==-1){
                url=url.substring(0, a);
            }else if(a==-1){
                url=url.substring(0, b);
            }else{//如果ab都在的情况下，取最前面的
                int e=a>b?b:a;
                url=url.substring(0, e);
            }
        }
        String param = "@" + width + "w";
        // A height of 0 leaves only the width, so 200 and 0 give "@200w" and 200 and 100 give
        // "@200w_100h".
        if (height != 0) {
            param += "_" + height + "h";
        }
        if(iswater){//加水印
            String iswater_url="|watermark=1&object=Y2FkMTg4YzVmNGNjYjNlNTNhZjI1ZDA5MDhiMGQzODNAMzBwXzBiXzBk&t=40&p=9&y=20&x=40";
            param += iswater_url;
        }
        url += param;
        return url;
    }
}

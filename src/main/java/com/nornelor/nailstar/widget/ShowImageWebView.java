package com.nornelor.nailstar.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldavio.common.previewpicture.PreviewPictureActivity;

import java.util.ArrayList;

/**
 * WebView for rich content with pictures. Tapping a picture opens the pictures of the page in
 * PreviewPictureActivity, starting at the tapped one. Its own client reports page start and finish
 * to the OnProgressListener and sets the picture taps up; a caller that sets another client calls
 * parseHTML and setImageClickListner itself when the page finishes.
 */
public class ShowImageWebView extends WebView {

    private static final String JS_NAME = "imageListener";

    public interface OnProgressListener {
        void onPageStarted();

        void onPageFinished();
    }

    private final ArrayList<String> imageUrls = new ArrayList<>();
    private OnProgressListener onProgressListener;

    public ShowImageWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new ImageJavascriptInterface(), JS_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (onProgressListener != null) {
                    onProgressListener.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                parseHTML(view);
                setImageClickListner();
                if (onProgressListener != null) {
                    onProgressListener.onPageFinished();
                }
            }
        });
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Collects the addresses of the page's pictures, in page order.
     */
    public void parseHTML(WebView view) {
        view.loadUrl("javascript:(function(){" + JS_NAME + ".clearImages();"
                + "var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){" + JS_NAME + ".addImage(imgs[i].src);}})()");
    }

    /**
     * Makes each picture of the page open the preview when tapped.
     */
    public void setImageClickListner() {
        loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){"
                + JS_NAME + ".openImage(this.src);}}})()");
    }

    private class ImageJavascriptInterface {

        @JavascriptInterface
        public void clearImages() {
            imageUrls.clear();
        }

        @JavascriptInterface
        public void addImage(String url) {
            imageUrls.add(url);
        }

        @JavascriptInterface
        public void openImage(String url) {
            ArrayList<String> urls = new ArrayList<>(imageUrls);
            if (!urls.contains(url)) {
                urls.add(url);
            }
            Intent intent = new Intent(getContext(), PreviewPictureActivity.class);
            intent.putExtra("curPos", urls.indexOf(url));
            intent.putStringArrayListExtra("imagePathList", urls);
            // The view may be built on the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}

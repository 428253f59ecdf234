/*
 * Builds a JavaScript-enabled WebView, adds it to the shared sFrameLayout over a pixel rectangle
 * given by x, y, width and height, stores the attached view in sPublicView, then loads the URL.
 * Below API level 11 the WebView is wrapped in a transparent RelativeLayout that aligns it to the
 * bottom-right. From API level 11 up the WebView is added directly, with left and top margins.
 * Because run creates and attaches views, Android requires it to execute on the UI thread.
 */
package com.dravalix;

import static com.dravalix.PlatformInterface.sContext;
import static com.dravalix.PlatformInterface.sFrameLayout;
import static com.dravalix.PlatformInterface.sPublicView;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

class OpenWebRunnable implements Runnable {

    private final int x;
    private final int width;
    private final int y;
    private final int height;
    private final String url;

    OpenWebRunnable(int x, int width, int y, int height, String url) {
        this.x = x;
        this.width = width;
        this.y = y;
        this.height = height;
        this.url = url;
    }

    @Override
    public void run() {
        final WebView webView = new WebView(sContext);
        // The view stays hidden while it is configured and attached, and becomes visible just
        // before loadUrl.
        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        final WebSettings setting = webView.getSettings();// 启用设置
        setting.setRenderPriority(RenderPriority.HIGH);// 设置
        setting.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT < 11) {
            // The outer frame is x+width by y+height and pinned to the bottom. For example, x=10
            // and width=300 give a 310-pixel-wide frame, so the right-aligned 300-pixel WebView
            // starts x pixels in.
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(x + width, y + height, Gravity.BOTTOM);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width, height);
            lp2.alignWithParent = true;
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            RelativeLayout relativeLayout = new RelativeLayout(sContext);
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);

            // The cast requires sContext to be an Activity. The display height feeds the bottom
            // margin below.
            Display display = ((Activity) sContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            lp2.setMargins(0, 0, 0, dm.heightPixels - height - y);

            relativeLayout.addView(webView, lp2);
            sFrameLayout.addView(relativeLayout, lp1);

            // In this branch sPublicView is the wrapper and not the WebView, so it is always the
            // view attached directly to sFrameLayout.
            sPublicView = relativeLayout;
        } else {
            // Exact size, offset from the frame's top-left corner by the margins below.
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width, height);

            // 指定控件的位置
            lp1.leftMargin = x;// 像素
            lp1.topMargin = y;// 像素

            // 把自定义的View添加到系统中来
            sPublicView = webView;
            sFrameLayout.addView(sPublicView, lp1);
        }

        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }
}

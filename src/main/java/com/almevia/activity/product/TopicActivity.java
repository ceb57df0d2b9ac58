/*
 * Shows a web page in a WebView and keeps the user in the app for product links. The URL to load
 * comes from the "extra.topic.id" intent extra. A loading dialog stays up until the page reports
 * full progress or finishes loading. Any page whose URL contains the product-detail path is
 * stopped and opened in ProductDetailActivity instead. The back key first walks the WebView's
 * history before leaving the screen. setConentView injects the annotated views before initToolbar
 * and initData, because both use those fields.
 */
package com.almevia.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.ui.DialogHelper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.base.BaseActivity;

public class TopicActivity extends BaseActivity {
    @ViewInject(R.id.wv_topic)
    WebView webView;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_topic);
        ViewUtils.inject(this);
        initToolbar();
        initData();

    }

    private void initToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicActivity.this.finish();
            }
        });
        title.setText("");
    }

    @Override
    protected void initData() {
        DialogHelper.showLoading(this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 and onPageFinished both call dismissAll, so whichever comes first
                // closes the loading dialog.
                if(newProgress == 100) {
                    DialogHelper.dismissAll();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Product detail links are opened in the native detail screen
                if (url.contains("http://p.travel.example/index/detail/id/")) {
                    // Stopping the load keeps the detail page from rendering inside the WebView,
                    // and the native screen is opened instead.
                    webView.stopLoading();
                    Intent intent = new Intent();
                    // The product id is the text after the last slash. For example,
                    // ".../index/detail/id/123" gives "123".
                    intent.putExtra("extra.product.id",
                            url.substring(url.lastIndexOf("/") + 1));
                    intent.setClass(TopicActivity.this, ProductDetailActivity.class);
                    startActivity(intent);
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                DialogHelper.dismissAll();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);

        // The value under this extra key is used directly as the URL to load.
        webView.loadUrl(getIntent().getStringExtra("extra.topic.id"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // If there is web history, back goes to the previous page and the key is consumed.
                // Otherwise the key falls through to the superclass handling.
                if(webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}

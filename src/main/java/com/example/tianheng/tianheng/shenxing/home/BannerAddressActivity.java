/*
 * Opens a web page inside the app: start packs a title and a URL into the intent, and onCreate
 * shows the title in the toolbar and loads the URL into the WebView.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;

/**
 * Shows the page a home banner links to. webView is bound by BannerAddressActivity_ViewBinding.
 */
public class BannerAddressActivity extends BaseActivity<Object> {
    WebView webView;

    /**
     * The extra keys "title" and "url" set here must match the ones onCreate reads.
     */
    public static void start(Context context, String title, String url) {
        Intent starter = new Intent(context, BannerAddressActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_banner_address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextImageView title = findViewById(R.id.title);
        title.setIconVisible(false);
        title.setText(getIntent().getStringExtra("title"));
        // The back arrow only closes this page.
        findViewById(R.id.toolbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // JavaScript is enabled for the loaded page, and a plain WebViewClient keeps link
        // navigation inside this WebView instead of handing it to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

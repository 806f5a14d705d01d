/*
 * Shows the user agreement. initView shows a loading indicator and asks AgreementRequest for the
 * text, and showAgreement renders the returned HTML in a WebView through loadData. The
 * WebViewClient keeps link navigation inside the same WebView, cancels any load that hits an SSL
 * error, and also hides the loading indicator when a page finishes or fails. Both toolbar
 * controls, the back arrow and the confirm label, simply finish the activity.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.AgreementBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.callback.AgreementContract;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.AgreementRequest;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.HtmlUtil;

public class AgreementActivity extends BaseActivity<Object> implements AgreementContract.AgreementView {

    @BindView(R.id.agreementTv)
    WebView agreementTv;
    private AgreementRequest presenter;
    @BindView(R.id.title)
    TextImageView title;


    @BindView(R.id.tv_tile_next)
    TextImageView tvTileNext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_agreement);
    }


    /**
     * Created with the activity and installed in initView before any content is loaded, so its
     * callbacks apply to the agreement page and to every link followed from it.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // hideLoading can run here after showAgreement has already called it, once the loaded
            // HTML finishes rendering.
            hideLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            try {
                // Cancelling makes the WebView drop the request instead of going on despite the
                // certificate error.
                handler.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * 在当前WebView中打开链接
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url here and returning true keeps links inside this WebView instead of
            // handing them to another app.
            view.loadUrl(url);
            return true;
        }


    };

    private void initView() {
        title.setText("用户协议");
        tvTileNext.setText("确定");
        tvTileNext.setTextColor(getResources().getColor(R.color.black_333333));
        agreementTv.setWebViewClient(webViewClient);
        presenter = new AgreementRequest(this);
        // This indicator is cleared when the reply arrives in showAgreement.
        showLoading();
        presenter.getAgreement();
    }


    @OnClick({R.id.toolbar_left, R.id.tv_tile_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_tile_next:
                finish();
                break;

        }
    }

    @Override
    public void showAgreement(AgreementBean data) {
        // The indicator is hidden before the checks, so a null reply or a non-200 code also clears
        // it, leaving the WebView empty with no message.
        hideLoading();
        if (data != null) {
            // The code is compared as text, so a numeric 200 becomes "200" and matches.
            if (String.valueOf(data.getCode()).equals("200")) {
                String content = data.getData().getContent();
                // The raw content goes through HtmlUtil.formatHtml before loading.
                String htmlContent = HtmlUtil.formatHtml(content);
                agreementTv.getSettings().setDefaultTextEncodingName("UTF -8");
                agreementTv.loadData(htmlContent, "text/html; charset=UTF-8", null);
            }
        }
    }
}

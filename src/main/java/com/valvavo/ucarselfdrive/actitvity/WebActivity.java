/*
 * Shows one web page under a title bar that has a back button. The title comes from an extra when
 * one is given. Otherwise it follows the title the page reports through the WebChromeClient. The
 * Intent data is resolved into a full URL before it is loaded.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.applibrary.http.NetworkManager;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.utils.AppConstants;

/**
 * A web page: the Intent's data is its URL (a server path or a full URL). Extras: "TITLE" the
 * title (else the page's own), "WEB_SHOW_BOTTOM_LINE_FLAG" whether the title bar's under line
 * shows (default true).
 */
public class WebActivity extends Activity {
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        titleText = (TextView) findViewById(R.id.tv_title);
        // Declared final so the chrome client can check later whether an explicit title was given.
        final String title = getIntent().getStringExtra(AppConstants.KEY_TITLE);
        titleText.setText(title == null ? "" : title);
        // The underline stays visible unless the extra is explicitly false.
        boolean showLine = getIntent().getBooleanExtra(AppConstants.KEY_WEB_SHOW_BOTTOM_LINE_FLAG, true);
        findViewById(R.id.title_under_line).setVisibility(showLine ? View.VISIBLE : View.GONE);
        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.wv_web);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // An explicit title always wins. The page's title is used only when the extra was
                // absent.
                if (title == null) {
                    titleText.setText(pageTitle);
                }
            }
        });
        // With no data URL, the WebView stays blank.
        if (getIntent().getData() != null) {
            webView.loadUrl(NetworkManager.getInstance().resolveUrl(getIntent().getData().toString()));
        }
    }
}

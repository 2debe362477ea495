package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.utils.DensityUtils;

/**
 * A web page in a dialog. The page starts loading when the dialog is created; the listener hears
 * once whether it loaded, and the caller shows the dialog then.
 */
public class WebDialog extends Dialog {
    private boolean failed;
    private boolean reported;

    /**
     * @param url a server path or a full URL
     */
    public WebDialog(Activity activity, String url, final OnPageLoadListener listener) {
        super(activity);
        WebView webView = new WebView(activity);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(activity, 400)));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    failed = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                if (!reported) {
                    reported = true;
                    listener.onPageLoaded(!failed);
                }
            }
        });
        webView.loadUrl(NetworkManager.getInstance().resolveUrl(url));
    }

    public interface OnPageLoadListener {
        /**
         * @param loadResult whether the page loaded
         */
        void onPageLoaded(boolean loadResult);
    }
}

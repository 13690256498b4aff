/*
 * Shows a help web page in a full-screen dialog with pull-to-refresh and a progress bar. onCreate
 * binds the views, sets currentUrl and then calls setupWebView. setupWebView loads that address
 * and wires the refresh and progress callbacks.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HelpDialog extends Dialog {

    private WebView webView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private String helpUrl = "https://blog.example/2020/11/arduino-bluetooth-rc-remote.html";
    private String currentUrl = "";

    public HelpDialog(Context context)
    {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    private void setupWebView(final WebView webView, final SwipeRefreshLayout swipeLayout)
    {
        System.out.println("asasasasa 1");
        // JavaScript is on, and pinch zoom is enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(currentUrl);
        System.out.println("asasasasa 2");

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                System.out.println("asasasasa 3");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                System.out.println("ssadqw " + progress);
                // At 100 the swipe spinner stops and the bar is removed. The bar is made visible
                // only in onCreate, so later reloads show just the swipe spinner.
                if (progress == 100) {
                    swipeLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_dialog);

        webView = findViewById(R.id.webView);
        swipeRefresh = findViewById(R.id.swipeContainer);

        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE );


        // This must come before setupWebView, because that method loads whatever currentUrl holds
        // at the moment it runs.
        currentUrl = helpUrl;
        setupWebView(webView, swipeRefresh);


    }
}

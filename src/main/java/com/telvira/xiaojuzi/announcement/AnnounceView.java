/*
 * Builds the full PDF address from argument fileURL, escapes its spaces and hands it to the Google
 * Docs viewer inside a WebView, so the document renders without a local PDF reader; Back goes
 * through the hosting BaseActivity.
 */
package com.telvira.xiaojuzi.announcement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseFragment;

/**
 * Shows the announcement PDF named by argument "fileURL" (a path under eventapp/) through the
 * Google Docs viewer, as CommonWebView does for PDF files.
 */
public class AnnounceView extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_common_webview, container, false);
        rootView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.onBackPressed();
            }
        });
        // Only spaces are escaped, so "a b.pdf" becomes "a%20b.pdf" and every other character
        // passes through unchanged.
        String pdf = ("https://portal.example/eventapp/" + getArguments().getString("fileURL")).replaceAll(" ", "%20");
        WebView webView = rootView.findViewById(R.id.notificationWebView);
        // The viewer page needs JavaScript, and the plain WebViewClient keeps its links inside
        // this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + pdf);
        return rootView;
    }
}

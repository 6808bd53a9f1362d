package com.st.officecamp.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.st.officecamp.R;

public class ProtocolActivity extends SwipeBackActivity{
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        webView = (WebView) findViewById(R.id.protocol_web);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(System.getProperty("officecamp.protocolUrl", "http://app.example/protocol.html"));
        webView.setWebViewClient(new WebViewClient() {

                // 重写此方法，表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

        });
    }
}

package com.alnono.remotecontrolforcableonda;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the privacy policy page at the privacy_link string, the same link the consent dialog
 * names.
 */
public class CMDAHAM_PrivacyPolicy extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmdaham_activity_privacypolicy);
        // privacy_webview must be in this layout; otherwise findViewById gives null and loadUrl
        // throws.
        WebView webView = findViewById(R.id.privacy_webview);
        webView.loadUrl(getString(R.string.privacy_link));
    }
}

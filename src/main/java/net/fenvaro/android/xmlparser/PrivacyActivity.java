/*
 * Shows a privacy policy in a WebView. When show_options is set, it offers accept and decline
 * buttons whose answer goes back to the caller.
 */
package net.fenvaro.android.xmlparser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import net.fenvaro.promotionsdk.R;

/**
 * The privacy policy page. With show_options the user accepts or declines it; the answer goes back as the boolean
 * extra "accept".
 */
public class PrivacyActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String DEFAULT_PRIVACY_URL = "https://privacy.fenvaro.example/privacy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_activity_privacy);
        Intent intent = getIntent();
        // The light status bar is opt-in. Setting the visibility this way replaces any other decor
        // flags.
        if (intent.getBooleanExtra("light_status_bar", false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        String url = intent.getStringExtra("privacy_url");
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // An absent or empty privacy_url falls back to the default. ContentServer.url then
        // rewrites any ".example" host to the content server base.
        webView.loadUrl(http.ContentServer.url(TextUtils.isEmpty(url) ? DEFAULT_PRIVACY_URL : url));
        View options = findViewById(R.id.layout_options);
        // Without show_options the buttons are gone, and leaving with back returns the default
        // cancelled result.
        options.setVisibility(intent.getBooleanExtra("show_options", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_accept).setOnClickListener(this);
        findViewById(R.id.btn_decline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons return RESULT_OK. The accept extra is true only for btn_accept, so decline
        // yields false.
        setResult(RESULT_OK, new Intent().putExtra("accept", v.getId() == R.id.btn_accept));
        finish();
    }
}

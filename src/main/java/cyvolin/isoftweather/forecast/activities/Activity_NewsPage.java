/*
 * Shows a web page: on creation it inflates a layout holding a WebView and, when the launching
 * intent carries extras, loads the string found under the "url" extra.
 */
package cyvolin.isoftweather.forecast.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import vintageappstudio.ajkamausamkijankari.R;

public class Activity_NewsPage extends Activity{

    WebView mWebview;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.webview_news);
        mWebview = findViewById(R.id.newswebview);
        Log.e("Url: ","Hello");
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            String eventLink = (String) bundle1.get("url");
            Log.e("Url: ", eventLink);
            // No page is loaded when the intent has no extras, so the WebView stays blank.
            mWebview.loadUrl(eventLink);
        }
    }
}

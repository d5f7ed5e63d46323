/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb): calls a JavaScript function of the page.
 */
package com.just.agentweb;

import android.os.Build;
import android.webkit.WebView;

public class JsAccessEntrace {
    private final WebView webView;

    JsAccessEntrace(WebView webView) {
        this.webView = webView;
    }

    /** Calls method(params...) in the page, each parameter passed as a JavaScript string. */
    public void quickCallJs(String method, String... params) {
        StringBuilder js = new StringBuilder(method).append('(');
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i > 0) js.append(',');
                js.append('"').append(params[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
        }
        js.append(')');
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(js.toString(), null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }
}

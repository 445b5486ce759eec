/*
 * Subclass of WebViewActivity that adds nothing and inherits all of its behavior.
 */
package com.obnorel.android.activity.web;

public class SubWebViewActivity extends WebViewActivity {
}

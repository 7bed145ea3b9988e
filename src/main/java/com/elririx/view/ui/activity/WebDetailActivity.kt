/*
 * Builds a bare WebView as the whole content, with JavaScript on, and keeps navigation inside it
 * through a plain WebViewClient.
 */
package com.elririx.view.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * The web detail screen: shows the page at EXTRA_URL under the title EXTRA_TITLE.
 */
class WebDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        // An absent or empty title extra leaves the activity's default title.
        intent.getStringExtra(EXTRA_TITLE)?.takeIf { it.isNotEmpty() }?.let { title = it }
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // With no URL extra, onCreate returns early and the blank view stays.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: return)
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}

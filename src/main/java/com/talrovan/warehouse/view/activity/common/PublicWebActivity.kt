/*
 * Shows the page named by the "url" extra in a WebView with JavaScript enabled. Each received page
 * title becomes the screen title, and load progress feeds a bar that hides at 100. Back steps
 * through the WebView's history first and leaves the screen only when there is none.
 */
package com.talrovan.warehouse.view.activity.common

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.WebSupport
import com.talrovan.warehouse.view.activity.base.BaseActivity
import kotlinx.android.synthetic.main.activity_public_web.*

/**
 * 网页：显示传入的url，标题取自网页
 */
class PublicWebActivity : BaseActivity(), WebSupport {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_public_web, "")
        web_content.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links loading inside this WebView.
        web_content.webViewClient = WebViewClient()
        web_content.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                updateTitle(title ?: "")
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                updateProgress(newProgress)
            }
        }
        web_content.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun updateTitle(title: String) {
        setTitle(title)
    }

    override fun updateProgress(newProgress: Int) {
        pb_web.progress = newProgress
        // For example, 40 shows the bar at 40, and 100 hides it until the next load reports less.
        pb_web.visibility = if (newProgress < 100) android.view.View.VISIBLE else android.view.View.GONE
    }

    override fun onBackPressed() {
        if (web_content.canGoBack()) web_content.goBack() else super.onBackPressed()
    }
}

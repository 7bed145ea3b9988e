/*
 * Shows a web page from app settings as a full-screen popup and turns any link tap inside it into
 * a jump to an in-app detail screen. onCreate creates the ViewModel first and then binds the
 * layout, and the binding receives the ViewModel as its model. The ViewModel sets up the WebView,
 * loads the configured address and intercepts every navigation. A tap with a non-null address sets
 * the shared clickToDetail flag, bumps the stored click count and sends an event, and
 * WebDialogUtils reads both the flag and the count to decide whether to show this popup again.
 */
package com.elririx.feedvideo.ui.activity.dialogactivity

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.BaseObservable
import androidx.databinding.DataBindingUtil
import com.elririx.feedvideo.App
import com.elririx.feedvideo.R
import com.elririx.feedvideo.databinding.DialogX5WebviewBinding
import com.elririx.feedvideo.utils.MyAppPreferences
import com.elririx.lib.foundation.event_tracking.EventTracking
import com.elririx.view.umeng.AppSettingsModel
import com.elririx.view.umeng.AppSettingsProvider
import com.elririx.view.utils.RouteUtils

class DialogWebActivity : Activity() {
    lateinit var viewModel: ViewModel
    companion object {
        /**
         * Process-wide flag, set on the first intercepted link tap and never cleared here;
         * WebDialogUtils.checkConditions reads it to block further popups.
         */
        var clickToDetail = false
        const val DIALOG_JS_INTERFACE = "DialogJsInterface"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModel(this)
        val binding = DataBindingUtil.setContentView<DialogX5WebviewBinding>(
                this,
                R.layout.dialog_x5_webview
        )
        viewModel.bindTo(binding)
    }

    override fun finish() {
        super.finish()
        // Zero animation resources turn off the closing transition, so the popup disappears at
        // once.
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    class ViewModel internal constructor(val activity: DialogWebActivity) : BaseObservable() {

        /**
         * Read once when the ViewModel is built; WebDialogUtils checks that the same setting is
         * non-null before it opens this activity.
         */
        val url = AppSettingsProvider.model?.metadata?.getString(AppSettingsModel.METADATA_WEB_DIALOG_DETAIL_URL)
        fun bindTo(binding: DialogX5WebviewBinding) {
            binding.model = this
            val webView = binding.webView

            webView.settings.javaScriptEnabled = true

            webView.webChromeClient = object : WebChromeClient() {}
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    goToDetail(request?.url?.toString())
                    // Returning true stops the WebView from loading the target itself, so the
                    // popup page never navigates away.
                    return true
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    goToDetail(url)
                    return true
                }

                fun goToDetail(url: String?) {
                    Log.e("asd", "弹窗跳转url--$url")
                    if (url != null ) {
                        clickToDetail = true
                        MyAppPreferences(App.instance).addWebDialogClickTimes()
                        RouteUtils.forwardToDetail(activity, url, "", false, false, activity.resources.getString(R.string.privacy_agreement),
                                100,
                                -1,
                                "WebDetailActivity")
                        EventTracking.EventBuilder("dialog_web_clicked")
                                .addParam("num", "1").send(activity, true)
                    }
                }
            }

            binding.webView.loadUrl(url)
        }
        fun closeDialog(view: View) {
            activity.finish()

            EventTracking.EventBuilder("activity_popup_first")
                    .addParam("click_close_button", 1).send(activity, true)
        }
    }
}

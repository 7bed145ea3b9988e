/*
 * Holds the web popup's web view and close control; assigning model rewires what a tap on the
 * close control does.
 */
package com.elririx.feedvideo.databinding

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.elririx.feedvideo.R
import com.elririx.feedvideo.ui.activity.dialogactivity.DialogWebActivity

/** Binding of layout dialog_x5_webview; setting model binds the close control to closeDialog. */
class DialogX5WebviewBinding(root: View) : BaseBinding(root) {
    val webView: WebView = root.findViewById(R.id.web_view)
    val tvClose: TextView = root.findViewById(R.id.tv_close)

    var model: DialogWebActivity.ViewModel? = null
        set(value) {
            field = value
            // A null model clears the click listener; otherwise each tap calls closeDialog with
            // the tapped view.
            tvClose.setOnClickListener(value?.let { model -> View.OnClickListener { model.closeDialog(it) } })
        }
}

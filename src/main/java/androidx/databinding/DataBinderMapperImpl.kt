/*
 * Maps a layout id to its binding class so DataBindingUtil can bind inflated views. Layouts
 * outside the three known ones get null, and so do multi-root view arrays. Lookups by tag always
 * give 0, and BR ids have no names.
 */
package androidx.databinding

import android.view.View
import com.elririx.feedvideo.R
import com.elririx.feedvideo.databinding.DialogSplashBinding
import com.elririx.feedvideo.databinding.DialogSplashPolicyReminderBinding
import com.elririx.feedvideo.databinding.DialogX5WebviewBinding

/**
 * Written by hand in place of the data-binding compiler's output: DataBindingUtil asks it for the
 * binding of each layout.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Each branch builds the binding on view, and the binding looks its child views up by id
     * straight away.
     */
    override fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.dialog_splash -> DialogSplashBinding(view)
            R.layout.dialog_splash_policy_reminder -> DialogSplashPolicyReminderBinding(view)
            R.layout.dialog_x5_webview -> DialogX5WebviewBinding(view)
            else -> null
        }

    override fun getDataBinder(bindingComponent: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? =
        if (views.size == 1) getDataBinder(bindingComponent, views[0], layoutId) else null

    /**
     * No layout is known by tag, so 0 comes back for any tag.
     */
    override fun getLayoutId(tag: String?) = 0

    override fun convertBrIdToString(localId: Int): String? = null
}

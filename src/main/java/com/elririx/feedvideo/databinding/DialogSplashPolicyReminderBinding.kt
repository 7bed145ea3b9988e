/*
 * Holds the reminder dialog's title, content, exit and confirm text views, each looked up by id
 * once when the binding is built.
 */
package com.elririx.feedvideo.databinding

import android.view.View
import android.widget.TextView
import com.elririx.feedvideo.R

/** Binding of layout dialog_splash_policy_reminder. */
class DialogSplashPolicyReminderBinding(root: View) : BaseBinding(root) {
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val tvContent: TextView = root.findViewById(R.id.tv_content)
    val tvExit: TextView = root.findViewById(R.id.tv_exit)
    val tvSure: TextView = root.findViewById(R.id.tv_sure)
}

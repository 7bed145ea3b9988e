/*
 * Runs the launch screen: it gates entry on stored privacy consent, then requests permissions,
 * tries to show a splash ad and finally starts MainActivity. Control flows onStart →
 * showPrivacyPolicyDialogIfNeeded → (consent dialogs if needed) → checkPermissions → showSplashAd
 * → enterMainActivity, with ad listener callbacks re-entering enterMainActivity. The fields
 * needToMainActivityDelay, splashAdHasShow and splashAdIsShowing are shared between those steps
 * and decide whether MainActivity starts at once, after a 2000 ms timer, or not yet. The timer is
 * dropped in onStop, and the whole chain runs again on the next onStart.
 */
package com.elririx.feedvideo.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.text.LineBreaker
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil

import com.elririx.feedvideo.App
import com.elririx.feedvideo.R
import com.elririx.feedvideo.databinding.DialogSplashBinding
import com.elririx.feedvideo.databinding.DialogSplashPolicyReminderBinding
import com.elririx.feedvideo.utils.MyAppPreferences
import com.elririx.feedvideo.utils.PermissionUtils
import com.elririx.lib.ad.AdHub
import com.elririx.lib.ad.SplashSource
import com.elririx.lib.foundation.event_tracking.EventTracking
import com.elririx.view.utils.RouteUtils
import com.elririx.view.utils.SystemUtils
import com.orhanobut.logger.Logger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 闪屏页面，处理应用的启动逻辑
 */
class SplashScreenActivity : AppCompatActivity() {
    // 对话框实例
    private var dialog: AlertDialog? = null
    
    // 是否需要延迟进入主界面（未同意隐私政策时需要）
    var needToMainActivityDelay = false
    
    // 闪屏广告是否已经展示
    var splashAdHasShow = false
    
    // 是否有闪屏广告正在展示
    var splashAdIsShowing = false

    // 延迟进入主界面的计时器
    private var mainActivityTimer: Disposable? = null

    /**
     * 初始化闪屏页面，设置布局和处理启动逻辑
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this activity is not the task root and the launch came from the home-screen icon,
        // it closes at once instead of stacking a second splash over the existing task.
        if (!isTaskRoot) {
            // 如果不是根页面，且是从桌面图标启动的，则直接退出
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                finish()
                return
            }
        }
        // 正常显示启动页
        setContentView(R.layout.activity_splash)
        // 隐藏系统UI
        hideInsets()
    }

    override fun onStart() {
        super.onStart()
        // The chain lives in onStart rather than onCreate, so after onStop has disposed the timer,
        // coming back to the screen re-runs consent, permissions and the ad path from the top.
        showPrivacyPolicyDialogIfNeeded()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Disposing here keeps a pending timer from starting MainActivity while this screen is
     * stopped.
     */
    override fun onStop() {
        super.onStop()
        // The next onStart starts the wait again.
        mainActivityTimer?.dispose()
    }

    /**
     * 显示隐私政策对话框（如果需要）
     */
    private fun showPrivacyPolicyDialogIfNeeded() {
        val myAppPreferences = MyAppPreferences(this)
        // Dismissing first keeps repeated onStart calls, or the goBackDialog link, from stacking
        // dialogs.
        dialog?.dismiss()
        // Only the presence of the key is checked; the accept handlers always store true.
        if (myAppPreferences.contains(MyAppPreferences.KEY_PRIVACY_POLICY_ACCEPTED)) {
            // 检查权限并在权限检查完成后显示启动页广告
            checkPermissions()
            privacyPolicy("already_accepted")
        } else {
            Logger.d("需要显示隐私条款")
            // Set only when consent is asked in this instance, it makes enterMainActivity wait
            // 2000 ms even if an ad was exposed.
            needToMainActivityDelay = true
            val dialogBinding = DataBindingUtil.inflate<DialogSplashBinding>(
                layoutInflater,
                R.layout.dialog_splash,
                null,
                false
            )
            dialogBinding.tvContent.setLinkTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.linkColor,
                    theme
                )
            )
            setTextViewHtml(
                dialogBinding.tvContent,
                getText(R.string.privacy_policy_content)
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialogBinding.tvContent.justificationMode =
                    LineBreaker.JUSTIFICATION_MODE_INTER_WORD
            }
            // Refusing in the first dialog does not close the app; it opens the reminder dialog
            // instead.
            dialogBinding.tvExit.setOnClickListener {
                dialog?.dismiss()
                againShowPrivacyPolicyDialog()
                privacyPolicy("refuse_in_first_dialog")
            }
            dialogBinding.tvSure.setOnClickListener {
                dialog?.dismiss()
                // Storing the flag means any later onStart takes the accepted branch and skips
                // both dialogs.
                MyAppPreferences(this).put(MyAppPreferences.KEY_PRIVACY_POLICY_ACCEPTED, true)
                // 用户接受隐私政策后检查权限
                checkPermissions()
                privacyPolicy("accepted_in_first_dialog")
                Logger.d("用户接受隐私条款")
            }
            showDialog(dialogBinding.root)
            privacyPolicy("show_first_dialog")
        }
    }

    /**
     * 再次显示隐私政策对话框
     */
    private fun againShowPrivacyPolicyDialog() {
        // The reminder dialog's exit button finishes the activity without ever reaching
        // MainActivity.
        Logger.d("显示个人信息保护指引")
        val dialogBinding = DataBindingUtil.inflate<DialogSplashPolicyReminderBinding>(
            layoutInflater,
            R.layout.dialog_splash_policy_reminder,
            null,
            false
        )
        dialogBinding.tvContent.setLinkTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.linkColor,
                theme
            )
        )
        dialogBinding.tvTitle.setText(R.string.privacy_policy_reminder)
        setTextViewHtml(
            dialogBinding.tvContent,
            getText(R.string.personal_information_protection_guidelines)
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialogBinding.tvContent.justificationMode =
                LineBreaker.JUSTIFICATION_MODE_INTER_WORD
        }

        dialogBinding.tvExit.setOnClickListener {
            privacyPolicy("refuse_in_second_dialog")
            dialog?.dismiss()
            finish()
        }
        dialogBinding.tvSure.setOnClickListener {
            dialog?.dismiss()
            MyAppPreferences(this).put(MyAppPreferences.KEY_PRIVACY_POLICY_ACCEPTED, true)
            // 用户同意查看指南后检查权限
            checkPermissions()
            privacyPolicy("accepted_in_second_dialog")
        }
        showDialog(dialogBinding.root)
        privacyPolicy("show_second_dialog")
    }

    /**
     * 显示对话框
     *
     * @param view 对话框视图
     */
    private fun showDialog(view: View) {
        // 创建自定义对话框
        dialog = AlertDialog.Builder(
            ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog)
        )
            .setCancelable(false)
            .create()
        // 设置点击外部不可取消
        dialog?.setCanceledOnTouchOutside(false)
        // 设置自定义对话框布局
        dialog?.setView(view, 0, 0, 0, 0)
        // 显示对话框
        dialog?.show()

        // 调整Window 数值
        val lp = dialog?.window?.attributes
        // The width is set to 300 dp after show(), once the dialog window exists, and is written
        // back through the attributes object.
        lp?.width = SystemUtils.dp2px(300, this)  // 设置宽度

        dialog?.window?.attributes = lp
    }

    /**
     * 设置链接可点击
     *
     * @param strBuilder  SpannableStringBuilder
     * @param urlSpan     UrlSpan
     */
    private fun makeLinkClickable(
        strBuilder: SpannableStringBuilder,
        urlSpan: URLSpan,
    ) {
        // Start, end and flags are read before the URLSpan is removed, so the replacement span
        // covers the same text with the same behaviour.
        val start = strBuilder.getSpanStart(urlSpan)
        val end = strBuilder.getSpanEnd(urlSpan)
        val flags = strBuilder.getSpanFlags(urlSpan)
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                Log.e("asd", "Clicked " + urlSpan.url)
                Logger.d("Clicked " + urlSpan.url)
                // The goBackDialog link reruns the consent check, which dismisses the current
                // dialog and shows the first one again while consent is still missing.
                if (urlSpan.url == GO_BACK_DIALOG) {
                    showPrivacyPolicyDialogIfNeeded()
                } else {
                    // Any other link URL is opened through RouteUtils as a web detail page.
                    RouteUtils.forwardToDetail(
                        this@SplashScreenActivity, urlSpan.url, "",
                        false, false, "",
                        100,
                        -1, "WebDetailActivity"
                    )

                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Links keep the colour set by setLinkTextColor but lose their underline.
                ds.isUnderlineText = false
            }
        }
        strBuilder.setSpan(clickable, start, end, flags)
        // Removing the URLSpan leaves only the custom span to handle taps on that range.
        strBuilder.removeSpan(urlSpan)
    }

    /**
     * 遍历Span为SpannableStringBuilder添加跳转.
     *
     * @param text        显示文本的控件
     * @param strResource 资源文本
     */
    private fun setTextViewHtml(
        text: TextView,
        strResource: CharSequence
    ) {
        // getText keeps the resource's link markup as URLSpans; copying into a
        // SpannableStringBuilder lets them be swapped out.
        val strBuilder = SpannableStringBuilder(strResource)
        val urls = strBuilder.getSpans(0, strResource.length, URLSpan::class.java)
        for (span in urls) {
            makeLinkClickable(strBuilder, span)
        }
        text.text = strBuilder
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach onClick.
        text.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 检查权限，并在权限检查完成后显示启动页广告
     */
    private fun checkPermissions() {
        // Either branch ends in showSplashAd; on a first run it waits for the permission request's
        // callback.
        if (PermissionUtils.hasBeenRequested(this)) {
            showSplashAd()
        } else {
            PermissionUtils.request(this) {
                showSplashAd()
            }
        }
    }

    /**
     * 显示启动页广告
     */
    private fun showSplashAd() {
        // splashAdHasShow turns true only on an exposure, so a later call, such as after onStop
        // and onStart, tries to attach an ad again.
        if (!splashAdHasShow) {
            // The return value of attachSplashView decides whether navigation waits for the
            // listener or falls through to the check below.
            splashAdIsShowing = AdHub.attachSplashView(this, findViewById(R.id.container), object :
                SplashSource.SplashListener {
                override fun onLpClosed(source: SplashSource) {
                    Log.e("asd", "lp_closed")
                    splashAdIsShowing = false
                    enterMainActivity()
                    EventTracking.EventBuilder("ad")
                        .addParam("provider", source.provider.model.name.uppercase(Locale.getDefault()))
                        .addParam("position", source.model.position)
                        .addParam("posId", source.model.posId)
                        .addParam("eventName", "lp_closed")
                        .send(App.getInstance(), true)
                }

                override fun onExposure(source: SplashSource) {
                    Log.e("asd", "exposure")
                    splashAdHasShow = true
                }

                override fun onClick(source: SplashSource) {
                    Log.e("asd", "clicked")
                    // After a click, dismiss and error no longer navigate; onLpClosed does, since
                    // it ignores hasClicked.
                    hasClicked = true
                }

                // The flag belongs to this listener object, so each attach starts unclicked.
                var hasClicked = false

                override fun onDismiss(source: SplashSource) {
                    Log.e("asd", "dismiss")
                    splashAdIsShowing = false
                    if (hasClicked) {
                        return
                    }
                    enterMainActivity()
                    EventTracking.EventBuilder("ad")
                        .addParam("provider", source.provider.model.name.uppercase(Locale.getDefault()))
                        .addParam("position", source.model.position)
                        .addParam("posId", source.model.posId)
                        .addParam("eventName", "dismiss")
                        .send(App.getInstance(), true)
                }

                override fun onError(source: SplashSource, errorMsg: String) {
                    Log.e("asd", "onError---$errorMsg")
                    splashAdIsShowing = false
                    if (hasClicked) {
                        return
                    }
                    enterMainActivity()
                }
            })

        }
        // When attaching returned false, or an ad was already exposed, navigation starts here
        // instead of from a callback.
        if (!splashAdIsShowing) {
            enterMainActivity()
        }
    }

    /**
     * 进入主界面
     */
    private fun enterMainActivity() {
        if (splashAdIsShowing) {
            return
        }

        // Only a returning user whose ad was exposed starts MainActivity at once. For example,
        // with consent stored and the ad dismissed after exposure, MainActivity opens immediately;
        // with consent stored but attachSplashView returning false, splashAdHasShow is false and
        // the start waits 2000 ms.
        if (needToMainActivityDelay || !splashAdHasShow) {
            // Disposing any earlier timer keeps a single pending start, so MainActivity is not
            // launched twice.
            mainActivityTimer?.dispose()
            mainActivityTimer = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

    }


    /**
     * 隐藏系统UI
     */
    private fun hideInsets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decor = window.decorView
            // 去掉顶部状态栏的内边距，让内容延伸到状态栏下方
            decor.setOnApplyWindowInsetsListener { v, insets ->
                val defaultInsets = v.onApplyWindowInsets(insets)
                // Only the top inset is zeroed, so content draws under the status bar while the
                // left, right and bottom insets stay as given.
                defaultInsets.replaceSystemWindowInsets(
                    defaultInsets.systemWindowInsetLeft,
                    0,
                    defaultInsets.systemWindowInsetRight,
                    defaultInsets.systemWindowInsetBottom
                )
            }
            // Requesting insets again makes the listener above take effect right away.
            ViewCompat.requestApplyInsets(decor)
            // The transparent colour lets the splash show through the status bar area.
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        }
    }

    /**
     * 处理按键事件，拦截返回键
     *
     * @param keyCode 按键码
     * @param event 按键事件
     * @return 是否处理了事件
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 禁用返回键和Home键
        when (keyCode) {
            // Consuming these keys keeps the user from backing out of the splash; leaving without
            // consent goes through the reminder dialog's exit button.
            KeyEvent.KEYCODE_HOME -> return true
            KeyEvent.KEYCODE_BACK -> return true
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 结束页面，取消过渡动画
     */
    override fun finish() {
        super.finish()
        // Passing zero animations right after finish removes the closing transition.
        overridePendingTransition(0, 0)
    }

    /**
     * Sends a privacy_policy tracking event tagged with the given action, such as
     * show_first_dialog or accepted_in_second_dialog.
     */
    fun privacyPolicy(action: String) {
        EventTracking.EventBuilder("privacy_policy")
            .addParam("action", action)
            .send(this, true)
    }

    /**
     * GO_BACK_DIALOG is compared against the URL of each link span in the consent texts to tell
     * the back-to-dialog link from web links.
     */
    companion object {
        // 返回隐私政策对话框的链接标记
        const val GO_BACK_DIALOG = "goBackDialog"
    }
}

/*
 * Decides whether and when to open DialogWebActivity as a promotional popup, using limits read
 * once from app settings when the object is first used. startTimer schedules one check after the
 * configured delay. exitApp runs the check at exit, either always or only by cancelling a timer
 * that has not fired yet. checkConditions tests each limit in turn against stored counts, the
 * in-process click flag and per-process counters, and calls showDialog when all pass; showDialog
 * also needs softReferenceActivity set by the caller and a non-null detail address.
 */
package com.elririx.feedvideo.utils

import android.app.Activity
import android.content.Intent
import com.elririx.feedvideo.App
import com.elririx.feedvideo.box.AppEntity
import com.elririx.feedvideo.ui.activity.dialogactivity.DialogWebActivity
import com.elririx.lib.foundation.event_tracking.EventTracking
import com.elririx.view.umeng.AppSettingsModel
import com.elririx.view.umeng.AppSettingsProvider
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.SoftReference
import java.util.concurrent.TimeUnit

object WebDialogUtils {
    /**
     * Held softly, so if it has been cleared showDialog quietly does nothing.
     */
    var softReferenceActivity: SoftReference<Activity>? = null

    /**
     * Used both when a setting is absent and as the value that turns a limit off.
     */
    private const val UNLIMITED = -1
    internal val delayedTime : Int = AppSettingsProvider.model?.metadata?.getInt(AppSettingsModel.METADATA_WEB_DIALOG_DELAYED_TIME) ?: UNLIMITED
    private val isShowAfterOpenAppTimes : Int = AppSettingsProvider.model?.metadata?.getInt(AppSettingsModel.METADATA_WEB_DIALOG_IS_SHOW_AFTER_OPEN_APP_TIMES) ?: UNLIMITED
    private val isNeverShowAfterOpenDialogTimes : Int = AppSettingsProvider.model?.metadata?.getInt(AppSettingsModel.METADATA_WEB_DIALOG_IS_NEVER_SHOW_AFTER_OPEN_DIALOG_TIMES) ?: UNLIMITED
    private val isExitAppShow : Boolean = AppSettingsProvider.model?.metadata?.isTrue(AppSettingsModel.METADATA_WEB_DIALOG_IS_EXIT_APP_SHOW) ?: false
    private val isShowOnceInApp : Boolean = AppSettingsProvider.model?.metadata?.isTrue(AppSettingsModel.METADATA_WEB_DIALOG_IS_SHOW_ONCE_IN_APP) ?: false
    private val isShowOnceAfterClick : Boolean = AppSettingsProvider.model?.metadata?.isTrue(AppSettingsModel.METADATA_WEB_DIALOG_IS_SHOW_ONCE_AFTER_CLICK) ?: false
    private val isNeverShowAfterClickInAllTimes : Int = AppSettingsProvider.model?.metadata?.getInt(AppSettingsModel.METADATA_WEB_DIALOG_IS_NEVER_SHOW_AFTER_CLICK_IN_ALL_TIME) ?: UNLIMITED
    private val detailUrl = AppSettingsProvider.model?.metadata?.getString(AppSettingsModel.METADATA_WEB_DIALOG_DETAIL_URL)
    /**
     * Set on the first startTimer call and never reset to null, so the timer starts at most once
     * per process.
     */
    private var disposable: Disposable? = null

    /**
     * Set by any showDialog that gets past its early returns, not only one at exit, so after any
     * popup exitApp returns false.
     */
    private var hasShowDialogWhenExit : Boolean = false
    private var hasShowDialogTimes : Int = 0

    fun startTimer() {
        if (disposable!= null) return
        if (delayedTime == UNLIMITED) {
            Logger.d("delayedTime==-1 不弹出")
            return
        }
        // One-shot timer counted in seconds; the result is observed on the main thread because
        // checkConditions may start an activity.
        disposable = Observable.timer(delayedTime.toLong(), TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    checkConditions()
                }
    }

    fun exitApp(): Boolean{
        if (hasShowDialogWhenExit) return false
        if (isExitAppShow) return checkConditions()
        val disposable = disposable
        // A pending timer is cancelled and the check runs now, which moves the popup from later in
        // the session to exit; if the timer already fired or never started, nothing is shown.
        if (disposable!=null && !disposable.isDisposed) {
            disposable.dispose()
            return checkConditions()
        }
        return false
    }

    internal fun checkConditions() : Boolean {
        // The comparison is strictly greater: with a limit of 3, a click count of 3 still passes
        // and 4 blocks.
        if (isNeverShowAfterClickInAllTimes != UNLIMITED && MyAppPreferences(App.instance).webDialogClickTimes > isNeverShowAfterClickInAllTimes) {
            Logger.d("多少次点击之后更新配置之前都不会再弹出活动弹窗--isNeverShowAfterClickInAllTimes--$isNeverShowAfterClickInAllTimes--webDialogClickTimes--${MyAppPreferences(App.instance).webDialogClickTimes}")
            return false
           }

        if (isShowOnceAfterClick && DialogWebActivity.clickToDetail) {
            Logger.d("点击按钮之后就不会再弹出活动弹窗--isShowOnceAfterClick--$isShowOnceAfterClick--clickToDetail--${DialogWebActivity.clickToDetail}")
            return false
        }

        if (isShowOnceInApp) {
            if ( hasShowDialogTimes >= 1) {
                Logger.d("是否在一次应用打开过程中弹出一次后就不再弹出--isShowOnceInApp--$isShowOnceInApp--hasShowDialogTimes--$hasShowDialogTimes")
                return false
            }
        }
        // Example: with a setting of 2, a startTime of 2 gives 1 < 2 and blocks, while 3 gives 2 <
        // 2 and passes.
        if (isShowAfterOpenAppTimes != UNLIMITED && AppEntity.getLastEntity().startTime-1 < isShowAfterOpenAppTimes) {
            Logger.d("打开App多少次后开始弹出--isShowAfterOpenAppTimes--$isShowAfterOpenAppTimes--AppEntity.getLastEntity().startTime--${AppEntity.getLastEntity().startTime}")
            return false
        }

        if (isNeverShowAfterOpenDialogTimes != UNLIMITED && MyAppPreferences(App.instance).webDialogShownTimes >= isNeverShowAfterOpenDialogTimes) {
            Logger.d("弹窗弹出多少次之后不会再弹出--isNeverShowAfterOpenDialogTimes--$isNeverShowAfterOpenDialogTimes--webDialogShownTimes--${MyAppPreferences(App.instance).webDialogShownTimes}")
            return false
        }
        showDialog()
        // True means every check passed, even if showDialog then returned early because the
        // address or the activity was null.
        return true
    }

    private fun showDialog() {
        val url = detailUrl ?: return
        val activity = softReferenceActivity?.get() ?: return
        Logger.d("弹窗弹出--url--$url")
        hasShowDialogWhenExit = true
        hasShowDialogTimes += 1
        MyAppPreferences(App.instance).addWebDialogShownTimes()
        activity.startActivity(Intent(activity, DialogWebActivity::class.java))
        activity.overridePendingTransition(0,0)
        EventTracking.EventBuilder("activity_popup_first")
                .addParam("show", 1).send(activity, true)
    }
}

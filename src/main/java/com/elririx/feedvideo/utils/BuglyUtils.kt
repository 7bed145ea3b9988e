/*
 * Sets up Bugly crash reporting and its upgrade module for the app, and sends any reported upgrade
 * strategy to UpgradeActivity.
 */
package com.elririx.feedvideo.utils

import android.content.Context
import android.content.Intent
import com.elririx.feedvideo.App
import com.elririx.feedvideo.ui.activity.MainActivity
import com.elririx.feedvideo.ui.activity.UpgradeActivity
import com.leon.channel.helper.ChannelReaderUtil
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import com.tencent.bugly.beta.upgrade.UpgradeListener
import com.tencent.bugly.crashreport.CrashReport

object BuglyUtils {
    fun initBugly(app: App) {

        /***** Beta高级设置 */
        /**
         * true表示app启动自动初始化升级模块；
         * false不好自动初始化
         * 开发者如果担心sdk初始化影响app启动速度，可以设置为false，
         * 在后面某个时刻手动调用
         */
        Beta.autoInit = false

        // Upgrade screens may be shown only while MainActivity is in front.
        Beta.canShowUpgradeActs.add(MainActivity::class.java)

        Beta.upgradeListener = object : UpgradeListener {
            override fun onUpgrade(ret: Int, strategy: UpgradeInfo?, isManual: Boolean, isSilence: Boolean) {
            }
        }

        // This assignment replaces the empty listener set just above, so only this one takes
        // effect: any non-null strategy opens the upgrade screen, whatever ret, isManual or
        // isSilence are.
        Beta.upgradeListener = object : UpgradeListener {
            override fun onUpgrade(ret: Int, strategy: UpgradeInfo?, isManual: Boolean, isSilence: Boolean) {
                if (strategy != null) {
                    startUpgradeActivity(app)
                }
            }
        }


        /***** 这里是Bugly的基本使用 */
        val userStrategy = CrashReport.UserStrategy(
                app.applicationContext)
        // The reported version is fixed text, not read from the installed package.
        userStrategy.setAppVersion("1.42")
        //影响打包后的渠道号
        userStrategy.setAppChannel( ChannelReaderUtil.getChannel(app))
        userStrategy.setAppPackageName("com.elririx.feedvideo.renao")
        /***** 统一初始化Bugly产品，包含Beta */
        Bugly.setIsDevelopmentDevice(app.applicationContext, false)
        Bugly.init(app.applicationContext, "YOUR_BUGLY_APP_ID", false, userStrategy)
    }

    /**
     * 跳转自定义Activity展示升级详情，适用于需要自定义界面的开发者
     * @param ctx    上下文
     */
    internal fun startUpgradeActivity(ctx: Context) {
        val i = Intent()
        i.setClass(ctx.applicationContext, UpgradeActivity::class.java)
        // NEW_TASK is required because the caller passes the Application, not an Activity, and
        // starting an activity from a non-Activity context needs this flag.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ctx.startActivity(i)
    }
}

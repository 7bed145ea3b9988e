/*
 * Sets up an Android app's process-wide services: init stores the Context, works out whether this
 * is the main process, copies the app id and metadata, then registers log adapters and starts
 * Umeng analytics, remote config and the optional TalkingData SDKs. The context getter throws
 * until init or preInitUmeng has stored a Context, so preferences and every SDK step depend on
 * that call coming first. appId and metadata are lateinit, so reading them before init throws. Log
 * lines go to logcat with a one-digit tag prefix, and also to disk when the channel or path checks
 * allow.
 */
package com.elririx.lib.foundation

import android.content.Context
import android.util.Log

import com.elririx.lib.foundation.internal.CustomDiskLogAdapter
import com.elririx.lib.foundation.remote_config.RemoteConfig
import com.elririx.lib.foundation.utils.ProcessUtils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.LogStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.tendcloud.appcpa.TalkingDataAppCpa
import com.tendcloud.tenddata.TCAgent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import java.io.File

import okhttp3.OkHttpClient

object Foundation {

    /**
     * A custom getter, so each read builds a new Preferences from the current context.
     */
    val preferences get() = Preferences(context)

    /**
     * Throws IllegalStateException while ctx is null, that is, before init or preInitUmeng.
     */
    val context
        get() =
            ctx ?: throw IllegalStateException("请先正确初始化Foundation")

    lateinit var appId: String
    /**
     * Read and written by the metadata helpers below, which throw
     * UninitializedPropertyAccessException until init assigns it.
     */
    lateinit var metadata: MutableMap<String, Any>

    fun getMetadata(key: String) = metadata[key]
    /**
     * Values are non-null, so defaultValue is returned only when the key is absent.
     */
    fun getMetadata(key: String, defaultValue: Any): Any = metadata[key] ?: defaultValue
    fun setMetadata(key: String, value: Any) {
        metadata[key] = value
    }

    private var ctx: Context? = null
    var isOnMainProcess: Boolean = false

    data class Settings(
            val appId: String,
            val metadata: Map<String, Any>,
            val uMengOption: UMengOption,
            val locationOption: LocationOption? = null,
            val talkingDataOption: TalkingDataOption? = null
    ) {

        data class UMengOption(
                val appKey: String,
                val pushSecret: String?,
                val defaultConfigXmlResId: Int? = null,
                val onRemoteConfigUpdated: RemoteConfig.OnConfigUpdatedListener? = null
        )

        data class LocationOption(
                val method: Method,
                val ipLocationAk: String?,
                val ipLocationSk: String?
        ) {
            enum class Method {
                Gis, Ip, Prefs, All
            }
        }

        data class TalkingDataOption(
                val appId: String?,
                val appIdForAd: String?
        )
    }

    fun init(ctx: Context, settings: Settings) {
        this.ctx = ctx
        // Must be set before initUmeng, which uses it to decide whether remote config starts.
        isOnMainProcess = ProcessUtils.isOnMainProcess(ctx)

        Logger.t("lib_foundation").d("Initialize foundation at process ${ProcessUtils.currentProcessName(ctx)} "
                + "Is on main process: $isOnMainProcess")

        appId = settings.appId
        // toMutableMap makes a new map, so setMetadata never writes into the caller's Settings
        // map.
        metadata = settings.metadata.toMutableMap()

        initLogger()
        initUmeng(settings.uMengOption)
        initTalkingData(settings.talkingDataOption?.appId)
        initTalkingDataForAd(settings.talkingDataOption?.appIdForAd)
    }

    /**
     * Stores the Context so context works, but leaves isOnMainProcess and appId untouched.
     */
    fun preInitUmeng(ctx: Context, appKey: String) {
        this.ctx = ctx
        UMConfigure.preInit(ctx, appKey, Channel.value)
    }

    private fun initUmeng(option: Settings.UMengOption) {
        // Remote config starts only in the main process, while UMConfigure.init below runs in
        // every process.
        if (isOnMainProcess) {
            RemoteConfig.init(
                    option.defaultConfigXmlResId,
                    option.onRemoteConfigUpdated
            )
        }

        UMConfigure.init(context,
                option.appKey,
                Channel.value,
                UMConfigure.DEVICE_TYPE_PHONE,
                option.pushSecret)

        UMConfigure.setLogEnabled(false)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    fun initTalkingData(appId: String?) {
        // A null or empty id skips TalkingData entirely, and the ad variant below follows the same
        // rule.
        if (appId.isNullOrEmpty()) return
        TCAgent.LOG_ON = false
        TCAgent.init(context, appId, Channel.value)
        TCAgent.setReportUncaughtExceptions(true)
    }

    fun initTalkingDataForAd(appId: String?) {
        if (appId.isNullOrEmpty()) return
        TalkingDataAppCpa.init(context, appId, Channel.value)
    }

    private fun initLogger() {
        val strategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .logStrategy(LogcatStrategy())
                .methodCount(1)
                .build()

        Logger.addLogAdapter(object : AndroidLogAdapter(strategy) {
            override fun log(priority: Int, tag: String?, message: String) {
                strategy.log(priority, tag, message)
            }
        })

        // Disk logging is added on top of logcat, never instead of it.
        if (Channel.isDeveloping || Channel.isDebugging || Path.isDirExistsOnExternalDataPath("log")) {
            Logger.addLogAdapter(CustomDiskLogAdapter(File(Path.externalDataPath, "logs")))
        }
    }

    class LogcatStrategy: LogStrategy {

        /**
         * Previous digit handed out, starting at 0, so the first key is never 0.
         */
        private var last: Int = 0
        override fun log(priority: Int, tag: String?, message: String) {
            // The digit is prepended to the tag, so "lib_foundation" becomes, for example,
            // "3lib_foundation", and a null tag becomes "3null".
            Log.println(priority, randomKey + tag, message)
        }

        // A digit from 0 to 9 that always differs from the previous one
        private val randomKey: String
            get() {
                var random = (10 * Math.random()).toInt()
                if (random == last) {
                    // A repeat moves up by one with wrap-around: a last of 4 and a draw of 4 give
                    // 5, and a draw of 9 after 9 gives 0.
                    random = (random + 1) % 10
                }
                last = random
                return random.toString()
            }
    }

    /**
     * Built on first access, then shared by every later caller.
     */
    val defaultHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().build()
    }
}

/*
 * Pairs one mutable metadata object with a fixed set of string key constants naming app settings
 * such as agreement, privacy and feedback URLs, Wi-Fi toast options and web dialog display
 * options.
 */
package com.elririx.view.umeng

import com.elririx.lib.foundation.models.MetadataModel

/**
 * As a data class, equality, hashCode and copy depend only on metadata; because it is a var,
 * reassigning it changes hashCode, and copy shares the same MetadataModel reference.
 */
data class AppSettingsModel(
        var metadata: MetadataModel
) {

    /**
     * Each key is a compile-time const, so callers read it as AppSettingsModel.NAME without an
     * instance and the string is inlined where used.
     */
    companion object{
        const val METADATA_USER_AGREEMENT_URL = "user_agreement_url"
        const val METADATA_PRIVACY_URL = "privacy_url"
        const val METADATA_ABOUT_US_URL = "about_us_url"
        const val CUSTOMER_SERVICE_EMAIL = "customer_service_email"         // 客服邮箱
        const val METADATA_FEED_BACK_URL = "feed_back_url"     //  意见反馈
        const val METADATA_SEARCH_BAIDU_URL = "search_baidu_url"
        const val METADATA_WIFI_TOAST_NUM = "wifi_toast_num"
        const val METADATA_WIFI_TOAST_CONTENT = "wifi_toast_content"
        const val METADATA_IS_WIFI_TOAST_SHOW = "is_wifi_toast_show"
        const val METADATA_WEB_DIALOG_DELAYED_TIME = "web_dialog_delayed_time"
        const val METADATA_WEB_DIALOG_DETAIL_URL = "web_dialog_detail_url"
        const val METADATA_WEB_DIALOG_IS_NEVER_SHOW_AFTER_OPEN_DIALOG_TIMES = "web_dialog_is_never_show_after_open_dialog_times"
        const val METADATA_WEB_DIALOG_IS_NEVER_SHOW_AFTER_CLICK_IN_ALL_TIME = "web_dialog_is_never_show_after_click_in_all_time"
        const val METADATA_WEB_DIALOG_IS_SHOW_AFTER_OPEN_APP_TIMES = "web_dialog_is_show_after_open_app_times"
        const val METADATA_CHANNELS_KEEP_IN_MEMORY = "channels_keep_in_memory"
        const val METADATA_WEB_DIALOG_IS_SHOW_ONCE_IN_APP = "web_dialog_is_show_once_in_app"
        const val METADATA_WEB_DIALOG_IS_SHOW_ONCE_AFTER_CLICK = "web_dialog_is_show_once_after_click"
        const val METADATA_DOPAM_LIST_FLUSH_MODEL = "dopam_list_flush_model"
        const val METADATA_WEB_DIALOG_IS_EXIT_APP_SHOW = "web_dialog_is_exit_app_show"
    }
}

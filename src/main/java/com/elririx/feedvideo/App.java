package com.elririx.feedvideo;

import android.app.Application;

import com.elririx.feedvideo.box.AppEntity;
import com.elririx.feedvideo.utils.BuglyUtils;
import com.elririx.lib.foundation.Foundation;
import com.elririx.view.umeng.AppSettingsProvider;

import java.util.HashMap;

/**
 * The application: sets the foundation library, Bugly, the app-open count and the app settings up.
 */
public class App extends Application {
    public static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Foundation.INSTANCE.init(this, new Foundation.Settings(
                "YOUR_APP_ID",
                new HashMap<>(),
                new Foundation.Settings.UMengOption("YOUR_UMENG_APP_KEY", null,
                        R.xml.remote_config_defaults, AppSettingsProvider.INSTANCE::refresh),
                null,
                new Foundation.Settings.TalkingDataOption("YOUR_TALKINGDATA_APP_ID", "YOUR_TALKINGDATA_AD_APP_ID")
        ));
        BuglyUtils.INSTANCE.initBugly(this);
        AppEntity.Companion.countStart();
        // The update listener fires only after a fetch; the values at hand are read now.
        AppSettingsProvider.INSTANCE.refresh();
    }
}

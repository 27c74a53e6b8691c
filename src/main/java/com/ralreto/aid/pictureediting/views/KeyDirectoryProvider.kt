package com.ralreto.aid.pictureediting.views

import android.app.Activity
import com.facebook.FacebookSdk

/**
 * Sets up the Facebook ads SDK: the launcher starts it, and the ads configuration is turned on
 * once a deferred app link has arrived.
 */
object KeyDirectoryProvider {
    fun initFacebookAdsLauncher(activity: Activity) {
        FacebookSdk.sdkInitialize(activity.applicationContext)
    }

    fun initFacebookAdsConfig(activity: Activity) {
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        FacebookSdk.setAdvertiserIDCollectionEnabled(true)
    }
}

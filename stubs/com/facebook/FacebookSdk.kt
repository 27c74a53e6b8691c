// Stand-in for the Facebook SDK's set-up calls: no SDK runs here, each call is written to the log
// under the tag "FacebookSdk".
package com.facebook

import android.content.Context
import android.util.Log

object FacebookSdk {
    fun sdkInitialize(applicationContext: Context) {
        Log.i("FacebookSdk", "sdkInitialize ${applicationContext.packageName}")
    }

    fun setAutoLogAppEventsEnabled(flag: Boolean) {
        Log.i("FacebookSdk", "setAutoLogAppEventsEnabled $flag")
    }

    fun setAdvertiserIDCollectionEnabled(flag: Boolean) {
        Log.i("FacebookSdk", "setAdvertiserIDCollectionEnabled $flag")
    }
}

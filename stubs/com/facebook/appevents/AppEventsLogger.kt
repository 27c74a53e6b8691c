// Stand-in for the Facebook SDK's event logger: nothing is sent, each event is written to the log
// under the tag "AppEventsLogger".
package com.facebook.appevents

import android.content.Context
import android.util.Log

class AppEventsLogger private constructor() {
    fun logEvent(eventName: String) {
        Log.i("AppEventsLogger", eventName)
    }

    companion object {
        fun newLogger(context: Context): AppEventsLogger = AppEventsLogger()
    }
}

package com.ralreto.aid.pictureediting

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The app's Application. It fetches the subscription text, four "|"-separated parts, from the URL
 * in R.string.subscription_text_url and keeps it in SharedPreferences for the user page.
 */
class PicApplication : Application() {
    companion object {
        private const val SUBTEXTDATA = "subTextData"
        private const val SUBTEXTKEY = "subText"

        /**
         * OkHttp's enqueue runs the request off the main thread; a failed or unsuccessful answer
         * is logged and leaves the stored text as it was.
         */
        fun sendByOKHttp(activity: Activity) {
            val preferences = activity.applicationContext.getSharedPreferences(SUBTEXTDATA, Context.MODE_PRIVATE)
            val request = Request.Builder().url(activity.getString(R.string.subscription_text_url)).build()
            OkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("DriLog", "sendByOKHttp_onFailure:${e.message}")
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        if (it.isSuccessful) {
                            preferences.edit().putString(SUBTEXTKEY, it.body!!.string()).commit()
                        } else {
                            Log.e("DriLog", "sendByOKHttp_code:${it.code}")
                        }
                    }
                }
            })
        }

        /**
         * Returns "" when nothing was stored, and null without an activity.
         */
        fun getSubSP(activity: Activity?): String? {
            return activity?.getSharedPreferences(SUBTEXTDATA, Context.MODE_PRIVATE)?.getString(SUBTEXTKEY, "")
        }
    }
}

/*
 * Sets up a screen with a back image, which only finishes, and a subscribe button that starts a
 * Qonversion purchase of the "premium" product. The purchase callback alone decides whether the
 * screen closes.
 */
package com.ralreto.aid.pictureediting.ui

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.ralreto.aid.pictureediting.R
import com.qonversion.android.sdk.Qonversion
import com.qonversion.android.sdk.QonversionError
import com.qonversion.android.sdk.QonversionPermissionsCallback
import com.qonversion.android.sdk.dto.QPermission

import org.jetbrains.anko.toast

/**
 * Buys "premium" through Qonversion. An active "premium" stores the "gg_sub" flag that the camera
 * tile reads and closes the screen; anything else shows a toast and stays.
 */
class SubscriptionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscription_layout)
        findViewById<ImageView>(R.id.subscriptionback).setOnClickListener { finish() }
        findViewById<Button>(R.id.subscribebutton).setOnClickListener {
            Qonversion.purchase(this, "premium", object : QonversionPermissionsCallback {
                override fun onSuccess(permissions: Map<String, QPermission>) {
                    // A missing "premium" entry and an inactive one both go to the else branch,
                    // because the safe call gives null there and only true passes.
                    if (permissions["premium"]?.isActive() == true) {
                        // commit writes the flag synchronously, so it is stored before finish is
                        // called.
                        getSharedPreferences("subData", Context.MODE_PRIVATE).edit().putString("gg_sub", "yes").commit()
                        finish()
                    } else {
                        toast("The subscription is not active")
                    }
                }

                // The library's own description text is shown, and the screen stays open for
                // another try.
                override fun onError(error: QonversionError) {
                    toast(error.description)
                }
            })
        }
    }
}

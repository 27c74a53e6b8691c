/*
 * Splash screen that fades in a start image and then opens MainActivity. onCreate sets up the app
 * context and the Handler. onStart runs a 1520 ms alpha animation whose end posts the switch 500
 * ms later, about two seconds in all. onDestroy clears the handler before cancelling the
 * animation, so a destroyed splash never launches the main screen.
 */
package com.ralreto.aid.pictureediting.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView

import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.utils.initAppContext
import com.ralreto.aid.pictureediting.views.KeyDirectoryProvider

class SplashActivity:Activity() {
    var handler: Handler? = null
    private var mShowAnimation: AlphaAnimation? = null
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initAppContext(this.application)
        handler = Handler()
        KeyDirectoryProvider.initFacebookAdsLauncher(this)
    }
    override fun onStart() {
        super.onStart()
        // The animation is built anew in each onStart, so returning to the splash restarts the
        // fade from fully transparent.
        mShowAnimation = AlphaAnimation(0.0f, 1.0f)
        mShowAnimation?.cancel()
        mShowAnimation?.duration = 1520
        // fillAfter keeps the image at full opacity once the fade ends, instead of letting it jump
        // back to its layout state.
        mShowAnimation?.fillAfter = true
        mShowAnimation?.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                findViewById<ImageView>(R.id.startimage).visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animation) {
                // The handler is already cleared when the animation is cancelled in onDestroy
                handler?.postDelayed(object: Runnable {
                    override fun run() {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                        // finish() removes the splash from the back stack, so Back from
                        // MainActivity does not return here.
                        finish()
                    }
                }, 500)
            }
            override fun onAnimationRepeat(animation: Animation) {}
        })
        findViewById<ImageView>(R.id.startimage).startAnimation(mShowAnimation)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cleared before cancelling, so an onAnimationEnd fired by cancel() finds no handler and
        // posts nothing, and a start already posted is dropped.
        handler?.let {
            it.removeCallbacksAndMessages(null)
            handler = null
        }
        if (mShowAnimation != null) {
            mShowAnimation?.cancel()
            mShowAnimation = null
        }
    }
}

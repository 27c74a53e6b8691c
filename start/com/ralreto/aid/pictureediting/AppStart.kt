package com.ralreto.aid.pictureediting

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app under Robolectric as Android does: the launcher intent resolves to SplashActivity,
 * its fade runs until it opens MainActivity, and the screen reached is written to
 * target/start-screen.png. With -Dstart.screen=user it then taps the bottom bar's user icon, and
 * with -Dstart.screen=subscription it goes on to the subscription screen and taps subscribe.
 * Run by start.sh, not by the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        val launcher = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        println("Launcher activity: ${launcher.component!!.className}")
        val splash = open(launcher)
        var next: Intent? = null
        while (next == null) {
            idle(100)
            next = shadowOf(splash).nextStartedActivity
        }
        val main = open(next)
        val rows = main.findViewById<RecyclerView>(R.id.homerecycleview)
        var rounds = 0
        while (rows.adapter!!.itemCount < 21 && rounds++ < 200) {
            idle(100)
            Thread.sleep(50)
        }
        // The subscription text comes from the server stand-in on OkHttp's own thread.
        Thread.sleep(1000)
        idle(1000)
        println("Reached ${main.javaClass.simpleName} with ${rows.adapter!!.itemCount} sample rows")
        println("Stored subscription text: ${PicApplication.getSubSP(main)}")
        var shown: Activity = main
        val screen = System.getProperty("start.screen", "home")
        if (screen != "home") {
            main.findViewById<android.view.View>(R.id.userimage).performClick()
            idle(1000)
        }
        if (screen == "subscription") {
            main.findViewById<android.view.View>(R.id.tosubappview).performClick()
            shown = open(shadowOf(main).nextStartedActivity)
            shown.findViewById<android.view.View>(R.id.subscribebutton).performClick()
            idle(100)
            println("Subscribe answered: ${ShadowToast.getTextOfLatestToast()}")
        }
        val decor = shown.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/start-screen.png").absoluteFile
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of ${shown.javaClass.simpleName}: $file")
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }
}

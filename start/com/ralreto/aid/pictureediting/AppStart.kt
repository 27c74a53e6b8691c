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
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app under Robolectric as Android does: the launcher intent resolves to SplashActivity,
 * its fade runs until it opens MainActivity, and the screen MainActivity shows is written to
 * target/start-screen.png. Run by start.sh, not by the test suite.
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
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup()
        var next: Intent? = null
        while (next == null) {
            idle(100)
            next = shadowOf(splash.get()).nextStartedActivity
        }
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
        val rows = main.get().findViewById<RecyclerView>(R.id.homerecycleview)
        val end = System.currentTimeMillis() + 20000
        while (rows.adapter!!.itemCount < 21 && System.currentTimeMillis() < end) {
            idle(100)
        }
        idle(1000)
        // The subscription text is fetched off the main thread from the server stand-in.
        Thread.sleep(1000)
        println("Reached ${main.get().javaClass.simpleName} with ${rows.adapter!!.itemCount} sample rows")
        println("Subscription text stored: ${PicApplication.getSubSP(main.get())}")
        val decor = main.get().window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/start-screen.png").absoluteFile
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }

    private fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }
}

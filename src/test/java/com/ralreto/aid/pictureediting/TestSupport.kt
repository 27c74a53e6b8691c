package com.ralreto.aid.pictureediting

import android.graphics.Bitmap
import android.os.Looper
import com.ralreto.aid.pictureediting.utils.context
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Each test gets its own Application: the app keeps the first one it is given in utils.context. */
fun resetAppContext() {
    context = null
}

/** Runs the main looper until the check holds; Glide and the loaders work on their own threads. */
fun waitFor(what: String, seconds: Long = 10, check: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (check()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

fun idleMain(millis: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/** Writes a PNG whose pixel (x, y) has the colour pixel(x, y). */
fun writePicture(file: File, width: Int, height: Int, pixel: (Int, Int) -> Int): File {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    for (y in 0 until height) for (x in 0 until width) bitmap.setPixel(x, y, pixel(x, y))
    file.parentFile?.mkdirs()
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

package com.ralreto.aid.pictureediting

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralreto.aid.pictureediting.utils.context
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app keeps the first Application it is given in utils.context, as SplashActivity sets it
 * when the app starts; each test hands in its own.
 */
fun setAppContext() {
    context = RuntimeEnvironment.getApplication()
}

fun idleMain(millis: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/**
 * Runs what is due on the main looper until the check holds, without moving the clock; Glide, the
 * loaders and OkHttp work on their own threads.
 */
fun waitFor(what: String, check: () -> Boolean) {
    var rounds = 0
    while (!check()) {
        if (++rounds > 750) throw AssertionError("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Writes a PNG whose pixel (x, y) has the colour pixel(x, y). */
fun writePicture(file: File, width: Int, height: Int, pixel: (Int, Int) -> Int): File {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    for (y in 0 until height) for (x in 0 until width) bitmap.setPixel(x, y, pixel(x, y))
    file.parentFile?.mkdirs()
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** The row at position, bound by the list's own adapter as the list would bind it. */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.boundRow(position: Int): View {
    val rows = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    val holder = rows.createViewHolder(this, rows.getItemViewType(position))
    rows.bindViewHolder(holder, position)
    return holder.itemView
}

fun <T : View> Activity.view(id: Int): T = findViewById(id)

/** MainActivity as the splash opens it, once the home page lists its samples. */
fun startMain(): com.ralreto.aid.pictureediting.ui.MainActivity {
    val main = org.robolectric.Robolectric.buildActivity(com.ralreto.aid.pictureediting.ui.MainActivity::class.java).setup().get()
    waitFor("the home list") { main.view<RecyclerView>(R.id.homerecycleview).adapter!!.itemCount == 21 }
    return main
}

/**
 * The host's media store, as far as the app uses it: the file path of a picked picture (DATA, null
 * for a picture that has no file), and a Uri and a file for each picture that share and wallpaper
 * insert, unless inserts fail as they do without storage permission.
 */
class HostMediaStore : android.content.ContentProvider() {
    val pickedPaths = mutableMapOf<android.net.Uri, String?>()
    var insertsFail = false
    private var inserted = 0L

    override fun onCreate() = true

    override fun query(uri: android.net.Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        android.database.MatrixCursor(arrayOf(android.provider.MediaStore.Images.Media.DATA)).apply {
            if (uri in pickedPaths) addRow(arrayOf(pickedPaths[uri]))
        }

    override fun insert(uri: android.net.Uri, values: android.content.ContentValues?) =
        if (insertsFail) null else android.content.ContentUris.withAppendedId(uri, ++inserted)

    override fun openFile(uri: android.net.Uri, mode: String): android.os.ParcelFileDescriptor =
        android.os.ParcelFileDescriptor.open(File(context!!.cacheDir, "media-${uri.lastPathSegment}"),
            android.os.ParcelFileDescriptor.parseMode(mode) or android.os.ParcelFileDescriptor.MODE_CREATE)

    override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: android.net.Uri, selection: String?, args: Array<out String>?) = 0
    override fun getType(uri: android.net.Uri) = "image/jpeg"
}

/** The user answers the pending permission dialog; the answer comes back the way Android sends it. */
fun answerPermissions(activity: Activity, granted: Boolean) {
    val request = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).clearNextStartedActivities()
    val names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    if (granted) shadowOf(activity.application).grantPermissions(*names)
    val answer = if (granted) android.content.pm.PackageManager.PERMISSION_GRANTED else android.content.pm.PackageManager.PERMISSION_DENIED
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, android.content.Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { answer }))
}

/**
 * Android hands back no other descriptor for a file on plain storage; Robolectric's FileUtils
 * does, and ExifInterface then reads nothing from it.
 */
@org.robolectric.annotation.Implements(android.os.FileUtils::class)
class PlainFileUtils {
    companion object {
        @JvmStatic
        @org.robolectric.annotation.Implementation
        fun convertToModernFd(fd: java.io.FileDescriptor): android.os.ParcelFileDescriptor? = null
    }
}

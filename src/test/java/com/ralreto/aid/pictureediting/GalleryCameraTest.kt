/*
 * Robolectric tests that drive MainActivity's add, puzzle and camera entries through the storage
 * and camera permission prompts and the system picker or camera result, ending at the intent that
 * opens EditPictureActivity. A HostMediaStore provider registered under the media authority maps
 * picked Uris to file paths, so a picker result resolves to a file the test has written.
 * Permission answers go through answerPermissions, which replays the result the way Android
 * delivers it. The camera test also writes a JPEG carrying an EXIF orientation segment and checks
 * that the editor shows it turned and scaled. Premium is reset after each test.
 */
package com.ralreto.aid.pictureediting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.qonversion.android.sdk.Qonversion
import com.ralreto.aid.pictureediting.ui.EditPictureActivity
import com.ralreto.aid.pictureediting.ui.MainActivity
import com.ralreto.aid.pictureediting.utils.CAMERATYPE
import com.ralreto.aid.pictureediting.utils.OPENSYSCAMER
import com.ralreto.aid.pictureediting.utils.OPENSYSPICTURE
import com.ralreto.aid.pictureediting.utils.PHOTOCAMERTYPE
import com.ralreto.aid.pictureediting.utils.REQUESTCAMERABACK
import com.ralreto.aid.pictureediting.utils.REQUESTSDCRADBACK
import com.ralreto.aid.pictureediting.utils.basedir
import com.ralreto.aid.pictureediting.utils.cameraimagepath
import com.ralreto.aid.pictureediting.views.PictureZoomImageView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** A JPEG APP1 segment whose EXIF orientation says: turn 90 degrees clockwise. */
private val EXIF_ROTATE_90 = byteArrayOf(
    0xFF.toByte(), 0xE1.toByte(), 0, 34, 'E'.code.toByte(), 'x'.code.toByte(), 'i'.code.toByte(), 'f'.code.toByte(), 0, 0,
    'M'.code.toByte(), 'M'.code.toByte(), 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0)

/**
 * NATIVE graphics mode gives bitmaps real pixels, so setPixel, compress, decoding and getPixel all
 * behave as on a device.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryCameraTest {
    private val app = RuntimeEnvironment.getApplication()
    // The one permission that the add and camera tiles request before anything else.
    private val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE
    // Set in setUp, after the app context, so each test gets a fresh provider with empty
    // pickedPaths.
    private lateinit var media: HostMediaStore

    @Before
    fun setUp() {
        // Must come first, so the app's shared context is this test's Application before any
        // activity starts.
        setAppContext()
        // Resolver calls the app makes against the media authority reach this provider, which lets
        // tests decide what a picked Uri resolves to.
        media = Robolectric.setupContentProvider(HostMediaStore::class.java, MediaStore.AUTHORITY)
    }

    // Clears premium, so the camera test's premium state does not carry into later tests.
    @After
    fun tearDown() = Qonversion.setPremiumForTest(false)

    /** The picker hands back a media store Uri whose file the host knows. */
    private fun pickPicture(main: MainActivity): Intent {
        // Takes the pending picker request, so the caller must have just opened the picker;
        // callers use the returned intent to check mode extras such as isNeedOpenBk.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        assertEquals(OPENSYSPICTURE, pick.requestCode)
        // Only the file's path matters; its colour is never checked.
        val picture = writePicture(File(app.filesDir, "picked.png"), 60, 40) { _, _ -> Color.GREEN }
        val uri = Uri.parse("content://media/external/images/media/7")
        media.pickedPaths[uri] = picture.path
        // Delivers the picker's answer; the app then queries the media store for DATA and starts
        // the editor with that path.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(EditPictureActivity::class.java.name, edit.component!!.className)
        assertEquals(picture.path, edit.getStringExtra("showimagepath"))
        // A default of -1 makes a missing extra fail the check.
        assertEquals(PHOTOCAMERTYPE, edit.getIntExtra("showimagetypes", -1))
        return edit
    }

    @Test
    fun addAsksForStorageThenOpensThePickedPictureInTheEditor() {
        val main = startMain()
        // The first tap only asks for storage.
        main.view<ImageView>(R.id.addimage).performClick()
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(REQUESTSDCRADBACK, request.requestCode)
        assertArrayEquals(arrayOf(storage), request.requestedPermissions)

        // A denial shows a toast and opens this app's details page in Settings.
        answerPermissions(main, false)
        assertEquals(main.getString(R.string.gave_sdp_permiss), ShadowToast.getTextOfLatestToast())
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + main.packageName, settings.dataString)

        main.view<ImageView>(R.id.addimage).performClick()
        answerPermissions(main, true)
        // A cancelled pick opens nothing; with storage granted, add goes straight to the picker.
        val cancelled = shadowOf(main).nextStartedActivityForResult.intent
        // Clearing the queue leaves only what the cancelled result starts, so the null check below
        // tests that result alone.
        shadowOf(main).clearNextStartedActivities()
        shadowOf(main).receiveResult(cancelled, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(main).peekNextStartedActivity())
        // A picture without a file path opens the editor on an empty path, which it turns down.
        main.view<ImageView>(R.id.addimage).performClick()
        val noPath = shadowOf(main).nextStartedActivityForResult.intent
        shadowOf(main).clearNextStartedActivities()
        val cloud = Uri.parse("content://media/external/images/media/8")
        // A null DATA row stands for a picture that has no local file.
        media.pickedPaths[cloud] = null
        shadowOf(main).receiveResult(noPath, Activity.RESULT_OK, Intent().setData(cloud))
        // The path arrives as an empty string, not as a missing extra.
        assertEquals("", shadowOf(main).nextStartedActivity.getStringExtra("showimagepath"))
        main.view<ImageView>(R.id.addimage).performClick()
        // With storage already granted, this third tap goes straight to the picker; the default of
        // true makes the false check meaningful, because the add path does not ask for frame mode.
        assertFalse(pickPicture(main).getBooleanExtra("isNeedOpenBk", true))
    }

    @Test
    fun puzzleTileAndFrameRowsOpenThePickedPictureInFrameMode() {
        // Granted up front, so both the puzzle tile and the row open the picker without a prompt.
        shadowOf(app).grantPermissions(storage)
        val main = startMain()
        main.view<View>(R.id.home_puccleview).performClick()
        assertEquals(main.getString(R.string.selectoneimageforeditimage), ShadowToast.getTextOfLatestToast())
        // A default of false means a true result proves the puzzle tile set the frame flag.
        assertTrue(pickPicture(main).getBooleanExtra("isNeedOpenBk", false))

        // Row 9 falls among the Frame rows: home lists 7 Picture, then 9 Frame, so positions 7 to
        // 15 are frames.
        main.view<RecyclerView>(R.id.homerecycleview).boundRow(9).findViewById<ImageView>(R.id.hmsimage).performClick()
        val edit = pickPicture(main)
        assertTrue(edit.getBooleanExtra("isNeedOpenBk", false))
        val editor = Robolectric.buildActivity(EditPictureActivity::class.java, edit).setup().get()
        // Lets work the editor posted during setup run before its views are checked.
        idleMain()
        // In frame mode the frame views show and the plain image view is hidden.
        assertEquals(View.VISIBLE, editor.view<View>(R.id.fromrootviews).visibility)
        assertEquals(View.VISIBLE, editor.view<View>(R.id.bainkuangrecycleview).visibility)
        assertEquals(View.GONE, editor.view<View>(R.id.mainimageview).visibility)
    }

    // The PlainFileUtils shadow makes ExifInterface read the EXIF from the camera file, which the
    // rotation check depends on.
    @Test
    @Config(shadows = [PlainFileUtils::class])
    fun cameraAsksForStorageThenCameraAndOpensTheShotTurnedByItsExif() {
        // Without premium the camera tile only asks the user to subscribe and requests nothing.
        Qonversion.setPremiumForTest(true)
        // FileProvider's external root and the app's folders start from the same storage.
        ShadowEnvironment.setExternalStorageDirectory(File(basedir).toPath())
        val main = startMain()
        val camera = main.view<View>(R.id.home_cameraview)
        camera.performClick()
        // The first tap asks for storage, as the add tile does.
        assertEquals(REQUESTSDCRADBACK, shadowOf(main).lastRequestedPermission.requestCode)
        answerPermissions(main, true)
        // A storage grant does not go on to the camera: the user taps again.
        assertNull(shadowOf(main).peekNextStartedActivityForResult())
        // Only a later tap asks for the camera, with its own request code.
        camera.performClick()
        val cameraRequest = shadowOf(main).lastRequestedPermission
        assertEquals(REQUESTCAMERABACK, cameraRequest.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), cameraRequest.requestedPermissions)

        // Granting the camera opens the capture straight away.
        answerPermissions(main, true)
        // A cancelled shot opens nothing; the user taps again.
        val cancelled = shadowOf(main).nextStartedActivityForResult.intent
        shadowOf(main).clearNextStartedActivities()
        shadowOf(main).receiveResult(cancelled, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(main).peekNextStartedActivity())
        camera.performClick()
        val capture = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        assertEquals(OPENSYSCAMER, capture.requestCode)
        // The camera is told to write through the app's FileProvider; the test then writes
        // cameraimagepath itself in place of a camera app.
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals(main.packageName + ".fileprovider", output.authority)

        // The camera app writes a tall shot, red on the left and blue on the right, that its EXIF
        // says to turn 90 degrees: turned, it is 800 wide, so it is shrunk by 800 / 320 = 2.
        val shot = Bitmap.createBitmap(160, 800, Bitmap.Config.ARGB_8888)
        // Pixels with x below 80 are red and the rest blue, so after a clockwise turn red lies
        // along the top and blue along the bottom.
        for (y in 0 until 800) for (x in 0 until 160) shot.setPixel(x, y, if (x < 80) Color.RED else Color.BLUE)
        // Top quality keeps JPEG blur at the red and blue edge small.
        val jpeg = java.io.ByteArrayOutputStream().also { shot.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()
        // The APP1 segment goes in right after the two-byte start-of-image marker, where a reader
        // looks for EXIF.
        FileOutputStream(cameraimagepath).use {
            it.write(jpeg, 0, 2)
            it.write(EXIF_ROTATE_90)
            it.write(jpeg, 2, jpeg.size - 2)
        }
        // The capture returns no data intent; the app opens the path it gave the camera.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(cameraimagepath, edit.getStringExtra("showimagepath"))
        assertEquals(CAMERATYPE, edit.getIntExtra("showimagetypes", -1))

        val editor = Robolectric.buildActivity(EditPictureActivity::class.java, edit).setup().get()
        val shown = (editor.view<PictureZoomImageView>(R.id.mainimageview).drawable as BitmapDrawable).bitmap
        // The expected size rests on this width: the turned 800 by 160 shot is halved to 400 by
        // 80.
        assertEquals(320, main.resources.displayMetrics.widthPixels)
        assertEquals(400, shown.width)
        assertEquals(80, shown.height)
        // At y = 20 in the 80-high result, the point lies in the top half, which comes from the
        // left red half (x below 80 becomes y below 40 after halving); y = 60 lies in the blue
        // half, and the thresholds leave room for JPEG and scaling drift.
        assertTrue(Color.red(shown.getPixel(200, 20)) > 200 && Color.blue(shown.getPixel(200, 20)) < 60)
        assertTrue(Color.blue(shown.getPixel(200, 60)) > 200 && Color.red(shown.getPixel(200, 60)) < 60)
    }
}

/*
 * Robolectric tests of the edits tile, the MyEditImageActivity grid of pictures saved in
 * imageeditpath, and the ShowImageDetailActivity actions for one picture. setUp empties the
 * folder, so each test sees only the files it writes itself. savedPicture writes a small PNG under
 * a given name; the grid lists only the PNG files, and the one written second, with the larger
 * leading number, comes first. The detail tests register HostMediaStore, so share and wallpaper
 * get media Uris from its insert, or nothing when inserts fail.
 */
package com.ralreto.aid.pictureediting

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ralreto.aid.pictureediting.ui.EditPictureActivity
import com.ralreto.aid.pictureediting.ui.MainActivity
import com.ralreto.aid.pictureediting.ui.MyEditImageActivity
import com.ralreto.aid.pictureediting.ui.ShowImageDetailActivity
import com.ralreto.aid.pictureediting.utils.PHOTOCAMERTYPE
import com.ralreto.aid.pictureediting.utils.REQUESTSDCRADBACK
import com.ralreto.aid.pictureediting.utils.imageeditpath
import com.ralreto.aid.pictureediting.views.PictureZoomImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyEditsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        setAppContext()
        // Without this, files from an earlier test would fill the grid and break the empty-text
        // check.
        File(imageeditpath).deleteRecursively()
    }

    private fun savedPicture(name: String) = writePicture(File(imageeditpath, name), 40, 30) { _, _ -> Color.MAGENTA }

    @Test
    fun editTileNeedsStorageThenOpensMyEdits() {
        // The home list is not needed here, so main is built without waiting for it.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tile = main.view<View>(R.id.home_meituview)
        tile.performClick()
        assertEquals(REQUESTSDCRADBACK, shadowOf(main).lastRequestedPermission.requestCode)
        // A storage grant opens nothing; the user must tap again.
        answerPermissions(main, true)
        assertNull(shadowOf(main).peekNextStartedActivity())
        tile.performClick()
        assertEquals(MyEditImageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun myEditsShowsItsEmptyTextWithoutSavedPictures() {
        val edits = Robolectric.buildActivity(MyEditImageActivity::class.java).setup().get()
        // The folder is read asynchronously, so the test waits until the empty text shows.
        waitFor("the empty text") { edits.view<View>(R.id.defaulttext).visibility == View.VISIBLE }
        assertEquals(View.GONE, edits.view<View>(R.id.saveimagerecycle).visibility)
        // With no pictures, both the grid and the loading view are hidden.
        assertEquals(View.GONE, edits.view<View>(R.id.loadingview).visibility)
    }

    @Test
    fun myEditsListsTheSavedPicturesNewestFirstAndOpensOne() {
        val older = savedPicture("1700000000000editimage.png")
        val newer = savedPicture("1765000000000editimage.png")
        // Other files in the folder are not listed.
        File(imageeditpath, ".nomedia").createNewFile()
        File(imageeditpath, "notes.txt").writeText("not a picture")
        val edits = Robolectric.buildActivity(MyEditImageActivity::class.java).setup().get()
        val grid = edits.view<RecyclerView>(R.id.saveimagerecycle)
        waitFor("the saved pictures") { grid.visibility == View.VISIBLE }
        // Only the two PNG files are counted, not the hidden file or the text file.
        assertEquals(2, grid.adapter!!.itemCount)
        assertEquals(2, (grid.layoutManager as StaggeredGridLayoutManager).spanCount)
        // A short idle lays out the grid, so holders exist for positions 0 and 1.
        idleMain(100)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(edits).nextStartedActivity
        assertEquals(ShowImageDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(newer.path, detail.getStringExtra("showImagePath"))
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(older.path, shadowOf(edits).nextStartedActivity.getStringExtra("showImagePath"))
    }

    @Test
    fun detailSharesSetsAsWallpaperEditsAgainAndGoesBack() {
        // Share and wallpaper insert into this provider; insertsFail is switched on later in the
        // test.
        val media = Robolectric.setupContentProvider(HostMediaStore::class.java, MediaStore.AUTHORITY)
        val picture = savedPicture("1765000000000editimage.png")
        val detail = Robolectric.buildActivity(ShowImageDetailActivity::class.java,
            Intent(app, ShowImageDetailActivity::class.java).putExtra("showImagePath", picture.path)).setup().get()
        assertNotNull(detail.view<PictureZoomImageView>(R.id.show_image).drawable)

        // Share wraps ACTION_SEND in a chooser whose stream Uri comes from the media store insert.
        detail.view<TextView>(R.id.shearimg).performClick()
        val share = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("media", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)

        // Wallpaper uses ACTION_ATTACH_DATA on the Uri that the media store inserted.
        detail.view<TextView>(R.id.setwall).performClick()
        val wallpaper = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, wallpaper.action)
        assertEquals("media", wallpaper.data!!.authority)
        // When the media store can't take the picture, nothing opens.
        media.insertsFail = true
        detail.view<TextView>(R.id.setwall).performClick()
        assertNull(shadowOf(detail).peekNextStartedActivity())

        // Edit again opens the editor on the saved file's path as a photo-type picture.
        detail.view<TextView>(R.id.toedit).performClick()
        val edit = shadowOf(detail).nextStartedActivity
        assertEquals(EditPictureActivity::class.java.name, edit.component!!.className)
        assertEquals(picture.path, edit.getStringExtra("showimagepath"))
        assertEquals(PHOTOCAMERTYPE, edit.getIntExtra("showimagetypes", -1))

        detail.view<ImageView>(R.id.showbakc).performClick()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun detailWithoutAPictureClosesWithAToast() {
        // Only create() runs: with no path extra, onCreate shows a toast and finishes.
        val detail = Robolectric.buildActivity(ShowImageDetailActivity::class.java).create().get()
        assertEquals(detail.getString(R.string.image_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
    }
}

/*
 * Robolectric tests of the splash hand-off, the main pager and its bottom icons, the 21-row home
 * list and its tile sizes, the collection stars, the collections screen, and rows that open the
 * editor. Most tests start from startMain, which waits until the home list holds all 21 rows, and
 * read rows through boundRow, which binds a position with the list's own adapter without laying it
 * out. A star's state is stored through ShearUtils under a two-character key, so it outlasts the
 * activity and a new MainActivity shows it.
 */
package com.ralreto.aid.pictureediting

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralreto.aid.pictureediting.ui.BeautyImageActivity
import com.ralreto.aid.pictureediting.ui.EditPictureActivity
import com.ralreto.aid.pictureediting.ui.MainActivity
import com.ralreto.aid.pictureediting.ui.SplashActivity
import com.ralreto.aid.pictureediting.utils.RESOURCETYPE
import com.ralreto.aid.pictureediting.utils.ShearUtils
import com.ralreto.aid.pictureediting.views.PictureZoomImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    @Before
    fun setUp() = setAppContext()

    @Test
    fun splashFadesInThenOpensMainAndFinishes() {
        // Right after setup nothing has been started; the splash waits before opening main.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertNull(shadowOf(splash.get()).peekNextStartedActivity())
        // Moving the looper clock 2100 ms forward is enough for the splash to start MainActivity
        // and finish.
        idleMain(2100)
        val started = shadowOf(splash.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(splash.get().isFinishing)
    }

    @Test
    fun bottomBarAndSwipeSwitchPagesAndMarkTheIcon() {
        val main = startMain()
        val pager = main.view<ViewPager>(R.id.viewPager)
        val home = main.view<ImageView>(R.id.homeimage)
        val user = main.view<ImageView>(R.id.userimage)
        assertTrue(home.isSelected)
        user.performClick()
        // Lets the page change reach the icons before they are checked.
        idleMain()
        assertEquals(1, pager.currentItem)
        assertTrue(user.isSelected)
        assertFalse(home.isSelected)
        home.performClick()
        idleMain()
        assertEquals(0, pager.currentItem)
        assertTrue(home.isSelected)
        assertFalse(user.isSelected)
        // A swipe to the left brings the user page.
        pager.beginFakeDrag()
        // A negative drag of 80% of the width swipes leftward past halfway, so the pager settles
        // on the next page; idling for 1000 ms lets the settle finish.
        pager.fakeDragBy(-pager.width * 0.8f)
        pager.endFakeDrag()
        idleMain(1000)
        assertEquals(1, pager.currentItem)
        assertTrue(user.isSelected)
        assertFalse(home.isSelected)
    }

    @Test
    fun homeListsTwentyOneSamplesUnderScreenSizedTiles() {
        val main = startMain()
        val rows = main.view<RecyclerView>(R.id.homerecycleview)
        val titles = (0 until 21).map { rows.boundRow(it).findViewById<TextView>(R.id.home_titletext).text.toString() }
        // The order is fixed: positions 0 to 6 Picture, 7 to 15 Frame, 16 to 20 Filter.
        assertEquals(List(7) { "Picture" } + List(9) { "Frame" } + List(5) { "Filter" }, titles)
        val metrics = main.resources.displayMetrics
        for (tile in listOf(R.id.home_cameraview, R.id.home_puccleview, R.id.home_meituview, R.id.home_collections)) {
            // Tiles are sized from the screen: width / 3 and height / 4.5, truncated, so a
            // 320-pixel-wide screen gives tiles 106 wide.
            assertEquals(metrics.widthPixels / 3, main.view<android.view.View>(tile).layoutParams.width)
            assertEquals((metrics.heightPixels / 4.5).toInt(), main.view<android.view.View>(tile).layoutParams.height)
        }
    }

    @Test
    fun starTogglesTheCollectedStateKeptForANewHomePage() {
        var main = startMain()
        // Row 8 is the second Frame row; the key "21" pairs the frame kind 2 with index 1, the
        // same scheme as "02", "25" and "10" below.
        main.view<RecyclerView>(R.id.homerecycleview).boundRow(8).findViewById<ImageView>(R.id.collectionicon).performClick()
        assertTrue(ShearUtils().imageIsSavedForTypeAndImage("21"))

        // A new MainActivity shows that the star's state is read back from storage, not kept in
        // the old page.
        main = startMain()
        val star = main.view<RecyclerView>(R.id.homerecycleview).boundRow(8).findViewById<ImageView>(R.id.collectionicon)
        assertEquals(R.mipmap.picture_bianjed, shadowOf(star.drawable).createdFromResId)
        star.performClick()
        // A second tap removes the stored key again.
        assertFalse(ShearUtils().imageIsSavedForTypeAndImage("21"))
    }

    @Test
    fun collectionsListOnlyTheCollectedPicturesOfEachKind() {
        val shear = ShearUtils()
        // Plain picture 2, frame picture 5 and filter picture 0, as the home stars store them.
        shear.saveImageForImageAndHomeType("02", R.mipmap.img_defaultimageone)
        shear.saveImageForImageAndHomeType("25", R.mipmap.picture_fromfor)
        shear.saveImageForImageAndHomeType("10", R.mipmap.img_filteraaa)
        val collections = Robolectric.buildActivity(BeautyImageActivity::class.java).setup().get()
        val rows = collections.view<RecyclerView>(R.id.collrecycles)
        // The collections load off the main thread, so the test waits for rows.
        waitFor("the collections") { rows.adapter!!.itemCount > 0 }
        // One row for each stored key, ordered Picture, Frame, Filter as listed below.
        assertEquals(3, rows.adapter!!.itemCount)
        val expected = listOf("Picture" to R.mipmap.img_defaultimageone, "Frame" to R.mipmap.picture_fromfor, "Filter" to R.mipmap.img_filteraaa)
        expected.forEachIndexed { index, (title, picture) ->
            val row = rows.boundRow(index)
            assertEquals(title, row.findViewById<TextView>(R.id.home_titletext).text.toString())
            row.findViewById<ImageView>(R.id.hmsimage).performClick()
            val edit = shadowOf(collections).nextStartedActivity
            assertEquals(EditPictureActivity::class.java.name, edit.component!!.className)
            // A collected picture opens as a resource picture, carrying its drawable id.
            assertEquals(RESOURCETYPE, edit.getIntExtra("showimagetypes", -1))
            assertEquals(picture, edit.getIntExtra("resourceId", -1))
        }
    }

    @Test
    fun plainAndFilterRowsOpenTheEditorOnTheirPicture() {
        val main = startMain()
        val rows = main.view<RecyclerView>(R.id.homerecycleview)
        // Row 2 is the third Picture row and opens with its own drawable id.
        rows.boundRow(2).findViewById<ImageView>(R.id.hmsimage).performClick()
        val plain = shadowOf(main).nextStartedActivity
        assertEquals(R.mipmap.img_defaultimageone, plain.getIntExtra("resourceId", -1))
        // Row 17 is the second Filter row (Filters start at 16); the usethistext button opens it,
        // not the picture.
        rows.boundRow(17).findViewById<TextView>(R.id.usethistext).performClick()
        val filter = shadowOf(main).nextStartedActivity
        assertEquals(RESOURCETYPE, filter.getIntExtra("showimagetypes", -1))
        assertEquals(R.mipmap.img_filterbb, filter.getIntExtra("resourceId", -1))
        val editor = Robolectric.buildActivity(EditPictureActivity::class.java, filter).setup().get()
        idleMain()
        // The editor shows the resource and stays open.
        assertNotNull(editor.view<PictureZoomImageView>(R.id.mainimageview).drawable)
        assertFalse(editor.isFinishing)
    }
}

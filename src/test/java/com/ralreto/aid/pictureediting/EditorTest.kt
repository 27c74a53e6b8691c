/*
 * Drives EditPictureActivity under Robolectric the way a user would: each test writes a generated
 * PNG, opens the editor on it through the "showimagepath" and "showimagetypes" extras, picks a
 * mode tab, then clicks, drags or pinches views and confirms with the tick. Results are read back
 * from the bitmap in the main PictureZoomImageView, from view selection and visibility, and from
 * Robolectric's shadows for toasts, dialogs, started activities and broadcasts. After each action
 * the main looper is idled, and waitFor polls for work that finishes later, so assertions see the
 * settled state.
 */
package com.ralreto.aid.pictureediting

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ralreto.aid.pictureediting.ui.EditPictureActivity
import com.ralreto.aid.pictureediting.utils.PHOTOCAMERTYPE
import com.ralreto.aid.pictureediting.utils.getImageHeight
import com.ralreto.aid.pictureediting.utils.getImageWidth
import com.ralreto.aid.pictureediting.utils.imageeditpath
import com.ralreto.aid.pictureediting.views.PictureFramImageView
import com.ralreto.aid.pictureediting.views.PictureZoomImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * NATIVE graphics mode makes Bitmap, Canvas and BitmapFactory do real pixel work, which the
 * getPixel and sameAs checks depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Flat colour used for most pictures; a pixel that differs from it shows where the editor
     * drew, as in the pen and frame tests.
     */
    private val gray = Color.rgb(128, 128, 128)

    @Before
    fun setUp() = setAppContext()

    /**
     * Set by each openEditor call; the rotate test uses it to pause and resume the same activity.
     */
    private lateinit var controller: ActivityController<EditPictureActivity>

    /**
     * setup() takes the activity through create, start and resume, and the idling afterwards lets
     * the editor finish loading the picture before the test reads it.
     */
    private fun openEditor(width: Int, height: Int, pixel: (Int, Int) -> Int): EditPictureActivity {
        val picture = writePicture(File(app.filesDir, "picture.png"), width, height, pixel)
        val intent = Intent(app, EditPictureActivity::class.java)
            .putExtra("showimagepath", picture.path).putExtra("showimagetypes", PHOTOCAMERTYPE)
        controller = Robolectric.buildActivity(EditPictureActivity::class.java, intent).setup()
        return controller.get().also { idleMain(100) }
    }

    /**
     * The edited picture is whatever bitmap the main view shows, so this cast fails if the view
     * holds another kind of drawable.
     */
    private fun EditPictureActivity.picture(): Bitmap = (view<PictureZoomImageView>(R.id.mainimageview).drawable as BitmapDrawable).bitmap

    /**
     * Tab positions 0 to 5 are pen, filter, frame, rotate, template and mosaic, in the order the
     * first test lists their panels.
     */
    private fun EditPictureActivity.mode(position: Int) {
        view<TabLayout>(R.id.tablemenus).getTabAt(position)!!.select()
        idleMain(100)
    }

    /**
     * rightqdimagevews is the tick that confirms the current mode; the tests then expect the undo
     * button to be selected.
     */
    private fun EditPictureActivity.tick() {
        view<ImageView>(R.id.rightqdimagevews).performClick()
        idleMain(100)
    }

    private fun EditPictureActivity.click(id: Int) {
        view<View>(id).performClick()
        idleMain()
    }

    /**
     * RecyclerView binds only rows near the viewport, so the row is scrolled into view first;
     * otherwise findViewHolderForAdapterPosition gives null and the !! throws.
     */
    private fun RecyclerView.clickRow(position: Int) {
        scrollToPosition(position)
        idleMain(100)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleMain(100)
    }

    /**
     * The first point is ACTION_DOWN, the last ACTION_UP and any between are ACTION_MOVE, all
     * sharing one down time and spaced 10 ms apart. With two points there is no MOVE at all, just
     * DOWN then UP.
     */
    private fun drag(view: View, vararg points: Pair<Float, Float>) {
        val time = SystemClock.uptimeMillis()
        points.forEachIndexed { index, (x, y) ->
            val action = when (index) { 0 -> MotionEvent.ACTION_DOWN; points.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + index * 10L, action, x, y, 0))
        }
        idleMain()
    }

    /**
     * Renders the view as it would appear on screen; the view must already be laid out, since
     * createBitmap rejects a width or height of 0.
     */
    private fun drawn(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    @Test
    fun eachModeShowsOnlyItsOwnListAndTheCrossHidesThemAll() {
        val editor = openEditor(120, 80) { _, _ -> gray }
        val lists = listOf(R.id.msbpenrecycleview, R.id.fiterrecycleviews, R.id.bainkuangrecycleview, R.id.xzsubview, R.id.mbrecycleveiws, R.id.mosaicview)
        for (mode in 0..5) {
            editor.mode(mode)
            assertEquals(View.VISIBLE, editor.view<View>(R.id.botomview).visibility)
            // isShown is true only when the view and all its ancestors are visible, so only the
            // panel at the mode's own index may pass.
            lists.forEachIndexed { index, id -> assertEquals(index == mode, editor.view<View>(id).isShown) }
            // The cross is leftdelteview: whichever mode is open, it closes the bottom panel and
            // leaves the main picture visible.
            editor.click(R.id.leftdelteview)
            assertEquals(View.GONE, editor.view<View>(R.id.botomview).visibility)
            assertTrue(editor.view<View>(R.id.mainimageview).isShown)
        }
    }

    @Test
    fun penStampsWhereTheFingerDragsAndTheTickKeepsIt() {
        val editor = openEditor(120, 80) { _, _ -> gray }
        editor.mode(0)
        val pens = editor.view<RecyclerView>(R.id.msbpenrecycleview)
        assertEquals(View.VISIBLE, pens.visibility)
        // The pen list has ten entries; row 2 is picked and its drawpenitem is marked selected.
        assertEquals(10, pens.adapter!!.itemCount)
        pens.clickRow(2)
        assertTrue(pens.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.drawpenitem).isSelected)
        val canvas = editor.view<View>(R.id.drawpenitem)
        // The end point 118,78 is given twice so that a MOVE reaches it before the UP.
        drag(canvas, 2f to 2f, 40f to 30f, 80f to 60f, 118f to 78f, 118f to 78f)
        editor.tick()
        val result = editor.picture()
        var stamped = 0
        for (y in 0 until result.height) for (x in 0 until result.width) {
            val color = result.getPixel(x, y)
            // Only fully opaque pixels that differ from the gray count; more than 100 of them
            // means the stroke reached the confirmed picture, not just the screen.
            if (Color.alpha(color) == 255 && color != gray) stamped++
        }
        assertTrue("stamped pixels: $stamped", stamped > 100)
        // A selected undo button shows that the tick recorded a step.
        assertTrue(editor.view<ImageView>(R.id.leftcacheimage).isSelected)
    }

    @Test
    fun filterTintsThePictureViewAndTheCrossTakesItOff() {
        val editor = openEditor(120, 80) { _, _ -> gray }
        editor.mode(1)
        val filters = editor.view<RecyclerView>(R.id.fiterrecycleviews)
        // The filter list fills later, so waitFor polls until all eight entries exist.
        waitFor("the filters") { filters.adapter!!.itemCount == 8 }
        val matrix = ColorMatrix()
        filters.clickRow(0)
        assertEquals("Original", filters.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.filternames).text)
        (editor.view<PictureZoomImageView>(R.id.mainimageview).colorFilter as ColorMatrixColorFilter).getColorMatrix(matrix)
        // Row 0, "Original", leaves an identity colour matrix on the main view.
        assertTrue(matrix.array.contentEquals(ColorMatrix().array))
        filters.clickRow(1)
        (editor.view<PictureZoomImageView>(R.id.mainimageview).colorFilter as ColorMatrixColorFilter).getColorMatrix(matrix)
        // A ColorMatrix is 4 by 5 and row-major, so indices 0, 6, 12 and 18 are the red, green,
        // blue and alpha scales: row 1 multiplies red by 1.25, green by 1.0625 and blue by 0.8125
        // and keeps alpha.
        assertEquals(160 / 128f, matrix.array[0])
        assertEquals(136 / 128f, matrix.array[6])
        assertEquals(104 / 128f, matrix.array[12])
        assertEquals(1f, matrix.array[18])
        editor.click(R.id.leftdelteview)
        (editor.view<PictureZoomImageView>(R.id.mainimageview).colorFilter as ColorMatrixColorFilter).getColorMatrix(matrix)
        assertTrue(matrix.array.contentEquals(ColorMatrix().array))
        // Cancelling left no step behind, so undo stays unselected.
        assertFalse(editor.view<ImageView>(R.id.leftcacheimage).isSelected)
        // Back cancels the picked filter like the cross.
        editor.mode(1)
        filters.clickRow(1)
        // onKeyDown returns true when the editor handled Back itself instead of closing.
        assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        (editor.view<PictureZoomImageView>(R.id.mainimageview).colorFilter as ColorMatrixColorFilter).getColorMatrix(matrix)
        assertTrue(matrix.array.contentEquals(ColorMatrix().array))

        editor.mode(1)
        filters.clickRow(6)
        // Row 6 is confirmed with the tick, which does record a step.
        editor.tick()
        assertTrue(editor.view<ImageView>(R.id.leftcacheimage).isSelected)
    }

    @Test
    fun framePutsThePictureUnderThePickedFrame() {
        val editor = openEditor(120, 80) { _, _ -> gray }
        editor.mode(2)
        val frames = editor.view<RecyclerView>(R.id.bainkuangrecycleview)
        val frame = editor.view<ImageView>(R.id.fromitemimageview)
        val under = editor.view<PictureFramImageView>(R.id.frommainview)
        // The picture is put into the frame panel's view later, so waitFor polls until that view
        // has a drawable.
        waitFor("the first frame") { under.drawable != null }
        assertEquals(9, frames.adapter!!.itemCount)
        frames.clickRow(3)
        val frameColor = BitmapFactory.decodeResource(editor.resources, R.mipmap.picture_fromforsmallicon).getPixel(0, 0)
        // Frame 3 is recognised when its top-left pixel matches the decoded
        // picture_fromforsmallicon resource.
        waitFor("frame 3") { (frame.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == frameColor }
        assertTrue(frames.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.imageView).isSelected)
        idleMain(100)
        val frameWidth = getImageWidth(frame)
        val frameHeight = getImageHeight(frame)
        // The picture's view is sized to the frame image as displayed, measured by getImageWidth
        // and getImageHeight.
        assertEquals(frameWidth, under.layoutParams.width)
        assertEquals(frameHeight, under.layoutParams.height)
        val metrics = editor.resources.displayMetrics
        // The picture is scaled by the larger of the two screen-to-frame ratios: for a 480 by 800
        // screen and a 400 by 200 frame that is max(1.2, 4.0) = 4.0, so the 120-pixel picture
        // becomes 480 wide.
        val scale = maxOf(metrics.widthPixels.toFloat() / frameWidth, metrics.heightPixels.toFloat() / frameHeight)
        assertEquals(Math.round(120 * scale), (under.drawable as BitmapDrawable).bitmap.width)

        editor.tick()
        val result = editor.picture()
        // (result.width - frameWidth) / 2 is the left edge of a frame centred in the result, so 3
        // pixels inside it at half height the frame's colour should show, while the centre keeps
        // the picture's gray.
        assertEquals(frameColor, result.getPixel((result.width - frameWidth) / 2 + 3, result.height / 2))
        assertEquals(gray, result.getPixel(result.width / 2, result.height / 2))
    }

    @Test
    fun rotateTurnsAndMirrorsThePictureAndResetUndoesIt() {
        val red = Color.RED
        val blue = Color.BLUE
        // Left half red and right half blue, so each turn or mirror can be told apart by which
        // colour lands on which side.
        val editor = openEditor(60, 30) { x, _ -> if (x < 30) red else blue }
        editor.mode(3)
        fun check(width: Int, height: Int, first: Int, second: Int, firstAt: (Bitmap) -> Pair<Int, Int>, secondAt: (Bitmap) -> Pair<Int, Int>) {
            val picture = editor.picture()
            assertEquals(width, picture.width)
            assertEquals(height, picture.height)
            firstAt(picture).let { (x, y) -> assertEquals(first, picture.getPixel(x, y)) }
            secondAt(picture).let { (x, y) -> assertEquals(second, picture.getPixel(x, y)) }
        }
        // Sample points: top and bottom are 5 and 55 down a 30 by 60 result, and left and right
        // are 5 and 55 across a 60 by 30 one.
        val top = { _: Bitmap -> 15 to 5 }
        val bottom = { _: Bitmap -> 15 to 55 }
        val left = { _: Bitmap -> 5 to 15 }
        val right = { _: Bitmap -> 55 to 15 }
        editor.click(R.id.leftxz)
        // Turning left carries the blue right-hand half to the top of a 30 by 60 picture.
        check(30, 60, blue, red, top, bottom)
        // resetxz brings back the untouched 60 by 30 picture while staying in the mode.
        editor.click(R.id.resetxz)
        check(60, 30, red, blue, left, right)
        editor.click(R.id.fzrightxz)
        // fzrightxz turns the other way, so the red left-hand half goes to the top.
        check(30, 60, red, blue, top, bottom)
        editor.click(R.id.resetxz)
        editor.click(R.id.topxz)
        // topxz swaps the two sides without changing the size.
        check(60, 30, blue, red, left, right)
        editor.click(R.id.resetxz)
        editor.click(R.id.xzright)
        // xzright gives the same colour order as topxz; for this picture a left-right mirror and a
        // half turn look alike.
        check(60, 30, blue, red, left, right)
        editor.tick()
        check(60, 30, blue, red, left, right)
        assertTrue(editor.view<ImageView>(R.id.leftcacheimage).isSelected)
        // The cross undoes the turns; a tick with no turn records the picture shown.
        editor.mode(3)
        editor.click(R.id.leftxz)
        editor.click(R.id.leftdelteview)
        // The cross dropped the left turn, so the picture shown is the one kept by the earlier
        // tick.
        check(60, 30, blue, red, left, right)
        editor.mode(3)
        editor.tick()
        editor.click(R.id.leftcacheimage)
        editor.click(R.id.rightcacheimage)
        check(60, 30, blue, red, left, right)
        // Leaving the app and coming back keeps the edited picture.
        controller.pause().stop().restart().start().resume()
        idleMain(100)
        check(60, 30, blue, red, left, right)
    }

    @Test
    fun eachTemplateThumbnailShowsItsLayoutAndTheTickKeepsIt() {
        val editor = openEditor(120, 80) { _, _ -> gray }
        editor.mode(4)
        val thumbnails = editor.view<RecyclerView>(R.id.mbrecycleveiws)
        val layout = editor.view<LinearLayout>(R.id.mblayoutview)
        // Twelve templates; firstCell[i] is the id of template i's first cell, which holds either
        // the picture itself or a GridView.
        assertEquals(12, thumbnails.adapter!!.itemCount)
        val shown = editor.picture()
        // sexoneimage is the first cell of both template 5 and template 7.
        val firstCell = listOf(R.id.griview, R.id.oneimage, R.id.leftimage, R.id.forlayouttopimage, R.id.fivetopview, R.id.sexoneimage,
            R.id.seveimageone, R.id.sexoneimage, R.id.eigoneimage, R.id.tenoneimage, R.id.eleoneimage, R.id.endoneimage)
        firstCell.forEachIndexed { index, cell ->
            thumbnails.clickRow(index)
            // Each pick replaces the layout's single child instead of adding another.
            assertEquals(1, layout.childCount)
            val view = layout.getChildAt(0).findViewById<View>(cell)
            if (view is ImageView) {
                // sameAs compares size, config and pixels, so the cell must hold exactly the shown
                // picture.
                assertTrue((view.drawable as BitmapDrawable).bitmap.sameAs(shown))
            } else {
                assertEquals(4, (view as GridView).adapter.count)
            }
            for (other in 0 until 12) {
                thumbnails.scrollToPosition(other)
                idleMain()
                val thumbnail = thumbnails.findViewHolderForAdapterPosition(other)?.itemView?.findViewById<View>(R.id.mbimageviews)
                // Rows that are not bound give null and are skipped; among the rest, only the
                // tapped thumbnail is selected.
                if (thumbnail != null) assertEquals(other == index, thumbnail.isSelected)
            }
        }
        // The layout is drawn before the tick, and the confirmed picture must equal that drawing.
        val before = drawn(layout)
        editor.tick()
        assertTrue(editor.picture().sameAs(before))
        assertTrue(editor.view<ImageView>(R.id.leftcacheimage).isSelected)
    }

    @Test
    fun mosaicTurnsTheDraggedBlocksIntoOneColourEachAndTheTickKeepsIt() {
        // Red rises by 2 per column and green by 3 per row, reaching 238 and 237 at the far edges,
        // so a flattened block differs from the picture at any pixel away from its centre.
        val editor = openEditor(120, 80) { x, y -> Color.rgb(x * 2, y * 3, 128) }
        editor.mode(5)
        val mosaic = editor.view<View>(R.id.mosaicview)
        val before = drawn(mosaic)
        val middle = mosaic.height / 2f
        // Coordinates are in the mosaic view, and MosaicView samples the path every half block:
        // from 20 to 100 is 80 pixels, and 80 / 8 gives 10 points at 28, 36 and so on up to 100,
        // each mapped back into the picture.
        drag(mosaic, 20f to middle, 100f to middle, 180f to middle)
        val after = drawn(mosaic)
        // Along the drag the picture is now blocks of one colour; away from it nothing changed.
        assertNotEquals(before.getPixel(100, middle.toInt()), after.getPixel(100, middle.toInt()))
        // Pixels 100 and 102 fall in the same block, so both now show its centre colour.
        assertEquals(after.getPixel(100, middle.toInt()), after.getPixel(102, middle.toInt()))
        // A point 60 pixels above the drag, and x 300 past its end at 180, keep their colours.
        assertEquals(before.getPixel(100, middle.toInt() - 60), after.getPixel(100, middle.toInt() - 60))
        assertEquals(before.getPixel(300, middle.toInt()), after.getPixel(300, middle.toInt()))
        editor.tick()
        // The tick keeps exactly what the mosaic view drew.
        assertTrue(editor.picture().sameAs(after))
        assertTrue(editor.view<ImageView>(R.id.leftcacheimage).isSelected)
    }

    @Test
    fun undoAndRedoStepThroughTheRecordedSteps() {
        val editor = openEditor(60, 30) { x, _ -> if (x < 30) Color.RED else Color.BLUE }
        val undo = editor.view<ImageView>(R.id.leftcacheimage)
        val redo = editor.view<ImageView>(R.id.rightcacheimage)
        editor.mode(3)
        editor.click(R.id.fzrightxz)
        editor.tick()
        val turned = editor.picture()
        editor.mode(5)
        val mosaic = editor.view<View>(R.id.mosaicview)
        // The DOWN at x 0 has zero distance and mosaics one block; the UP at the far edge covers
        // the whole width in about width / 8 steps, so a full band changes.
        drag(mosaic, 0f to mosaic.height / 2f, mosaic.width.toFloat() to mosaic.height / 2f)
        editor.tick()
        val mosaicked = editor.picture()
        // Steps: the original, turned right, then with a mosaic.
        assertTrue(undo.isSelected)
        assertFalse(redo.isSelected)
        editor.click(R.id.leftcacheimage)
        assertTrue(editor.picture().sameAs(turned))
        assertTrue(redo.isSelected)
        editor.click(R.id.leftcacheimage)
        // The original is 60 wide with red on the left, while the turned picture is 30 wide.
        assertEquals(60, editor.picture().width)
        assertEquals(Color.RED, editor.picture().getPixel(5, 15))
        assertFalse(undo.isSelected)
        // A third undo has nothing older to go to, so the original stays shown.
        editor.click(R.id.leftcacheimage)
        assertEquals(60, editor.picture().width)
        editor.click(R.id.rightcacheimage)
        assertTrue(editor.picture().sameAs(turned))
        editor.click(R.id.rightcacheimage)
        assertTrue(editor.picture().sameAs(mosaicked))
        // Redo is unselected once the newest step is shown.
        assertFalse(redo.isSelected)
        // A new step after an undo takes the place of the undone ones.
        editor.click(R.id.leftcacheimage)
        editor.mode(3)
        editor.click(R.id.topxz)
        editor.tick()
        // The tick after the undo dropped the mosaic step, so redo has nothing left.
        assertFalse(redo.isSelected)
        editor.click(R.id.leftcacheimage)
        // Undo from the mirrored picture returns to the turned one, not to the mosaic.
        assertTrue(editor.picture().sameAs(turned))
        // The editor clears its steps when it closes; the buttons then have nothing to step to.
        editor.cacheBitmapCtruView!!.removeCacheAllData()
        assertFalse(undo.isSelected || redo.isSelected)
        editor.click(R.id.leftcacheimage)
        // With no steps left, undo leaves the picture as it was.
        assertTrue(editor.picture().sameAs(turned))
    }

    /** Two fingers move apart from a span of 200 to one of 300 pixels around the view's centre. */
    private fun pinch(view: View) {
        val time = SystemClock.uptimeMillis()
        val cx = view.width / 2f
        val cy = view.height / 2f
        // Pointer ids 0 and 1 are fingers; pointer 0 sits half a span left of the centre and
        // pointer 1 half a span right.
        val properties = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun event(step: Int, action: Int, count: Int, half: Float): MotionEvent {
            val coords = Array(2) { MotionEvent.PointerCoords().apply { x = cx + (if (it == 0) -half else half); y = cy; pressure = 1f; size = 1f } }
            // The trailing arguments are meta state, button state, x and y precision, device id,
            // edge flags, source and flags.
            return MotionEvent.obtain(time, time + step * 20L, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        view.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, 1, 100f))
        // The pointer index goes in the action's upper bits, so POINTER_DOWN with index 1 adds the
        // second finger.
        view.dispatchTouchEvent(event(1, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100f))
        // Steps 2 to 6 move each finger out by 10, giving halves of 110 to 150, so the span runs
        // 220, 240, 260, 280 and then 300.
        for (step in 2..6) view.dispatchTouchEvent(event(step, MotionEvent.ACTION_MOVE, 2, 100f + (step - 1) * 10f))
        // Pointer 1 lifts first, and then pointer 0 lifts with ACTION_UP.
        view.dispatchTouchEvent(event(7, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 150f))
        view.dispatchTouchEvent(event(8, MotionEvent.ACTION_UP, 1, 150f))
        idleMain()
    }

    /**
     * Reads the horizontal scale of the view's current image matrix.
     */
    private fun scaleOf(view: ImageView) = FloatArray(9).also { view.imageMatrix.getValues(it) }[Matrix.MSCALE_X]

    @Test
    fun pinchZoomsThePlainViewAndAModeBringsBackTheFirstSize() {
        val editor = openEditor(120, 80) { _, _ -> gray }
        val view = editor.view<PictureZoomImageView>(R.id.mainimageview)
        val fitted = scaleOf(view)
        assertEquals((fitted * 120).toInt(), view.getImageWidth())
        pinch(view)
        // The span grows 1.5 times, but the check only asks for more than 1.2.
        assertTrue(scaleOf(view) > fitted * 1.2f)
        assertEquals((scaleOf(view) * 120).toInt(), view.getImageWidth())
        editor.mode(1)
        // Opening a mode restores the fitted scale and turns pinching off until the cross.
        assertEquals(fitted, scaleOf(view))
        pinch(view)
        assertEquals(fitted, scaleOf(view))
        editor.click(R.id.leftdelteview)
        pinch(view)
        assertTrue(scaleOf(view) > fitted * 1.2f)
        val moved = FloatArray(9).also { view.imageMatrix.getValues(it) }[Matrix.MTRANS_X]
        drag(view, 100f to 100f, 130f to 100f, 160f to 100f, 160f to 100f)
        // The DOWN at 100 sets the start, each of the two MOVEs adds 30, and the UP at 160 moves
        // nothing, so the translation grows by exactly 60.
        assertEquals(moved + 60f, FloatArray(9).also { view.imageMatrix.getValues(it) }[Matrix.MTRANS_X], 0.01f)
        view.moveToOldImageSize()
        assertEquals(fitted, scaleOf(view))
    }

    @Test
    fun aPictureOverTwiceTheScreenIsDecodedAtAFraction() {
        val metrics = app.resources.displayMetrics
        val editor = openEditor(metrics.widthPixels * 2 + 10, metrics.heightPixels * 2 + 10) { _, _ -> gray }
        // A picture just over twice the screen is halved on both sides: with a 480-pixel-wide
        // screen, 970 pixels become 485.
        assertEquals(metrics.widthPixels + 5, editor.picture().width)
    }

    @Test
    fun theEditorClosesWithAToastWithoutAPictureItCanOpen() {
        // With no extras at all, the editor shows image_empty and finishes.
        val noPath = Robolectric.buildActivity(EditPictureActivity::class.java).setup().get()
        assertEquals(noPath.getString(R.string.image_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(noPath.isFinishing)
        // A file with a .png name but text contents cannot be decoded, so the editor also
        // finishes.
        val notAPicture = File(app.filesDir, "notes.png").apply { writeText("not a picture") }
        val unreadable = Robolectric.buildActivity(EditPictureActivity::class.java, Intent(app, EditPictureActivity::class.java)
            .putExtra("showimagepath", notAPicture.path)).setup().get()
        assertTrue(unreadable.isFinishing)
    }

    @Test
    fun saveWritesThePictureAndReopensTheEditorOnIt() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val editor = openEditor(120, 80) { _, _ -> gray }
        val view = editor.view<PictureZoomImageView>(R.id.mainimageview)
        val fitted = scaleOf(view)
        pinch(view)
        editor.view<View>(R.id.savetext).performClick()
        // The saving dialog is up, and the zoom has already gone back to the fitted scale.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(fitted, scaleOf(view))
        val shadow = shadowOf(editor)
        // The save ends by starting a new editor on the written file, which waitFor polls for.
        waitFor("the saved picture") { shadow.peekNextStartedActivity() != null }
        val reopened = shadow.nextStartedActivity
        assertEquals(EditPictureActivity::class.java.name, reopened.component!!.className)
        val saved = File(reopened.getStringExtra("showimagepath")!!)
        assertEquals(File(imageeditpath), saved.parentFile)
        // Files go into imageeditpath, with names that end in editimage.png.
        assertTrue(saved.name.endsWith("editimage.png"))
        val picture = BitmapFactory.decodeFile(saved.path)
        // The saved picture is as wide as the view, not the 120 pixels of the source.
        assertEquals(view.width, picture.width)
        assertEquals(gray, picture.getPixel(picture.width / 2, picture.height / 2))
        assertEquals(editor.getString(R.string.saveimagesuccess), ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(editor.isFinishing)
        // The last broadcast asks the media scanner to index the saved file.
        val scan = shadowOf(app).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertEquals(saved.path, scan.data!!.path)
    }

    @Test
    fun aSaveThatCannotCreateItsFileShowsTheFailureToast() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val editor = openEditor(120, 80) { _, _ -> gray }
        // The files for the next seconds already exist, so the save cannot create its own.
        val folder = File(imageeditpath).apply { mkdirs() }
        val now = System.currentTimeMillis()
        // Each name is a millisecond time followed by editimage.png, the same pattern the save
        // uses, one for every millisecond of the window.
        for (time in now until now + 3000) File(folder, "${time}editimage.png").createNewFile()
        editor.view<View>(R.id.savetext).performClick()
        val failed = editor.getString(R.string.saveimagefial)
        waitFor("the failure toast") { ShadowToast.getTextOfLatestToast() == failed }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // A failed save keeps the editor open and starts nothing.
        assertFalse(editor.isFinishing)
        assertEquals(null, shadowOf(editor).peekNextStartedActivity())
        folder.deleteRecursively()
        // A file where the folder should be: the folder can't be made.
        folder.writeText("")
        // Cleared so that waitFor sees a new toast, not the earlier one with the same text.
        ShadowToast.reset()
        editor.view<View>(R.id.savetext).performClick()
        waitFor("the failure toast") { ShadowToast.getTextOfLatestToast() == failed }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Removes the blocking file so that the folder can be made again later.
        folder.delete()
    }
}

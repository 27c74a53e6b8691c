/*
 * Drives a horizontal strip of ten pen icons and feeds the drawing view the small bitmaps that
 * belong to the chosen pen. The constructor wires the RecyclerView to an adapter that holds the
 * same list as drawPenArray, so changes to that list show once notifyDataSetChanged runs.
 * showDrawPenData fills the list on first use and pushes the bitmaps for selectPosition. Later
 * taps arrive through IOnMsgPenItemClick, which highlights the tapped item, decodes its bitmaps
 * and hands them to MsbDrawMainView through updateOrAddPenAllPicture. A pen's position in the list
 * is the key that picks its bitmap set in checkSelectBitmap, so the order items are added in must
 * match the when branches.
 */
package com.ralreto.aid.pictureediting.editimadao.msbpen

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.adapters.DrawPenRecycleViewAdapter
import com.ralreto.aid.pictureediting.entity.MsbRecBean
import com.ralreto.aid.pictureediting.interfaces.IEditEdCallBack
import com.ralreto.aid.pictureediting.interfaces.IRecycleViewClick
import com.ralreto.aid.pictureediting.ui.EditPictureActivity

/**
 * Passes itself to DrawPenRecycleViewAdapter as the click listener, so item taps call back into
 * IOnMsgPenItemClick.
 */
class RecycleViewView(editContext: EditPictureActivity, view: View, backEdit: IEditEdCallBack, oneDrawPen: MsbDrawMainView) : IRecycleViewClick {
    private var rootView: View? = null
    private var drawMainView: MsbDrawMainView? = null
    private var penRecycleView: RecyclerView? = null
    /**
     * The same instance is given to the adapter, so the adapter reads whatever is added or flagged
     * here.
     */
    private var drawPenArray: ArrayList<MsbRecBean>? = null
    private var drawPenAdapter: DrawPenRecycleViewAdapter? = null
    /**
     * Bitmaps for the current pen; this one list object is reused across selections and handed to
     * the drawing view whole.
     */
    private var needDrawBitmap: ArrayList<Bitmap>? = null
    private var resource: Resources? = null
    /**
     * Index in drawPenArray of the highlighted pen, and the key checkSelectBitmap switches on; it
     * starts at 0, the first pen.
     */
    private var selectPosition = 0
    init {
        rootView = view;
        drawMainView = oneDrawPen;
        penRecycleView = rootView?.findViewById(R.id.msbpenrecycleview);
        drawPenArray = ArrayList();
        drawPenAdapter = DrawPenRecycleViewAdapter(drawPenArray!!, this);
        //设置 线性布局管理器.
        val layoutManager = LinearLayoutManager(editContext);
        // Horizontal, so the pens sit side by side and scroll sideways.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL;
        penRecycleView?.layoutManager = layoutManager
        penRecycleView?.adapter = drawPenAdapter;
        needDrawBitmap = ArrayList();
        // Kept for drawBitmap, which decodes from these resources.
        resource = editContext.resources;
    }

    /**
     * Fills the strip and sends the current pen's bitmaps to the drawing view. Calling it again
     * keeps the existing list, because items are only added when it is empty.
     */
    public fun showDrawPenData() {
        if (drawPenArray?.size == 0) {
            var penbean = MsbRecBean();
            // Each item's position here is the index checkSelectBitmap maps to its small images,
            // so position 0 pairs with the paint_fromaxqpimages_small set and position 9 with the
            // paint_fromyzfcimages_small set.
            penbean.res = R.mipmap.paint_fromaxqpimages;
            // Only the first pen starts selected, matching the default selectPosition of 0.
            penbean.isSelct = true;
            drawPenArray!!.add(penbean);

            penbean = MsbRecBean();
            penbean.res = R.mipmap.paint_fromqpimages;
            drawPenArray!!.add(penbean);

            penbean = MsbRecBean();
            penbean.res = R.mipmap.paint_fromxximage;
            drawPenArray!!.add(penbean);

            penbean = MsbRecBean();
            penbean.res = R.mipmap.paint_formdpimages;
            drawPenArray!!.add(penbean);

            penbean = MsbRecBean();
            penbean.res = R.mipmap.paint_fromcmimage;
            drawPenArray!!.add(penbean);

            penbean = MsbRecBean();
            penbean.res = R.mipmap.paint_frommhimage;
            drawPenArray!!.add(penbean);

            penbean = MsbRecBean();
            penbean.res = R.mipmap.paint_frommusicimage;
            drawPenArray!!.add(penbean);

            penbean = MsbRecBean();
            penbean.res = R.mipmap.paint_fromqqimage;
            drawPenArray!!.add(penbean);

            penbean = MsbRecBean();
            penbean.res = R.mipmap.paint_fromsgimages;
            drawPenArray!!.add(penbean);

            penbean = MsbRecBean();
            penbean.res = R.mipmap.paint_fromyzfcimages;
            drawPenArray!!.add(penbean);
        }
        // Tells the adapter to rebind all rows, which covers both a freshly filled list and an
        // unchanged one.
        drawPenAdapter!!.notifyDataSetChanged();

        // Uses the stored selection, so showing the strip again after picking pen 3 reloads pen
        // 3's five bitmaps.
        checkSelectBitmap(selectPosition);
        // Flags are recomputed only for a non-zero selection; for 0 the flags are left as they
        // are.
        if (selectPosition != 0) {
            reshPenList(selectPosition);
        }
    }

    /**
     * Delegates to the drawing view's cleanIndexlistData; no state held here changes.
     */
    public fun cleanDraw() {
        drawMainView!!.cleanIndexlistData();
    }

    /**
     * The bitmap list is cleared first so the new pen's images replace the old ones instead of
     * being appended. Then the highlight moves, the images are loaded and pushed, and only last is
     * selectPosition stored.
     */
    override fun IOnMsgPenItemClick(selectPositin: Int) {
        needDrawBitmap?.clear();
        reshPenList(selectPositin);
        checkSelectBitmap(selectPositin);
        selectPosition = selectPositin;
    }

    /**
     * Marks only the item at selectP as selected and every other item as not; with an index
     * outside the list, no item ends up selected. With an empty list, 0..-1 is an empty range and
     * the loop does nothing.
     */
    private fun reshPenList(selectP: Int) {
        for (i in 0..(drawPenArray?.size!! - 1)) {
            if (i == selectP) {
                drawPenArray!!.get(i).isSelct = true;
            } else {
                drawPenArray!!.get(i).isSelct = false;
            }
        }
        drawPenAdapter!!.notifyDataSetChanged();
    }

    /**
     * Appends the small bitmaps for the pen at selectP to needDrawBitmap, then passes the whole
     * list to the drawing view. The sets differ in size: 3, 5, 5, 5, 5, 3, 2, 6, 8 and 11 images
     * for positions 0 to 9, so selecting position 6 adds two. An index outside 0..9 matches no
     * branch, and the list is sent unchanged.
     */
    private fun checkSelectBitmap(selectP: Int) {
        when(selectP) {
            0 -> {
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromaxqpimages_small1));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromaxqpimages_small2));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromaxqpimages_small3));
            }

            1 -> {
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromqpimages_small1));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromqpimages_small2));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromqpimages_small3));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromqpimages_small4));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromqpimages_small5));
            }

            2 -> {
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromxximage_small1));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromxximage_small2));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromxximage_small3));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromxximage_small4));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromxximage_small5));
            }

            3 -> {
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_formdpimages_small1));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_formdpimages_small2));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_formdpimages_small3));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_formdpimages_small4));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_formdpimages_small5));
            }

            4 -> {
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromcmimage_small1));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromcmimage_small2));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromcmimage_small3));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromcmimage_small4));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromcmimage_small5));
            }

            5 -> {
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_frommhimage_small1));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_frommhimage_small2));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_frommhimage_small3));
            }


            6 -> {
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_frommusicimage_small1));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_frommusicimage_small2));
            }

            7 -> {
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromqqimage_small1));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromqqimage_small2));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromqqimage_small3));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromqqimage_small4));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromqqimage_small5));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromqqimage_small6));
            }

            8 -> {
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromsgimages_small1));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromsgimages_small2));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromsgimages_small3));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromsgimages_small4));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromsgimages_small5));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromsgimages_small6));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromsgimages_small7));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromsgimages_small8));
            }

            9 -> {
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromyzfcimages_small1));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromyzfcimages_small2));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromyzfcimages_small3));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromyzfcimages_small4));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromyzfcimages_small5));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromyzfcimages_small6));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromyzfcimages_small7));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromyzfcimages_small8));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromyzfcimages_small9));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromyzfcimages_small10));
                needDrawBitmap?.add(drawBitmap(R.mipmap.paint_fromyzfcimages_small11));
            }
        }
        // The same list object is passed on every call, not a new one.
        drawMainView!!.updateOrAddPenAllPicture(needDrawBitmap!!);

    }

    /**
     * Decodes a new Bitmap from the resource id on every call. Nothing is cached, so each
     * selection decodes its whole set again.
     */
    private fun drawBitmap(res: Int): Bitmap {
        return BitmapFactory.decodeResource(resource, res);
    }
}

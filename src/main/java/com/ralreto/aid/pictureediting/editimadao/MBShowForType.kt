/*
 * Shows a horizontal row of template thumbnails and, for the chosen template, fills a host
 * LinearLayout with a matching layout in which every image slot shows the same bitmap.
 * showMBBottomView stores the bitmap and fills the twelve thumbnail beans once. After the row is
 * laid out, it sizes the grid adapter, renders the current template and marks its thumbnail.
 * Thumbnail clicks come back through IOnMsgPenItemClick and take the same render-then-mark path.
 * indexTargetType is the shared state: it picks the layout and also marks the selected thumbnail,
 * because its value is compared directly to list positions.
 */
package com.ralreto.aid.pictureediting.editimadao

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.adapters.MBGridViewAdapter
import com.ralreto.aid.pictureediting.adapters.MBottomRecycleAdapter
import com.ralreto.aid.pictureediting.entity.MBBean
import com.ralreto.aid.pictureediting.entity.MBShowBean
import com.ralreto.aid.pictureediting.interfaces.IRecycleViewClick
import com.ralreto.aid.pictureediting.ui.EditPictureActivity
import com.ralreto.aid.pictureediting.utils.MBELEMENTTYPE
import com.ralreto.aid.pictureediting.utils.MBENDTYPE
import com.ralreto.aid.pictureediting.utils.MBFIVETYPE
import com.ralreto.aid.pictureediting.utils.MBFORTYPE
import com.ralreto.aid.pictureediting.utils.MBNINETYPE
import com.ralreto.aid.pictureediting.utils.MBONETYPE
import com.ralreto.aid.pictureediting.utils.MBSEVENTYPE
import com.ralreto.aid.pictureediting.utils.MBSEXTYPE
import com.ralreto.aid.pictureediting.utils.MBTEETYPE
import com.ralreto.aid.pictureediting.utils.MBTENTYPE
import com.ralreto.aid.pictureediting.utils.MBTHREETYPE
import com.ralreto.aid.pictureediting.utils.MBTWOTYPE
import com.ralreto.aid.pictureediting.utils.myAppContext
import com.ralreto.aid.pictureediting.utils.pxTodp

/**
 * Description: 模板布局展示
 */
class MBShowForType(bottomView: View, linearLayout: LinearLayout, context: EditPictureActivity) :
    IRecycleViewClick {

    private lateinit var mRecycleView: RecyclerView
    private lateinit var recycleAdapter: MBottomRecycleAdapter
    /**
     * Backing list for the thumbnail row, handed to recycleAdapter by reference, so changes here
     * only appear after notifyDataSetChanged.
     */
    private lateinit var recycleAdapterList: MutableList<MBShowBean>
    private lateinit var mMBAdapter: MBGridViewAdapter
    /**
     * Items for the two-column grid of the MBONETYPE template, shared by reference with
     * mMBAdapter.
     */
    private lateinit var listData: MutableList<MBBean>
    private lateinit var mLinearLayoutView: LinearLayout
    private lateinit var layoutInflater: LayoutInflater
    /**
     * Current template type. It starts at MBONETYPE and is kept between showMBBottomView calls, so
     * showing the panel again restores the last choice.
     */
    private var indexTargetType: Int = MBONETYPE
    private lateinit var mainEditContext: EditPictureActivity
    /**
     * Stays null until showMBBottomView runs, and every layout branch reads it.
     */
    private var mShowBitmap: Bitmap? = null

    init {
        this.mRecycleView = bottomView.findViewById(R.id.mbrecycleveiws)
        this.mainEditContext = context
        layoutInflater = LayoutInflater.from(context)
        this.mLinearLayoutView = linearLayout
        this.listData = mutableListOf()
        mMBAdapter = MBGridViewAdapter(listData)
        this.recycleAdapterList = mutableListOf()
        // Passes this as the click listener, which is how IOnMsgPenItemClick gets called.
        recycleAdapter = MBottomRecycleAdapter(recycleAdapterList, this)
        //配置RecyclerView
        mRecycleView.adapter = recycleAdapter
        val linearLayoutManager =
            LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecycleView.layoutManager = linearLayoutManager
    }


    fun showMBBottomView(showBitmap: Bitmap) {
        this.mShowBitmap = showBitmap
        // Fills the thumbnails only on the first call. Later calls reuse the beans and keep
        // whatever selection they hold.
        if (recycleAdapterList.isEmpty()) {
            val mbw1 = MBShowBean()
            mbw1.resData = R.drawable.mb1select
            // Only the first thumbnail starts selected, which matches the MBONETYPE start value of
            // indexTargetType.
            mbw1.isSelect = true
            recycleAdapterList.add(mbw1)
            val mbw2 = MBShowBean()
            mbw2.resData = R.drawable.mb2select
            recycleAdapterList.add(mbw2)
            val mbw3 = MBShowBean()
            mbw3.resData = R.drawable.mb3select
            recycleAdapterList.add(mbw3)
            val mbw4 = MBShowBean()
            mbw4.resData = R.drawable.mb4selec
            recycleAdapterList.add(mbw4)
            val mbw5 = MBShowBean()
            mbw5.resData = R.drawable.mb5selec
            recycleAdapterList.add(mbw5)
            val mbw6 = MBShowBean()
            mbw6.resData = R.drawable.mb6selec
            recycleAdapterList.add(mbw6)
            val mbw7 = MBShowBean()
            mbw7.resData = R.drawable.mb7selec
            recycleAdapterList.add(mbw7)
            val mbw8 = MBShowBean()
            mbw8.resData = R.drawable.mb8selec
            recycleAdapterList.add(mbw8)
            val mbw9 = MBShowBean()
            mbw9.resData = R.drawable.mb9selec
            recycleAdapterList.add(mbw9)
            val mbw10 = MBShowBean()
            mbw10.resData = R.drawable.mb10selec
            recycleAdapterList.add(mbw10)
            val mbw11 = MBShowBean()
            mbw11.resData = R.drawable.mb11selec
            recycleAdapterList.add(mbw11)
            val mbw12 = MBShowBean()
            mbw12.resData = R.drawable.mb12selec
            recycleAdapterList.add(mbw12)
        }
        recycleAdapter.notifyDataSetChanged()
        // Deferred with post so that mRecycleView.height is read on a later main-thread pass
        // rather than in this call, where the view may not be laid out yet and would report 0.
        mRecycleView.post {
            // Because of operator precedence, the dimension is doubled and 13 is subtracted before
            // the sum goes to pxTodp. For example, a height of 150 and a dimension of 48 give 150
            // + 96 - 13 = 233. myAppContext() must not be null here, or !! throws.
            val mMbTemplHeight = pxTodp(
                mRecycleView.height + myAppContext()!!.resources.getDimension(R.dimen.editactiondoheight)
                    .toInt() * 2 - 13
            )
            mMBAdapter.setBottomHeight(mMbTemplHeight.toInt())
            // Renders the layout first, then marks the thumbnail using the same indexTargetType.
            checkMBViewLayout(indexTargetType)
            reshPenList(indexTargetType)
        }
    }

    /**
     * Replaces the host's content with the layout for mbTarget and stores mbTarget as the current
     * type, even when it matches no branch. In that case the host is left empty.
     */
    private fun checkMBViewLayout(mbTarget: Int) {
        indexTargetType = mbTarget
        // Clears the previous template so that only one layout is ever in the host.
        mLinearLayoutView.removeAllViews()
        if (mbTarget == MBONETYPE) {
            // With a null parent, the layout's root layout_ attributes are not turned into
            // LayoutParams, so addView gives it the LinearLayout's default params.
            val layoutGridView = layoutInflater.inflate(R.layout.mbgridview, null)
            mLinearLayoutView.addView(layoutGridView)
            val gridView = layoutGridView.findViewById<GridView>(R.id.griview)
            gridView.numColumns = 2
            gridView.adapter = mMBAdapter
            // Cleared before refilling, because repeated calls would otherwise add four more items
            // each time.
            listData.clear()
            for (i in 0..3) {
                // Adds four copies of the same bitmap, which the two columns show as a 2×2 grid.
                // If mShowBitmap is null, nothing is added and the grid stays empty.
                val mbBean = mShowBitmap?.let { MBBean(it) }
                if (mbBean != null) {
                    listData.add(mbBean)
                }
            }
            mMBAdapter.notifyDataSetChanged()
        } else if (mbTarget == MBTWOTYPE) {
            val secondTab = layoutInflater.inflate(R.layout.seconttablayout, null)
            mLinearLayoutView.addView(secondTab)
            val oneImageView = secondTab.findViewById<ImageView>(R.id.oneimage)
            val twoImageView = secondTab.findViewById<ImageView>(R.id.twoimage)
            val threeImageView = secondTab.findViewById<ImageView>(R.id.threeimage)
            val forImageView = secondTab.findViewById<ImageView>(R.id.forimage)
            // A null mShowBitmap here clears the ImageView instead of failing, and the same holds
            // for every branch below.
            oneImageView.setImageBitmap(mShowBitmap)
            twoImageView.setImageBitmap(mShowBitmap)
            threeImageView.setImageBitmap(mShowBitmap)
            forImageView.setImageBitmap(mShowBitmap)
        } else if (mbTarget == MBTHREETYPE) {
            val threeTab = layoutInflater.inflate(R.layout.mbthreelayout, null)
            mLinearLayoutView.addView(threeTab)
            val leftImageView = threeTab.findViewById<ImageView>(R.id.leftimage)
            val threeOneView = threeTab.findViewById<ImageView>(R.id.three_oneimage)
            val threetwoView = threeTab.findViewById<ImageView>(R.id.three_twoimage)
            val threethreeView = threeTab.findViewById<ImageView>(R.id.three_threeimage)
            val threeForView = threeTab.findViewById<ImageView>(R.id.three_forimage)

            leftImageView.setImageBitmap(mShowBitmap)
            threeOneView.setImageBitmap(mShowBitmap)
            threetwoView.setImageBitmap(mShowBitmap)
            threethreeView.setImageBitmap(mShowBitmap)
            threeForView.setImageBitmap(mShowBitmap)
        } else if (mbTarget == MBFORTYPE) {
            val forTab = layoutInflater.inflate(R.layout.mbshowforlayout, null)
            mLinearLayoutView.addView(forTab)
            val mbTopView = forTab.findViewById<ImageView>(R.id.forlayouttopimage)
            val mbleftView = forTab.findViewById<ImageView>(R.id.for_oneimage)
            val mbrightView = forTab.findViewById<ImageView>(R.id.for_twoimage)
            mbTopView.setImageBitmap(mShowBitmap)
            mbleftView.setImageBitmap(mShowBitmap)
            mbrightView.setImageBitmap(mShowBitmap)
        } else if (mbTarget == MBFIVETYPE) {
            val fiveTab = layoutInflater.inflate(R.layout.mbfiveviewlayout, null)
            mLinearLayoutView.addView(fiveTab)
            val mbTopView = fiveTab.findViewById<ImageView>(R.id.fivetopview)
            val mbleftView = fiveTab.findViewById<ImageView>(R.id.bottomimageone)
            val mbrightView = fiveTab.findViewById<ImageView>(R.id.bottomimagetwo)
            mbTopView.setImageBitmap(mShowBitmap)
            mbleftView.setImageBitmap(mShowBitmap)
            mbrightView.setImageBitmap(mShowBitmap)
        } else if (mbTarget == MBSEXTYPE) {
            val sexTab = layoutInflater.inflate(R.layout.mbsexlayout, null)
            mLinearLayoutView.addView(sexTab)
            val leftView = sexTab.findViewById<ImageView>(R.id.sexoneimage)
            val rightView = sexTab.findViewById<ImageView>(R.id.sextwoimage)
            leftView.setImageBitmap(mShowBitmap)
            rightView.setImageBitmap(mShowBitmap)
        } else if (mbTarget == MBSEVENTYPE) {
            val seventab = layoutInflater.inflate(R.layout.mbsevenlayout, null)
            mLinearLayoutView.addView(seventab)
            val leftView = seventab.findViewById<ImageView>(R.id.seveimageone)
            val rightView = seventab.findViewById<ImageView>(R.id.seveimagetwo)
            leftView.setImageBitmap(mShowBitmap)
            rightView.setImageBitmap(mShowBitmap)
        } else if (mbTarget == MBNINETYPE) {
            val ninetab = layoutInflater.inflate(R.layout.mbsexlayout, null)
            mLinearLayoutView.addView(ninetab)
            val leftView = ninetab.findViewById<ImageView>(R.id.sexoneimage)
            val rightView = ninetab.findViewById<ImageView>(R.id.sextwoimage)
            leftView.setImageBitmap(mShowBitmap)
            rightView.setImageBitmap(mShowBitmap)
        } else if (mbTarget == MBTENTYPE) {
            val eightTab = layoutInflater.inflate(R.layout.mbeighelayout, null)
            mLinearLayoutView.addView(eightTab)
            val oneImageView = eightTab.findViewById<ImageView>(R.id.eigoneimage)
            val twoImageView = eightTab.findViewById<ImageView>(R.id.eigtwoimage)
            val threeImageView = eightTab.findViewById<ImageView>(R.id.eigthreeimage)
            val forImageView = eightTab.findViewById<ImageView>(R.id.eigforimage)
            oneImageView.setImageBitmap(mShowBitmap)
            twoImageView.setImageBitmap(mShowBitmap)
            threeImageView.setImageBitmap(mShowBitmap)
            forImageView.setImageBitmap(mShowBitmap)
        } else if (mbTarget == MBELEMENTTYPE) {
            val tenTab = layoutInflater.inflate(R.layout.mbtenlayout, null)
            mLinearLayoutView.addView(tenTab)
            val oneImageView = tenTab.findViewById<ImageView>(R.id.tenoneimage)
            val twoImageView = tenTab.findViewById<ImageView>(R.id.tentwoimage)
            val threeImageView = tenTab.findViewById<ImageView>(R.id.tenthreeimage)
            val forImageView = tenTab.findViewById<ImageView>(R.id.tenforimage)
            oneImageView.setImageBitmap(mShowBitmap)
            twoImageView.setImageBitmap(mShowBitmap)
            threeImageView.setImageBitmap(mShowBitmap)
            forImageView.setImageBitmap(mShowBitmap)
        } else if (mbTarget == MBTEETYPE) {
            val elementTab = layoutInflater.inflate(R.layout.elemnetlayout, null)
            mLinearLayoutView.addView(elementTab)
            val oneImageView = elementTab.findViewById<ImageView>(R.id.eleoneimage)
            val twoImageView = elementTab.findViewById<ImageView>(R.id.eletwoimage)
            val threeImageView = elementTab.findViewById<ImageView>(R.id.elethreeimage)
            oneImageView.setImageBitmap(mShowBitmap)
            twoImageView.setImageBitmap(mShowBitmap)
            threeImageView.setImageBitmap(mShowBitmap)
        } else if (mbTarget == MBENDTYPE) {
            val endTab = layoutInflater.inflate(R.layout.endlayoutformb, null)
            mLinearLayoutView.addView(endTab)
            val oneImageView = endTab.findViewById<ImageView>(R.id.endoneimage)
            val twoImageView = endTab.findViewById<ImageView>(R.id.endtwoimage)
            val threeImageView = endTab.findViewById<ImageView>(R.id.endthreeimage)
            oneImageView.setImageBitmap(mShowBitmap)
            twoImageView.setImageBitmap(mShowBitmap)
            threeImageView.setImageBitmap(mShowBitmap)
        }
    }

    /***
     * 功能：更新底部列表的选中状态
     *
     * @param selectP 选中的位置
     */
    private fun reshPenList(selectP: Int) {
        // On an empty list, size is -1 and 0..-1 is an empty range, so the loop does nothing.
        val size = recycleAdapterList.size - 1
        for (index in 0..size) {
            // Selects by list position equal to the type value. Every other bean is deselected, so
            // at most one stays marked.
            recycleAdapterList[index].isSelect = index == selectP
        }
        recycleAdapter.notifyDataSetChanged()
    }

    /**
     * Click callback from the thumbnail adapter. The clicked position is used directly as the
     * template type.
     */
    override fun IOnMsgPenItemClick(selectPositin: Int) {
        checkMBViewLayout(selectPositin)
        // Reads indexTargetType after checkMBViewLayout has set it to selectPositin, so the
        // highlight follows the rendered template.
        reshPenList(indexTargetType)
    }


}

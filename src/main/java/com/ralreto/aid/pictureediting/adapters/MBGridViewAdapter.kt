/*
 * GridView adapter that shows the bitmaps held in a list of MBBean. Screen width and height are
 * read once, at construction. Each newly inflated cell is sized from them and from bottomHeight. A
 * HolderView kept in the view's tag lets recycled cells skip the inflation and sizing and only
 * swap the bitmap.
 */
package com.ralreto.aid.pictureediting.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout

import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.entity.MBBean
import com.ralreto.aid.pictureediting.utils.loadScreenWidthAndHeight

/**
 * 底部图片展示，GridView对应的Adapter
 */
class MBGridViewAdapter(listData: List<MBBean>) : BaseAdapter() {
    /**
     * Pixels taken off each cell's height. The default is 70 until setBottomHeight is called.
     */
    private var bottomHeight = 70

    private var mListData: List<MBBean> = listData
    private var screenW: Int? = null
    private var screenH:Int? = null

    init {
        // If this returns null, screenW and screenH stay null, and the !! in getView throws as
        // soon as a new cell is inflated.
        val loadScreenWidthAndHeight = loadScreenWidthAndHeight()
        if (loadScreenWidthAndHeight != null){
            screenW = loadScreenWidthAndHeight[0]
            screenH = loadScreenWidthAndHeight[1]
        }
    }

    /**
     * Sizing only happens when a cell is first inflated, so a new height applies just to cells
     * created after this call. Recycled cells keep their old height.
     */
    fun setBottomHeight(height: Int) {
        bottomHeight = height
    }

    override fun getItem(position: Int): Any {
        return mListData[position]
    }

    override fun getCount(): Int {
        return mListData.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holderView: HolderView
        if (convertView == null) {
            view =LayoutInflater.from(parent!!.context).inflate(R.layout.mbgridview_item, null)
            holderView = HolderView(view)
            holderView.imageView = view.findViewById(R.id.mbimageview)
            //设置每个子view的宽高
            val layoutParams = holderView.imageView.layoutParams as LinearLayout.LayoutParams
            // Cells are half the screen in each direction. For example, on 1080x1920 with
            // bottomHeight 70, a cell is 540 wide and 960 - 70 = 890 high.
            layoutParams.width = screenW!!/2//屏幕宽度的一半
            layoutParams.height = screenH!! / 2 - bottomHeight//减去底部的高度
            // Storing the holder in the tag is what lets the else branch recover it without
            // further lookups.
            view.tag = holderView
        } else {
            view = convertView
            // Reused cells keep the width and height set when they were first inflated.
            holderView = convertView.tag as HolderView
        }

        /** ##开始设置展示数据的地方- */
        val mbBean: MBBean = mListData[position]
        //直接填充Bitmap
        holderView.imageView.setImageBitmap(mbBean.mShowBitmap)

        return view
    }

    inner class HolderView(val view: View){
        var imageView: ImageView = view.findViewById(R.id.mbimageview)
    }
}

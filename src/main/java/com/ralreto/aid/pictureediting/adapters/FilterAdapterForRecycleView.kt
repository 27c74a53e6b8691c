/*
 * Shows one shared preview bitmap for each filter. Each row is tinted by that filter's red, green,
 * blue and alpha scale factors and labelled with its name. The caller supplies the preview through
 * initOrUpdataShowBitmapData before rows are bound. The adapter keeps only the latest bitmap, and
 * every row loads that same bitmap through Glide with centre-crop and rounded corners. Taps reach
 * the adapter's single click listener, which reads the row position from the view tag and forwards
 * it to IFilterItemClick.OnItemClick.
 */
package com.ralreto.aid.pictureediting.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.entity.FilterOneItemBean
import com.ralreto.aid.pictureediting.interfaces.IFilterItemClick
import com.ralreto.aid.pictureediting.utils.myAppContext

import java.util.ArrayList

class FilterAdapterForRecycleView(private val listArray :ArrayList<FilterOneItemBean> , click: IFilterItemClick ,context :Context): RecyclerView.Adapter<FilterAdapterForRecycleView.FilterView>()  , View.OnClickListener{

    private val inflater = LayoutInflater.from(context)
    private var mIFilterItemClick :IFilterItemClick?=null
    private var  mRequestOptions : RequestOptions?= RequestOptions().transforms(CenterCrop(), RoundedCorners(10))
    private var bitmap : Bitmap? = null
    private var colorMatrix: ColorMatrix?=null
    init {
        mIFilterItemClick= click
        colorMatrix = ColorMatrix()
    }

    /**
     * Only stores the bitmap and does not notify the adapter. Rows already on screen change only
     * after the caller refreshes them.
     */
    fun initOrUpdataShowBitmapData(bitmaps: Bitmap){
        bitmap =bitmaps
    }

    inner class FilterView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var filterImage = itemView.findViewById<ImageView>(R.id.filterimage)
        var filterName = itemView.findViewById<TextView>(R.id.filternames)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterView {
        val view = inflater.inflate(R.layout.recyclefilter_item,parent,false)
        view.setOnClickListener(this)
        return FilterView(view)
    }

    override fun getItemCount(): Int {
        return listArray.size
    }

    override fun onBindViewHolder(holder: FilterView, position: Int) {

        val indexOneItemBean =  listArray[position]
        // The image and the name both take the bean's selection flag, so they are highlighted
        // together.
        holder.filterImage.isSelected = indexOneItemBean.indexSelect
        holder.filterName.isSelected = indexOneItemBean.indexSelect

        // Glide is bound to the application context rather than to the row view. If myAppContext()
        // returns null, the image load is skipped for this bind.
        mRequestOptions?.let { options ->
            myAppContext()?.let { appContext ->
                Glide.with(appContext)
                    .load(bitmap)
                    .apply(options)
                    .into(holder.filterImage)
            }
        }

        // tint the preview with this filter's per-channel scale
        colorMatrix?.setScale(indexOneItemBean.indexRColor ,indexOneItemBean.indexGColor ,indexOneItemBean.indexBColor ,indexOneItemBean.indexAColor )
        // The single ColorMatrix is rescaled on every bind, and a filter is built from it right
        // away. For example, scales 1, 0.8, 0.8, 1 keep red and alpha and cut green and blue to 80
        // percent.
        holder.filterImage.colorFilter = colorMatrix?.let { ColorMatrixColorFilter(it) }

        holder.filterName.text = indexOneItemBean.indexFilternames
        // onClick casts this tag back to Int to learn which filter was tapped.
        holder.itemView.tag = position
    }

    override fun onClick(v: View?) {
        mIFilterItemClick?.OnItemClick(v?.tag as Int )
    }
}

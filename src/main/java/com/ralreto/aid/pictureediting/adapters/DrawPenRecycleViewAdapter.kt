/*
 * Lists drawing-pen choices as rounded, centre-cropped thumbnails loaded with Glide, and reports
 * taps through IRecycleViewClick. The adapter is the click listener of every row. onBindViewHolder
 * stores the row position in the view tag, and onClick reads it back and passes it to
 * IOnMsgPenItemClick. Selection follows each bean's isSelct flag, so callers change the list and
 * rebind to move it.
 */
package com.ralreto.aid.pictureediting.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.entity.MsbRecBean
import com.ralreto.aid.pictureediting.interfaces.IRecycleViewClick

import java.util.ArrayList

class DrawPenRecycleViewAdapter(private val drawPenArray :ArrayList<MsbRecBean> ,click: IRecycleViewClick): RecyclerView.Adapter<DrawPenRecycleViewAdapter.DrawPneItemView>() , View.OnClickListener  {
    /**
     * One options object serves all rows: centre-crop first, then round the corners with a radius
     * of 10 pixels.
     */
    private var  mRequestOptions : RequestOptions?= RequestOptions().transforms(CenterCrop(), RoundedCorners(10))
    inner class DrawPneItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var drawImage = itemView.findViewById<ImageView>(R.id.drawpenitem)
    }
    private var click = click

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawPneItemView {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.drawpenrecitems, parent, false)
        // The listener is attached once per inflated view, not per bind, because the position
        // comes from the tag and not from a captured value.
        view.setOnClickListener(this)
        return DrawPneItemView(view)
    }

    override fun getItemCount(): Int {
        return drawPenArray.size
    }


    override fun onBindViewHolder(holder: DrawPneItemView, position: Int) {
        val penBean = drawPenArray[position]

        // The bean's flag is copied into the view's selected state on every bind, so a recycled
        // view cannot keep a stale selection.
        holder.drawImage.isSelected = penBean.isSelct
        mRequestOptions?.let { options ->
            Glide.with(holder.drawImage)
                .load(penBean.res)
                .apply(options)
                .into(holder.drawImage)
        }

        // the adapter position is read back in onClick
        holder.itemView.tag = position
    }

    override fun onClick(v: View?) {
        // The tag holds the position stored by the most recent bind of this view.
        click.IOnMsgPenItemClick(v?.tag as Int)
    }
}

/*
 * Shows saved images by loading each MeImageBean's saveImagePath into a row with Glide. Each row's
 * tag holds its position. The adapter is the click listener for all rows and passes the tapped
 * position to IRecycleViewClick.
 */
package com.ralreto.aid.pictureediting.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.entity.MeImageBean
import com.ralreto.aid.pictureediting.interfaces.IRecycleViewClick
import com.ralreto.aid.pictureediting.utils.myAppContext

/**
 * listArray defaults to null, but getItemCount dereferences it with !!. A list has to be supplied
 * before the RecyclerView asks for its size.
 */
class MeSavedRecAdapter(
    private var listArray: ArrayList<MeImageBean>? = null,
    private var click: IRecycleViewClick
) : RecyclerView.Adapter<MeSavedRecAdapter.SaveIMageItemView>(), View.OnClickListener {

    override fun onBindViewHolder(holder: SaveIMageItemView, position: Int) {
        // Glide is given the application context, so the loads are not tied to the lifecycle of
        // the screen that shows the list.
        Glide.with(myAppContext()!!).load(listArray?.get(position)?.saveImagePath).into(holder.saveImage)
        // The tag is reset on each bind so a recycled row reports its current position.
        holder.itemView.tag = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SaveIMageItemView {
        val savedView = LayoutInflater.from(parent.context).inflate(R.layout.savedimageitem, null)
        savedView.setOnClickListener(this)
        return SaveIMageItemView(savedView)
    }

    override fun getItemCount(): Int {
        return listArray!!.size
    }

    inner class SaveIMageItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var saveImage = itemView.findViewById<ImageView>(R.id.saveimageview)
    }

    override fun onClick(v: View?) {
        click.IOnMsgPenItemClick(v!!.tag as Int)
    }

}

/*
 * Shows a list of drawable resource ids as images. On each bind, a row's root view stores its
 * position in its tag. The adapter is the single click listener for all rows: it reads that tag
 * back and passes the position to IRecycleViewClick.
 */
package com.ralreto.aid.pictureediting.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.interfaces.IRecycleViewClick

class MBBottomRecycleAdapter(
    private var mList: ArrayList<Int>,
    private var mClick: IRecycleViewClick,
) : RecyclerView.Adapter<MBBottomRecycleAdapter.MBHolderView>(), View.OnClickListener {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MBHolderView {
        val mbHolderView = LayoutInflater.from(parent.context)
            .inflate(R.layout.mbrecycleitemview, null)
        // One shared listener serves every row, so the position has to come from the tag rather
        // than from a captured variable.
        mbHolderView.setOnClickListener(this)
        return MBHolderView(mbHolderView)
    }

    override fun getItemCount(): Int {
        val size = mList.size
        // Logs the size on every call, which RecyclerView makes often during layout.
        Log.e("lwwqiao", "adapter_size==" + size)
        return size
    }

    override fun onBindViewHolder(holder: MBHolderView, position: Int) {
        holder.imageView.setImageResource(mList[position])
        // The tag is rewritten on every bind because holders move between positions. The cast in
        // onClick expects an Int here.
        holder.itemView.tag = position
    }

    inner class MBHolderView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView = itemView.findViewById<ImageView>(R.id.mbimageviews)
    }

    override fun onClick(v: View?) {
        mClick.IOnMsgPenItemClick(v!!.tag as Int)
    }
}

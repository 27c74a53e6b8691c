/*
 * Shows a list of MBShowBean entries as images and marks the chosen one through each view's
 * selected state. Positions are stored in the row tags on bind. The adapter, as the one shared
 * click listener, reports the clicked position to IRecycleViewClick.
 */
package com.ralreto.aid.pictureediting.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.entity.MBShowBean
import com.ralreto.aid.pictureediting.interfaces.IRecycleViewClick

/**
 * 底部图片展示，RecycleView对应的Adapter
 */
class MBottomRecycleAdapter(
    private var mList: List<MBShowBean>,
    private var mClick: IRecycleViewClick
) : RecyclerView.Adapter<MBottomRecycleAdapter.MBHolderView>(), View.OnClickListener {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MBHolderView {
        val mbHolderView = LayoutInflater.from(parent.context)
            .inflate(R.layout.mbrecycleitemview, null)
        mbHolderView.setOnClickListener(this)
        return MBHolderView(mbHolderView)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MBHolderView, position: Int) {
        val mbShowBean = mList[position]
        holder.imageView.setImageResource(mbShowBean.resData)
        // The adapter never changes isSelect itself. To move the selection, the caller must update
        // the beans and notify the adapter.
        holder.imageView.isSelected = mbShowBean.isSelect//是否选中
        // This is rewritten on every bind because holders are recycled. onClick casts it back to
        // Int.
        holder.itemView.tag = position
    }

    inner class MBHolderView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView = itemView.findViewById<ImageView>(R.id.mbimageviews)
    }

    override fun onClick(v: View?) {
        mClick.IOnMsgPenItemClick(v!!.tag as Int)
    }
}

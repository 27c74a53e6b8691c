/*
 * Binds a list of BiankBean entries to image rows. Each row loads the bean's bigRes into its
 * ImageView through Glide and takes its selected state from selectData. A single click listener
 * serves every row: onBindViewHolder stores the bound position in the row's tag, and onClick reads
 * it back and passes it to the IRecycleViewClick callback. The list is held by reference, so the
 * owner changes it and then calls notifyDataSetChanged.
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
import com.ralreto.aid.pictureediting.entity.BiankBean
import com.ralreto.aid.pictureediting.interfaces.IRecycleViewClick
import com.ralreto.aid.pictureediting.utils.myAppContext

class SmallBiKRecycleAdapter(var list:ArrayList<BiankBean>,click:IRecycleViewClick):RecyclerView.Adapter<SmallBiKRecycleAdapter.BinkHolderView>(),
    View.OnClickListener {

    private var itemClick:IRecycleViewClick? = click
    /**
     * These options are shared by every load. CenterCrop runs before RoundedCorners(14), so the
     * corners are cut on the final cropped bounds.
     */
    private val mRequestOptions = RequestOptions()
        .transforms(CenterCrop(), RoundedCorners(14))
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BinkHolderView {
        val inflater = LayoutInflater.from(parent.context)
        // With a null parent, the root layout params in the XML are not applied to the row.
        val itemView = inflater.inflate(R.layout.smallbkreitems, null)
        // The adapter itself is the listener for all rows.
        itemView.setOnClickListener(this)
        return BinkHolderView(itemView)
    }

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onBindViewHolder(holder: BinkHolderView, position: Int) {
          val bean = list.get(position)
        Glide.with(myAppContext()!!).load(bean.bigRes).apply(mRequestOptions
        ).into(holder.imageView)
        // This drives the view's selected state, so any state-based drawable on it shows the
        // current pick.
        holder.imageView.isSelected = bean.selectData
        // The item position is read back in onClick
        holder.itemView.tag = position


    }


    override fun onClick(v: View?) {
        // The tag holds the position set during the last bind of this row.
        itemClick!!.IOnMsgPenItemClick(v!!.tag as Int)
    }


    inner class BinkHolderView(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.imageView)
        }

    }

}

/*
 * Shows a list of HomeRecycleBean entries as picture cards and opens EditPictureActivity for the
 * picked picture. Each card has a title, a main image and a fixed collection icon. The three
 * colours are read once from app resources when the adapter is built and reused on every bind.
 * Tapping either the main image or the "use" text sends the same intent. It carries RESOURCETYPE
 * under "showimagetypes" and the item's image resource id under "resourceId", and is started from
 * the context given to the constructor.
 */
package com.ralreto.aid.pictureediting.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.entity.HomeRecycleBean
import com.ralreto.aid.pictureediting.ui.EditPictureActivity
import com.ralreto.aid.pictureediting.utils.RESOURCETYPE
import com.ralreto.aid.pictureediting.utils.context
import com.ralreto.aid.pictureediting.utils.myAppContext
import com.ralreto.aid.pictureediting.utils.ShearUtils

import java.util.ArrayList

/**
 * isHomes selects the styling: when false, each card's bottom strip is painted with the same
 * colour used behind images.
 */
class BeautfuAdapter(private val listData: ArrayList<HomeRecycleBean>, isHomes: Boolean ,context: Context): RecyclerView.Adapter<BeautfuAdapter.HomeItemView>() {

    private var isHomeView = true
    private var imageBgColor = 0
    private var imageDefaultColor = 0
    private var bottomViewColor = 0
    private var shearMyData : ShearUtils?=null
    private var mContext : Context?=null

    init {
        isHomeView = isHomes
        // myAppContext() must return non-null before this adapter is constructed, or each of these
        // !! calls throws.
        imageBgColor = myAppContext()!!.resources.getColor(R.color.home_recycle_bg)
        imageDefaultColor = myAppContext()!!.resources.getColor(android.R.color.transparent)
        bottomViewColor = myAppContext()!!.resources.getColor(R.color.white)
        if(shearMyData ==null){
            shearMyData = ShearUtils()
        }
        mContext=context
    }

    inner class HomeItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText = itemView.findViewById<TextView>(R.id.home_titletext)
        val mainImage = itemView.findViewById<ImageView>(R.id.hmsimage)
        val collectionImage = itemView.findViewById<ImageView>(R.id.collectionicon)
        val useText = itemView.findViewById<TextView>(R.id.usethistext)
        val bottomView = itemView.findViewById<View>(R.id.recbotview)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeItemView {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_recycle_item, parent, false)
        return HomeItemView(view)
    }

    override fun getItemCount() = listData.size

    override fun onBindViewHolder(holder: HomeItemView, position: Int) {

        val item = listData[position]
        holder.titleText.text = item.titleName
        // Rows flagged isNeedShowImageBg get the list background colour behind the picture. Other
        // rows get transparent, set explicitly so a recycled view does not keep the previous row's
        // background.
        if(item.isNeedShowImageBg){
            holder.mainImage.setBackgroundColor(imageBgColor)
        }else{
            holder.mainImage.setBackgroundColor(imageDefaultColor)
        }
        holder.mainImage.setImageResource(item.mainImageRes)
        holder.collectionImage.setImageResource(R.mipmap.picture_bianjed)

        // Only the non-home list repaints the bottom strip; in home mode the strip keeps the
        // colour the layout gives it.
        if(!isHomeView){
            holder.bottomView.setBackgroundColor(imageBgColor)
        }

        // The item is captured on each bind, and the listener replaces the one from earlier binds.
        // A recycled holder therefore always opens the picture of the row it currently shows.
        holder.mainImage.setOnClickListener {
            val intent = Intent(context, EditPictureActivity::class.java)
            intent.putExtra("showimagetypes",RESOURCETYPE)
            intent.putExtra("resourceId",item.mainImageRes)
            // mContext is assigned from the non-null constructor argument in init, so this !!
            // holds. The intent itself is built from the imported context value.
            mContext!!.startActivity(intent)

        }
        holder.useText.setOnClickListener {
            val intent = Intent(context, EditPictureActivity::class.java)
            intent.putExtra("showimagetypes",RESOURCETYPE)
            intent.putExtra("resourceId",item.mainImageRes)
            mContext!!.startActivity(intent)

        }

    }
}

/*
 * Shows a list of HomeRecycleBean items as cards, each with a title, a main image, a collection
 * icon and a "use" text. Tapping the collection icon flips the bean's isCollection flag and stores
 * the change through ShearUtils: it deletes by homeDataId or saves with the image resource. All
 * rows are then redrawn. Tapping the image or the use text does one of two things. For
 * HOMEDEFAULTIMAGE or HOMEFILTERIMAGE items it opens EditPictureActivity with the bean's drawable
 * id. For any other type it calls xcOpen(true) on the host, so the context passed in must be a
 * MainActivity.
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
import com.ralreto.aid.pictureediting.ui.MainActivity
import com.ralreto.aid.pictureediting.utils.HOMEDEFAULTIMAGE
import com.ralreto.aid.pictureediting.utils.HOMEFILTERIMAGE
import com.ralreto.aid.pictureediting.utils.RESOURCETYPE
import com.ralreto.aid.pictureediting.utils.ShearUtils
import com.ralreto.aid.pictureediting.utils.context
import com.ralreto.aid.pictureediting.utils.myAppContext

class HomeBottomRecycleAdapter(private val listData: ArrayList<HomeRecycleBean>, isHomes: Boolean, context: Context) : RecyclerView.Adapter<HomeBottomRecycleAdapter.HomeItemView>() {
    /**
     * Copied from isHomes. When it is false, binding paints the bottom strip of every card with
     * imageBgColor.
     */
    private var isHomeView = true
    private var shearMyData: ShearUtils? = null
    private var imageBgColor: Int = 0
    private var imageDefaultColor: Int = 0
    private var bottomViewColor: Int = 0
    /**
     * The constructor context, kept for starting the editor and for the MainActivity cast in the
     * click handlers.
     */
    private var mContext: Context? = null

    init {
        isHomeView = isHomes
        // Colours are resolved once here, from the application context, rather than on every bind.
        imageBgColor = myAppContext()!!.resources.getColor(R.color.home_recycle_bg)
        imageDefaultColor = myAppContext()!!.resources.getColor(android.R.color.transparent)
        bottomViewColor = myAppContext()!!.resources.getColor(R.color.white)
        if (shearMyData == null) {
            // This single ShearUtils instance does all the saving and deleting of collected items
            // for this adapter.
            shearMyData = ShearUtils()
        }
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeItemView {
        val homeItemView = LayoutInflater.from(parent.context).inflate(R.layout.home_recycle_item, parent, false)
        return HomeItemView(homeItemView)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Each bind sets fresh click listeners, so a recycled holder always acts on the bean at its
     * current position.
     */
    override fun onBindViewHolder(holder: HomeItemView, position: Int) {
        val homeRecycleBean = listData[position]
        holder.titleText.text = homeRecycleBean.titleName
        if (homeRecycleBean.isNeedShowImageBg) { //首页，tab里面的背景需要显示
            holder.mainImage.setBackgroundColor(imageBgColor)
        } else  //首页，频道里面的背景不需要显示
            holder.mainImage.setBackgroundColor(imageDefaultColor)
        holder.mainImage.setImageResource(homeRecycleBean.mainImageRes)
        if (homeRecycleBean.isCollection) {
            holder.collectionImage.setImageResource(R.mipmap.picture_bianjed)
        } else {
            holder.collectionImage.setImageResource(R.mipmap.picture_biaojicon)
        }

        // The listener holds the bean by reference, so changing isCollection here changes the list
        // entry itself. homeDataId must be non-null, or the !! throws before anything is stored.
        holder.collectionImage.setOnClickListener {
            if (homeRecycleBean.isCollection) {//已经添加收藏，这次点击取消收藏
                homeRecycleBean.isCollection = false
                shearMyData!!.deleteImageForHomeId(homeRecycleBean.homeDataId!!)
            } else {//不是收藏,要添加了，保存下来
                homeRecycleBean.isCollection = true
                shearMyData!!.saveImageForImageAndHomeType(homeRecycleBean.homeDataId!!, homeRecycleBean.mainImageRes)
            }
            // Rebinding every row makes the icon pick up the new flag, picture_bianjed when
            // collected and picture_biaojicon when not.
            notifyDataSetChanged()
        }

        holder.mainImage.setOnClickListener {
            if (HOMEDEFAULTIMAGE == homeRecycleBean.useImageType || HOMEFILTERIMAGE == homeRecycleBean.useImageType) //默认按钮（开始裁剪pic）和滤镜页面
                beginEditPathData(homeRecycleBean.mainImageRes)
            else {//首页俩个，频道的都应该打开相册意见图片
                // The cast throws ClassCastException unless the adapter was built with a
                // MainActivity context.
                val mainActivity: MainActivity = mContext as MainActivity
                mainActivity.xcOpen(true)
            }
        }
        // In home mode the bottom view keeps whatever background the layout gives it.
        if (!isHomeView) {//频道里面的底部view设置背景色
            holder.bottomView.setBackgroundColor(imageBgColor)
        }

        holder.useText.setOnClickListener {
            if (HOMEDEFAULTIMAGE == homeRecycleBean.useImageType || HOMEFILTERIMAGE == homeRecycleBean.useImageType) //默认按钮（开始裁剪pic）和滤镜页面
                beginEditPathData(homeRecycleBean.mainImageRes)
            else {//首页俩个，频道的都应该打开相册意见图片
                val mainActivity: MainActivity = mContext as MainActivity
                mainActivity.xcOpen(true)
            }
        }
    }

    /**
     * Despite its name, replaceIndex is a drawable resource id. It is sent as "resourceId", with
     * "showimagetypes" set to RESOURCETYPE, so the editor knows to load a resource.
     */
    private fun beginEditPathData(replaceIndex: Int) {
        val intent = Intent(context, EditPictureActivity::class.java)
        intent.putExtra("showimagetypes", RESOURCETYPE)
        intent.putExtra("resourceId", replaceIndex)
        mContext!!.startActivity(intent)
    }

    /**
     * Looks up the five child views once per inflated row so that binding can reuse them.
     */
    inner class HomeItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText = itemView.findViewById<TextView>(R.id.home_titletext)
        val mainImage = itemView.findViewById<ImageView>(R.id.hmsimage)
        val collectionImage = itemView.findViewById<ImageView>(R.id.collectionicon)
        val useText = itemView.findViewById<TextView>(R.id.usethistext)
        val bottomView: View = itemView.findViewById(R.id.recbotview)
    }
}

/*
 * Runs the frame picker for the edit screen. It fills a list of frame beans, shows them in a
 * horizontal RecyclerView through SmallBiKRecycleAdapter, and shows the chosen frame together with
 * the edited picture. Every selection, whether from a row tap or from loadBkAllDataForRes, goes
 * through IOnMsgPenItemClick. That method marks exactly one bean as selected and loads the bean's
 * smallRes into fromImageView. When Glide delivers the image, ImageListener sizes useShowImage to
 * the frame's measured size and fills it with a scaled copy of mainBitmap. indexP keeps the last
 * pick so a reload selects it again.
 */
package com.ralreto.aid.pictureediting.editimadao

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.adapters.SmallBiKRecycleAdapter
import com.ralreto.aid.pictureediting.entity.BiankBean
import com.ralreto.aid.pictureediting.interfaces.IRecycleViewClick
import com.ralreto.aid.pictureediting.ui.EditPictureActivity
import com.ralreto.aid.pictureediting.utils.getImageHeight
import com.ralreto.aid.pictureediting.utils.getImageWidth
import com.ralreto.aid.pictureediting.utils.loadScreenWidthAndHeight
import com.ralreto.aid.pictureediting.utils.myAppContext
import com.ralreto.aid.pictureediting.utils.scaleBitmap
import com.ralreto.aid.pictureediting.views.PictureFramImageView

class FromItemView(
    recyclerView: RecyclerView,
    view: View,
    editPic: EditPictureActivity,
    editBitmap: Bitmap
) :IRecycleViewClick{
    /**
     * Index of the current frame. It starts at 0, so the first load selects the first entry.
     */
    private var indexP: Int =0
    /**
     * Fallback screen width and height, used in the scale calculation when the screen size is
     * unavailable.
     */
    internal val DEFAULTWSIZE:Int = 720
    internal val DEFAULTHSIZE:Int = 1080

    private var editImageWidth:Int=DEFAULTWSIZE
    private var editImageHeight:Int=DEFAULTHSIZE

    private  val mainView:View
    private val editMainActivity: EditPictureActivity
    internal var mainBitmap:Bitmap

    private val recycleView:RecyclerView
    internal var useShowImage:PictureFramImageView
    internal var fromImageView:ImageView

    /**
     * The adapter shares this list by reference, so any change to it shows after a notify call.
     */
    private val dataList = ArrayList<BiankBean>()
    private val bottomFromImageAdapter = SmallBiKRecycleAdapter(dataList,this)

    init {
        mainBitmap = editBitmap
        recycleView = recyclerView
        mainView = view
        useShowImage = view.findViewById(R.id.frommainview)
        fromImageView = view.findViewById(R.id.fromitemimageview)
        editMainActivity = editPic

        editImageWidth = editBitmap.width
        editImageHeight =mainBitmap.height

        recycleView.adapter = bottomFromImageAdapter
        // The layout is horizontal, so the frames scroll as one row.
        val frameLayoutManager = LinearLayoutManager(editPic)
        frameLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recycleView.layoutManager = frameLayoutManager
    }

    /**
     * bigIcon and smallIcon are parallel: index i in each belongs to the same frame. The list
     * length comes from bigIcon, so smallIcon must be at least as long.
     */
    private val bigIcon: IntArray = intArrayOf(R.mipmap.picture_fromonesmalliconbig,R.mipmap.picture_fromtwosmalliconbig,R.mipmap.picture_fromthreesmalliconbig,R.mipmap.picture_fromforsmalliconbig,
        R.mipmap.picture_fromsexsmalliconbig,R.mipmap.picture_fromsevensmalliconbig,R.mipmap.picture_fromeighsmalliconbig,R.mipmap.picture_fromninesmalliconbig,R.mipmap.picture_fromtensmalliconbig,)

    private val smallIcon: IntArray = intArrayOf(R.mipmap.picture_fromonesmallicon,R.mipmap.picture_fromtwosmallicon,R.mipmap.picture_fromthreesmallicon,R.mipmap.picture_fromforsmallicon,
        R.mipmap.picture_fromsexsmallicon,R.mipmap.picture_fromsevensmallicon,R.mipmap.picture_fromeighsmallicon,R.mipmap.picture_fromninesmallicon,R.mipmap.picture_fromtensmallicon)

    /**
     * The size check keeps repeated calls from adding duplicates. A second call still leaves the 9
     * entries built from the parallel arrays.
     */
    fun loadBkAllDataForRes(){
        if(dataList.size==0){
            for (index in 0 until bigIcon.size){
                dataList.add(BiankBean(smallIcon[index],bigIcon[index],false))
            }
        }

        bottomFromImageAdapter.notifyDataSetChanged()
        reshFromList(indexP)
        // This reapplies the stored pick. For example, after a tap on item 3, a later reload
        // selects 3 again and reloads its frame.
        IOnMsgPenItemClick(indexP)
    }

    /**
     * Exactly one bean ends up selected. A selectP outside the list clears every bean.
     */
    private fun reshFromList(selectP:Int){
        for (index in 0 until dataList.size){
            if(index==selectP){
                dataList.get(index).selectData=true
            }else{
                dataList.get(index).selectData=false
            }
        }
        bottomFromImageAdapter.notifyDataSetChanged()
    }
    /**
     * selectPositin must be a valid index into dataList; otherwise get throws.
     */
    override fun IOnMsgPenItemClick(selectPositin: Int) {
        indexP = selectPositin
        reshFromList(selectPositin)
        val context = myAppContext()
        // With no app context, the selection still updates but the frame image is not reloaded.
        if (context != null) {
            Glide.with(context).load(dataList.get(selectPositin).smallRes).listener(ImageListener())
                .into(fromImageView)
        }
    }

    /**
     * Both callbacks return false, so Glide still handles the drawable and errors itself.
     */
    open inner class ImageListener: RequestListener<Drawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?, isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?, isFirstResource: Boolean
        ): Boolean {
            // Once the frame is laid out, size the preview to it and scale the picture to cover the screen
            fromImageView.post(Runnable {
                // The cast requires useShowImage to sit inside a FrameLayout; otherwise it throws
                // ClassCastException.
                val params = useShowImage.layoutParams as FrameLayout.LayoutParams
                val fromImageW = getImageWidth(fromImageView)
                val fromImageH = getImageHeight(fromImageView)
                params.width = fromImageW
                params.height = fromImageH
                val screenData = loadScreenWidthAndHeight()
                // The larger of the two ratios is used, so the picture covers both dimensions.
                // Example: screen 1080x2340 and frame 540x960 give 2.0 and 2.4375, so the factor
                // is 2.4375.
                val bitmap = scaleBitmap(mainBitmap,
                    (1.0f * (screenData?.get(0)?:DEFAULTWSIZE) / params.width).coerceAtLeast(1.0f * (screenData?.get(1)?:DEFAULTHSIZE) / params.height))
                useShowImage.setImageBitmap(bitmap)

            })
            // Returning false lets Glide set the drawable into fromImageView after the post is
            // queued.
            return false
        }

    }
}

/*
 * Builds a home screen with four entry tiles and a vertical list of picture cards. onCreate makes
 * the ShearUtils that the list loader later asks for each card's collection state. onCreateView
 * inflates the layout once and keeps it, so onViewCreated can use it. onViewCreated wires the tile
 * clicks, sizes the tiles from the screen size, gives an adapter an empty list, and fills that
 * list on a one-shot worker thread before refreshing the adapter on the UI thread. Tile clicks go
 * to MainActivity methods or start other activities; the camera needs a stored preference value
 * and the edit tile needs a storage permission.
 */
package com.ralreto.aid.pictureediting.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.adapters.HomeBottomRecycleAdapter
import com.ralreto.aid.pictureediting.entity.HomeRecycleBean
import com.ralreto.aid.pictureediting.utils.loadScreenWidthAndHeight
import com.ralreto.aid.pictureediting.utils.HOMEDEFAULTIMAGE
import com.ralreto.aid.pictureediting.utils.HOMEFROMITEM
import com.ralreto.aid.pictureediting.utils.HOMEFILTERIMAGE
import com.ralreto.aid.pictureediting.utils.sdcardPrmiss
import com.ralreto.aid.pictureediting.utils.REQUESTSDCRADBACK
import com.ralreto.aid.pictureediting.utils.ShearUtils
import java.util.concurrent.Executors

class HomeFragemnt : Fragment(), View.OnClickListener {

    // 布局标题
    private var titleView: LinearLayout.LayoutParams? = null
    /**
     * Made once in onCreate and then read from the worker thread, where a null value marks every
     * card as not collected.
     */
    private var shearMyData: ShearUtils? = null
    /**
     * Cached root view: a later onCreateView call on the same fragment returns this object instead
     * of inflating again.
     */
    private var fragemntView: View? = null
    private var camerTitleView: View? = null
    private var mtuTitleView: View? = null
    private var puzzTitleView: View? = null
    /**
     * The same list object the adapter holds; it is replaced by a new empty list each time
     * onViewCreated runs.
     */
    private var listData: ArrayList<HomeRecycleBean>? = null
    private var bottomRecAdapter: HomeBottomRecycleAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shearMyData == null)
            shearMyData = ShearUtils()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with no parent, so the root's XML layout attributes get no
        // container to resolve against.
        if (fragemntView == null) {
            fragemntView = LayoutInflater.from(context).inflate(R.layout.home_fragemnt, null);
        }
        return fragemntView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Not null here, because onCreateView has already stored the view it returned.
        camerTitleView = fragemntView!!.findViewById<View>(R.id.home_cameraview)
        puzzTitleView = fragemntView!!.findViewById<View>(R.id.home_puccleview)
        mtuTitleView = fragemntView!!.findViewById<View>(R.id.home_meituview)
        camerTitleView!!.setOnClickListener(this)
        puzzTitleView!!.setOnClickListener(this)
        mtuTitleView!!.setOnClickListener(this)
        // requireView() returns the view that onCreateView returned, so this reads the same tree
        // as fragemntView.
        val collectPic: FrameLayout = requireView().findViewById(R.id.home_collections);
        collectPic.setOnClickListener(this)
        // Each tile takes a third of the screen width and 1/4.5 of its height
        val screenWidthHeightArray: Array<Int?>? = loadScreenWidthAndHeight()
        // For a 1080 by 1920 screen, this gives width 1080 / 3 = 360 and height 1920 / 4.5 =
        // 426.67, truncated to 426. The width tolerates a null array or entry and becomes null,
        // while the height must be present.
        val widthItem = screenWidthHeightArray?.get(0)?.div(3)
        val heightItem = (screenWidthHeightArray?.get(1)!! / 4.5).toInt()
        // These casts need each of the four tiles to be a direct child of a LinearLayout. The
        // params are changed in place without calling setLayoutParams.
        if (0 != heightItem) {
            val cameraLayoutPar = (requireView().findViewById<View>(R.id.home_cameraview).layoutParams as LinearLayout.LayoutParams)
            cameraLayoutPar.height = heightItem
            val puzzleLayoutPar = (requireView().findViewById<View>(R.id.home_puccleview).layoutParams as LinearLayout.LayoutParams)
            puzzleLayoutPar.height = heightItem
            val editLayoutPar = (requireView().findViewById<View>(R.id.home_meituview).layoutParams as LinearLayout.LayoutParams)
            editLayoutPar.height = heightItem

            val collectPictLayoutPar = (requireView().findViewById<View>(R.id.home_collections).layoutParams as LinearLayout.LayoutParams)
            collectPictLayoutPar.height = heightItem
        }
        // The width is skipped when it is null, or when it is 0, which happens when the screen is
        // under 3 pixels wide.
        if (null != widthItem && 0 != widthItem) {
            val cameraLayoutPar = (requireView().findViewById<View>(R.id.home_cameraview).layoutParams as LinearLayout.LayoutParams)
            cameraLayoutPar.width = widthItem
            val puzzleLayoutPar = (requireView().findViewById<View>(R.id.home_puccleview).layoutParams as LinearLayout.LayoutParams)
            puzzleLayoutPar.width = widthItem
            val editLayoutPar = (requireView().findViewById<View>(R.id.home_meituview).layoutParams as LinearLayout.LayoutParams)
            editLayoutPar.width = widthItem

            val collectPictLayoutPar = (requireView().findViewById<View>(R.id.home_collections).layoutParams as LinearLayout.LayoutParams)
            collectPictLayoutPar.width = widthItem
        }
        listData = ArrayList<HomeRecycleBean>()
        // The adapter holds the same list object, which gets the items that the worker thread
        // builds below on the UI thread, just before notifyDataSetChanged.
        bottomRecAdapter = HomeBottomRecycleAdapter(listData!!, true, activity!!)
        val bottomRecView = requireView().findViewById<RecyclerView>(R.id.homerecycleview)
        bottomRecView.adapter = bottomRecAdapter
        // 设置RecyclerView的加载形式
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        bottomRecView.layoutManager = linearLayoutManager
        // Build the list items off the main thread, then refresh the adapter on the UI thread
        val loadThread = Executors.newSingleThreadExecutor()
        loadThread.execute(object : Runnable {
            override fun run() {
                val loadData = ArrayList<HomeRecycleBean>()
                val defaultImages =
                    intArrayOf(
                        R.mipmap.img_defaultimagesex,
                        R.mipmap.img_defaultimageonethree,
                        R.mipmap.img_defaultimageone,
                        R.mipmap.img_defaultimageccc,
                        R.mipmap.img_defaultimageonetwo,
                        R.mipmap.img_defaultimagemmm,
                        R.mipmap.img_defaultimageonefor
                    )

                // Seven default cards. Each id is the type constant's text followed by the index,
                // so index 3 gives that constant's text with "3" appended.
                for (index in 0..defaultImages.size - 1) {
                    val makeImageInstance: HomeRecycleBean = HomeRecycleBean()
                    makeImageInstance.mainImageRes = defaultImages[index]
                    makeImageInstance.useImageType = HOMEDEFAULTIMAGE
                    makeImageInstance.homeDataId =
                        HOMEDEFAULTIMAGE.toString() + index.toString()
                    // The result falls back to false when shearMyData is null or the lookup yields
                    // null.
                    makeImageInstance.isCollection =
                        shearMyData?.imageIsSavedForTypeAndImage(makeImageInstance.homeDataId)
                            ?: false
                    // The title string is read from resources on the worker thread through the
                    // RecyclerView's context.
                    makeImageInstance.titleName = bottomRecView.context.getString(R.string.home_image_text)
                    // Only indices 0, 1 and 6 turn the image background off. Every other card
                    // keeps the bean's default value.
                    when (index) {
                        0 -> {
                            makeImageInstance.isNeedShowImageBg = false
                        }
                        1 -> {
                            makeImageInstance.isNeedShowImageBg = false
                        }
                        6 -> {
                            makeImageInstance.isNeedShowImageBg = false
                        }
                    }
                    loadData.add(makeImageInstance)
                }
                // Nine cards of the second group follow the seven defaults, at list positions 7 to
                // 15.
                val fromDataimages =
                    intArrayOf(
                        R.mipmap.img_fromdefaults,
                        R.mipmap.picture_fromele,
                        R.mipmap.picture_fromfive,
                        R.mipmap.picture_fromsex,
                        R.mipmap.picture_fromseven,
                        R.mipmap.picture_fromfor,
                        R.mipmap.picture_fromnine,
                        R.mipmap.picture_fromten,
                        R.mipmap.picture_fromthree
                    )
                for (index in 0..fromDataimages.size - 1) {
                    val makeImageInstance: HomeRecycleBean = HomeRecycleBean()
                    makeImageInstance.mainImageRes = fromDataimages[index]
                    makeImageInstance.useImageType = HOMEFROMITEM
                    makeImageInstance.homeDataId =
                        HOMEFROMITEM.toString() + index.toString()
                    makeImageInstance.isCollection =
                        shearMyData?.imageIsSavedForTypeAndImage(makeImageInstance.homeDataId)
                            ?: false
                    makeImageInstance.titleName = bottomRecView.context.getString(R.string.home_from_text)
                    // Only the fourth card of this group, index 3, hides its background.
                    if (3 == index) {
                        makeImageInstance.isNeedShowImageBg = false
                    }
                    loadData.add(makeImageInstance)
                }
                // Five filter cards complete the list at positions 16 to 20, for 21 cards in all.
                val filterImages =
                    intArrayOf(
                        R.mipmap.img_filteraaa,
                        R.mipmap.img_filterbb,
                        R.mipmap.img_filterseven,
                        R.mipmap.img_filterthree,
                        R.mipmap.img_filtertwo
                    )
                for (index in 0..filterImages.size - 1) {
                    val makeImageInstance: HomeRecycleBean = HomeRecycleBean()
                    makeImageInstance.mainImageRes = filterImages[index]
                    makeImageInstance.useImageType = HOMEFILTERIMAGE
                    makeImageInstance.homeDataId =
                        HOMEFILTERIMAGE.toString() + index.toString()
                    makeImageInstance.isCollection =
                        shearMyData?.imageIsSavedForTypeAndImage(makeImageInstance.homeDataId)
                            ?: false
                    makeImageInstance.titleName = bottomRecView.context.getString(R.string.home_filter_text)
                    // Index 4 is the last filter card.
                    if (index == 4) {
                        makeImageInstance.isNeedShowImageBg = false
                    }
                    loadData.add(makeImageInstance)
                }
                // The whole list is built before the adapter is told to refresh once on the UI
                // thread, unless the fragment has left its activity by then.
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        // This changes the list the adapter already holds, so notifyDataSetChanged
                        // shows all 21 cards in one refresh.
                        listData!!.addAll(loadData)
                        bottomRecAdapter!!.notifyDataSetChanged()
                    }
                })
            }
        })
        // shutdown() does not cancel the task already queued. It lets that task finish, then ends
        // the thread, and the executor takes no more work.
        loadThread.shutdown()
    }

    /**
     * Returns "" when "gg_sub" was never stored in the "subData" preferences.
     */
    private fun getSP(): String? {
        // activity!! needs the fragment to be attached when a click arrives.
        val sp = activity!!.getSharedPreferences("subData", Context.MODE_PRIVATE)
        return sp.getString("gg_sub", "")
    }

    /**
     * Each branch looks up the tile again and compares it with the clicked view by reference,
     * since View does not override equals.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<View>(R.id.home_cameraview)) {
            // The camera opens only when a non-empty "gg_sub" is stored. Otherwise a toast asks
            // the user to subscribe.
            if (!TextUtils.isEmpty(getSP())) {
                (activity as MainActivity).xjOpen();
            } else {
                // The toast is shown for a long duration, and nothing else happens on this path.
                Toast.makeText(activity, "Please subscribe in the settings now", Toast.LENGTH_LONG)
                    .show();
            }
        } else if (v == requireView().findViewById<View>(R.id.home_puccleview)) {
            (activity as MainActivity).xcOpen(true)
        } else if (v == requireView().findViewById<View>(R.id.home_meituview)) {
            // 判断有没有获取到sdcard权限
            if ((activity as MainActivity).checkPermissForData(sdcardPrmiss)) {
                // The edit screen opens right away only when MainActivity reports the storage
                // permission as already granted.
                val intent = Intent(activity, MyEditImageActivity::class.java);
                startActivity(intent);
            } else {
                // Otherwise the permission is requested through MainActivity, and
                // REQUESTSDCRADBACK tags the result callback. No activity is started on this
                // click.
                ActivityCompat.requestPermissions(
                    activity as MainActivity,
                    arrayOf(
                        sdcardPrmiss
                    ),
                    REQUESTSDCRADBACK
                )
            }
        } else if (v == requireView().findViewById<View>(R.id.home_collections)) {
            // The collections tile always opens BeautyImageActivity, with no checks and no extras.
            val intent = Intent(activity, BeautyImageActivity::class.java)
            startActivity(intent)
        }
    }
}

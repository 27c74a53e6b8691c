/*
 * Shows a vertical list of saved images, drawn from three fixed groups of image resources.
 * onCreate attaches an adapter around an empty list, then onStartLoadData checks each candidate id
 * against ShearUtils on a worker thread and keeps only the saved ones. The finished list is passed
 * to the main thread, which appends it to listData and refreshes the adapter. Only that
 * main-thread step writes to listData.
 */
package com.ralreto.aid.pictureediting.ui

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.adapters.BeautfuAdapter
import com.ralreto.aid.pictureediting.entity.HomeRecycleBean
import com.ralreto.aid.pictureediting.utils.HOMEDEFAULTIMAGE
import com.ralreto.aid.pictureediting.utils.HOMEFILTERIMAGE
import com.ralreto.aid.pictureediting.utils.HOMEFROMITEM
import com.ralreto.aid.pictureediting.utils.ShearUtils
import java.util.concurrent.Executors

class BeautyImageActivity : AppCompatActivity() {

    private var bottomRecAdapter : BeautfuAdapter ? = null

    /**
     * Backing list handed to the adapter; only the main-thread callback in onStartLoadData adds to
     * it.
     */
    private var listData : ArrayList<HomeRecycleBean> ? =null

    /**
     * Answers whether a given homeDataId is saved; it is created once in onCreate, before loading
     * starts.
     */
    private var shearMyData : ShearUtils ? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.collectlayouts)
        if (null ==shearMyData) {
            shearMyData =ShearUtils()
        }
        listData = arrayListOf()

        // listData is passed in while still empty; the loader fills it on the main thread and then
        // calls notifyDataSetChanged.
        bottomRecAdapter = BeautfuAdapter(listData!!,false,this)

        findViewById<RecyclerView>(R.id.collrecycles).adapter =bottomRecAdapter

        val linearLayoutManager = LinearLayoutManager(this)

        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        findViewById<RecyclerView>(R.id.collrecycles).layoutManager =linearLayoutManager

        findViewById<ImageView>(R.id.titlbacks).setOnClickListener {
            finish()
        }
        // Runs last, after the adapter is attached, so the later refresh has a view to update.
        onStartLoadData()
    }

    private fun onStartLoadData(){
        // A fresh single-thread executor is made on each call; the shutdown below lets the queued
        // task finish and then frees the thread.
        val mSingleThreadExecutor = Executors.newSingleThreadExecutor()
        // Builds the list off the main thread; the saved checks and getString calls run here. The
        // items go into the adapter's list on the main thread.
        mSingleThreadExecutor.execute {
            val loadData = ArrayList<HomeRecycleBean>()

            // The loops below index these arrays over fixed ranges, so each range must match its
            // array's length: 7, 9 and 5 entries.
            val defaultImageRes = intArrayOf(R.mipmap.img_defaultimagesex,R.mipmap.img_defaultimageonethree,R.mipmap.img_defaultimageone,
                R.mipmap.img_defaultimageccc,R.mipmap.img_defaultimageonetwo,R.mipmap.img_defaultimagemmm,R.mipmap.img_defaultimageonefor)
            val fromImageRes = intArrayOf(R.mipmap.img_fromdefaults,R.mipmap.picture_fromele,R.mipmap.picture_fromfive,R.mipmap.picture_fromsex,R.mipmap.picture_fromseven,
                R.mipmap.picture_fromfor, R.mipmap.picture_fromnine,R.mipmap.picture_fromten,R.mipmap.picture_fromthree)

            val fromFilterImageRes = intArrayOf(R.mipmap.img_filteraaa,R.mipmap.img_filterbb,R.mipmap.img_filterseven, R.mipmap.img_filterthree,R.mipmap.img_filtertwo)

            // Each id is the type constant's text with the index appended, so index 3 gives
            // HOMEDEFAULTIMAGE.toString() followed by "3"; the saved check uses that exact string.
            for (index in 0..6) {
                val mHomeItemBean = HomeRecycleBean()
                mHomeItemBean.homeDataId = HOMEDEFAULTIMAGE.toString()+index

                // A missing ShearUtils counts as not saved, so the item is skipped.
                val isSaveData = shearMyData?.imageIsSavedForTypeAndImage(mHomeItemBean.homeDataId)?:false

                if (isSaveData) {
                    mHomeItemBean.isCollection = isSaveData
                    mHomeItemBean.mainImageRes = defaultImageRes[index]
                    mHomeItemBean.useImageType = HOMEDEFAULTIMAGE
                    mHomeItemBean.titleName = getString(R.string.home_image_text)
                    // Items 0, 1 and 6 hide the background mask; all others keep the default true.
                    when(index) {
                        0 ->
                            mHomeItemBean.isNeedShowImageBg =false
                        1 ->
                            mHomeItemBean.isNeedShowImageBg =false
                        6 ->
                            mHomeItemBean.isNeedShowImageBg =false
                    }

                    // Only saved items are added, in index order, so the list runs from the
                    // default group to the HOMEFROMITEM group and then the filter group.
                    loadData.add(mHomeItemBean)
                }
            }
            // Same pattern for nine items under HOMEFROMITEM; only index 3 hides the mask.
            for (index in 0..8) {
                val mHomeItemBean = HomeRecycleBean()
                mHomeItemBean.useImageType = HOMEFROMITEM

                mHomeItemBean.homeDataId = HOMEFROMITEM.toString()+index
                val isSaveData = shearMyData?.imageIsSavedForTypeAndImage(mHomeItemBean.homeDataId)?:false

                if (isSaveData) {
                    mHomeItemBean.isCollection = isSaveData
                    mHomeItemBean.mainImageRes = fromImageRes[index]
                    mHomeItemBean.titleName = getString(R.string.home_from_text)
                    when(index) {
                        3 -> {
                            mHomeItemBean.isNeedShowImageBg =false
                        }
                    }
                    loadData.add(mHomeItemBean)
                }
            }
            // Five filter items; unlike the loops above, mainImageRes is set before the saved
            // check, and only index 4 hides the mask.
            for (index in 0..4) {
                val mHomeItemBean = HomeRecycleBean()
                mHomeItemBean.mainImageRes = fromFilterImageRes[index]

                mHomeItemBean.useImageType = HOMEFILTERIMAGE
                mHomeItemBean.homeDataId = HOMEFILTERIMAGE.toString()+index
                val isSaveData = shearMyData?.imageIsSavedForTypeAndImage(mHomeItemBean.homeDataId)?:false

                if (isSaveData) {
                    mHomeItemBean.isCollection = isSaveData
                    mHomeItemBean.titleName = getString(R.string.home_filter_text)

                    when(index) {
                        4 -> {
                            mHomeItemBean.isNeedShowImageBg =false
                        }
                    }
                    loadData.add(mHomeItemBean)
                }
            }

            // Appending and notifying both happen on the main thread, so the list changes only on
            // the thread the RecyclerView reads it from.
            runOnUiThread {
                listData!!.addAll(loadData)
                bottomRecAdapter!!.notifyDataSetChanged()
            }

        }
        // Called right after execute; shutdown does not cancel the task already submitted.
        mSingleThreadExecutor.shutdown()
    }

    override fun onStop() {
        super.onStop()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}

/*
 * Lists the saved edited images in a two-column staggered grid and opens one full size when
 * tapped. onCreate attaches an empty adapter, then a single background thread scans imageeditpath,
 * keeps files whose names start with a numeric prefix, sorts them, and switches the screen to
 * either the grid or the empty-state text through runOnUiThread. A tap reuses the intent built in
 * that background task to start ShowImageDetailActivity with the chosen path.
 */
package com.ralreto.aid.pictureediting.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.adapters.MeSavedRecAdapter
import com.ralreto.aid.pictureediting.entity.MeImageBean
import com.ralreto.aid.pictureediting.interfaces.IRecycleViewClick
import com.ralreto.aid.pictureediting.utils.imageeditpath
import com.ralreto.aid.pictureediting.utils.FILESAVENAME

import java.io.File
import java.util.ArrayList
import java.util.concurrent.Executors

class MyEditImageActivity : AppCompatActivity(), IRecycleViewClick {

    private var layoutManager: StaggeredGridLayoutManager?=null
    private var listArray: ArrayList<MeImageBean>?=null
    private var adapterData:MeSavedRecAdapter?=null
    private var showImageIntent:Intent?=null
    private var selectIndex:Int=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mesavedimage_layout)
        findViewById<ImageView>(R.id.savetitleview).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        layoutManager= StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With gap handling off, the grid does not shift items between columns to fill gaps after
        // scrolling.
        layoutManager!!.gapStrategy=StaggeredGridLayoutManager.GAP_HANDLING_NONE
        findViewById<RecyclerView>(R.id.saveimagerecycle).layoutManager=layoutManager
        listArray=ArrayList()
        adapterData= MeSavedRecAdapter(listArray!!, this)
        findViewById<RecyclerView>(R.id.saveimagerecycle).adapter=adapterData

        // listArray is filled on this worker thread, and only afterwards is the adapter refresh
        // posted to the UI thread.
        Executors.newSingleThreadExecutor().execute(object : Runnable{
            override fun run() {
                showImageIntent = Intent(this@MyEditImageActivity, ShowImageDetailActivity::class.java)
                val fileDir= File(imageeditpath)
                // Both a missing folder and a null listFiles result, for example when the path is
                // not a directory, end on the empty-state view.
                if (!fileDir.exists()) {
                    showDefaultPageView()
                    return
                }
                fileDir.listFiles()?.let {
                    for (file in it) {
                        file?.let { childFile ->
                            if (childFile.exists()) {
                                val imageBean=MeImageBean()
                                val sPath=childFile.absolutePath
                                if (!TextUtils.isEmpty(sPath)){
                                    val name=childFile.name
                                    if (!TextUtils.isEmpty(name)) {
                                        // Names must start with a number FILESAVENAME.length
                                        // characters long. Other files, with a shorter name or a
                                        // non-numeric prefix, are skipped.
                                        val souceTime=name.take(FILESAVENAME.length)
                                        // The continue inside the elvis drops the file. For
                                        // example, a prefix such as "12ab" fails to parse, and so
                                        // does an all-digit prefix above 2147483647, because it
                                        // overflows Int.
                                        imageBean.souceTime = (souceTime.toIntOrNull() ?: continue)
                                        imageBean.saveImagePath = sPath
                                        listArray!!.add(imageBean)
                                    }
                                }
                            }
                        }

                    }
                    // Sorting uses MeImageBean's own ordering. An existing folder with no usable
                    // files still reaches this point, so the grid is shown empty and the default
                    // text stays hidden.
                    listArray?.sort()
                    addOrUpateRecycleViewData()
                }?: showDefaultPageView()
            }

        })

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
       return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * Shows only the default text and hides the grid and the loading view; it is posted to the UI
     * thread because the worker calls it.
     */
    private fun showDefaultPageView() {
        runOnUiThread(object : Runnable{
            override fun run() {
                findViewById<RecyclerView>(R.id.saveimagerecycle).visibility = View.GONE
                findViewById<TextView>(R.id.defaulttext).visibility = View.VISIBLE
                findViewById<TextView>(R.id.loadingview).visibility = View.GONE
            }
        })
    }

    private fun addOrUpateRecycleViewData() {
        runOnUiThread(Runnable {
            findViewById<RecyclerView>(R.id.saveimagerecycle).visibility=View.VISIBLE
            adapterData!!.notifyDataSetChanged()
            findViewById<TextView>(R.id.defaulttext).visibility=View.GONE
            findViewById<TextView>(R.id.loadingview).visibility=View.GONE
        })
    }



    /**
     * selectPositin indexes listArray directly, so it relies on the adapter showing that same
     * sorted list. showImageIntent is already set by then, because items only appear after the
     * worker has built it, and each tap overwrites the same extra.
     */
    override fun IOnMsgPenItemClick(selectPositin: Int) {
        selectIndex=selectPositin
        showImageIntent!!.putExtra("showImagePath", listArray!![selectPositin].saveImagePath)
        startActivity(showImageIntent)
    }
}

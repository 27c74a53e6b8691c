/*
 * Shows a horizontal strip of filter presets and applies the one the user picks. The constructor
 * stores the views and callbacks and binds an adapter to listArray. showFilterData hands the
 * current bitmap to the adapter for previews. While the list is still empty, it loads the presets
 * on backThread and publishes them on the UI thread. OnItemClick marks the picked preset, redraws
 * the strip and passes its color values to IFilterBack.filterImage, while oldSeleItem keeps the
 * last pick between calls.
 */
package com.ralreto.aid.pictureediting.editimadao

import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.adapters.FilterAdapterForRecycleView
import com.ralreto.aid.pictureediting.entity.FilterOneItemBean
import com.ralreto.aid.pictureediting.interfaces.IEditEdCallBack
import com.ralreto.aid.pictureediting.interfaces.IFilterBack
import com.ralreto.aid.pictureediting.interfaces.IFilterItemClick
import com.ralreto.aid.pictureediting.ui.EditPictureActivity
import com.ralreto.aid.pictureediting.utils.myAppContext
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PictureFilterDoView(editContext: EditPictureActivity, view: View, backEdit: IEditEdCallBack, filterBacks: IFilterBack) : IFilterItemClick {


    /**
    需要显示的布局
     */
    private var mainView: View? = null

    private var recycleView: RecyclerView? = null

//滤镜回调
    private var filterBack: IFilterBack? = null

    private var imageDoBack: IEditEdCallBack? = null

    internal var mEditPictureActivity: EditPictureActivity? = null
    //线程池
    internal var backThread: ExecutorService? = Executors.newFixedThreadPool(4)
   //滤镜列表数据
    internal var listArray: ArrayList<FilterOneItemBean>? = ArrayList()
    //滤镜adapter
    internal var filterAdapter: FilterAdapterForRecycleView? = null

    //默认的滤镜值
    internal val DEFAULTADATA = 128f

    //是否正在加载滤镜数据
    internal var isLoadFilterData: Boolean = false
    //旧的滤镜下标
    private var oldSeleItem = 0



    init {

        //添加主布局获取
        mainView=view
        //滤镜回调
        filterBack=filterBacks
        imageDoBack=backEdit
        mEditPictureActivity=editContext

        //绑定本地数据
        filterAdapter=FilterAdapterForRecycleView(listArray!!,this,mEditPictureActivity!!)

        //查看绑定数据
        initRecycleView();
    }

    private fun initRecycleView() {


        //绑定列表
        recycleView=mainView?.findViewById(R.id.fiterrecycleviews)
        val manager:LinearLayoutManager= LinearLayoutManager(mEditPictureActivity)
        manager.orientation=LinearLayoutManager.HORIZONTAL
        recycleView?.layoutManager=manager
        recycleView?.adapter=filterAdapter
    }

    fun showFilterData(indexDoBitmap: Bitmap) {
        //生成小图的效果图
        filterAdapter?.initOrUpdataShowBitmapData(indexDoBitmap)
        //查看该数组是否有数据，如果没有，自己设置一下
        if (listArray?.size == 0) {
            // A load already in flight is not started twice; the flag is raised inside the
            // runnable and lowered in its finally block.
            if (isLoadFilterData) {
                return
            }
            val loadRun= Runnable{
                isLoadFilterData = true
                //根据返回的是数据的索引，来获取相应的值
                val filterItems:ArrayList<FilterOneItemBean> = ArrayList()

                //绑定回调
                val showRun:Runnable=Runnable{
                    // Runs on the UI thread, so the list the adapter shows changes on the same
                    // thread that draws the RecyclerView.
                    if (listArray!=null) {
                        listArray!!.clear()
                        listArray!!.addAll(filterItems)
                    }
                    filterAdapter?.notifyDataSetChanged()
                }
                try {
                    val resA = myAppContext()?.resources

                    if (resA != null) {
                        //查找数据，从绑定资源中查找
                        val allString = resA.getStringArray(R.array.filter_all_names)
                        // The four channel arrays are read by the same index as the names, so each
                        // must be at least as long as filter_all_names. A shorter one throws
                        // inside the loop, and the items built so far are still shown.
                        val intA = resA.getIntArray(R.array.filter_aa)
                        val intR = resA.getIntArray(R.array.filter_rr)
                        val intG = resA.getIntArray(R.array.filter_gg)
                        val intB = resA.getIntArray(R.array.filter_bb)

                        for (i in 0..allString.size-1) {
                            val item: FilterOneItemBean = FilterOneItemBean();
                            //存储数据进去
                            item.indexFilternames = allString[i];
                            //设置对应的数值
                            item.indexAColor = intA[i]/DEFAULTADATA
                            item.indexRColor = intR[i]/DEFAULTADATA
                            item.indexGColor = intG[i]/DEFAULTADATA
                            item.indexBColor = intB[i]/DEFAULTADATA
                            filterItems.add(item)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Posting showRun in finally refreshes the strip even after a failure, with
                    // whatever items were collected, possibly none.
                    isLoadFilterData = false
                    mEditPictureActivity?.runOnUiThread(showRun)
                }
            }

            backThread?.execute(loadRun)

        }

        // On the first call the load is still pending and the list is empty, so nothing is
        // selected. Later calls reapply the last picked preset to the new bitmap.
        if (listArray?.size!! > 0) {
            //选择上次选中的位置
            OnItemClick(oldSeleItem)
        }
    }

    /**
     *
    每次打开滤镜的时候，都查看默认选择项
     */
    fun checkDefaultFilterStatus() {
        // listArray must already hold data, since OnItemClick indexes it directly.
        oldSeleItem=0
        OnItemClick(0)

    }

    /**
     * selectPositin must be a valid index into listArray. Selection is matched by name, so every
     * preset sharing the picked name is marked. A preset with a null name leaves the marks
     * unchanged but is still sent to filterImage.
     */
    override fun OnItemClick(selectPositin: Int) {
        oldSeleItem = selectPositin
        //选中某个item的滤镜后，显示点击的效果
        val colorData: FilterOneItemBean = listArray!![selectPositin]
        val selectType = colorData.indexFilternames

        if (selectType != null) {
         for (item in listArray!!) {
                item.indexSelect = selectType == item.indexFilternames
            }
            filterAdapter?.notifyDataSetChanged()
        }

        //执行回调，进行滤镜调色处理
        filterBack?.filterImage(colorData)

    }
}

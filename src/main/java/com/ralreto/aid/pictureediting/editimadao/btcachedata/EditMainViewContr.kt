/*
 * Binds the undo and redo image buttons to an EditActionSetpCache history. Each click moves the
 * history cursor and, when a step comes back, hands it to ICacheUpdate.cacheUpdate. Each history
 * change calls updateCacheBtnStatus, which sets each button's selected state to whether a move
 * that way is possible.
 */
package com.ralreto.aid.pictureediting.editimadao.btcachedata

import android.widget.ImageView
import com.ralreto.aid.pictureediting.entity.EditCacheStepBean
import com.ralreto.aid.pictureediting.interfaces.ICacheBack
import com.ralreto.aid.pictureediting.interfaces.ICacheUpdate

/**

编辑界面的上方回退，前进的的控制类
 */
class EditMainViewContr(leftImageView: ImageView, rightImageView: ImageView, updataCache: ICacheUpdate) : ICacheBack {

    //左侧后退按钮
    private val mLeftImageView = leftImageView
    //右侧前进按钮
    private val mRightImgaeView = rightImageView

    private val mCacheStepData = EditActionSetpCache(this)

    //界面的回调
    private var mUpdateBack = updataCache

    init {
        mLeftImageView.setOnClickListener {

            // A null result means the cursor was already at the end, so the view is not updated.
            mCacheStepData.backLeftDataForList()?.let { cacheStep ->
                mUpdateBack.cacheUpdate(cacheStep)
            }
        }

        mRightImgaeView.setOnClickListener {

            mCacheStepData.backRightDataForList()?.let { cacheStep ->
                mUpdateBack.cacheUpdate(cacheStep)
            }
        }

        // With an empty history both checks return false, so both buttons start unselected.
        updataLeftAndRightImageViewStatus()
    }

    fun addOneCacheData(cacheData: EditCacheStepBean) {
        mCacheStepData.addOneStepCache(cacheData)

    }

    fun removeCacheAllData() {
        mCacheStepData.cleanAllCache()

    }

    //更新一下前后的状态
    private fun updataLeftAndRightImageViewStatus() {
        mLeftImageView.isSelected = mCacheStepData.leftIsCanBack()
        mRightImgaeView.isSelected = mCacheStepData.rightIsCachBack()
    }

    override fun updateCacheBtnStatus() {

        updataLeftAndRightImageViewStatus()
    }

    override fun updateCacheMainView() {

    }
}

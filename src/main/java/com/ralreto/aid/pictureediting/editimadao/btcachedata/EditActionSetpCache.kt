/*
 * Keeps a linear undo/redo history of edit steps with a cursor, indexSelectPosition, at the step
 * currently shown. Adding drops everything after the cursor, while stepping left or right moves
 * the cursor and returns the step there. Each add, remove or clear, and each successful step,
 * calls ICacheBack so the buttons can refresh. All of these changes run under the obj lock.
 */
package com.ralreto.aid.pictureediting.editimadao.btcachedata

import com.ralreto.aid.pictureediting.entity.EditCacheStepBean
import com.ralreto.aid.pictureediting.interfaces.ICacheBack
import java.util.LinkedList

class EditActionSetpCache(checkBack: ICacheBack?){

    private var  cacheList:LinkedList<EditCacheStepBean>? = LinkedList<EditCacheStepBean>()
    //当前最大长度
    private var maxListSize = 0
    //当前下标
    private var indexSelectPosition = 0

    private var cacheBack:ICacheBack? = null

    private val obj:Any=Any()

    init {
        cacheBack=checkBack

    }

    /**
     * 增加一个缓存数据
     */
    fun addOneStepCache(data: EditCacheStepBean){
        synchronized(obj) {
            // Steps undone before this one are dropped, so the new step follows the one shown.
            while (cacheList!!.size > indexSelectPosition+1) {
                cacheList!!.removeLast()
            }
            cacheList!!.add(data)
            maxListSize = cacheList!!.size
            // Adding always moves the cursor to the newest entry.
            indexSelectPosition = maxListSize-1
            cacheBack?.updateCacheBtnStatus()
        }
    }

    /**
     * 删除一个缓存数据
     */
    fun removeOneStepCache(removeData: EditCacheStepBean){
        synchronized(obj) {
            // Only the list shrinks here; the cursor keeps its current value.
            cacheList!!.remove(removeData)
            maxListSize = cacheList!!.size
            cacheBack?.updateCacheBtnStatus()
        }
    }

    /**
     * 清空当前列表
     */
    fun cleanAllCache(){
        synchronized(obj) {
            cacheList!!.clear()
            maxListSize = 0
            indexSelectPosition = 0
            cacheBack?.updateCacheBtnStatus()
        }
    }

    /**
     * 左侧是否有最小输出
     */
    fun leftIsCanBack():Boolean{
        // A lone step has nothing to move to, so both directions report false until a second step
        // exists.
        if(maxListSize<=1){
            return false
        }
        var result=false
        val  nextIndex = indexSelectPosition-1
        if (nextIndex >= 0 && nextIndex < cacheList!!.size) {
            //不是最小
            result=true
        }
        return result
    }

    fun rightIsCachBack():Boolean{
        if(maxListSize<=1){
            return false
        }
        var result=false
        val  nextIndex = indexSelectPosition+1
        if (nextIndex >= 0 && nextIndex < cacheList!!.size) {
            //不是最大
            result=true
        }

        return result
    }

    /**
     * 点击返回一个历史数据
     */
    fun backLeftDataForList():EditCacheStepBean?{
        var resultData:EditCacheStepBean?=null

        synchronized(obj){
            // Tentatively steps back; from index 0 the new value -1 fails the range check, the
            // cursor is restored and null is returned.
            indexSelectPosition = indexSelectPosition-1
            if (indexSelectPosition >= 0 && indexSelectPosition <= maxListSize-1) {
                resultData = cacheList?.get(indexSelectPosition)
                cacheBack!!.updateCacheBtnStatus()
            }else{
                indexSelectPosition+=1
            }
        }
        return resultData
    }

    fun backRightDataForList():EditCacheStepBean?{
        var resultData:EditCacheStepBean?=null
        synchronized(obj){
            // Same pattern forward: at the newest entry the cursor goes one past maxListSize-1, is
            // restored, and null comes back.
            indexSelectPosition = indexSelectPosition+1
            if (indexSelectPosition <= maxListSize-1) {
                resultData = cacheList!!.get(indexSelectPosition)
                cacheBack!!.updateCacheBtnStatus()

            }else{
                indexSelectPosition-=1
            }
        }
        return resultData
    }
}

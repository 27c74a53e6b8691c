/*
 * Keeps the stamped pen items in one list, with every read and change made while holding the
 * single lock object. Clearing with true drops the list: later adds and removes then do nothing,
 * and the getter returns null.
 */
package com.ralreto.aid.pictureediting.editimadao.msbpen

import com.ralreto.aid.pictureediting.entity.MsbPenBean

import java.util.ArrayList

class MsbDrawDataCache {
    //所有消息队列
    private var listArrayData: ArrayList<MsbPenBean>? = ArrayList()
    private val objects = Any()


    /**
     * 获取绘画在ui列表数据
     * */
    val cacheList: ArrayList<MsbPenBean>?
        get() {
            synchronized(objects) {
                // Returns the live list rather than a copy, so a caller that iterates it after
                // this returns holds no lock.
                return listArrayData
            }
        }

    /**
     * ui线程添加一个数据
     *
     * @param msgData
     */
    fun addCacheOneData(msgData: MsbPenBean) {
        synchronized(objects) {
            if (listArrayData != null) {
                listArrayData!!.add(msgData)
            }
        }
    }


    /**
     * 移除一个
     *
     * @param msgData
     */
    fun removeOneCacheDrawList(msgData: MsbPenBean) {
        synchronized(objects) {
            if (listArrayData != null) {
                listArrayData!!.remove(msgData)
            }
        }
    }

    /**
     * 清空ui缓存
     */
    fun removeAllCacheDrawList(needNull: Boolean) {
        synchronized(objects) {
            if (listArrayData != null) {
                listArrayData!!.clear()
            }
            if (needNull) {
                // Nothing in this class creates a new list, so caching stays off for the rest of
                // this instance's life.
                listArrayData = null
            }
        }
    }
}

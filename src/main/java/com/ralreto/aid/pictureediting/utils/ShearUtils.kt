/*
 * Keeps an Int per home id in the private preferences file "pedsheardatas", with calls to store,
 * remove and test it; building it needs the shared context set, or the !! throws.
 */
package com.ralreto.aid.pictureediting.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 保存相关对象
 */
class ShearUtils  {
    private var mShearData:SharedPreferences? = myAppContext()!!.getSharedPreferences("pedsheardatas",Context.MODE_PRIVATE)

    /**
     * 保存到SP中
     */
    fun saveImageForImageAndHomeType(homeId:String,imageRes:Int)
{
    val edit = mShearData!!.edit()
    edit.putInt(homeId,imageRes)
    // apply writes to disk in the background, while later reads in the same process already see
    // the new value.
    edit.apply()
}

    /**
     * 删除无效的保存
     */
    fun  deleteImageForHomeId(homeId:String)
    {
        val edit = mShearData!!.edit()
        edit.remove(homeId)
        edit.apply()
    }

    /**
     * 判断是否已存储
     */
    fun  imageIsSavedForTypeAndImage(homeId:String?):Boolean
    {
        // A missing key yields -1, and a stored value of zero or below also counts as not saved.
        return mShearData!!.getInt(homeId,-1) >0
    }
}

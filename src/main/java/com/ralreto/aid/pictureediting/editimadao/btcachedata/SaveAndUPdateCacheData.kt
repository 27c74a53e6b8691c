/*
 * Turns one finished edit into an undo step and pushes it onto the history held by
 * EditMainViewContr. saveType selects which single field of the incoming object is copied into a
 * fresh EditCacheStepBean tagged with that type. DEFAULTTYPE and unmatched types add nothing.
 */
package com.ralreto.aid.pictureediting.editimadao.btcachedata

import com.ralreto.aid.pictureediting.entity.EditCacheStepBean
import com.ralreto.aid.pictureediting.entity.FilterOneItemBean
import com.ralreto.aid.pictureediting.utils.DEFAULTTYPE
import com.ralreto.aid.pictureediting.utils.DRAWPENTYPE
import com.ralreto.aid.pictureediting.utils.FIVEVIEWTYPE
import com.ralreto.aid.pictureediting.utils.FROMTYPE
import com.ralreto.aid.pictureediting.utils.MBVIEWTYPE
import com.ralreto.aid.pictureediting.utils.MSBPENTYPE
import com.ralreto.aid.pictureediting.utils.MSKVIEWTYPE
import com.ralreto.aid.pictureediting.utils.REVTYPE

class SaveAndUPdateCacheData(viewCache: EditMainViewContr) {


    /**
     * 控制缓存的总体类
     */
    var cacheViews: EditMainViewContr? = viewCache

    /**
     *
    进行保存操作
     */
    fun saveAndUpdateCacheImage(saveType:Int, obj: Any) {

        if (DEFAULTTYPE == saveType ) {
            return
        }

        //缓存数据
        var cacheData:EditCacheStepBean?=null

        // obj must match saveType: FIVEVIEWTYPE expects a FilterOneItemBean, DRAWPENTYPE ignores
        // obj, and every other branch expects an EditCacheStepBean. Any other object fails the
        // cast with ClassCastException.
        if (saveType == MSBPENTYPE) {

            // Building a new bean instead of storing obj keeps only the field for this type, so
            // other fields of obj stay out of the history.
            val msbCacheBitmap:EditCacheStepBean= EditCacheStepBean()
            msbCacheBitmap.cacheType = MSBPENTYPE
            msbCacheBitmap.msbBitmap = (obj as EditCacheStepBean).msbBitmap
            cacheData = msbCacheBitmap

        }else if(saveType == FIVEVIEWTYPE){
            //调色缓存

            val colorCache:EditCacheStepBean= EditCacheStepBean()
            colorCache.cacheType=(FIVEVIEWTYPE)
            // Color steps keep the FilterOneItemBean object passed in, not a copy of it.
            colorCache.filterData= obj as FilterOneItemBean
            cacheData = colorCache

        }else if(saveType == FROMTYPE){
            val cacheFromBitmap:EditCacheStepBean=EditCacheStepBean()
            cacheFromBitmap.bianKBitmap = (obj as EditCacheStepBean).bianKBitmap
            cacheFromBitmap.cacheType=(FROMTYPE)
            cacheData = cacheFromBitmap

        }else if(saveType == REVTYPE){
            //修正缓存
            val xzCacheBitmap:EditCacheStepBean=EditCacheStepBean()
            xzCacheBitmap.xzBitmap = (obj as EditCacheStepBean).xzBitmap
            xzCacheBitmap.cacheType=(REVTYPE)
            cacheData = xzCacheBitmap

        }else if(saveType == DRAWPENTYPE){
            //画笔效果
            val drawCacheBitmap:EditCacheStepBean=EditCacheStepBean()
            drawCacheBitmap.cacheType = (DRAWPENTYPE)
            // Pen steps store only their type, and obj is not read.
            cacheData = drawCacheBitmap


        }else if(saveType == MBVIEWTYPE){
            //则是模板效果图回退
            val mbCacheBitmap:EditCacheStepBean=EditCacheStepBean()
            mbCacheBitmap.mbBitmap = (obj as EditCacheStepBean).mbBitmap
            mbCacheBitmap.cacheType = (MBVIEWTYPE)
            cacheData = mbCacheBitmap

        }else if(saveType == MSKVIEWTYPE){
            val mskCacheBitmap:EditCacheStepBean=EditCacheStepBean()
            mskCacheBitmap.mskViewBitmap = (obj as EditCacheStepBean).mskViewBitmap
            mskCacheBitmap.cacheType = (MSKVIEWTYPE)
            cacheData = mskCacheBitmap

        }

        // Stays null only for types that match no branch, and those are dropped without notice.
        if (cacheData != null) {
            // cacheViews is a public var and must be non-null whenever a step is saved.
            cacheViews!!.addOneCacheData(cacheData)
        }

    }
}

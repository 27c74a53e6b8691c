/*
 * Records one edit step: a cacheType starting at DEFAULTTYPE, plus optional filter data and
 * bitmaps that stay null until set.
 */
package com.ralreto.aid.pictureediting.entity

import android.graphics.Bitmap
import com.ralreto.aid.pictureediting.utils.DEFAULTTYPE

class EditCacheStepBean {

    var cacheType: Int = DEFAULTTYPE

    var filterData : FilterOneItemBean? = null

    var bianKBitmap : Bitmap ? = null

    var msbBitmap : Bitmap ? = null

    var mskViewBitmap : Bitmap ? = null

    var mbBitmap : Bitmap ? = null

    var xzBitmap : Bitmap ? = null
}

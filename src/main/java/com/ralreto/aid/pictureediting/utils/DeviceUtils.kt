/*
 * Screen-size, pixel-to-dp and stretch-scaling helpers built on the shared application context.
 */
package com.ralreto.aid.pictureediting.utils

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * 获取手机宽高
 */
fun loadScreenWidthAndHeight():Array<Int?>{
    // Both entries are null when the context has not been set.
    val displayMetrics = myAppContext()?.applicationContext?.resources?.displayMetrics
    return   arrayOf(displayMetrics?.widthPixels,displayMetrics?.heightPixels)
}

fun pxTodp(value:Int):Int{
    val defaultDisplay = myAppContext()?.applicationContext?.resources

    // Adding 0.5 rounds to the nearest dp, e.g. 300 px at density 2.0 gives 150.5, which becomes
    // 150.
    return (value/defaultDisplay?.getDisplayMetrics()!!.density+0.5f).toInt()
}
/**
 * 按指定宽高缩放图片
 */
fun picZooms(bmp:Bitmap,width:Int,height:Int):Bitmap{
    val bmpWidth = bmp.getWidth()
    val bmpHeight = bmp.getHeight()
    val matrix = Matrix()
    // Width and height scale independently, so the aspect ratio changes unless the target keeps
    // it.
    val scaleWidth = width.toFloat()/bmpWidth
    val scaleHeight = height.toFloat()/bmpHeight
    matrix.postScale(scaleWidth,scaleHeight);

    return Bitmap.createBitmap(bmp,0,0,bmpWidth,bmpHeight,matrix,true);
}

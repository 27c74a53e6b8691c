/*
 * Bitmap helpers for decoding, scaling, rotating and saving. The decode function reads the image
 * size first, picks a power-of-two sample size, and then decodes a reduced bitmap. Saving writes a
 * PNG into the folder from getSaveIamgeDir, and the two rotateBitmap overloads are told apart by
 * the order of their parameters.
 */
package com.ralreto.aid.pictureediting.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import java.io.File
import java.io.FileOutputStream

fun getBitmapForImagePathAndWH(filePath:String?,reqWidth:Int,reqHeight:Int):Bitmap{

    val options = BitmapFactory.Options()
    options.inPreferredConfig = Bitmap.Config.ARGB_8888
    // 在这不能是inSampleSize、outWidth是属于options的字段，并不是Bitmap的
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(filePath,options)
    options.inJustDecodeBounds = false
    var inSampleSize = 1
    val outWidth = options.outWidth
    val outHeight = options.outHeight
    // Doubles the sample size while both halved sides still reach the request, e.g. 4000x3000 with
    // a request of 1000x750 stops at 4, which decodes 1000x750.
    if (outHeight>reqHeight||outWidth>reqWidth){
        val halfHeight = outHeight / 2
        val halfWidth = outWidth / 2
        while (true){
            if (halfHeight / inSampleSize < reqHeight || halfWidth / inSampleSize < reqWidth){
                break
            }
            inSampleSize*=2
        }

    }
    options.inSampleSize = inSampleSize
    return  BitmapFactory.decodeFile(filePath,options)
}
/**
 * 缩放比例
 */
public fun scaleBitmap(oldImage:Bitmap,scale:Float):Bitmap{
    val height = oldImage.height
    val width = oldImage.width
    val matrix=Matrix();
    matrix.postScale(scale,scale);
    return Bitmap.createBitmap(oldImage,0,0,width,height,matrix,false);

}

/**
 * 旋转角度
 */
fun rotateBitmap(degree:Int,bitmap:Bitmap):Bitmap{
    val matrix=Matrix()
    matrix.postRotate(degree.toFloat())
    return  Bitmap.createBitmap(bitmap,0,0,bitmap.width,bitmap.height,matrix,true)
}


/**
 * 文件的保存
 */

public fun saveBitmapForFilePath(needSaveBitmap:Bitmap?):String{
    val saveDirs=getSaveIamgeDir()
    // The millisecond timestamp makes the name, e.g. 1700000000000editimage.png.
    val saveName=System.currentTimeMillis().toString()+FILESAVENAME
    val saveFileName=saveDirs+"/"+saveName+".png"
    val saveFile= File(saveFileName)
    saveFile.deleteOnExit()
    var fos: FileOutputStream? = null
    // createNewFile returns false when the file already exists, and then the function returns an
    // empty string instead of a path.
    if (saveFile.createNewFile()){

        fos= FileOutputStream(saveFile)
        if (fos!=null){
            try {
                needSaveBitmap!!.compress(Bitmap.CompressFormat.PNG,100,fos)
                fos.flush()
            } finally {
                fos.close()
            }
            return  saveFile.absolutePath
        }
    }
    return ""
}

/**
 * Negative angles are shifted into range, so -90 becomes 270; any angle other than 90, 180 or 270,
 * including 0, returns the input bitmap unchanged.
 */
public fun rotateBitmap(bm:Bitmap,orientationDegree:Int):Bitmap{
    var degree = orientationDegree
    if (degree<0){
        degree+=360
    }
    var width = bm.width
    var height = bm.height
    val matrix = Matrix();
    matrix.setRotate(degree.toFloat(),width.toFloat()/2,height.toFloat()/2);
    //旋转后图片左上角应落到的位置
    val targetX:Float
    val targetY:Float
    if (degree==90){
        targetX=height.toFloat()
        targetY=0f
    }else if (degree==180){
        targetX=width.toFloat()
        targetY=height.toFloat()
    }else if (degree==270){
        targetX=0f
        targetY=width.toFloat()
    }else{
        return bm
    }
    //90和270度时宽高互换
    if (degree==90||degree==270){
        val temp = height
        height = width
        width = temp
    }
    // After the rotation about the centre, the translation terms give where the old top-left
    // corner lands, and postTranslate moves that corner to the target. For a 200x100 bitmap at 90
    // degrees it lands at (150,-50) and shifts by (-50,50) to (100,0), which fills a 100x200
    // output.
    val value = FloatArray(9);
    matrix.getValues(value);
    matrix.postTranslate(targetX-value[Matrix.MTRANS_X],targetY-value[Matrix.MTRANS_Y]);

    val bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
    val paint = Paint();
    Canvas(bitmap).drawBitmap(bm,matrix,paint);
    return bitmap

}

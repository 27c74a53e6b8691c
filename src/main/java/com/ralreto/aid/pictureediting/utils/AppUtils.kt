/*
 * Shared app-wide helpers: a stored Application context, request-code and type constants, storage
 * paths under the external storage root, and functions that launch the system gallery, camera,
 * share sheet and wallpaper chooser. initAppContext must run before myAppContext is used, because
 * updateSystemDbForPath and the helpers in the other utility files reach the context through it.
 * The camera flow makes the camera folder and a fixed camera.png, wraps that file in a Uri with
 * getFileUri, and hands it to the camera app as the output target. Gallery and camera results come
 * back to the activity under OPENSYSPICTURE (3) and OPENSYSCAMER (4).
 */
package com.ralreto.aid.pictureediting.utils

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import androidx.core.content.FileProvider
import java.io.File

/**
 * Holds the process-wide Application and is null until initAppContext runs.
 */
var context: Application?=null;


public val cameraPremiss:String = "android.permission.CAMERA"
//保存数据的操作
public val sdcardPrmiss:String = "android.permission.WRITE_EXTERNAL_STORAGE"
/**
 * Request codes and view/type tags; several tags share a value, such as PHOTOCAMERTYPE and
 * MBONETYPE (both 0).
 */
public val REQUESTCAMERABACK:Int=2
public val REQUESTSDCRADBACK:Int=1
public val OPENSYSCAMER:Int=4
public val OPENSYSPICTURE:Int=3
public val PHOTOCAMERTYPE:Int=0
public val MBONETYPE:Int=0
public val MBTWOTYPE:Int=1
public val MBTHREETYPE:Int=2
public val MBFORTYPE:Int=3
public val MBFIVETYPE:Int=4
public val MBSEXTYPE:Int=5
public val MBSEVENTYPE:Int=6
public val MBNINETYPE:Int=7
public val MBTENTYPE:Int=8
public val MBELEMENTTYPE:Int=9
public val MBTEETYPE:Int=10
public val MBENDTYPE:Int=11
public val CAMERATYPE:Int=1
public val HOMEDEFAULTIMAGE:Int=0
public val HOMEFILTERIMAGE:Int=1
public val HOMEFROMITEM:Int=2
public val RESOURCETYPE:Int =3
//保存图片集的文件
public val basedir=Environment.getExternalStorageDirectory().getAbsolutePath()

//我的应用本地资源文件
public val myappbasepath =basedir+"/PictureEditing1Dir";
//图片编辑
public val imageeditpath=myappbasepath+"/Imageeditpath";
//相机保存集
public val camerbasepath:String= myappbasepath+"/CameraSaveimages"
//拍摄保存图片路径
public val cameraimagepath=camerbasepath+"/camera.png"
//编辑图片
public val FILESAVENAME:String=("editimage")
//编辑图片
public val DEFAULTTYPE:Int=-1
public val FIVEVIEWTYPE:Int=1
public val FROMTYPE:Int=2
public val REVTYPE:Int =3
public val MBVIEWTYPE:Int=4
public val MSKVIEWTYPE:Int=5
public val DRAWPENTYPE:Int=6
public val MSBPENTYPE:Int=0

/**
 * Only the first call stores its argument, and later calls keep the original Application.
 */
fun initAppContext(application:Application){
    if (context==null){
        context=application
    }
}

fun myAppContext():Context?{
    return context
}

public fun getImageWidth(view:ImageView):Int{

    //得到当前图片的缩放倍数，原始图片大小 x当前的缩放倍数 = 实际像素值
    val values = FloatArray(9)
    // Reads the ImageView's current matrix so the drawable's intrinsic bounds can be scaled to
    // on-screen pixels, e.g. bounds 200 wide at scale 1.5 give 300; the view must have a drawable.
    view.getImageMatrix().getValues(values)
    val drawable = view.getDrawable()
    return (drawable.getBounds().width()*values[Matrix.MSCALE_X]).toInt()
}
public fun getImageHeight(view:ImageView): Int{
    //得到当前图片的缩放倍数，原始图片大小 x当前的缩放倍数 = 实际像素值
    val values = FloatArray(9)
    view.getImageMatrix().getValues(values)
    val drawable = view.getDrawable()
    return (drawable.getBounds().height()*values[Matrix.MSCALE_Y]).toInt()
}
/**
 * mkdirs creates missing parent folders and returns false without throwing when the folder already
 * exists.
 */
public fun createBaseDir(){
    File(imageeditpath).mkdirs()
    File(camerbasepath).mkdirs()
}

//获取到保存路径的目录
public fun getSaveIamgeDir():String{
    // Makes sure the folder exists before any save into it; the path is returned whether or not
    // mkdirs succeeds.
    val saveDir= File(imageeditpath)
    saveDir.mkdirs()
    return saveDir.absolutePath
}

//选择系统相册进入
fun openSysPicture(activity:Activity){
    val pictureIntent = Intent()
    pictureIntent.setAction(Intent.ACTION_PICK)
    pictureIntent.setType("image/*")
    activity.startActivityForResult(pictureIntent,OPENSYSPICTURE)
}
public fun getFileUri(activity: Activity, file:File):Uri{
    // From Android N onward a content Uri from FileProvider is needed, and its authority is the
    // package name plus ".fileprovider", which must match a provider the app declares.
    if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
        return FileProvider.getUriForFile(activity.applicationContext,activity.packageName+".fileprovider",file)
    }else{
        return Uri.fromFile(file)
    }
}

/**
 * 图片转换成文字分享
 */
public fun shareToText(activity: Activity, shareText:String?){
    val textIntent = Intent()
    textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    textIntent.setAction(Intent.ACTION_SEND)
    textIntent.putExtra(Intent.EXTRA_TEXT,shareText)
    textIntent.setType("text/plain")
    activity.startActivity(Intent.createChooser(textIntent,"Share to"))
}

/**
 * 设为壁纸
 */
public fun setToWallpaperForBitmap(imageBitmap:Bitmap,activity: Activity){
// 创建一个Url
    val wallpaperIntent = Intent(Intent.ACTION_ATTACH_DATA)
    // Read permission lets the receiving app open the media-store Uri set below.
    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    wallpaperIntent.putExtra("mimeType", "image/*")
    // insertImage stores the bitmap in the media store and returns its content Uri as a string, or
    // null when the insert fails, and then no chooser opens.
    wallpaperIntent.setData(Uri.parse(MediaStore.Images.Media.insertImage(
            activity.contentResolver
            , imageBitmap, "picturewallpapers"+System.currentTimeMillis(), null) ?: return))
    activity.startActivity(Intent.createChooser(wallpaperIntent, "Please select a type"))
}
/**
 * 分享图片
 */
public fun  shearToBitmap(needShearBitmap:Bitmap?,activity: Activity){
    try{
        // Any failure in the insert or in starting the chooser is caught and printed, so no share
        // sheet appears.
        val uri = Uri.parse(MediaStore.Images.Media.insertImage(
                activity.contentResolver, needShearBitmap, "picueidts"+System.currentTimeMillis(), null));
        val textIntent = Intent()
        textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        textIntent.setAction(Intent.ACTION_SEND)
        textIntent.putExtra(Intent.EXTRA_STREAM,uri)
        textIntent.setType("image/*")
        activity.startActivity(Intent.createChooser(textIntent,"Please choose app to share Image"))
    }catch (e:Exception){
        e.printStackTrace()
    }
}

//更新多个媒体文件混合形式，相册的处理
fun updateSystemDbForPath(needSavePath:String){
    try{
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, needSavePath)
        // The update matches rows whose DATA column equals the path, and the scan broadcast then
        // asks the media scanner to index the file; a null context throws at the !! and ends in
        // the catch.
        if (myAppContext()!!.contentResolver!=null){
            myAppContext()!!.contentResolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Images.Media.DATA + " =? ",
                    arrayOf(needSavePath))
        }
        myAppContext()!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(needSavePath))))
    }catch (e:Exception){
        e.printStackTrace()
    }
}



//启用系统相册拍照
fun openSysCamera(activity:Activity){
    try{
        val sysCameraIntent=Intent()
        sysCameraIntent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
        //构建相机拍照存储
        val cameraBaseDir=File(camerbasepath)
        cameraBaseDir.mkdirs()
        val cameraPath= File(cameraimagepath)
        // Every capture targets the same camera.png, so a new photo replaces the previous one.
        if (!cameraPath.exists()){
            cameraPath.createNewFile()
        }
        // The read-grant flag is only needed when the output is a FileProvider content Uri.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            sysCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        sysCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,getFileUri(activity,cameraPath))
        activity.startActivityForResult(sysCameraIntent, OPENSYSCAMER)

    }catch (e:Exception){
        e.printStackTrace()
    }
}

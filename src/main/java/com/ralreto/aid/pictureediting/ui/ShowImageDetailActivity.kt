/*
 * Shows one image full screen and offers share, set-as-wallpaper and edit actions for it. The path
 * arrives as an intent extra in onCreate, and onStart hands it to an ImageTaskData built with this
 * activity as its IEditImageBack. imageBack then stores the returned bitmap and draws it. Share
 * and wallpaper act on that stored bitmap, so they have nothing to work with until imageBack has
 * run, while edit forwards only the path.
 */
package com.ralreto.aid.pictureediting.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.editimadao.ImageTaskData
import com.ralreto.aid.pictureediting.interfaces.IEditImageBack
import com.ralreto.aid.pictureediting.utils.PHOTOCAMERTYPE
import com.ralreto.aid.pictureediting.utils.setToWallpaperForBitmap
import com.ralreto.aid.pictureediting.utils.shearToBitmap
import com.ralreto.aid.pictureediting.views.PictureZoomImageView

import org.jetbrains.anko.toast

class ShowImageDetailActivity : AppCompatActivity(),IEditImageBack,View.OnClickListener{
    private var showImagePath:String?=null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.showimagelayout)
        // A missing or empty path finishes the screen at once; because finish() is called inside
        // onCreate, Android skips onStart, so loading never receives an empty path.
        showImagePath = intent.getStringExtra("showImagePath")
        if (TextUtils.isEmpty(showImagePath)){
            toast(R.string.image_empty)
            finish()
            return
        }
        findViewById<ImageView>(R.id.showbakc).setOnClickListener(this)
        findViewById<TextView>(R.id.shearimg).setOnClickListener(this)
        findViewById<TextView>(R.id.setwall).setOnClickListener(this)
        findViewById<TextView>(R.id.toedit).setOnClickListener(this)
    }
    private var taskLoadImage:ImageTaskData?=null
    override fun onStart() {
        super.onStart()
        // A fresh loader is made on every start, so the image is reloaded each time the screen
        // becomes visible again.
        taskLoadImage = ImageTaskData(this)
        taskLoadImage!!.loadImageForSetPath(showImagePath)
    }
    
    private var imageBitmap:Bitmap?=null
    override fun imageBack(bitmap: Bitmap?, isMainBitmap: Boolean) {
        imageBitmap = bitmap
        // Drawing goes through runOnUiThread, so the view is touched on the main thread even if
        // the loader calls back from another thread.
        runOnUiThread {
            findViewById<PictureZoomImageView>(R.id.show_image).setImageBitmap(bitmap)
        }
    }
    
    override fun onClick(v: View?) {
    
        when {
            v == findViewById<ImageView>(R.id.showbakc) -> //back
                finish()
            v == findViewById<TextView>(R.id.shearimg) //share image
                -> {
                shearToBitmap(imageBitmap, this)
            }
            v == findViewById<TextView>(R.id.setwall) //set wallpaper
                -> {
                // The wallpaper is set only once a bitmap has arrived; a tap before that does
                // nothing.
                imageBitmap?.let { setToWallpaperForBitmap(it, this) }
            }
            v == findViewById<TextView>(R.id.toedit) -> //go to edit activity
            {
                Intent(this,EditPictureActivity::class.java).apply {
                    
                    // These extra keys are lower case, unlike the showImagePath key this screen
                    // reads itself.
                    putExtra("showimagepath",showImagePath)
                    putExtra("showimagetypes", PHOTOCAMERTYPE)
                    startActivity(this)
                }
            }
        }
    }
}

/*
 * Hosts the two-page home screen and turns the add button into a gallery pick or a camera shot
 * that ends in the picture editor. onCreate wires the bottom icons, then checks the premium
 * subscription and the one-time deferred app link, each kept as a flag in shared preferences,
 * while onStart rebuilds the ViewPager's fragment list. xcOpen and xjOpen ask for storage and
 * camera permission first, and the fields isNeedOpenXc and isNeedOpenBkView carry the request
 * across to onRequestPermissionsResult. That callback resumes a gallery pick when isNeedOpenXc is
 * set, or the camera after a camera grant. onActivityResult turns the returned image into a file
 * path and hands it, with a source type, to EditPictureActivity through beginEditPathData.
 */
package com.ralreto.aid.pictureediting.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ralreto.aid.pictureediting.PicApplication
import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.adapters.FragmentAdapter
import com.ralreto.aid.pictureediting.utils.initAppContext
import com.ralreto.aid.pictureediting.utils.sdcardPrmiss
import com.ralreto.aid.pictureediting.utils.REQUESTSDCRADBACK
import com.ralreto.aid.pictureediting.utils.cameraPremiss
import com.ralreto.aid.pictureediting.utils.REQUESTCAMERABACK
import com.ralreto.aid.pictureediting.utils.openSysPicture
import com.ralreto.aid.pictureediting.utils.openSysCamera
import com.ralreto.aid.pictureediting.utils.createBaseDir
import com.ralreto.aid.pictureediting.utils.OPENSYSPICTURE
import com.ralreto.aid.pictureediting.utils.OPENSYSCAMER
import com.ralreto.aid.pictureediting.utils.PHOTOCAMERTYPE
import com.ralreto.aid.pictureediting.utils.CAMERATYPE
import com.ralreto.aid.pictureediting.utils.cameraimagepath
import com.ralreto.aid.pictureediting.views.KeyDirectoryProvider
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.qonversion.android.sdk.Qonversion
import com.qonversion.android.sdk.QonversionError
import com.qonversion.android.sdk.QonversionPermissionsCallback
import com.qonversion.android.sdk.dto.QPermission

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

import org.jetbrains.anko.longToast
import org.jetbrains.anko.toast

class MainActivity : AppCompatActivity(), View.OnClickListener {
    private var pagerAdapter: FragmentAdapter? = null
    private var list: ArrayList<Fragment>? = null
    /**
     * openSysPicture and openSysCamera receive the activity through this weak reference, and each
     * call is skipped if the reference has been cleared.
     */
    private var contextData=WeakReference<Activity>(this)
    /**
     * Set by xcOpen and cleared by xjOpen, it tells onRequestPermissionsResult whether a storage
     * grant should go on to open the gallery.
     */
    private var isNeedOpenXc=false
    /**
     * Kept from xcOpen so the hint toast can follow a delayed grant, and passed to the editor as
     * the isNeedOpenBk extra.
     */
    private var isNeedOpenBkView=false
    private var appEventsLogger: AppEventsLogger? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON, 0)
        setContentView(R.layout.activity_main)
        // Home starts selected to match the pager's first page, and onPageSelected keeps these two
        // icons in step afterwards.
        findViewById<ImageView>(R.id.homeimage).run {
            isSelected = true
        }
        findViewById<ImageView>(R.id.userimage).run {
            isSelected = false
        }
        findViewById<ImageView>(R.id.homeimage).setOnClickListener(this)
        findViewById<ImageView>(R.id.addimage).setOnClickListener(this)
        findViewById<ImageView>(R.id.userimage).setOnClickListener(this)

        // Any failure here is swallowed and leaves appEventsLogger null.
        try {
            appEventsLogger= AppEventsLogger.newLogger(this)
        }catch (e: Exception){

        }

        fBAppLink()

        // Only an active "premium" entitlement writes the gg_sub flag, and only when it is still
        // empty; an inactive or missing entitlement leaves any earlier flag as it is, and an error
        // is only logged.
        Qonversion.checkPermissions(object : QonversionPermissionsCallback {
            override fun onSuccess(permissions: Map<String, QPermission>) {
                permissions["premium"]?.let {
                    if (it.isActive()) {
                        if (TextUtils.isEmpty(getSP())) {
                            setSP()
                        }
                    }
                }
            }

            override fun onError(error: QonversionError) {
                Log.i("DriLog", "checkPermissions_onError")

            }
        })

        PicApplication.sendByOKHttp(this)
    }

    /**
     * commit writes synchronously, so getSP sees "yes" as soon as this returns.
     */
    private fun setSP() {
        val sharedPreferences = getSharedPreferences("subData", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("gg_sub", "yes")
        editor.commit()
    }

    /**
     * Returns an empty string until setSP has run, which is the case onCreate tests with isEmpty.
     */
    private fun getSP(): String {
        val sharedPreferences = getSharedPreferences("subData", Context.MODE_PRIVATE)
        val sp = sharedPreferences.getString("gg_sub", "")
        return sp.toString()
    }

    /**
     * The deferred link is fetched only while the DeferredAppLink flag is unset, so after one
     * handled link the SDK is not asked again.
     */
    private fun fBAppLink() {
        if (TextUtils.isEmpty(getFBSP())) {
            AppLinkData.fetchDeferredAppLinkData(this,
                object : AppLinkData.CompletionHandler {
                    override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                        if (appLinkData != null) {
                            Log.i("DriLog", "fBLink_NO_Null_Main")
                            // Hands off to appLinkHandler, which runs on the main thread. Only a
                            // non-null link posts anything, so a null result leaves the flag unset
                            // and the fetch repeats on the next create.
                            appLinkHandler.sendMessage(Message())
                        }
                    }
                })
        }
    }

    /**
     * The flag is checked again here, so if more than one message arrives, the event is logged and
     * the ads config is set up only once.
     */
    private val appLinkHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            Log.i("DriLog", "handler2")
            if (TextUtils.isEmpty(getFBSP())) {
                appEventsLogger!!.logEvent("fBLink_NO_Null_Main")
                KeyDirectoryProvider.initFacebookAdsConfig(this@MainActivity)
                setFBSP()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Any non-empty value stops both fBAppLink and appLinkHandler from acting again.
     */
    private fun setFBSP() {
        val sharedPreferences = getSharedPreferences("DeferredAppLink", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("appLinkData", "1")
        editor.commit()
    }

    private fun getFBSP(): String {
        val sharedPreferences = getSharedPreferences("DeferredAppLink", Context.MODE_PRIVATE)
        val sp = sharedPreferences.getString("appLinkData", "")
        return sp.toString()
    }

    /**
     * Each start builds a new list and adapter, with the home page at index 0 and the user page at
     * index 1, which are the positions used by onClick and onPageSelected. The fragments are added
     * after the adapter is attached, so notifyDataSetChanged is needed for the pager to see them.
     */
    override fun onStart() {
        super.onStart()
        initAppContext(application)
        list = ArrayList()
        pagerAdapter= FragmentAdapter(supportFragmentManager,
            list!!
        )
        findViewById<ViewPager>(R.id.viewPager).setAdapter(pagerAdapter)
        list!!.add(HomeFragemnt())
        list!!.add(UserFragment())
        pagerAdapter!!.notifyDataSetChanged()
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(pageChangeListener)
    }


    /**
     * Opens the gallery at once if storage is granted; otherwise it requests storage and leaves
     * the two flags for onRequestPermissionsResult to finish the pick. Passing true also shows a
     * hint to choose one image to edit.
     */
    fun xcOpen(isNeedOpeBk: Boolean){
        isNeedOpenBkView=isNeedOpeBk
        isNeedOpenXc = true
        if (!checkPermissForData(sdcardPrmiss)) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(sdcardPrmiss),
                REQUESTSDCRADBACK
            )
        } else {
            contextData?.get()?.let {
                openSysPicture(
                    it
                )
            }
            if (isNeedOpenBkView) longToast(R.string.selectoneimageforeditimage)
        }
    }

    /**
     * Storage is checked first: if it is missing, only storage is requested and the method
     * returns. Because isNeedOpenXc is false, that grant does not go on to the camera, so the
     * camera permission is only checked on a later call.
     */
    fun xjOpen(){
        isNeedOpenXc = false
        if (!checkPermissForData(sdcardPrmiss)) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(sdcardPrmiss),
                REQUESTSDCRADBACK
            )
            return
        }
        if (!checkPermissForData(cameraPremiss)) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(cameraPremiss),
                REQUESTCAMERABACK
            )
        } else {
            contextData?.get()?.let {
                openSysCamera(
                    it
                )
            }
        }

    }

    /**
     * Compares the clicked view by identity with the three icons. Home and user switch the pager
     * to pages 0 and 1, and add starts a gallery pick without the hint.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.homeimage) -> {
                findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0)
            }
            findViewById<ImageView>(R.id.addimage) -> {
                 xcOpen(false)
            }
            findViewById<ImageView>(R.id.userimage) -> {
                findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1)
            }
            else -> {

            }
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        // Any position other than 0 selects the user icon; with two pages that means position 1.
        override fun onPageSelected(position: Int) {
            if (position == 0) {
                findViewById<ImageView>(R.id.homeimage).run {
                    isSelected = true
                }
                findViewById<ImageView>(R.id.userimage).run {
                    isSelected = false
                }
            } else {
                findViewById<ImageView>(R.id.homeimage).run {
                    isSelected = false
                }
                findViewById<ImageView>(R.id.userimage).run {
                    isSelected = true
                }
            }

        }

    }

    /**
     * The source type is PHOTOCAMERTYPE or CAMERATYPE depending on the caller, and the hint flag
     * is whatever xcOpen last stored.
     */
    private fun beginEditPathData(imagePath: String, fromT: Int) {
        startActivity(Intent(this, EditPictureActivity::class.java).apply {
            putExtra("isNeedOpenBk", isNeedOpenBkView)
            putExtra("showimagepath", imagePath)
            putExtra("showimagetypes", fromT)
        })
    }

    /**
     * True only when the one named permission is currently granted.
     */
    fun checkPermissForData(permissions: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permissions) == PackageManager.PERMISSION_GRANTED
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request comes back with no results and counts as cancelled.
        if (grantResults.isEmpty()) {
            return
        }
        // Only the first result is read, since each request here asks for a single permission.
        when (requestCode) {
            // A denial shows a toast and opens this app's system settings page, where the
            // permission can be granted by hand.
            REQUESTSDCRADBACK -> if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                toast(R.string.gave_sdp_permiss)
                startActivityForPermiss()
            } else {
                // createBaseDir runs on every storage grant, whether xcOpen or xjOpen asked, and
                // comes before the gallery is reopened.
                createBaseDir()
                if (isNeedOpenXc) {
                    contextData?.get()?.let {
                        openSysPicture(
                            it
                        )
                    }
                    if (isNeedOpenBkView) longToast(R.string.selectoneimageforeditimage)
                }
            }
            REQUESTCAMERABACK -> {
                if (PackageManager.PERMISSION_DENIED == grantResults[0]) {
                    toast(R.string.gave_camer_permiss)
                    startActivityForPermiss()
                } else {
                    contextData?.get()?.let {
                        openSysCamera(it)
                    }
                }
            }
        }

    }

    /**
     * Builds a package: uri from this app's package name so that settings opens the details screen
     * for this app.
     */
    private fun startActivityForPermiss() {
        val intent = Intent()
        intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.setData(Uri.parse("package:" + this.getPackageName()))
        startActivity(intent)
    }

    /**
     * A cancelled gallery pick has no data and is skipped, and a camera result is used only when
     * the shot was taken; a failure inside the try is only printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == OPENSYSPICTURE) {
            // getDataColumn can return an empty string, and that value goes to the editor as it
            // is.
            val uri = data?.data
            uri?.let {
                beginEditPathData(
                    getDataColumn(it),
                    PHOTOCAMERTYPE
                )
            }
        }else if (requestCode == OPENSYSCAMER && resultCode == Activity.RESULT_OK){
            // The camera saved its shot at cameraimagepath, so the path is rebuilt from that
            // location and not read from data.
            try {
                beginEditPathData(File(cameraimagepath).absolutePath,
                    CAMERATYPE
                )
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }


    /**
     * Reads the MediaStore DATA column for the picked uri. Returns "" when the query gives no
     * cursor, no row or no path, and the cursor is closed either way.
     */
    private fun getDataColumn(uri: Uri): String {
        var path = ""
        var cursor: Cursor? = null
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        try {
            cursor = contentResolver.query(uri, projection, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                // If the provider has no DATA column this throws; finally still closes the cursor,
                // and the exception leaves the method.
                val columnIndex = cursor.getColumnIndexOrThrow(projection[0])
                path = cursor.getString(columnIndex) ?: ""
            }
        } finally {
            cursor?.close()
        }
        return path
    }

}

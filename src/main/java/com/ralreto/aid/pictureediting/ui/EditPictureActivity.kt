/*
 * Hosts a full-screen picture editor that loads one picture, lets the user switch between edit
 * modes from a tab bar, and saves the result as a new file. indexSelectType holds the current
 * mode. checkTabLayout shows that mode's panel, and toDefaultAndDoTypeView either drops the
 * panel's work or renders the panel into a bitmap that becomes showMainBitmap and is recorded as a
 * cache step through SaveAndUPdateCacheData. Loaded and edited bitmaps both go through imageBack,
 * which moves to the main thread and shows the picture; for the first main picture it also keeps
 * oldMainBitmap and adds a base step. EditMainViewContr is given this activity, which implements
 * ICacheUpdate, and cacheUpdate shows a step's stored result again. Saving resets the zoom,
 * snapshots the view, writes the file on a worker thread and reopens this activity on the saved
 * path.
 */
package com.ralreto.aid.pictureediting.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Intent
import android.content.pm.PackageManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.editimadao.FromItemView
import com.ralreto.aid.pictureediting.editimadao.ImageTaskData
import com.ralreto.aid.pictureediting.editimadao.MBShowForType
import com.ralreto.aid.pictureediting.editimadao.MosaicView
import com.ralreto.aid.pictureediting.editimadao.PictureFilterDoView
import com.ralreto.aid.pictureediting.editimadao.btcachedata.EditMainViewContr
import com.ralreto.aid.pictureediting.editimadao.btcachedata.SaveAndUPdateCacheData
import com.ralreto.aid.pictureediting.editimadao.msbpen.MsbDrawMainView
import com.ralreto.aid.pictureediting.editimadao.msbpen.RecycleViewView
import com.ralreto.aid.pictureediting.entity.EditCacheStepBean
import com.ralreto.aid.pictureediting.entity.FilterOneItemBean
import com.ralreto.aid.pictureediting.interfaces.ICacheUpdate
import com.ralreto.aid.pictureediting.interfaces.IEditEdCallBack
import com.ralreto.aid.pictureediting.interfaces.IEditImageBack
import com.ralreto.aid.pictureediting.interfaces.IFilterBack
import com.ralreto.aid.pictureediting.utils.DEFAULTTYPE
import com.ralreto.aid.pictureediting.utils.PHOTOCAMERTYPE
import com.ralreto.aid.pictureediting.utils.RESOURCETYPE
import com.ralreto.aid.pictureediting.utils.CAMERATYPE
import com.ralreto.aid.pictureediting.utils.sdcardPrmiss
import com.ralreto.aid.pictureediting.utils.REQUESTSDCRADBACK
import com.ralreto.aid.pictureediting.utils.MSBPENTYPE
import com.ralreto.aid.pictureediting.utils.FIVEVIEWTYPE
import com.ralreto.aid.pictureediting.utils.FROMTYPE
import com.ralreto.aid.pictureediting.utils.REVTYPE
import com.ralreto.aid.pictureediting.utils.MBVIEWTYPE
import com.ralreto.aid.pictureediting.utils.MSKVIEWTYPE
import com.ralreto.aid.pictureediting.utils.DRAWPENTYPE
import com.ralreto.aid.pictureediting.utils.initAppContext
import com.ralreto.aid.pictureediting.utils.getImageWidth
import com.ralreto.aid.pictureediting.utils.getImageHeight
import com.ralreto.aid.pictureediting.utils.updateSystemDbForPath
import com.ralreto.aid.pictureediting.utils.rotateBitmap
import com.ralreto.aid.pictureediting.utils.saveBitmapForFilePath
import com.ralreto.aid.pictureediting.utils.EditAnimal
import com.ralreto.aid.pictureediting.views.PictureFramImageView
import com.ralreto.aid.pictureediting.views.PictureZoomImageView
import com.google.android.material.tabs.TabLayout

import java.lang.ref.WeakReference
import java.util.concurrent.Executors

import org.jetbrains.anko.toast

/**
 * One object serves as the click, tab, load, filter and cache listener for all its helpers, so
 * every callback lands on this instance and works on the same fields.
 */
class EditPictureActivity : AppCompatActivity(), View.OnClickListener, IEditImageBack, IEditEdCallBack, IFilterBack, TabLayout.OnTabSelectedListener, ICacheUpdate{
    /**
     * The current mode, where DEFAULTTYPE means no edit panel is open. It is changed only after
     * toDefaultAndDoTypeView has run, because that method reads it to know which panel to cancel
     * or confirm.
     */
    private var indexSelectType = DEFAULTTYPE
    /**
     * The picture that is shown now. Each confirmed edit replaces it, and each mode panel is built
     * from it. It stays null until the first load succeeds, which is how onStart tells a first
     * start from a return to the foreground.
     */
    private var showMainBitmap: Bitmap?=null
    /**
     * Holds the main bitmap captured when the rotate mode opens. Both the reset button and cancel
     * show this bitmap again.
     */
    var xzOldBitmap:Bitmap?=null
    /**
     * Holds the latest rotation or flip result. Each click overwrites it.
     */
    var xzViewBitmap:Bitmap?=null
    /**
     * The loader for the first picture. It is created in onStart and only when showMainBitmap is
     * still null.
     */
    private var imageTask: ImageTaskData? = null
    /**
     * The filter that was last applied through filterImage. Confirming the filter mode records it
     * as a step only when it is not null.
     */
    private var selectFilterBen: FilterOneItemBean? = null
    /**
     * Created the first time the filter mode opens. The filter preview is set as the zoom view's
     * color filter, so it is never drawn into showMainBitmap itself.
     */
    private var colorMatrix: ColorMatrix? = null

    private var mPictureFilterDoView: PictureFilterDoView? = null

    /**
     * A new instance is built every time the border mode opens, from the showMainBitmap of that
     * moment.
     */
    private var biankView: FromItemView? = null
    /**
     * Rebuilt on every non-null imageBack. The MB mode uses it with !!, so that mode needs a
     * picture to have been shown first.
     */
    var mbMainView: MBShowForType? = null
    /**
     * Created in onCreate. onStart wraps it in a SaveAndUPdateCacheData, which relies on onCreate
     * having run before onStart.
     */
    var cacheBitmapCtruView:EditMainViewContr?=null
    private var msbPen: RecycleViewView? = null

    /**
     * Shows and hides the title bar. showTitleRootView is called when returning to the default
     * view, and hidAnimalTitleView when entering an edit mode.
     */
    private var mEditTitleAndDoMenuAnimal: EditAnimal? = null

    var weakReference: WeakReference<EditPictureActivity>? = null

    /**
     * Created once per load in onStart. Every confirm branch of toDefaultAndDoTypeView uses it
     * with !!.
     */
    private var saveAndUPdateCache: SaveAndUPdateCacheData?=null

    /**
     * Shown when a save starts and dismissed in saveImageBack on both success and failure.
     */
    private var saveDialog: SaveImgDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or Android throws, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.editmainlayout)
        val needToLeftImageView = findViewById<ImageView>(R.id.leftcacheimage)
        val needToRightImageView = findViewById<ImageView>(R.id.rightcacheimage)
        // Takes the two cache image views and this activity. Because the activity implements
        // ICacheUpdate, cacheUpdate is where stored steps come back.
        cacheBitmapCtruView = EditMainViewContr(needToLeftImageView,needToRightImageView,this)
        //可以避免内存泄露
        weakReference = WeakReference(this)
        // The filter panel helper receives this activity twice, once as each listener interface it
        // expects, and gets the shared bottom container botomview.
        mPictureFilterDoView =
            weakReference?.get()?.let { PictureFilterDoView(it, findViewById(R.id.botomview), this, this) }

        //头部和底部的显示隐藏动画控制类
        mEditTitleAndDoMenuAnimal = EditAnimal()
        mEditTitleAndDoMenuAnimal?.setRootView(findViewById(R.id.titlelayout))
        // The pen panel helper also lives in botomview and receives the drawpenitem view.
        // checkTabLayout clears it and fills it each time the pen mode opens.
        msbPen = weakReference?.get()?.let {
            RecycleViewView(it, findViewById(R.id.botomview),this,findViewById(R.id.drawpenitem))

        }
        findViewById<TextView>(R.id.savetext).setOnClickListener(this)
        // initTableLayout runs before any listener is attached to the tabs.
        initTableLayout()
        //初始化一个dialog保存图片
        saveDialog = weakReference!!.get()?.let { SaveImgDialog(it) }
        findViewById<ImageView>(R.id.leftdelteview).setOnClickListener(this)
        findViewById<ImageView>(R.id.rightqdimagevews).setOnClickListener(this)
        findViewById<ImageView>(R.id.backimage).setOnClickListener(this)
        // Registers this activity for the rotate buttons. onClick then handles them together with
        // the other buttons.
        xzViewClick()
    }

    override fun onStop() {
        super.onStop()
    }

    private fun initTableLayout() {
        // Tabs are added in this order, and onTabSelected uses the tab position directly as the
        // mode, so position 0 is the first tab added. Reordering these calls changes which mode
        // each tab opens unless the mode constants change with them.
        findViewById<TabLayout>(R.id.tablemenus).addTab(
            findViewById<TabLayout>(R.id.tablemenus).newTab().setIcon(R.mipmap.picture_bommsbicon).setText(R.string.msbpen)
        )
        findViewById<TabLayout>(R.id.tablemenus).addTab(
            findViewById<TabLayout>(R.id.tablemenus).newTab().setIcon(R.mipmap.picture_filtlvjingsicon).setText(R.string.filterviewtext)
        )
        findViewById<TabLayout>(R.id.tablemenus).addTab(
            findViewById<TabLayout>(R.id.tablemenus).newTab().setIcon(R.mipmap.picture_biankicon).setText(R.string.fromtext)
        )
        findViewById<TabLayout>(R.id.tablemenus).addTab(
            findViewById<TabLayout>(R.id.tablemenus).newTab().setIcon(R.mipmap.picture_tjqicon).setText(R.string.reviewtext)
        )
        findViewById<TabLayout>(R.id.tablemenus).addTab(
            findViewById<TabLayout>(R.id.tablemenus).newTab().setIcon(R.mipmap.picture_mbicon).setText(R.string.mbdrawtext)
        )
        findViewById<TabLayout>(R.id.tablemenus).addTab(
            findViewById<TabLayout>(R.id.tablemenus).newTab().setIcon(R.mipmap.picture_mskicon).setText(R.string.mskview)
        )
        // The listener is registered only after all tabs exist. TabLayout marks the first added
        // tab as selected, and because no listener is attached yet, that selection does not open a
        // mode at startup. Tapping that tab later arrives through onTabReselected instead.
        findViewById<TabLayout>(R.id.tablemenus).addOnTabSelectedListener(this)
    }

    /**
     * The picture is loaded on the first start only; a return to the foreground keeps the edited
     * picture that is shown.
     */
    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns where no picture is loaded.
        initAppContext(application)
        if (showMainBitmap != null) {
            return
        }
        // ImageTaskData receives this activity, which implements IEditImageBack, and imageBack is
        // where loaded pictures are handled.
        imageTask = ImageTaskData(this)
        val showimagePath = intent.getStringExtra("showimagepath")
        // Falls back to PHOTOCAMERTYPE when the extra is missing. For example, the intent built in
        // saveImageBack carries only a path, so the saved picture is loaded as a path.
        val showImageTypes = intent.getIntExtra("showimagetypes",PHOTOCAMERTYPE)
        // The resource type reads resourceId and needs no path. A missing id comes through as -1.
        if(RESOURCETYPE==showImageTypes){
            imageTask?.loadImageForResource(intent.getIntExtra("resourceId",-1))
            saveAndUPdateCache = cacheBitmapCtruView?.let { SaveAndUPdateCacheData(it) }

        } else {
            // Every other type needs a path, and a null or empty path finishes the activity with a
            // toast.
            if (TextUtils.isEmpty(showimagePath)) {
                toast(R.string.image_empty)
                finish()
                return
            }
            // A type value other than these two starts no load, but the cache helper below is
            // still created.
            if (PHOTOCAMERTYPE == showImageTypes) {
                imageTask?.loadImageForSetPath(showimagePath!!)
            } else if (CAMERATYPE == showImageTypes) {
                imageTask?.loadImageForCameraPath(showimagePath!!)
            }
            saveAndUPdateCache = cacheBitmapCtruView?.let { SaveAndUPdateCacheData(it) }
        }
        // The posted task runs after work already queued on the main image view and then opens the
        // border mode directly. That mode uses showMainBitmap with !!, so the picture must have
        // arrived by the time the task runs.
        if(intent.getBooleanExtra("isNeedOpenBk",false)){
            findViewById<PictureZoomImageView>(R.id.mainimageview).post {
                indexSelectType = FROMTYPE
                checkTabLayout()
            }
        }
    }

    //检查权限
    private fun checkPermissForData():Boolean{
        // Returns true only when the storage permission sdcardPrmiss is granted.
        return ContextCompat.checkSelfPermission(this,sdcardPrmiss)==PackageManager.PERMISSION_GRANTED
    }

    override fun onClick(v: View?) {
        // v is compared with each findViewById result in turn, so the first matching branch
        // handles the click.
        when (v) {
            findViewById<TextView>(R.id.savetext) -> {
                if (showMainBitmap == null) {
                    toast(R.string.image_empty)
                    return
                }
                //检查存储权限
                if (!checkPermissForData()) {
                    //申请
                    ActivityCompat.requestPermissions(this, arrayOf(sdcardPrmiss),REQUESTSDCRADBACK)
                    return
                }
                // This point is reached only with a picture and the storage permission. Without
                // the permission, the code above requests it and returns without saving.
                saveDialog!!.show()
                //在去保存图片前，这里会回滚图片到最原始的地方
                findViewById<PictureZoomImageView>(R.id.mainimageview).moveToOldImageSize()
                //等待滚动图片在进行保存
                findViewById<PictureZoomImageView>(R.id.mainimageview).post {
                    // The view is drawn here on the main thread. Only writing the file runs off
                    // it, a failure to write counts as an empty path, and saveImageBack moves back
                    // to the main thread through runOnUiThread.
                    val saveBitmap = drawMainImageForBitmapView()
                    // Each save creates a new single-thread executor. Calling shutdown right after
                    // execute still lets the queued write finish, and the thread then ends.
                    val saveThread = Executors.newSingleThreadExecutor()
                    saveThread.execute {
                        saveImageBack(try { saveBitmapForFilePath(saveBitmap) } catch (e: Exception) { "" })
                    }
                    saveThread.shutdown()
                }
            }
            findViewById<LinearLayout>(R.id.tabviewlayout) -> {

            }
            findViewById<ImageView>(R.id.leftdelteview) -> {
                // The cross cancels: the current mode's work is dropped, the default view comes
                // back, and only then is the mode reset, since toDefaultAndDoTypeView reads the
                // old mode.
                toDefaultAndDoTypeView(true)
                checkDefaultView()
                indexSelectType = DEFAULTTYPE
            }
            // The tick follows the same order as the cross but confirms, so panel modes turn their
            // work into the new main picture and a cache step.
            findViewById<ImageView>(R.id.rightqdimagevews) -> {
                //保存当前处理的内容
                toDefaultAndDoTypeView(false)
                checkDefaultView()
                indexSelectType = DEFAULTTYPE
            }
            // Leaves the editor without saving.
            findViewById<ImageView>(R.id.backimage) -> {
                finish()
            }
            // xzOldBitmap is the image captured when the rotate mode was opened, so reset undoes
            // every rotation and flip made since then.
            findViewById<FrameLayout>(R.id.resetxz) -> {
                //点击重置
                imageBack(xzOldBitmap,false)
            }
            // Each rotation is applied to the currently shown bitmap, which imageBack then
            // replaces, so clicks add up: two left turns give 180 degrees. xzViewBitmap keeps the
            // latest result.
            findViewById<ImageView>(R.id.leftxz) -> {
                //向左旋转
                xzViewBitmap =  rotateBitmap(showMainBitmap!!,-90)
                imageBack(xzViewBitmap,false)
            }
            findViewById<ImageView>(R.id.fzrightxz) -> {
                //向右旋转
                xzViewBitmap = rotateBitmap(showMainBitmap!!,90)
                imageBack(xzViewBitmap,false)
            }
            findViewById<ImageView>(R.id.topxz) -> {
                //旋转180度
                xzViewBitmap = rotateBitmap(showMainBitmap!!,180)
                imageBack(xzViewBitmap,false)
            }
            findViewById<ImageView>(R.id.xzright) -> {
                //左右翻转
                val m = Matrix()
                // Scaling x by -1 mirrors the picture from left to right. createBitmap applies
                // this matrix and places the result at the origin, so on a 100 px wide picture the
                // pixel at x 0 ends up at x 99.
                m.postScale(-1F, 1F)
                xzViewBitmap = Bitmap.createBitmap(showMainBitmap!!, 0, 0, showMainBitmap!!.width, showMainBitmap!!.height, m, true)
                imageBack(xzViewBitmap,false)
            }

        }
    }


    /**
     * 保存图片的回调
     * 1、保存成功打开新的详情页面
     * 2、当前页面关闭
     * 3、dialog消失
     * @param filePath 保存图片的路径
     */
    fun saveImageBack(filePath: String?) {
        runOnUiThread {
            // A null or empty path counts as a failure. This includes the empty string returned
            // when the write throws.
            if (TextUtils.isEmpty(filePath)) {
                toast(R.string.saveimagefial)
                saveDialog!!.dismiss()
            } else {
                toast(R.string.saveimagesuccess)
                // Success reopens this same activity on the saved file. With no type extra set,
                // onStart loads it as PHOTOCAMERTYPE.
                val showDetailIntent = Intent(this, EditPictureActivity::class.java)
                showDetailIntent.putExtra("showimagepath", filePath)
                saveDialog!!.dismiss()
                startActivity(showDetailIntent)
                //将图片更新到系统
                updateSystemDbForPath(filePath!!)
                finish()
            }
        }

    }

    /**
     * 显示默认的主界面
     */
    private fun checkDefaultView() {
        // Restores the default layout: a light gray background, with the main zoom view, the tab
        // bar and the title visible, and every edit panel hidden.
        findViewById<FrameLayout>(R.id.editbgs).setBackgroundColor(Color.parseColor("#F6F5F5"))
        findViewById<PictureZoomImageView>(R.id.mainimageview).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.tabviewlayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.titlelayout).visibility = View.VISIBLE
        mEditTitleAndDoMenuAnimal?.showTitleRootView()
        //这里会滚动图片到原图大小
        findViewById<PictureZoomImageView>(R.id.mainimageview).moveToOldImageSize()
        // Passes true here and false in checkBottomTabStatus for edit modes.
        findViewById<PictureZoomImageView>(R.id.mainimageview).checkMoveStatus(true)

        findViewById<FrameLayout>(R.id.fromrootviews).visibility = View.GONE
        findViewById<MsbDrawMainView>(R.id.drawpenitem).visibility = View.GONE
        findViewById<FrameLayout>(R.id.botomview)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.mskrootview).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.domenuview).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mblayoutview).visibility = View.GONE
        findViewById<ImageView>(R.id.drawimage).visibility = View.GONE
        findViewById<ImageView>(R.id.fromitemimageview).visibility = View.GONE
        findViewById<PictureFramImageView>(R.id.frommainview).visibility = View.GONE
    }

    /**
     * 默认类型显示主界面，其他类型显示底部的编辑操作界面
     */
    private fun checkBottomTabStatus() {
        // Any mode other than DEFAULTTYPE gets a black background, hides the tabs and title, and
        // shows the shared bottom area and the domenuview menu.
        if(DEFAULTTYPE==indexSelectType){
            checkDefaultView()
        } else {
            findViewById<FrameLayout>(R.id.editbgs).setBackgroundColor(Color.parseColor("#000000"))
            findViewById<LinearLayout>(R.id.tabviewlayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.titlelayout).visibility = View.GONE
            mEditTitleAndDoMenuAnimal?.hidAnimalTitleView()
            findViewById<FrameLayout>(R.id.botomview).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.domenuview).visibility = View.VISIBLE
            //缩回当前的位置
            findViewById<PictureZoomImageView>(R.id.mainimageview).moveToOldImageSize()
            findViewById<PictureZoomImageView>(R.id.mainimageview).checkMoveStatus(false)
        }
    }

    /**
     * 添加bitmap到主界面
     * 传入为空时，会使用当前的showMainBitmap展示到主界面
     * @param needShowBitmap 需要展示的图片
     */
    fun updateOrAddMainViewForBitmap(needShowBitmap: Bitmap?) {
        // With neither a new bitmap nor a current one, nothing can be shown, so the activity
        // finishes.
        if(needShowBitmap==null&&showMainBitmap==null){
            toast(R.string.getmiangeempty)
            finish()
            return
        }
        // A null argument shows the current showMainBitmap again. A non-null one replaces it.
        if(needShowBitmap==null) {
            findViewById<PictureZoomImageView>(R.id.mainimageview).setImageBitmap(showMainBitmap)
        } else {
            findViewById<PictureZoomImageView>(R.id.mainimageview).setImageBitmap(needShowBitmap)
            showMainBitmap = needShowBitmap
        }
        //刷新后也回滚到最大状态
        findViewById<PictureZoomImageView>(R.id.mainimageview).moveToOldImageSize()
    }
    //当前位置的值，要实现动态改变，和回显功能
    var originalImageWidth = 700
    var originalImageHeight = 1024
    //加载图片
    override fun imageBack(bitmap: Bitmap?,isMainBitmap:Boolean) {
        // runOnUiThread runs the block at once when called on the main thread and otherwise posts
        // it, so this method can be called from any thread.
        runOnUiThread {
            if (bitmap != null) {
                updateOrAddMainViewForBitmap(bitmap)
                // Built again for every shown picture, so the MB mode always starts from a helper
                // created for the latest one.
                mbMainView = weakReference!!.get()?.let {
                    MBShowForType(
                        findViewById<FrameLayout>(R.id.botomview),
                        findViewById<LinearLayout>(R.id.mblayoutview),
                        it
                    )
                }
                //第一次加载返回的图片，会设置成缓存
                if(isMainBitmap&&oldMainBitmap==null){
                    // Only the first main picture is stored, through Bitmap.createBitmap, as
                    // oldMainBitmap, together with a DEFAULTTYPE step as the base of the cache.
                    // Edits pass false, and later main loads find oldMainBitmap already set.
                    oldMainBitmap = Bitmap.createBitmap(bitmap)
                    val cacheOne = EditCacheStepBean()
                    cacheOne.cacheType = DEFAULTTYPE
                    cacheBitmapCtruView!!.addOneCacheData(cacheOne)
                }
                //传入的尺寸的适配
                findViewById<PictureZoomImageView>(R.id.mainimageview).post {
                    // Posting waits until the zoom view has laid out the new bitmap. The pen
                    // drawing view is then sized to the image size the view reports, but only a
                    // main picture updates originalImageWidth and originalImageHeight.
                    findViewById<MsbDrawMainView>(R.id.drawpenitem).layoutParams.width = findViewById<PictureZoomImageView>(R.id.mainimageview).getImageWidth()
                    findViewById<MsbDrawMainView>(R.id.drawpenitem).layoutParams.height = findViewById<PictureZoomImageView>(R.id.mainimageview).getImageHeight()
                    if(isMainBitmap) {
                        originalImageWidth = findViewById<PictureZoomImageView>(R.id.mainimageview).getImageWidth()
                        originalImageHeight = findViewById<PictureZoomImageView>(R.id.mainimageview).getImageHeight()
                    }
                }
            } else {
                // A missing main picture ends the activity. A missing edit result only shows a
                // toast and keeps the current picture.
                if(isMainBitmap) {
                    toast(R.string.image_empty)
                    finish()
                } else {
                    toast(R.string.image_empty)
                }

            }
        }
    }

    //最原始的bitmap
   var oldMainBitmap:Bitmap?=null
    override fun filterImage(selectFile: FilterOneItemBean) {
        // setScale multiplies each channel by its factor. For example, 1, 0.5, 0.5, 1 keeps red
        // and alpha but halves green and blue. Before the filter mode has opened once, colorMatrix
        // is null, so the view's color filter is set to null and only the selection is kept.
        colorMatrix?.setScale(selectFile.indexRColor, selectFile.indexGColor, selectFile.indexBColor, selectFile.indexAColor)
        findViewById<PictureZoomImageView>(R.id.mainimageview).colorFilter =
            colorMatrix?.let { ColorMatrixColorFilter(it) }
        selectFilterBen = selectFile
    }

    /**
     * Reselecting a tab reopens its mode, so a tab can be opened again after its mode was
     * cancelled.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        indexSelectType = tab!!.position
        checkTabLayout()
    }

    /**
     * The tab position becomes the mode, as described in initTableLayout.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        indexSelectType = tab!!.position
        checkTabLayout()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }
    //在改变界面之前,对当前图片进行处理
  private  fun toDefaultAndDoTypeView(isCheckDefault:Boolean){
        // isCheckDefault true means cancel and false means confirm. On confirm, the panel modes
        // render their panel into a bitmap, show it as the new main image and record a cache step.
        // On cancel only the filter and rotate modes have something to undo, because the other
        // panel modes leave showMainBitmap unchanged until confirm.
        if(indexSelectType == MSBPENTYPE){
            // The pen mode acts only on confirm. Its layer is rendered, becomes the main picture
            // and is stored as the step's msbBitmap.
            if(!isCheckDefault) {
                val msbBitmap = drawMsbBitmap()
                imageBack(msbBitmap,false)
                val saveCacheOne = EditCacheStepBean()
                saveCacheOne.msbBitmap = msbBitmap
              saveAndUPdateCache!!.saveAndUpdateCacheImage(MSBPENTYPE,saveCacheOne)
            }
        } else if(indexSelectType == FIVEVIEWTYPE){
          // Cancel sets the identity scale of 1 for every channel, so the preview filter is
          // removed from the view.
          if(isCheckDefault){
              colorMatrix?.setScale(1F, 1F, 1F, 1F)
              findViewById<PictureZoomImageView>(R.id.mainimageview).colorFilter =
                  colorMatrix?.let { ColorMatrixColorFilter(it) }
          } else  {
              // Confirm keeps the filter on the view and records the chosen filter data rather
              // than a bitmap. When nothing was chosen, no step is added.
              if(selectFilterBen!=null) {
                  saveAndUPdateCache!!.saveAndUpdateCacheImage(FIVEVIEWTYPE, selectFilterBen!!)
              }
          }
        } else if(indexSelectType == FROMTYPE){
            // The border mode renders the whole fromrootviews frame, with the picture inside its
            // frame, into the new main picture.
            if(!isCheckDefault){
                val bianKBitmap = drawBkBitmapView()
                imageBack(bianKBitmap,false)
                val bianKCache = EditCacheStepBean()
                bianKCache.bianKBitmap = bianKBitmap
                saveAndUPdateCache!!.saveAndUpdateCacheImage(FROMTYPE, bianKCache)
            }
        } else if(indexSelectType == REVTYPE){
            // Rotations were already applied to the main image on each click, so confirm only
            // records the shown bitmap as a step, and cancel shows the bitmap from the mode's
            // start again.
            if(!isCheckDefault){
                val xzBitmapObject = EditCacheStepBean()
                xzBitmapObject.xzBitmap = showMainBitmap
                saveAndUPdateCache!!.saveAndUpdateCacheImage(REVTYPE, xzBitmapObject)
            } else {
                imageBack(xzOldBitmap,false)
            }
        } else if(indexSelectType == MBVIEWTYPE){
            if(!isCheckDefault){
                // The MB mode renders the mblayoutview layout in the same way and stores it as
                // mbBitmap.
                val mbBitmap = drawMbBitmapView()
                imageBack(mbBitmap,false)
                val mbcache = EditCacheStepBean()
                mbcache.mbBitmap = mbBitmap
                saveAndUPdateCache!!.saveAndUpdateCacheImage(MBVIEWTYPE, mbcache)
            }
        } else if(indexSelectType == MSKVIEWTYPE){
            if(!isCheckDefault){
                // The mosaic mode renders the MosaicView as it was painted and stores it as
                // mskViewBitmap.
                val mskbitmap= drawMskBitmapView()
                imageBack(mskbitmap,false)
                val mbcache = EditCacheStepBean()
                mbcache.mskViewBitmap = mskbitmap
                saveAndUPdateCache!!.saveAndUpdateCacheImage(MSKVIEWTYPE,mbcache)
            }
        } else if(indexSelectType == DRAWPENTYPE){
        }

    }

    /**
     * 对当前的mainBitmap进行重绘，加上滤镜
     * 返回一个新的bitmap
     */
 fun drawMainImageForBitmapView():Bitmap{
        // The snapshot has the size of the view, not of the picture, and includes the view's
        // current zoom and color filter. For example, a 1080 by 1920 view gives an ARGB_8888
        // bitmap of 8,294,400 bytes. This is why save resets the zoom before drawing.
        val bitmap = Bitmap.createBitmap(findViewById<PictureZoomImageView>(R.id.mainimageview).width,findViewById<PictureZoomImageView>(R.id.mainimageview).height,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // 绘制背景颜色
        canvas.drawColor(ContextCompat.getColor(this,android.R.color.transparent))
        // 保存
        canvas.save()
        // 恢复
        canvas.restore()
        // View.draw paints the view into the bitmap's canvas instead of the screen.
        findViewById<PictureZoomImageView>(R.id.mainimageview).draw(canvas)
        return bitmap
    }


    /**
     * 绘制一个新的bitmap当打马赛克
     * 和 绘制滤镜操作十分类似
     */
    private fun drawMskBitmapView():Bitmap {
        // The mosaic result is a snapshot of the MosaicView at its on-screen size.
        val bitmap = Bitmap.createBitmap(findViewById<MosaicView>(R.id.mosaicview).width,findViewById<MosaicView>(R.id.mosaicview).height,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(ContextCompat.getColor(this,android.R.color.transparent))
        canvas.save()
        canvas.restore()
        findViewById<MosaicView>(R.id.mosaicview).draw(canvas)
        return bitmap
    }

    /**
     * 绘制描边的布局
     */
    private fun drawMbBitmapView():Bitmap {
        // Uses the same snapshot pattern at the layout's size, so everything inside mblayoutview
        // becomes one flat bitmap.
        val bitmap = Bitmap.createBitmap(findViewById<LinearLayout>(R.id.mblayoutview).width,
            findViewById<LinearLayout>(R.id.mblayoutview).height,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // 绘制背景颜色
        canvas.drawColor(ContextCompat.getColor(this,android.R.color.transparent))
        // 保存
        canvas.save()
        // 恢复
        canvas.restore()
        findViewById<LinearLayout>(R.id.mblayoutview).draw(canvas)
        return bitmap
    }


    /**
     * 绘制边框的view
     */
    private  fun drawBkBitmapView():Bitmap {
        // The border result also includes any area of fromrootviews around the framed picture.
        val bitmap = Bitmap.createBitmap(findViewById<FrameLayout>(R.id.fromrootviews).width,
            findViewById<FrameLayout>(R.id.fromrootviews).height,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // 绘制背景颜色
        canvas.drawColor(ContextCompat.getColor(this,android.R.color.transparent))
        // 保存
        canvas.save()
        // 恢复
        canvas.restore()
        findViewById<FrameLayout>(R.id.fromrootviews).draw(canvas)
        return bitmap
    }

    /**
     * 绘制msbpen的Bitmap
     */
    private fun drawMsbBitmap():Bitmap {
        // The bitmap covers the whole msbviewsss container, and only the clipped area below is
        // drawn.
        val rootWidth = findViewById<FrameLayout>(R.id.msbviewsss).width
        val rootHeight = findViewById<FrameLayout>(R.id.msbviewsss).height
        val bitmap = Bitmap.createBitmap(rootWidth,rootHeight,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // 绘制背景颜色
        canvas.drawColor(ContextCompat.getColor(this,android.R.color.transparent))
        // 保存
        canvas.save()
        //按drawimage的位置裁剪出绘制区域
        val justShowImageRect = Rect()
        // The clip keeps the same margin on both sides of drawimage, using its left and top
        // offsets. For example, a 1080 wide root with drawimage at left 40 gives a clip from 40 to
        // 1040. This matches drawimage only when it is centred in the container.
        justShowImageRect.left = findViewById<ImageView>(R.id.drawimage).left
        justShowImageRect.top = findViewById<ImageView>(R.id.drawimage).top
        justShowImageRect.right = rootWidth - findViewById<ImageView>(R.id.drawimage).left
        justShowImageRect.bottom = rootHeight - findViewById<ImageView>(R.id.drawimage).top
        //去绘制图层
        canvas.clipRect(justShowImageRect)
        canvas.save()
        // 恢复
        canvas.restore()
        // Drawing the container paints both the picture in drawimage and the pen strokes on top of
        // it.
        findViewById<FrameLayout>(R.id.msbviewsss).draw(canvas)
        return bitmap
    }
    private fun checkTabLayout() {
        // The shared chrome is switched first. Each branch then shows only its own panel views and
        // hides the others.
        checkBottomTabStatus()
        if (MSBPENTYPE == indexSelectType) {
            findViewById<TextView>(R.id.indexsele_typpe_names).setText(R.string.msbpen)
            indexSelectType = MSBPENTYPE
            findViewById<MsbDrawMainView>(R.id.drawpenitem).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.msbpenrecycleview).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.drawimage).visibility = View.VISIBLE
            // The pen mode shows the current picture in a plain ImageView and hides the zoom view,
            // so the strokes line up with a picture that does not move.
            findViewById<ImageView>(R.id.drawimage).setImageBitmap(showMainBitmap)
            findViewById<PictureZoomImageView>(R.id.mainimageview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.fiterrecycleviews).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fromrootviews).visibility = View.GONE
            findViewById<RecyclerView>(R.id.bainkuangrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.mbrecycleveiws).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mblayoutview).visibility = View.GONE
            findViewById<FrameLayout>(R.id.mskrootview).visibility = View.GONE
            findViewById<View>(R.id.xzsubview).visibility = View.GONE
            findViewById<ImageView>(R.id.fromitemimageview).visibility = View.GONE
            findViewById<PictureFramImageView>(R.id.frommainview).visibility = View.GONE
            // cleanDraw is called before showDrawPenData each time the mode opens.
            msbPen?.cleanDraw()
            msbPen?.showDrawPenData()
            // The size is applied after a post, so it uses the sizes recorded from the first main
            // picture, or 700 by 1024 before that.
            findViewById<ImageView>(R.id.drawimage).post {
                findViewById<ImageView>(R.id.drawimage).layoutParams.width = originalImageWidth
                findViewById<ImageView>(R.id.drawimage).layoutParams.height = originalImageHeight
            }
        } else if (FIVEVIEWTYPE == indexSelectType) {
            findViewById<TextView>(R.id.indexsele_typpe_names).setText(R.string.filterviewtext)
            findViewById<FrameLayout>(R.id.fromrootviews).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.fiterrecycleviews).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.msbpenrecycleview).visibility = View.GONE
            findViewById<MsbDrawMainView>(R.id.drawpenitem).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fromrootviews).visibility = View.GONE
            findViewById<RecyclerView>(R.id.bainkuangrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.mbrecycleveiws).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mblayoutview).visibility = View.GONE
            findViewById<FrameLayout>(R.id.mskrootview).visibility = View.GONE
            findViewById<View>(R.id.xzsubview).visibility = View.GONE
            findViewById<ImageView>(R.id.fromitemimageview).visibility = View.GONE
            findViewById<PictureFramImageView>(R.id.frommainview).visibility = View.GONE
            indexSelectType = FIVEVIEWTYPE
            // The filter matrix is created once and reused, so cancel and cacheUpdate change the
            // same object.
            if(colorMatrix==null) {
                colorMatrix = ColorMatrix()
            }
            // The filter list is built from the current picture and only when one exists.
            if(showMainBitmap!=null) {
                mPictureFilterDoView?.showFilterData(showMainBitmap!!)
            }
        } else if (FROMTYPE == indexSelectType) {
            findViewById<TextView>(R.id.indexsele_typpe_names).setText(R.string.fromtext)
            indexSelectType = FROMTYPE
            findViewById<FrameLayout>(R.id.fromrootviews).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fromrootviews).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.fromitemimageview).visibility = View.VISIBLE
            findViewById<PictureFramImageView>(R.id.frommainview).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.bainkuangrecycleview).visibility = View.VISIBLE
            findViewById<PictureZoomImageView>(R.id.mainimageview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.msbpenrecycleview).visibility = View.GONE
            findViewById<MsbDrawMainView>(R.id.drawpenitem).visibility = View.GONE
            findViewById<RecyclerView>(R.id.fiterrecycleviews).visibility = View.GONE
            findViewById<RecyclerView>(R.id.mbrecycleveiws).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mblayoutview).visibility = View.GONE
             findViewById<FrameLayout>(R.id.mskrootview).visibility = View.GONE
            findViewById<View>(R.id.xzsubview).visibility = View.GONE

            // A new border helper is built on every open, from the picture as it is now. It needs
            // showMainBitmap to be non-null.
            biankView = weakReference!!.get()
                ?.let { FromItemView(findViewById(R.id.bainkuangrecycleview),findViewById(R.id.fromrootviews), it,showMainBitmap!!) }
            biankView!!.loadBkAllDataForRes()
        } else if (REVTYPE == indexSelectType) {
            findViewById<TextView>(R.id.indexsele_typpe_names).setText(R.string.reviewtext)
            findViewById<View>(R.id.xzsubview).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fromrootviews).visibility = View.GONE
            findViewById<PictureFramImageView>(R.id.frommainview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.msbpenrecycleview).visibility = View.GONE
            findViewById<MsbDrawMainView>(R.id.drawpenitem).visibility = View.GONE
            findViewById<RecyclerView>(R.id.fiterrecycleviews).visibility = View.GONE
            findViewById<RecyclerView>(R.id.bainkuangrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.mbrecycleveiws).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mblayoutview).visibility = View.GONE
            findViewById<FrameLayout>(R.id.mskrootview).visibility = View.GONE
            findViewById<ImageView>(R.id.fromitemimageview).visibility = View.GONE

            //上一次处理的bitmap
            xzOldBitmap = showMainBitmap
            indexSelectType = REVTYPE
        } else if (DRAWPENTYPE == indexSelectType) {
            // This mode sets no title text, shows no panel of its own and only hides the others.
            indexSelectType = DRAWPENTYPE
            findViewById<FrameLayout>(R.id.fromrootviews).visibility = View.GONE
            findViewById<RecyclerView>(R.id.msbpenrecycleview).visibility = View.GONE
            findViewById<MsbDrawMainView>(R.id.drawpenitem).visibility = View.GONE
            findViewById<RecyclerView>(R.id.fiterrecycleviews).visibility = View.GONE
            findViewById<RecyclerView>(R.id.bainkuangrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.mbrecycleveiws).visibility = View.GONE
            findViewById<PictureFramImageView>(R.id.frommainview).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mblayoutview).visibility = View.GONE
            findViewById<FrameLayout>(R.id.mskrootview).visibility = View.GONE
            findViewById<View>(R.id.xzsubview).visibility = View.GONE
            findViewById<ImageView>(R.id.fromitemimageview).visibility = View.GONE
        } else if(MBVIEWTYPE == indexSelectType){
            findViewById<TextView>(R.id.indexsele_typpe_names).setText(R.string.mbdrawtext)
            findViewById<PictureZoomImageView>(R.id.mainimageview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.mbrecycleveiws).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mblayoutview).visibility = View.VISIBLE
            indexSelectType = MBVIEWTYPE
            findViewById<FrameLayout>(R.id.fromrootviews).visibility = View.GONE
            findViewById<RecyclerView>(R.id.msbpenrecycleview).visibility = View.GONE
            findViewById<MsbDrawMainView>(R.id.drawpenitem).visibility = View.GONE
            findViewById<RecyclerView>(R.id.fiterrecycleviews).visibility = View.GONE
            findViewById<RecyclerView>(R.id.bainkuangrecycleview).visibility = View.GONE
            findViewById<FrameLayout>(R.id.mskrootview).visibility = View.GONE
            findViewById<View>(R.id.xzsubview).visibility = View.GONE
            findViewById<PictureFramImageView>(R.id.frommainview).visibility = View.GONE
            findViewById<ImageView>(R.id.fromitemimageview).visibility = View.GONE
            // The MB panel is built from the current picture through the helper that the last
            // imageBack created.
            mbMainView!!.showMBBottomView(showMainBitmap!!)
        } else if(MSKVIEWTYPE == indexSelectType){
            findViewById<TextView>(R.id.indexsele_typpe_names).setText(R.string.mskview)
            findViewById<FrameLayout>(R.id.mskrootview).visibility = View.VISIBLE
            findViewById<MosaicView>(R.id.mosaicview).visibility = View.VISIBLE
            // The MosaicView starts from the current picture, so mosaic strokes are painted over
            // the latest edits.
            findViewById<MosaicView>(R.id.mosaicview).setImageBitmap(showMainBitmap!!)
            findViewById<FrameLayout>(R.id.fromrootviews).visibility = View.GONE
            findViewById<RecyclerView>(R.id.msbpenrecycleview).visibility = View.GONE
            findViewById<MsbDrawMainView>(R.id.drawpenitem).visibility = View.GONE
            findViewById<RecyclerView>(R.id.fiterrecycleviews).visibility = View.GONE
            findViewById<RecyclerView>(R.id.bainkuangrecycleview).visibility = View.GONE
            findViewById<PictureZoomImageView>(R.id.mainimageview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.mbrecycleveiws).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mblayoutview).visibility = View.GONE
            findViewById<PictureFramImageView>(R.id.frommainview).visibility = View.GONE
            findViewById<View>(R.id.xzsubview).visibility = View.GONE
            findViewById<ImageView>(R.id.fromitemimageview).visibility = View.GONE
        }
    }


    /**
     * 点击头部的矫正集合
     */
    private fun xzViewClick() {
        findViewById<FrameLayout>(R.id.resetxz).setOnClickListener(this)
        findViewById<ImageView>(R.id.leftxz).setOnClickListener(this)
        findViewById<ImageView>(R.id.fzrightxz).setOnClickListener(this)
        findViewById<ImageView>(R.id.topxz).setOnClickListener(this)
        findViewById<ImageView>(R.id.xzright).setOnClickListener(this)
    }

    /**
     * In an edit mode, back cancels it like the cross and consumes the key, so the activity stays
     * open. In the default mode back behaves normally.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is intercepted only while an edit mode is open. It runs the same cancel steps as
        // the cross, in the same order.
        if(DEFAULTTYPE!= indexSelectType) {
            if(KeyEvent.KEYCODE_BACK==keyCode){
                toDefaultAndDoTypeView(true)
                indexSelectType = DEFAULTTYPE
                checkDefaultView()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Only the shown bitmap is recycled here. The cache helper is told to drop its data, and
        // the filter loader's threads end, before the activity is torn down.
        if(showMainBitmap!=null){
            if(!showMainBitmap!!.isRecycled){
                showMainBitmap!!.recycle()
            }
        }
        cacheBitmapCtruView?.removeCacheAllData()
        mPictureFilterDoView?.backThread?.shutdown()
        super.onDestroy()
    }

    override fun editEdBackReshMainView(bitmap: Bitmap) {

    }

    //编辑类型的回显回调
    override fun cacheUpdate(cacheStep: EditCacheStepBean) {
        //判断回滚的类型
        if(DEFAULTTYPE==cacheStep.cacheType){
            //回滚到最上面的层级
            if(selectFilterBen!=null) {
                // A DEFAULTTYPE step returns to the first loaded picture. Any selected filter is
                // first reset to identity and cleared, and then oldMainBitmap is shown.
                colorMatrix?.setScale(1F, 1F, 1F, 1F)
                findViewById<PictureZoomImageView>(R.id.mainimageview).colorFilter =
                    colorMatrix?.let { ColorMatrixColorFilter(it) }
                selectFilterBen =null
            }
            //直接使用最原始的bitmap设置到主界面
            updateOrAddMainViewForBitmap(oldMainBitmap)
        } else if(cacheStep.cacheType == MSBPENTYPE){
            // Bitmap steps are shown again through imageBack with false, so they never replace
            // oldMainBitmap or add a base step.
            cacheStep.msbBitmap?.let {
                imageBack(it,false)
            }
        }  else if(cacheStep.cacheType == FIVEVIEWTYPE){
            // A filter step only sets the stored filter on the view again. showMainBitmap stays as
            // it is.
            cacheStep.filterData?.let {
                filterImage(it)
            }
        } else if(cacheStep.cacheType == FROMTYPE){
            if(cacheStep.bianKBitmap!=null){
                imageBack(cacheStep.bianKBitmap,false)
            }
        } else if(cacheStep.cacheType == REVTYPE){
            // A rotate step stores the whole rotated picture, so it is shown again as it is,
            // without repeating the rotation.
            cacheStep.xzBitmap?.let {
                imageBack(it,false)
            }
        } else if(cacheStep.cacheType == MBVIEWTYPE){
            if(cacheStep.mbBitmap!=null){
                imageBack(cacheStep.mbBitmap,false)
            }
        } else if(cacheStep.cacheType == MSKVIEWTYPE){
            if(cacheStep.mskViewBitmap!=null){
                imageBack(cacheStep.mskViewBitmap,false)
            }
        } else if(cacheStep.cacheType == DRAWPENTYPE){

        }
    }
}

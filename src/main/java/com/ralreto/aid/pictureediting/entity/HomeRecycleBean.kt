/*
 * One list item, filled field by field by loaders such as BeautyImageActivity; mainImageRes stays
 * -1 and both strings stay null until set.
 */
package com.ralreto.aid.pictureediting.entity

import com.ralreto.aid.pictureediting.utils.HOMEDEFAULTIMAGE

class HomeRecycleBean {

    // 对应到类型
    var useImageType : Int = HOMEDEFAULTIMAGE

    // 当前的选中的图片
    var mainImageRes: Int = -1

    // 每个图片对应的一个标题
    var titleName : String ? =null

    // 图片的唯一ID
    var homeDataId : String ? = null

    // 当前图片是否被收藏
    var isCollection : Boolean = false

    // 当前是否需要显示背景遮罩层
    var isNeedShowImageBg : Boolean = true


}

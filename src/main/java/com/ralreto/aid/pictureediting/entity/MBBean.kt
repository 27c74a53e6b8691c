/*
 * Wraps one non-null bitmap, which can be replaced after construction.
 */
package com.ralreto.aid.pictureediting.entity

import android.graphics.Bitmap

class MBBean(showBitmap : Bitmap) {

    var mShowBitmap : Bitmap = showBitmap

}

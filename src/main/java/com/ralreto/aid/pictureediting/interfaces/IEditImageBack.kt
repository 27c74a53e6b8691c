package com.ralreto.aid.pictureediting.interfaces

import android.graphics.Bitmap

/**
 * Passes a non-null bitmap together with the isMainBitmap flag.
 */
interface IEditImageBack {
    fun imageBack(bitmap: Bitmap,isMainBitmap : Boolean)
}

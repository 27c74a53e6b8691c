package com.ralreto.aid.pictureediting.interfaces

import android.graphics.Bitmap

/**
 * Passes the bitmap, or null when nothing was decoded, together with the isMainBitmap flag.
 */
interface IEditImageBack {
    fun imageBack(bitmap: Bitmap?,isMainBitmap : Boolean)
}

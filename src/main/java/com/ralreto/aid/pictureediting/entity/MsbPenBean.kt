/*
 * Holds a draw position, zero by default, and an optional bitmap.
 */
package com.ralreto.aid.pictureediting.entity

import android.graphics.Bitmap

class MsbPenBean {

    var drawX : Float = 0f
    var drawY : Float = 0f
    var bitmap : Bitmap ? =null

}

/*
 * Callback that hands a non-null Bitmap to the implementer's main-view refresh.
 */
package com.ralreto.aid.pictureediting.interfaces

import android.graphics.Bitmap

interface IEditEdCallBack {

    fun editEdBackReshMainView(bitmap: Bitmap)
}

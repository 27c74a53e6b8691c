package com.ralreto.aid.pictureediting.ui

import android.app.AlertDialog

/**
 * The "saving" dialog EditPictureActivity shows while a picture is written.
 */
class SaveImgDialog(editPictureActivity: EditPictureActivity) : AlertDialog(editPictureActivity) {
    init {
        setMessage("Saving\u2026")
        setCancelable(false)
    }
}

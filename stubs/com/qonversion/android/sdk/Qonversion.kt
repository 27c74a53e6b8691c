// Stand-in for the Qonversion billing SDK: no store is reached, so every user is unpaid. Only a
// test's own call to setPremiumForTest makes the "premium" permission active.
package com.qonversion.android.sdk

import android.app.Activity
import com.qonversion.android.sdk.dto.QPermission

object Qonversion {
    private var premiumActive = false

    fun setPremiumForTest(active: Boolean) {
        premiumActive = active
    }

    fun checkPermissions(callback: QonversionPermissionsCallback) {
        callback.onSuccess(mapOf("premium" to QPermission("premium", premiumActive)))
    }

    /** Without a store nothing can be bought: an unpaid user gets an error back. */
    fun purchase(context: Activity, id: String, callback: QonversionPermissionsCallback) {
        if (premiumActive) {
            checkPermissions(callback)
        } else {
            callback.onError(QonversionError("Billing is not available for $id"))
        }
    }
}

interface QonversionPermissionsCallback {
    fun onSuccess(permissions: Map<String, QPermission>)
    fun onError(error: QonversionError)
}

class QonversionError(val description: String)

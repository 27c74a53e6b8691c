// Stand-in for the Qonversion billing SDK's permission: an id and whether it is active.
package com.qonversion.android.sdk.dto

class QPermission(val permissionID: String, private val active: Boolean) {
    fun isActive(): Boolean = active
}

/*
 * Callback with two no-argument hooks, one for button state and one for the main view.
 */
package com.ralreto.aid.pictureediting.interfaces

interface ICacheBack {

    fun updateCacheBtnStatus()

    fun updateCacheMainView()
}

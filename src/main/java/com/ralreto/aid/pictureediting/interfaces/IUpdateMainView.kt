/*
 * Callback with one no-argument hook for refreshing a main view.
 */
package com.ralreto.aid.pictureediting.interfaces

interface IUpdateMainView {

    fun updateMainView()
}

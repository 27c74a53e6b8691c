/*
 * Callback that reports a clicked filter item by its integer position.
 */
package com.ralreto.aid.pictureediting.interfaces

interface IFilterItemClick {
    fun OnItemClick(selectPositin: Int)
}

/*
 * Callback that reports a clicked list item by its integer position.
 */
package com.ralreto.aid.pictureediting.interfaces

interface IRecycleViewClick {
    fun IOnMsgPenItemClick(selectPositin: Int)
}

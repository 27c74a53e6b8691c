/*
 * Callback that receives the chosen FilterOneItemBean, which must be non-null.
 */
package com.ralreto.aid.pictureediting.interfaces

import com.ralreto.aid.pictureediting.entity.FilterOneItemBean

interface IFilterBack {
    fun filterImage(selectFile: FilterOneItemBean)
}

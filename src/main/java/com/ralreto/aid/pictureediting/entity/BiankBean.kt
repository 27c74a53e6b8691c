/*
 * Holds two image resource ids and a selection flag, all mutable after construction.
 */
package com.ralreto.aid.pictureediting.entity

class BiankBean(smallImageRes : Int,bitImageRes : Int,selectEd : Boolean) {
    var smallRes : Int = smallImageRes
    var bigRes : Int = bitImageRes
    var selectData : Boolean = selectEd
}

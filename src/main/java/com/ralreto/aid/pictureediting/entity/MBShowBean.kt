/*
 * Pairs an image resource id, zero by default, with a selection flag.
 */
package com.ralreto.aid.pictureediting.entity

class MBShowBean {

    var resData : Int = 0

    var isSelect : Boolean = false
}

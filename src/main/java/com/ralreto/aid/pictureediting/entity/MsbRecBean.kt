/*
 * Pairs a resource id, zero by default, with an isSelct flag.
 */
package com.ralreto.aid.pictureediting.entity

class MsbRecBean {

    var res : Int = 0

    var isSelct : Boolean = false
}

/*
 * Holds one filter entry: four float colour values starting at zero, a selection flag and an
 * optional name.
 */
package com.ralreto.aid.pictureediting.entity

class FilterOneItemBean {

    var indexAColor : Float = 0f

    var indexRColor : Float = 0f

    var indexGColor : Float = 0f

    var indexBColor : Float = 0f

    var indexSelect : Boolean = false

    var indexFilternames : String ? = null

    /**
     * Prints all six fields in declaration order.
     */
    override fun toString(): String {
        return "FilterOneItemBean(indexAColor=$indexAColor, indexRColor=$indexRColor, indexGColor=$indexGColor, indexBColor=$indexBColor, indexSelect=$indexSelect, indexFilternames=$indexFilternames)"
    }


}

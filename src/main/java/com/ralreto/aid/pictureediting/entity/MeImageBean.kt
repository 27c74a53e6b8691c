/*
 * Holds a saved image path and a souceTime used for ordering.
 */
package com.ralreto.aid.pictureediting.entity

class MeImageBean : Comparable<MeImageBean> {
    var saveImagePath : String ?= null

    var souceTime : Int = 0

    /**
     * Sorts larger souceTime first: this=5 and other=9 gives 4, so this sorts after other.
     */
    override fun compareTo(other: MeImageBean): Int {
        val differenceCome = other.souceTime - this.souceTime
        if (0 == differenceCome) {
            return other.souceTime - this.souceTime
        }
        return differenceCome
    }

}

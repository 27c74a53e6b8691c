/*
 * Plays the slide-in and slide-out animations on a single title view that is set through
 * setRootView. The animations load when the object is built, so initAppContext must already have
 * run, and the show and hide calls do nothing until a view is set.
 */
package com.ralreto.aid.pictureediting.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.ralreto.aid.pictureediting.R

class EditAnimal{

    private var editTitleView: View? =null
    //显示的动画
    private var showAnimal= AnimationUtils.loadAnimation(myAppContext(),R.anim.edit_move_anim_in)
    private var hidAnimal:Animation= AnimationUtils.loadAnimation(myAppContext(),R.anim.edit_move_anim_out)

    public fun setRootView(titleView: View){
        this.editTitleView=titleView

    }

    /**
     *  显示菜单
     */
    fun showTitleRootView(){
        // Clearing first cancels any running animation so the new one starts from its own
        // beginning.
        editTitleView?.clearAnimation()
        editTitleView?.startAnimation(showAnimal)
    }

    /**
     * 隐藏菜单
     */
    fun hidAnimalTitleView(){
        editTitleView?.clearAnimation()
        editTitleView?.startAnimation(hidAnimal)
    }

}

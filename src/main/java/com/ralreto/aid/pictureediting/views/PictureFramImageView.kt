package com.ralreto.aid.pictureediting.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Shows the picture under the chosen frame; FromItemView sizes it to the frame.
 */
class PictureFramImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)

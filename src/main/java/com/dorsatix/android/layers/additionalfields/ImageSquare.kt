/*
 * Shows one of four image-upload states in a small square: an add button, a loading spinner, a
 * loaded image or an error tile. Each show method clears all children, resets this view's own
 * LinearLayout params and builds the new content. The loading, image and error states then add a
 * 24dp cancel icon in the top-end corner, and every show method records the matching ImageState
 * last. Because each call starts with removeAllViews, the methods can run in any order and only
 * the last one's content remains.
 */
package com.dorsatix.android.layers.additionalfields

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import com.bumptech.glide.Glide
import com.dorsatix.android.medsestry.R
import app.util2.dpToPx
import app.util2.loadGlideUrl

class ImageSquare @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Written only by the show methods, each as its last step; it stays NONE until one of them runs.
   */
  var state = ImageState.NONE

  enum class ImageState {
    NONE, LOADING, IMAGE, ERROR
  }

  /**
   * Pins a 24dp icon to the top and end edges. The content square is 60dp, anchored bottom-start
   * inside a 72dp frame, which leaves a 12dp strip on the top and end sides, so the icon overlaps
   * the content's corner by half its size.
   */
  private fun addCancelButton(listener: View.OnClickListener) {
    val cancelImageView = ImageView(context)
    val cancelImageViewLayoutParams = ConstraintLayout.LayoutParams(
      context.dpToPx(24),
      context.dpToPx(24)
    )
    cancelImageViewLayoutParams.endToEnd = PARENT_ID
    cancelImageViewLayoutParams.topToTop = PARENT_ID
    cancelImageView.setImageResource(R.drawable.ic_cancel_red_24dp)
    cancelImageView.layoutParams = cancelImageViewLayoutParams
    cancelImageView.setOnClickListener(listener)
    addView(cancelImageView)
  }

  fun showAddButton(listener: View.OnClickListener) {
    removeAllViews()
    // Replaces this view's params with LinearLayout ones, so the square expects a LinearLayout
    // parent; this state wraps the button instead of using the fixed 72dp frame of the other
    // states.
    layoutParams = LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // Inflated without attaching so it can first be given a fixed 60dp height before being added
    // below.
    val addButtonView =
      LayoutInflater.from(context).inflate(R.layout.image_square_add_button, this, false)
    addButtonView.setOnClickListener(listener)
    addButtonView.layoutParams = ConstraintLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      context.dpToPx(60)
    )
    addView(addButtonView)
    // NONE is also the state before any show method runs, so the add button and a fresh square
    // cannot be told apart by state.
    state = ImageState.NONE
  }

  fun showErrorState(listener: View.OnClickListener) {
    removeAllViews()
    layoutParams = LinearLayout.LayoutParams(
      context.dpToPx(72),
      context.dpToPx(72)
    )
    val errorImageSquare = TextView(context)
    val errorImageSquareLayoutParams = ConstraintLayout.LayoutParams(
      context.dpToPx(60),
      context.dpToPx(60)
    )
    // Anchoring bottom-start keeps the top-end corner free for the cancel icon.
    errorImageSquareLayoutParams.bottomToBottom = PARENT_ID
    errorImageSquareLayoutParams.startToStart = PARENT_ID
    errorImageSquare.layoutParams = errorImageSquareLayoutParams
    errorImageSquare.setBackgroundResource(R.drawable.image_square_border_error)
    errorImageSquare.gravity = Gravity.CENTER
    errorImageSquare.text = context.getString(R.string.upload_image_error)
    errorImageSquare.textSize = 11f
    addView(errorImageSquare)
    addCancelButton(listener)
    state = ImageState.ERROR
  }

  fun showImage(imageUrl: String, listener: View.OnClickListener) {
    removeAllViews()
    layoutParams = LinearLayout.LayoutParams(
      context.dpToPx(72),
      context.dpToPx(72)
    )
    val imageView = ImageView(context)
    val imageViewLayoutParams = ConstraintLayout.LayoutParams(
      context.dpToPx(60),
      context.dpToPx(60)
    )
    imageViewLayoutParams.bottomToBottom = PARENT_ID
    imageViewLayoutParams.startToStart = PARENT_ID
    imageView.layoutParams = imageViewLayoutParams
    imageView.setBackgroundResource(R.drawable.image_square_border)
    // Glide loads the URL asynchronously, so the view is added and the state becomes IMAGE before
    // the bitmap is drawn.
    Glide.with(imageView).loadGlideUrl(imageUrl).into(imageView)
    addView(imageView)
    addCancelButton(listener)
    state = ImageState.IMAGE
  }

  fun showLoading(listener: View.OnClickListener) {
    removeAllViews()
    layoutParams = LinearLayout.LayoutParams(
      context.dpToPx(72),
      context.dpToPx(72)
    )
    // The progress layout gets the same 60dp bottom-start box as the image and error tiles, so the
    // three states line up.
    val loadingImageSquare =
      LayoutInflater.from(context).inflate(R.layout.image_square_progress, this, false)
    val loadingImageSquareLayoutParams = ConstraintLayout.LayoutParams(
      context.dpToPx(60),
      context.dpToPx(60)
    )
    loadingImageSquareLayoutParams.bottomToBottom = PARENT_ID
    loadingImageSquareLayoutParams.startToStart = PARENT_ID
    loadingImageSquare.layoutParams = loadingImageSquareLayoutParams
    addView(loadingImageSquare)
    // While loading, the listener is reached through the cancel icon.
    addCancelButton(listener)
    state = ImageState.LOADING
  }

}
